package app.exam;

import android.os.Parcel;
import android.os.Parcelable;

import app.course.QuizSection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

//This class wraps a subject in the exam paper.
public class SelectedSubject implements Parcelable {
    // member variables
    public String subjectName = "";
    /**
     * List.indexOf gives -1 when the section's default is not among its subsets or question
     * counts.
     */
    public int topicIndex = 0;
    public int questionIndex = 0;
    public List<String> selectedTopics = new ArrayList<>();

    public SelectedSubject(QuizSection section) {
        subjectName = section.name;
        topicIndex = Arrays.stream(section.subsets).collect(Collectors.toList()).indexOf(section.defaultMode);
        questionIndex = Arrays.stream(section.questionCounts).mapToObj(Integer::valueOf).collect(Collectors.toList()).indexOf(section.defaultQuestionCount);
        selectedTopics = section.getQuestions();
        // Multi-topic sections start with every topic selected. Other sections keep
        // section.getQuestions().
        if(section.hasMultipleTopics()) {
            selectedTopics = Arrays.stream(section.topics).collect(Collectors.toList());
        }
    }

    // Serialization methods
    public static final Parcelable.Creator<SelectedSubject> CREATOR
            = new Parcelable.Creator<SelectedSubject>() {
        @Override
        public SelectedSubject createFromParcel(Parcel in) {
            return new SelectedSubject(in);
        }

        @Override
        public SelectedSubject[] newArray(int size) {
            return new SelectedSubject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field.
        dest.writeString(subjectName);
        dest.writeInt(topicIndex);
        dest.writeInt(questionIndex);
        dest.writeStringList(selectedTopics);
    }

    protected SelectedSubject(Parcel in) {
        subjectName = in.readString();
        topicIndex = in.readInt();
        questionIndex = in.readInt();
        selectedTopics = in.createStringArrayList();
    }
}
