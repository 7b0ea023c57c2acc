package com.iafsawii.qualera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.course.Content;
import app.course.ExamPaper;
import app.course.ExamSession;
import app.course.Product;

import com.google.gson.Gson;
import com.qualera.exam.QuestionMarkView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ExamActivityTest {

    @Test
    public void examActivityListsTheSamplePapers() throws Exception {
        Activity activity = StartScreen.start(ExamActivity.class.getName(), "");
        ViewGroup container = activity.findViewById(R.id.exam_container);
        RecyclerView list = (RecyclerView) container.getChildAt(0);
        // The sample content has an objective and a theory paper.
        assertEquals(2, list.getAdapter().getItemCount());
        List<String> texts = new ArrayList<>();
        collectTexts(list, texts);
        assertTrue(texts.toString(), texts.contains("Sample Exam - Objective"));
        assertTrue(texts.toString(), texts.contains("Sample Exam - Theory"));
        assertTrue(texts.toString(), texts.contains("12 Questions"));
    }

    @Test
    public void loggingOutOfASubmittedExamAsksNoConfirmation() throws Exception {
        ExamActivity activity = (ExamActivity) StartScreen.start(ExamActivity.class.getName(), "");
        ExamPaper paper = ((Content) Product.getInstance().getContents().get(0)).objectiveSection;
        activity.setExam(new ExamSession(Arrays.asList(paper.subjects), 600, "Practice", false, false, false, paper.settings.contentName));
        StartScreen.settle();
        activity.findViewById(R.id.submitBtn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Submit", confirm.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartScreen.settle();

        // Logging out goes straight back to the paper list.
        activity.findViewById(R.id.logoutBtn).performClick();
        StartScreen.settle();
        ViewGroup container = activity.findViewById(R.id.exam_container);
        assertTrue(container.getChildAt(0) instanceof RecyclerView);
    }

    @Test
    public void theAnsweredQuestionInFocusStandsOutInTheQuestionGrid() throws Exception {
        ExamActivity activity = (ExamActivity) StartScreen.start(ExamActivity.class.getName(), "");
        ExamPaper paper = ((Content) Product.getInstance().getContents().get(0)).objectiveSection;
        ExamSession session = new ExamSession(Arrays.asList(paper.subjects), 600, "Practice", false, false, false, paper.settings.contentName);
        session.getCurrentSubjectData().getCurrentQuestion().setUserAnswer("1");
        activity.setExam(session);
        StartScreen.settle();
        activity.findViewById(R.id.score).performClick();
        QuestionMarkView tile = (QuestionMarkView) AdmissionActivityTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), QuestionMarkView.class);
        assertTrue(tile.getIsFocused() && tile.getAttempted());
        // The label and border are drawn in the focus colour over the tile's background.
        assertNotEquals(tile.getBackgroundColor(), tile.getFocusColor());
    }

    @Test
    public void aSavedPassModeSessionKeepsItsPassMark() throws Exception {
        StartScreen.start(ExamActivity.class.getName(), "");
        ExamPaper paper = ((Content) Product.getInstance().getContents().get(0)).objectiveSection;
        ExamSession session = new ExamSession(Arrays.asList(paper.subjects), 600, "PASS", false, false, false, paper.settings.contentName);
        session.passMark = 60;
        session.submit();
        assertFalse(session.isPassed());
        // Saved as the lecture handler saves it, as JSON, and read back.
        Map saved = new Gson().fromJson(new Gson().toJson(session.toMap(true)), Map.class);
        assertFalse(new ExamSession(saved).isPassed());
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
