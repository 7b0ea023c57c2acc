package app.exam;

import com.iafsawii.qualera.R;
import app.course.Content;
import app.course.ExamPaper;
import app.course.ExamSession;
import app.course.QuizSection;
import app.course.QuizSubject;
import app.core.AppConfig;
import app.screen.GridScreenUtils;
import app.screen.ThreadUtils;
import app.screen.TimeUtils;
import app.ui2.ViewFactory;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.zenvotro.nicev.MultiSelectDialog;
import com.zenvotro.nicev.NiceRoundLabel;
import com.zenvotro.nicev.RoundButton;
import com.zenvotro.nicev.WrappedInputBox;
import com.qualera.db.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Setup screen where the user picks subjects, exam mode, duration and shuffle options, then builds
 * an ExamSession and passes it to the host.
 */
public class TestSetupFragment extends Fragment {

    // widgets
    private ExamHost host;
    private GridLayout gridSubject;

    // state variables
    private List<SelectedSubject> selectedSubjects = new ArrayList<>();
    private String testMode = "Practice";
    private String time = "02:00:00";
    private boolean shuffleQuestion = true;
    private boolean shuffleOption = true;
    private List<String> modes = new ArrayList<>();

    /**
     * The attaching context must implement ExamHost. Any other context throws ClassCastException
     * here, so host is non-null in every later callback.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ExamHost) {
            host = (ExamHost) context;
        } else {
            throw new ClassCastException(context.toString() + " must implement the appropriate interface");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(requireContext());
        View view = layoutInflater.inflate(R.layout.fragment_schedule, container, false);
        gridSubject = view.findViewById(R.id.subject);
        ExamPaper paper = host.getSummary().getItem();
        // On recreation the bundled values override the paper defaults. The keys must match the
        // ones written in onSaveInstanceState.
        if(savedInstanceState != null) {
            ArrayList<SelectedSubject> subjects = savedInstanceState.getParcelableArrayList("selected_subject");
            if(subjects != null) {
                selectedSubjects.clear();
                selectedSubjects.addAll(subjects);
            }
            testMode = savedInstanceState.getString("test_mode");
            time = savedInstanceState.getString("time");
            shuffleQuestion = savedInstanceState.getBoolean("shuffle_question");
            shuffleOption = savedInstanceState.getBoolean("shuffle_option");
        } else {
            // Paper defaults apply only while no subjects are held, so a retained instance keeps
            // the user's earlier choices.
            if (selectedSubjects.isEmpty()) {
                Content settings = paper.settings;
                testMode = settings.examMode;
                time = settings.defaultExamTime;
                shuffleQuestion = settings.defaultShuffleQuestion;
                shuffleOption = settings.defaultShuffleOption;
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ExamSummary shm = host.getSummary();
        String title;
        // The subtitle appears only when the host reports more than one item. Otherwise the
        // toolbar subtitle is empty.
        if(host.getItemCount() > 1) {
            title = shm.getSubtitle();
        } else {
            title = "";
        }
        host.setToolbar("Select Subjects", title,true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast holds because selectedSubjects is created as an ArrayList and is only ever
        // cleared and refilled, never reassigned.
        outState.putParcelableArrayList("selected_subject", (ArrayList<? extends Parcelable>) selectedSubjects);
        outState.putString("test_mode", testMode);
        outState.putString("time", time);
        outState.putBoolean("shuffle_question", shuffleQuestion);
        outState.putBoolean("shuffle_option", shuffleOption);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RoundButton btnSelectSubject = view.findViewById(R.id.btn_select_subjects);
        btnSelectSubject.setOnClickListener(vw -> showSubjectPicker(vw));
        WrappedInputBox lblMode = view.findViewById(R.id.exam_mode);
        Spinner cboMode = view.findViewById(R.id.mode);
        NiceRoundLabel lblTime = view.findViewById(R.id.lbl_time);
        CheckBox viewShuffleQuestion = view.findViewById(R.id.shuffle_question);
        CheckBox viewShuffleOption = view.findViewById(R.id.shuffle_option);
        lblMode.setTextSize(16);
        // This order fixes the spinner positions: 0 is Practice, 1 is Mock and 2 is Study.
        // onItemSelected maps a position back through this list.
        modes = ListUtils.listOf(Content.ExamMode.Practice.toString(), Content.ExamMode.Mock.toString(), Content.ExamMode.Study.toString());
        Map<String, String> descriptions = new HashMap<String, String>();
        descriptions.put(Content.ExamMode.Practice.toString(), "View result and correction after submission.");
        descriptions.put(Content.ExamMode.Mock.toString(), "View only result after submission.");
        descriptions.put(Content.ExamMode.Study.toString(), "No timing and result. View and hide answer.");
        cboMode.setAdapter(ViewFactory.createAdapter(requireContext(), modes));
        cboMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                testMode = modes.get(position);
                lblMode.setFeedbackText(descriptions.get(testMode));
                lblMode.invalidate();
                // Study mode has no timing, so the time label is hidden. INVISIBLE rather than
                // GONE keeps its space in the layout.
                if (testMode.equalsIgnoreCase(Content.ExamMode.Study.toString())) {
                    lblTime.setVisibility(View.INVISIBLE);
                } else {
                    lblTime.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        cboMode.setSelection(Math.max(0, modes.indexOf(testMode)));
        lblTime.setOnClickListener(vw -> onTimeClick(lblTime, vw));
        RoundButton btnStartTest =  view.findViewById(R.id.btn_start_test);
        btnStartTest.setOnClickListener(vw -> onStartClick(vw));
        int nCols = GridScreenUtils.computeColumnCount();
        gridSubject.setColumnCount(nCols);
        // Subjects that are restored or retained are redrawn as tiles. With none held, the paper's
        // active subjects become the starting selection.
        if (selectedSubjects.size() > 0) {
            for (SelectedSubject ss : selectedSubjects) {
                addSubjectTile(ss);
            }
        } else {
            ExamSummary summary = host.getSummary();
            ExamPaper paper = summary.getItem();
            List<String> names = paper.getActiveSubjectNames();
            setSelectedSubjects(names);
        }
        lblTime.setText(time);
        // init shuffle
        viewShuffleQuestion.setChecked(shuffleQuestion);
        viewShuffleOption.setChecked(shuffleOption);
        viewShuffleQuestion.setOnClickListener(vw -> onShuffleQuestionChanged(viewShuffleQuestion, vw));
        viewShuffleOption.setOnClickListener(vw -> onShuffleOptionChanged(viewShuffleOption, vw));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int nCols = GridScreenUtils.computeColumnCount();
        gridSubject.setColumnCount(nCols);
    }

    // Helper Methods
    private void addSubjectTile(SelectedSubject ss) {
        ExamPaper paper = host.getSummary().getItem();
        QuizSection section = paper.getSubject(ss.subjectName);
        ExamFilterView tile = new ExamFilterView(requireContext(), section, ss);
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
        // Width 0 with column weight 1 makes tiles share a row equally. For example, three columns
        // give each tile a third of the width.
        lp.width = 0;
        lp.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
        lp.rowSpec = GridLayout.spec(GridLayout.UNDEFINED);
        // LayoutParams margins are in pixels, so the gap does not scale with screen density.
        lp.setMargins(8, 8, 8, 8);
        gridSubject.addView(tile.rootView, lp);
    }

    /**
     * A confirmed pick replaces the whole selection. cancel leaves the current selection
     * untouched.
     */
    class SubjectPickerListener implements MultiSelectDialog.SelectionCallback {
        final TestSetupFragment fragment;

        SubjectPickerListener(TestSetupFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSelected(List items) {
            fragment.setSelectedSubjects(items);
        }

        @Override
        public void cancel() {
        }
    }

    private void showSubjectPicker(View view) {
        ExamPaper paper = host.getSummary().getItem();
        List<String> names = paper.getSubjectNames();
        MultiSelectDialog dialog = new MultiSelectDialog(requireContext(), "Select Subjects", names, new SubjectPickerListener(this));
        // The preselection comes from the paper's active subjects, not from the subjects currently
        // chosen on this screen.
        dialog.setPreselected(paper.getActiveSubjectNames());
        dialog.setItemNoun("Subject");
        dialog.setSelectAllVisible(true);
        dialog.showDialog();
    }

    private ExamSession createSession(List<QuizSection> sectionList, int seconds, String mode, ExamPaper paper) {
        // Question shuffling needs both the checkbox and AppConfig.isActivated. Option shuffling
        // follows the checkbox alone.
        boolean shuffle = shuffleQuestion && AppConfig.isActivated;
        boolean shuffleOptnValue = shuffleOption;
        boolean save = false;
        ExamSession session = new ExamSession(sectionList, seconds, mode, shuffle, shuffleOptnValue, save, paper.settings.contentName);
        return session;
    }

    /**
     * The progress dialog is dismissed first, so every exit path closes it. The host receives the
     * session only if it has subjects and each subject has questions.
     */
    private void validateAndStart(AlertDialog progress, ExamSession session) {
        progress.dismiss();
        if (session.getSubjectOrder().size() == 0) {
            ViewFactory.showSimpleDialog(requireContext(), "No valid subject found", "Start Test"); return;
        }
        for (String subjectName: session.getSubjectOrder()) {
            QuizSubject qs = session.getSubjects().get(subjectName);
            if(!qs.hasQuestions()) {
                ViewFactory.showSimpleDialog(requireContext(),"No questions found in " + qs.subject + ". Consider updating the selected topic.", "Start Test");
                return;
            }
        }
        session.setUserName(User.getInstance().name);
        host.setExam(session);
    }

    private void startTest() {
        // Reject an empty selection before any section of the paper is touched.
        if(selectedSubjects.size() == 0) {
            String msg = "You have not selected any subject";
            ViewFactory.showSimpleDialog(requireContext(), msg, "Start Test");
            return;
        }
        ExamPaper paper = host.getSummary().getItem();
        List<QuizSection> sectionList = new ArrayList<>();
        // Each choice is written back into the paper's own QuizSection objects, so those sections
        // carry the latest indices and topics.
        for(SelectedSubject ss: selectedSubjects) {
            QuizSection section = paper.getSubject(ss.subjectName);
            section.setDefaultCountIndex(ss.questionIndex);
            section.setSubsetIndex(ss.topicIndex);
            // update subjects for sections with multiple topics
            if(section.hasMultipleTopics()) {
                section.setQuestions(ss.selectedTopics);
            }
            if(!AppConfig.isActivated()) section.reset();
            sectionList.add(section);
        }
        int seconds = TimeUtils.parseDurationSeconds(time);
        String mode = testMode;
        // A zero or negative duration is rejected before the session is built.
        if(seconds <= 0) {
            String msg = "Invalid time. Time must be greater than 0.";
            ViewFactory.showSimpleDialog(requireContext(), msg, "Start Test"); return;
        }
        // show progress dialog
        TestSetupFragment fragment = this;
        AlertDialog alert = ViewFactory.createProgressDialog(requireContext());
        // The session is built through supplyInBackground, and the delivered result goes to
        // validateAndStart, which dismisses the progress dialog.
        ThreadUtils.supplyInBackground(
                () -> {
                    return fragment.createSession(sectionList, seconds, mode, paper);
                },
                (Object session) -> {
                    fragment.validateAndStart(alert, (ExamSession) session);
                }
        );
    }

    private void onStartClick(View view) {
        startTest();
    }

    private void onTimeClick(NiceRoundLabel label, View view) {
        showTimePicker(label);
    }

    private void setSelectedSubjects(List<String> subjectNames) {
        ExamPaper paper = host.getSummary().getItem();
        // The list and the tiles are cleared together so they stay in step. A duplicated name gets
        // its own entry and tile.
        selectedSubjects.clear();
        gridSubject.removeAllViews();
        int nCols = GridScreenUtils.computeColumnCount();
        gridSubject.setColumnCount(nCols);
        for(String nm: subjectNames) {
            QuizSection section = paper.getSubject(nm);
            SelectedSubject ss = new SelectedSubject(section);
            selectedSubjects.add(ss);
            addSubjectTile(ss);
        }
    }

    private void showTimePicker(TextView label) {
        // The label must hold at least "H:MM", or the parse throws. Any seconds are ignored when
        // prefilling the picker.
        String timeStr = label.getText().toString();
        String parts[] = timeStr.split(":");
        int hour = Integer.parseInt(parts[0]);
        int minute = Integer.parseInt(parts[1]);
        TimePickerDialog timePickerDialog = new TimePickerDialog(requireContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int selectedhour, int selectedminute) {
                // For example, 1 h 30 min gives 5400 seconds. The formatted text goes to both the
                // label and time, so startTest reads what the user sees.
                int seconds = selectedhour * 3600 + selectedminute * 60;
                String timeStr = TimeUtils.formatHms(seconds);
                label.setText(timeStr);
                time = timeStr;
            }
        }, hour, minute, true);

        timePickerDialog.show();
    }

    private void onShuffleQuestionChanged(CheckBox chkShuffleQuestion, View vw) {
        // State is read from the checkbox on each click rather than tracked separately.
        shuffleQuestion = chkShuffleQuestion.isChecked();
    }

    private void onShuffleOptionChanged(CheckBox chkShuffleOption, View view) {
        shuffleOption = chkShuffleOption.isChecked();
    }
}
