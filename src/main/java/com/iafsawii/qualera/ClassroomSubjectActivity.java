package com.iafsawii.qualera;

import app.course.Content;
import app.course.ExamSession;
import app.course.LectureItem;
import app.course.LectureManager;
import app.course.Subject;
import app.quiz.ServiceLocator;
import app.res.attrs.ActivityHost;
import app.screen.Callback;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.qualera.exam.ExamConfig;
import com.qualera.lecture.LectureActivityHandler;
import com.qualera.lecture.LectureFragment;
import com.qualera.lecture.LectureHost;
import com.qualera.lecture.LectureMaterialFragment;
import com.qualera.lecture.LectureViewModel;
import com.qualera.lecture.LectureViewState;

import java.util.List;

/**
 * One classroom subject: its materials one at a time (LectureMaterialFragment, tag "lc_mat") and a
 * lecture test over them (LectureFragment, tag "test") while one runs. Opened with the extras
 * "subject" (name) and "material" (lookup key), or without them on the course's current subject.
 */
public class ClassroomSubjectActivity extends ActivityHost implements LectureHost {
    private LectureViewState state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classroom_subject);
        state = new ViewModelProvider(this).get(LectureViewModel.class).getViewState();
        LectureManager course = getCourseInfo().classroomMaterials;
        String name = getIntent().getStringExtra("subject");
        Subject subject = name != null ? course.findTopic(name) : course.getCurrentTopic();
        if (subject == null) {
            finish();
            return;
        }
        setTitle(subject.subjectName);
        if (!state.hasHandler()) {
            state.handler = new LectureActivityHandler(getCourseInfo(), subject);
            state.label = subject.subjectName;
        }
        String code = getIntent().getStringExtra("material");
        for (LectureItem item : (List<LectureItem>) subject.materials) {
            if (item.getLookupKey().equals(code)) item.attachToTopic();
        }
        // The stats must be loaded before the fragments show the items.
        state.handler.flushStats(() -> {
            FragmentManager fm = getSupportFragmentManager();
            if (fm.findFragmentByTag(LectureMaterialFragment.LECTURE_MATERIAL_KEY) == null) {
                fm.beginTransaction().add(R.id.classroom_container, new LectureMaterialFragment(), LectureMaterialFragment.LECTURE_MATERIAL_KEY).commit();
            }
        });
    }

    private Fragment find(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (state.hasHandler()) state.handler.saveState();
    }

    @Override
    public void onBackPressed() {
        if (find(LectureFragment.TEST_TAB) != null) finishLecture();
        else super.onBackPressed();
    }

    @Override
    public LectureActivityHandler getLectureHandler() {
        return state.handler;
    }

    @Override
    public Content getCourseInfo() {
        return ServiceLocator.getLecture();
    }

    @Override
    public ExamSession getTestState() {
        return state.session;
    }

    @Override
    public ExamConfig getTestConfig() {
        return state.config;
    }

    /** Keeps the test and shows it over the material view. */
    @Override
    public void saveTestState(ExamSession session, ExamConfig config) {
        state.session = session;
        state.config = config;
        Fragment material = find(LectureMaterialFragment.LECTURE_MATERIAL_KEY);
        getSupportFragmentManager().beginTransaction().hide(material)
                .add(R.id.classroom_container, new LectureFragment(), LectureFragment.TEST_TAB).commit();
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void registerActivityResult(Callback procedure, int requestCode) {
        registerResultHandler(requestCode, procedure);
    }

    @Override
    public Context getAppContext() {
        return this;
    }

    /** Selects the item, records the visit, then shows it. */
    @Override
    public void setCurrentMaterial(LectureItem item) {
        LectureItem previous = getCurrentMaterial();
        item.attachToTopic();
        state.handler.recordAttemptWithCallback(previous, () -> {
            LectureMaterialFragment fragment = (LectureMaterialFragment) find(LectureMaterialFragment.LECTURE_MATERIAL_KEY);
            if (fragment != null && fragment.getView() != null) fragment.displayCurrentMaterial();
        });
    }

    @Override
    public LectureItem getCurrentMaterial() {
        return state.handler.getStore().getSelectedItem();
    }

    /** The material and the test are switched, not swiped, so there is no swipe to lock. */
    @Override
    public void setSwipeLocked(boolean locked) {
    }

    @Override
    public void setProgressPercent(int progressPercent) {
        state.handler.setProgressCurrent(progressPercent);
    }

    /** Closes the test and shows the material view again, on the test item. */
    @Override
    public void finishLecture() {
        state.session = null;
        Fragment test = find(LectureFragment.TEST_TAB);
        Fragment material = find(LectureMaterialFragment.LECTURE_MATERIAL_KEY);
        if (test == null || material == null) return;
        getSupportFragmentManager().beginTransaction().remove(test).show(material).commit();
        ((LectureMaterialFragment) material).displayCurrentMaterial();
    }
}
