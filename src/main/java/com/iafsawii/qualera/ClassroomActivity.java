package com.iafsawii.qualera;

import app.course.Content;
import app.course.LectureItem;
import app.course.LectureManager;
import app.course.Subject;
import app.quiz.ServiceLocator;
import app.res.attrs.ActivityHost;
import app.screen.TimeUtils;
import app.timetable.StudyDay;
import app.timetable.StudyTask;
import app.timetable.StudyTaskAdapter;
import app.timetable.Timetable;
import app.timetable.TimetableGenerator;
import app.ui2.ViewFactory;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualera.db.LectureActivity;
import com.qualera.lecture.LectureActivityHandler;
import com.qualera.lecture.MaterialAdapter;
import com.qualera.lecture.MaterialFileUtils;
import com.qualera.lecture.ProgressData;
import com.qualera.lecture.ProgressReportBuilder;
import com.qualera.lecture.ReportBuilder;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The classroom: the lecture content's subjects with their completion (MaterialAdapter; a tap
 * downloads missing materials or opens ClassroomSubjectActivity), a subject's progress reports,
 * export/import/deletion of its materials, and a two-week study timetable.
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

    /** Every day of the next two weeks, all subjects; tasks already done are ticked off. */
    private void showTimetable() {
        int start = (int) TimeUtils.nowSeconds();
        List<String> weekdays = new ArrayList<>();
        DateTime day = new DateTime();
        for (int i = 0; i < 7; i++) weekdays.add(day.plusDays(i).dayOfWeek().getAsText().toUpperCase());
        TimetableGenerator generator = new TimetableGenerator(start, start + 13 * 86400, weekdays, new ArrayList<>(), course.topics);
        if (!generator.generate()) {
            ViewFactory.showSimpleDialog(this, generator.getMessage(), "Study Timetable");
            return;
        }
        Timetable timetable = generator.getTimetable();
        timetable.refresh(course, () -> {
            List<StudyTask> tasks = new ArrayList<>();
            for (StudyDay studyDay : timetable.days) tasks.addAll(studyDay.tasks);
            RecyclerView view = new RecyclerView(this);
            view.setLayoutManager(new LinearLayoutManager(this));
            view.setAdapter(new StudyTaskAdapter(tasks));
            ViewFactory.showBottomSheet(this, view, true, null);
        });
    }
}
