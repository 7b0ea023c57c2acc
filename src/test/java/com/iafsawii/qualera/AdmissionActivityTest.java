package com.iafsawii.qualera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.admission.CourseChoiceFragment;
import app.admission.CourseSelectFragment;
import app.admission.EligibilityRules;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdmissionActivityTest {

    @Test
    public void profileFormRejectsTooFewSubjects() throws Exception {
        AdmissionActivity activity = (AdmissionActivity) StartScreen.start(AdmissionActivity.class.getName(), "");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.admission_container) instanceof CourseSelectFragment);
        activity.findViewById(R.id.submit).performClick();
        StartScreen.settle();
        assertTrue(texts(activity.getWindow().getDecorView()).contains("You must provide at least 5 O-Level subjects"));
    }

    /** Fills four O-Level credits and the given UTME subjects, and starts the search. */
    private static AdmissionActivity search(String... utmeSubjects) throws Exception {
        AdmissionActivity activity = (AdmissionActivity) StartScreen.start(AdmissionActivity.class.getName(), "");
        EligibilityRules profile = activity.getProfile();
        for (String subject : new String[]{"Mathematics", "Physics", "Chemistry", "Biology"}) profile.oLevelSubjects.put(subject, "B");
        profile.utmeSubjects.addAll(Arrays.asList(utmeSubjects));
        activity.findViewById(R.id.submit).performClick();
        return activity;
    }

    @Test
    public void foundCoursesListTheirSchoolsAndGateTheRequirementPage() throws Exception {
        AdmissionActivity activity = search("Mathematics", "Physics", "Chemistry");
        StartScreen.settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.admission_container) instanceof CourseChoiceFragment);
        assertEquals("Mechanical Engineering", ((TextView) activity.findViewById(R.id.course_result_title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.courseResultList);
        assertEquals(2, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button_action).performClick();
        AlertDialog actions = (AlertDialog) ShadowDialog.getLatestDialog();
        actions.getListView().performItemClick(null, 0, 0);  // View Requirement
        StartScreen.settle();
        Dialog page = ShadowDialog.getLatestDialog();
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("You need to activate this app to view requirement or competitiveness."));
        assertTrue(!html.contains("Subject Combination"));
    }

    @Test
    public void aSearchThatEndsAfterTheFormClosedShowsNothing() throws Exception {
        AdmissionActivity activity = search("Music", "Fine Art", "Yoruba");
        activity.getSupportFragmentManager().beginTransaction()
                .remove(activity.getSupportFragmentManager().findFragmentById(R.id.admission_container)).commitNow();
        StartScreen.settle();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder s = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) s.append(texts(((ViewGroup) view).getChildAt(i)));
        return s.toString();
    }

    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }
}
