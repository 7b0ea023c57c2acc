package com.iafsawii.qualera;

import app.core.AppPreferences;
import app.course.Content;
import app.course.LectureItem;
import app.course.LectureManager;
import app.course.Subject;
import app.quiz.ServiceLocator;
import app.res.attrs.ActivityHost;
import app.screen.TimeUtils;
import app.timetable.StudyDay;
import app.timetable.StudyTaskAdapter;
import app.timetable.Timetable;
import app.timetable.TimetableGenerator;
import app.ui2.ViewFactory;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import com.qualera.db.LectureActivity;
import com.qualera.lecture.LectureActivityHandler;
import com.qualera.lecture.MaterialAdapter;
import com.qualera.lecture.MaterialFileUtils;
import com.qualera.lecture.ProgressData;
import com.qualera.lecture.ProgressReportBuilder;
import com.qualera.lecture.ReportBuilder;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The classroom: the lecture content's subjects with their completion (MaterialAdapter; a tap
 * downloads missing materials or opens ClassroomSubjectActivity), a subject's progress reports,
 * export/import/deletion of its materials, and the user's study timetable (made from the user's
 * choices, saved, and shown a day at a time).
 */
public class ClassroomActivity extends ActivityHost {
    private MaterialAdapter adapter;
    private LectureManager course;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classroom);
        setTitle("Classroom");
        Content content = ServiceLocator.getLecture();
        course = content.classroomMaterials;
        adapter = new MaterialAdapter(content);
        RecyclerView list = findViewById(R.id.classroom_subjects);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        findViewById(R.id.classroom_report).setOnClickListener(v -> pickSubject(this::showReports));
        findViewById(R.id.classroom_files).setOnClickListener(v -> pickSubject(this::showFileActions));
        findViewById(R.id.classroom_timetable).setOnClickListener(v -> showTimetable());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows bind once the subjects' stats are loaded.
        adapter.filterSubjects(course.getTopicNames());
    }

    private void pickSubject(Consumer<Subject> action) {
        List<Subject> subjects = course.topics;
        if (subjects.size() == 1) {
            action.accept(subjects.get(0));
            return;
        }
        String[] names = (String[]) course.getTopicNames().toArray(new String[0]);
        new AlertDialog.Builder(this).setTitle("Select Subject")
                .setItems(names, (d, which) -> action.accept(subjects.get(which))).show();
    }

    private void showReports(Subject subject) {
        new AlertDialog.Builder(this).setTitle(subject.subjectName)
                .setItems(new String[]{"Progress Report", "Detailed Report"}, (d, which) -> {
                    if (which == 0) showProgressReport(subject);
                    else new ReportBuilder(subject.materials, subject.subjectName)
                            .generateReport(html -> ViewFactory.showWebSheet(this, html));
                }).show();
    }

    /** Sums the subject's stored activity into the progress dialog. */
    private void showProgressReport(Subject subject) {
        LectureActivity.loadActivityMap(subject.materials, stats ->
                LectureActivityHandler.computeSummary(subject.materials, subject.subjectName, (Map) stats,
                        data -> new ProgressReportBuilder(subject.subjectName).showReport(this, (ProgressData) data)));
    }

    private void showFileActions(Subject subject) {
        new AlertDialog.Builder(this).setTitle(subject.subjectName)
                .setItems(new String[]{"Export Materials", "Import Missing Materials", "Delete Downloaded Materials"}, (d, which) -> {
                    if (which == 0) MaterialFileUtils.exportMaterials(subject, this);
                    else if (which == 1) MaterialFileUtils.importMissingMaterials(subject, this, () -> adapter.filterSubjects(course.getTopicNames()));
                    else MaterialFileUtils.confirmDeleteMaterials(subject, this);
                }).show();
    }

    /**
     * The saved timetable, refreshed against the course so that done tasks are ticked off; with
     * none saved, the user's choices make one.
     */
    private void showTimetable() {
        String saved = AppPreferences.getInstance().getUserTimetable();
        if (saved.isEmpty()) {
            askTimetableChoices();
            return;
        }
        Timetable timetable = new Timetable((List<Map>) new Gson().fromJson(saved, List.class));
        timetable.refresh(course, () -> showTimetable(timetable));
    }

    /** The first and last day, the days of the week, dates to leave out and the subjects. */
    private void askTimetableChoices() {
        View form = getLayoutInflater().inflate(R.layout.timetable_choices, null);
        DatePicker start = form.findViewById(R.id.timetable_start);
        DatePicker end = form.findViewById(R.id.timetable_end);
        DatePicker leaveOut = form.findViewById(R.id.timetable_leave_out_date);
        // Today to two weeks on, to begin with.
        show(start, LocalDate.now());
        show(end, LocalDate.now().plusDays(13));
        show(leaveOut, LocalDate.now());
        Map<String, CheckBox> weekdays = new LinkedHashMap<>();
        for (int i = DateTimeConstants.MONDAY; i <= DateTimeConstants.SUNDAY; i++) {
            String name = new LocalDate().withDayOfWeek(i).dayOfWeek().getAsText();
            weekdays.put(name.toUpperCase(), addCheckBox(form.findViewById(R.id.timetable_weekdays), name, false));
        }
        Map<Subject, CheckBox> subjects = new LinkedHashMap<>();
        for (Subject subject : (List<Subject>) course.topics) {
            subjects.put(subject, addCheckBox(form.findViewById(R.id.timetable_subjects), subject.subjectName, true));
        }
        List<Long> leftOut = new ArrayList<>();
        TextView leftOutText = form.findViewById(R.id.timetable_left_out);
        form.findViewById(R.id.timetable_leave_out).setOnClickListener(v -> {
            long date = seconds(leaveOut);
            if (leftOut.contains(date)) return;
            leftOut.add(date);
            leftOutText.append(leaveOut.getYear() + "-" + (leaveOut.getMonth() + 1) + "-" + leaveOut.getDayOfMonth() + "\n");
        });
        new AlertDialog.Builder(this).setTitle("Study Timetable").setView(form)
                .setPositiveButton("Make Timetable", (d, which) -> makeTimetable(new TimetableGenerator(
                        (int) seconds(start), (int) seconds(end), checked(weekdays), leftOut, checked(subjects))))
                .setNegativeButton("Cancel", null).show();
    }

    private CheckBox addCheckBox(ViewGroup list, String text, boolean checked) {
        CheckBox box = new CheckBox(this);
        box.setText(text);
        box.setChecked(checked);
        list.addView(box);
        return box;
    }

    /** The keys whose boxes are ticked, in order. */
    private static <K> List<K> checked(Map<K, CheckBox> boxes) {
        List<K> keys = new ArrayList<>();
        for (Map.Entry<K, CheckBox> box : boxes.entrySet()) if (box.getValue().isChecked()) keys.add(box.getKey());
        return keys;
    }

    private static void show(DatePicker picker, LocalDate date) {
        picker.updateDate(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
    }

    /** A picked date as the epoch seconds of its midnight in UTC, as the timetable keeps days. */
    private static long seconds(DatePicker date) {
        return TimeUtils.toEpochSeconds(new DateTime(date.getYear(), date.getMonth() + 1, date.getDayOfMonth(), 0, 0));
    }

    private void makeTimetable(TimetableGenerator generator) {
        if (!generator.generate()) {
            ViewFactory.showSimpleDialog(this, generator.getMessage(), "Study Timetable");
            return;
        }
        Timetable timetable = generator.getTimetable();
        AppPreferences.getInstance().setUserTimetable(new Gson().toJson(timetable.toMaps()));
        timetable.refresh(course, () -> showTimetable(timetable));
    }

    /** The progress line and a picked day's tasks, today's to begin with. */
    private void showTimetable(Timetable timetable) {
        View view = getLayoutInflater().inflate(R.layout.timetable_view, null);
        ((TextView) view.findViewById(R.id.timetable_progress)).setText(String.format("Progress: %d%%, %d days ahead, %d days missed",
                Math.round(timetable.getProgress() * 100), timetable.getAheadDays(), timetable.getMissedDays()));
        LocalDate today = LocalDate.now();
        DatePicker day = view.findViewById(R.id.timetable_day);
        day.init(today.getYear(), today.getMonthOfYear() - 1, today.getDayOfMonth(),
                (picker, year, month, dayOfMonth) -> showDay(view, timetable, new LocalDate(year, month + 1, dayOfMonth)));
        showDay(view, timetable, today);
        BottomSheetDialog sheet = ViewFactory.showBottomSheet(this, view, true, null);
        view.findViewById(R.id.timetable_new).setOnClickListener(v -> {
            sheet.dismiss();
            askTimetableChoices();
        });
    }

    /** Tasks of today and days to come are pending; only past days' unfinished tasks are overdue. */
    private void showDay(View view, Timetable timetable, LocalDate date) {
        // Both the loaded and the generated timetable have their day index built (refresh).
        StudyDay day = timetable.getDay(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth());
        StudyTaskAdapter adapter = new StudyTaskAdapter(day == null ? new ArrayList<>() : day.tasks);
        adapter.setPending(!date.isBefore(LocalDate.now()));
        adapter.renderInto(view.findViewById(R.id.timetable_tasks));
        view.findViewById(R.id.timetable_no_tasks).setVisibility(day == null ? View.VISIBLE : View.GONE);
    }
}
