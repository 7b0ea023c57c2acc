/*
 * Represents one study assignment: a slice of a single material running from startPoint to
 * endPoint, both fractions of the whole, with an estimate in minutes, a display title and a
 * completion flag. toMap and fromMap carry it through a string-keyed map. applyProgress must get
 * the LectureItem whose lookup key matches materialCode, so that updateTitle can render the slice
 * as pages, minutes or card numbers. It then marks the task completed when the recorded completion
 * level reaches the endpoint expressed as a percentage.
 */
package app.timetable;

import app.course.LectureItem;
import app.screen.CollectionUtils;

import com.qualera.db.LectureActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyTask {

    public String subject = "";
    public String materialCode = "";
    public String topic = "";
    public float startPoint = 0, endPoint = 1;//between 0 and 1
    public int estimatedTime = 0;//in minutes

    public String title = "";
    public Boolean completed= false;

    public StudyTask(){}
    public StudyTask(Map data)  {
        fromMap(data);
    }

    /**
     * Adds up the minute estimates; an empty list gives 0.
     */
    public static int sumEstimatedTime(List<StudyTask> tasks){
        int sum = 0;
        for(StudyTask t : tasks){
            sum += t.estimatedTime;
        }
        return sum;
    }

    /**
     * Leaves the title unchanged for a material that is none of the listed kinds, and for a file
     * type that matches no branch.
     */
    private void updateTitle(LectureItem lecture){
        if(lecture.isTest()){
            title = "Test";
        }
        else if(lecture.isFileType()){
            if(lecture.file.IsPDF()){
                float pageCount = lecture.file.PageCount;

                // Page numbers are 1-based. With 10 pages, startPoint 0.5 and endPoint 0.75 give
                // start 1+floor(5)=6 and end ceil(7.5)=8, so the title is "Page 6-8". A slice
                // inside a single page gives start == end and a single page number.
                int start = 1 + (int) Math.floor(startPoint * pageCount);
                int end = (int) Math.ceil(endPoint * pageCount);

                if(start == end){
                    title = "Page " + start;
                }
                else{
                    title = "Page " + start + "-" + end;
                }

            }
            else if(lecture.file.IsVideo()){
                double duration = lecture.file.Duration;
                // Both ends are rounded up to whole minutes, so a 600-second video from 0 to 0.5
                // reads "Video 0-5 mins".
                int start = (int) Math.ceil(startPoint * duration/60);
                int end = (int) Math.ceil(endPoint * duration/60);

                title = "Video " + start + "-" + end + " mins";
            }
            else if(lecture.file.IsAudio()){
                double duration = lecture.file.Duration;
                int start = (int) Math.ceil(startPoint * duration/60);
                int end = (int) Math.ceil(endPoint * duration/60);

                title = "Audio " + start + "-" + end + " mins";
            }
            else if(lecture.file.IsImage()){
                title = "Image";
            }
            else if(lecture.file.IsSpreadsheet()){
                title = "Spreadsheet";
            }
            else if(lecture.file.IsZip()){
                title = "Zip";
            }
            else if(lecture.file.IsHTML()){
                title = "Web Doc";
            }
            else if(lecture.file.IsText()){
                title = "Text Doc";
            }
        }
        else if(lecture.isFlashcard()){
            float cardCount = lecture.contents.size();
            //if the startpoint is zero then, the first card is card 1 (hence +1)
            int start = 1 + (int) Math.floor(startPoint * cardCount);
            // Uses the same 1-based scheme as pages: 20 cards from 0.25 to 0.5 give start 6 and
            // end 10, so "Flashcard 6-10".
            int end =  (int) Math.ceil(endPoint * cardCount);

            if(start == end){
                title = String.format("Flashcard %s", start);
            }
            else{
                title = String.format("Flashcard %s-%s", start, end);
            }
        }
    }

    public Map toMap(){
        Map data = new HashMap();
        data.put("subject", subject);
        data.put("material_code",materialCode);
        data.put("topic", topic);
        data.put("start_point",startPoint);
        data.put("end_point",endPoint);
        data.put("estimated_time",estimatedTime);
        data.put("completed",completed);
        data.put("title",title);
        return data;
    }
    public void fromMap(Map data){
        subject = data.get("subject").toString();
        materialCode = data.get("material_code").toString();
        topic = data.get("topic").toString();
        // The fractions are parsed from their string form, so a Float, a Double or a numeric
        // string all load.
        startPoint= Double.valueOf(data.get("start_point").toString()).floatValue();
        endPoint= Double.valueOf(data.get("end_point").toString()).floatValue();
        estimatedTime = CollectionUtils.toInt(data.get("estimated_time"));
        // completed and title are optional and keep their current values when absent. A completed
        // value that is present must be a Boolean, or the cast throws.
        if(data.containsKey("completed")){
            completed = (Boolean) data.get("completed");
        }
        if(data.containsKey("title")){
            title = data.get("title").toString();
        }
    }

    public void applyProgress(LectureItem lecture, LectureActivity progress){
        updateTitle(lecture);
        // endPoint is scaled by 100 and rounded, so endPoint 0.75 needs a completionLevel of at
        // least 75. With a null progress record the completed flag keeps its old value.
        int end = Math.round(endPoint *  100);
        if(progress != null){
            completed = progress.completionLevel >= end;
        }
    }

}
