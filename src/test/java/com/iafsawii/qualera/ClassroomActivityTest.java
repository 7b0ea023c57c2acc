package com.iafsawii.qualera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import app.course.LectureItem;
import app.course.Subject;
import app.net.ApiClientTest;
import app.quiz.ServiceLocator;
import app.stub.ApiServer;
import app.timetable.StudyDay;
import app.timetable.StudyTask;
import app.timetable.TimetableGenerator;

import com.qualera.db.LectureActivity;
import com.qualera.db.User;
import com.qualera.lecture.LectureActivityHandler;
import com.qualera.lecture.LectureFragment;
import com.qualera.lecture.ProgressData;
import com.qualera.lecture.ProgressReportBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The classroom on the sample lecture content (assets lecture/, made by build/data/lecture/MakeLectureData.java). */
@RunWith(RobolectricTestRunner.class)
public class ClassroomActivityTest {

    /** The lecture content is loaded once per JVM; each test has its own files directory. */
    @Before
    public void useThisTestsFilesDir() {
        ServiceLocator.getLecture().classroomMaterials.basePath = RuntimeEnvironment.getApplication().getFilesDir().getPath();
    }

    private static Subject maths() {
        return ServiceLocator.getLecture().classroomMaterials.findTopic("Mathematics");
    }

    private static LectureItem item(String code) {
        for (Object o : maths().materials) if (((LectureItem) o).code.equals(code)) return (LectureItem) o;
        throw new AssertionError(code);
    }

    private static Activity openMaterial(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassroomSubjectActivity.class)
                .putExtra("subject", "Mathematics").putExtra("material", code);
        return Robolectric.buildActivity(ClassroomSubjectActivity.class, intent).setup().get();
    }

    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    private static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        return null;
    }

    @Test
    public void listsTheSampleSubjectWithItsCompletion() throws Exception {
        Activity activity = Robolectric.buildActivity(ClassroomActivity.class).setup().get();
        View list = activity.findViewById(R.id.classroom_subjects);
        ApiClientTest.await(() -> texts(list, new ArrayList<>()).contains("Mathematics"));
        assertEquals(5, maths().materials.size());
        assertTrue(texts(list, new ArrayList<>()).contains("#1"));
    }

    @Test
    public void openingTheTextItemShowsItsDecryptedText() throws Exception {
        Activity activity = openMaterial("alg-intro");
        ApiClientTest.await(() -> {
            WebView web = findWebView(activity.findViewById(R.id.subjectList));
            return web != null && shadowOf(web).getLastLoadDataWithBaseURL() != null;
        });
        String html = shadowOf(findWebView(activity.findViewById(R.id.subjectList))).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Algebra uses letters for numbers"));
    }

    @Test
    public void unactivatedAppShowsTheLockOnAnItemAfterTheFirst() throws Exception {
        Activity activity = openMaterial("alg-pdf");
        ApiClientTest.await(() -> activity.findViewById(R.id.UnLockedText) != null);
        assertEquals("Solving Equations", ((TextView) activity.findViewById(R.id.nextBtn)).getText().toString());
    }

    @Test
    public void aSubmittedLectureTestsSessionIsSavedAndOpensAgain() throws Exception {
        User.getInstance().name = "ada obi";
        Activity activity = openMaterial("alg-test");
        ApiClientTest.await(() -> activity.findViewById(R.id.startTestButton) != null);
        activity.findViewById(R.id.startTestButton).performClick();
        ApiClientTest.await(() -> activity.findViewById(R.id.submitBtn) != null);
        StartScreen.settle();
        activity.findViewById(R.id.submitBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartScreen.settle();

        // Back on the test's page, the saved session opens again, as submitted.
        activity.onBackPressed();
        View last = activity.findViewById(R.id.lastSessionButton);
        ApiClientTest.await(() -> last.getVisibility() == View.VISIBLE);
        last.performClick();
        StartScreen.settle();
        LectureFragment test = (LectureFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(LectureFragment.TEST_TAB);
        assertTrue(test.getExam().isDone());
    }

    @Test
    public void theSubjectRowDownloadsItsRemoteMaterialThenOpensTheSubject() throws Exception {
        ApiServer.start();
        Activity activity = Robolectric.buildActivity(ClassroomActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.classroom_subjects);
        ApiClientTest.await(() -> texts(list, new ArrayList<>()).contains("Mathematics"));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.SubjectLockedButton).getVisibility());
        list.getChildAt(0).performClick();
        LectureItem pdf = item("alg-pdf");
        ApiClientTest.await(() -> !pdf.needsFetch());
        assertEquals("%PDF", new String(Arrays.copyOf(Files.readAllBytes(pdf.resolveFile().toPath()), 4)));

        // With nothing left to download, the row opens the subject.
        ApiClientTest.await(() -> list.getChildAt(0).findViewById(R.id.SubjectLockedButton).getVisibility() == View.GONE);
        list.getChildAt(0).performClick();
        assertEquals(ClassroomSubjectActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnactivatedUserDownloadsAFirstItemFromItsCellAndItOpens() throws Exception {
        ApiServer.start();
        Activity classroom = Robolectric.buildActivity(ClassroomActivity.class).setup().get();
        RecyclerView list = classroom.findViewById(R.id.classroom_subjects);
        ApiClientTest.await(() -> texts(list, new ArrayList<>()).contains("Physics"));
        list.getChildAt(1).performClick();
        Activity subject = Robolectric.buildActivity(ClassroomSubjectActivity.class, shadowOf(classroom).getNextStartedActivity()).setup().get();
        ApiClientTest.await(() -> subject.findViewById(R.id.downloadButton) != null);
        subject.findViewById(R.id.downloadButton).performClick();
        LectureItem tone = (LectureItem) ServiceLocator.getLecture().classroomMaterials.findTopic("Physics").materials.get(0);
        ApiClientTest.await(() -> !tone.needsFetch());
        assertEquals("RIFF", new String(Arrays.copyOf(Files.readAllBytes(tone.resolveFile().toPath()), 4)));

        // Once downloaded, the item opens in the media player.
        ApiClientTest.await(() -> subject.findViewById(R.id.videoPlayer) != null);
    }

    @Test
    public void timetableSharesTheMaterialsOverTheDaysAndCopesWithNoSubjects() {
        List<String> days = Arrays.asList("MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY");
        int start = 1767225600; // 2026-01-01
        TimetableGenerator generator = new TimetableGenerator(start, start + 6 * 86400, days, new ArrayList<>(), Arrays.asList(maths()));
        assertTrue(generator.getMessage(), generator.generate());
        List<String> codes = new ArrayList<>();
        for (StudyDay day : generator.getTimetable().days)
            for (StudyTask task : day.tasks) if (!codes.contains(task.materialCode)) codes.add(task.materialCode);
        assertEquals(5, codes.size());

        TimetableGenerator empty = new TimetableGenerator(start, start + 6 * 86400, days, new ArrayList<>(), new ArrayList<>());
        assertTrue(empty.generate());
        assertTrue(empty.getTimetable().days.isEmpty());
    }

    @Test
    public void progressReportCountsStoredActivity() throws Exception {
        Activity activity = Robolectric.buildActivity(ClassroomActivity.class).setup().get();
        List<LectureItem> items = maths().materials;
        Map[] stored = new Map[1];
        LectureActivity.loadActivityMap(items, m -> stored[0] = (Map) m);
        ApiClientTest.await(() -> stored[0] != null);
        LectureActivity text = (LectureActivity) stored[0].get(item("alg-intro"));
        text.completionLevel = 100;
        text.timeSpent = 120;
        boolean[] saved = new boolean[1];
        LectureActivity.saveAllAndRun(new ArrayList<>(stored[0].values()), () -> saved[0] = true);
        ApiClientTest.await(() -> saved[0]);

        stored[0] = null;
        LectureActivity.loadActivityMap(items, m -> stored[0] = (Map) m);
        ApiClientTest.await(() -> stored[0] != null);
        ProgressData[] data = new ProgressData[1];
        LectureActivityHandler.computeSummary(items, "Mathematics", stored[0], d -> data[0] = (ProgressData) d);
        ApiClientTest.await(() -> data[0] != null);
        assertEquals(20, data[0].percentage);
        assertEquals(1, data[0].completedFiles);
        assertEquals(120000L, data[0].totalTimeMs);

        new ProgressReportBuilder("Mathematics").showReport(activity, data[0]);
        List<String> shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("20%") && shown.contains("1/3"));
    }
}
