package com.iafsawii.qualera;

import app.course.Content;
import app.course.ExamSession;
import app.course.Product;
import app.exam.ExamHost;
import app.exam.ExamPracticeFragment;
import app.exam.ExamSelectFragment;
import app.exam.ExamSummary;
import app.exam.ExamViewModel;
import app.exam.TestSetupFragment;
import app.res.attrs.ActivityHost;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Exam practice: lists the product's exam papers (ExamSelectFragment), sets one up
 * (TestSetupFragment) and runs it (ExamPracticeFragment). The exam and summary live in
 * ExamViewModel's state.
 */
public class ExamActivity extends ActivityHost implements ExamHost {
    private ExamViewModel model;
    private List<ExamSummary> examList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);
        model = new ViewModelProvider(this).get(ExamViewModel.class);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.exam_container, new ExamSelectFragment()).commit();
        }
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.exam_container, fragment).addToBackStack(null).commit();
    }

    @Override
    public ExamSummary getSummary() {
        return model.getState().summary;
    }

    @Override
    public ExamSession getExam() {
        return model.getState().exam;
    }

    @Override
    public void setToolbar(String title, String subtitle, boolean showBack) {
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setTitle(title);
            bar.setSubtitle(subtitle);
            bar.setDisplayHomeAsUpEnabled(showBack);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void selectExam(ExamSummary summary) {
        model.getState().summary = summary;
        show(new TestSetupFragment());
    }

    /** No exam to run (none set, or the user logged out of it): back to the paper list. */
    @Override
    public void showEmptyState() {
        model.getState().exam = null;
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void setExam(ExamSession exam) {
        model.getState().exam = exam;
        show(new ExamPracticeFragment());
    }

    /** One summary per objective or theory paper of each content of the product. */
    @Override
    public List getExamList() {
        if (examList == null) {
            examList = new ArrayList<>();
            List contents = Product.getInstance().getContents();
            for (Object item : contents == null ? new ArrayList<>() : contents) {
                Content content = (Content) item;
                if (content.objectiveSection != null) examList.add(new ExamSummary(content.objectiveSection));
                if (content.theorySection != null) examList.add(new ExamSummary(content.theorySection));
            }
        }
        return examList;
    }

    @Override
    public int getItemCount() {
        return getExamList().size();
    }
}
