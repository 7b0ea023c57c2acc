package com.iafsawii.qualera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import app.core.AppPreferences;
import app.course.LectureItem;
import app.course.Subject;
import app.net.ApiClientTest;
import app.quiz.ServiceLocator;
import app.stub.ApiServer;
import app.timetable.StudyDay;
import app.timetable.StudyTask;
import app.timetable.Timetable;
import app.timetable.TimetableGenerator;

import com.google.gson.Gson;

import com.qualera.db.LectureActivity;
import com.qualera.db.LectureTest;
import com.qualera.db.User;
import com.qualera.lecture.LectureActivityHandler;
import com.qualera.lecture.LectureFragment;
import com.qualera.lecture.ProgressData;
import com.qualera.lecture.ProgressReportBuilder;

import org.joda.time.DateTimeConstants;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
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
        for (Subject subject : (List<Subject>) ServiceLocator.getLecture().classroomMaterials.topics)
            for (Object o : subject.materials) if (((LectureItem) o).code.equals(code)) return (LectureItem) o;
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
    public void aSubmittedLectureTestsSessionOpensAgainWithoutCountingAnotherAttempt() throws Exception {
        User.getInstance().name = "ada obi";
        Activity activity = openMaterial("alg-test");
        sitTest(activity);
        assertEquals(1, attempts("alg-test"));

        // Back on the test's page, the saved session opens again, as submitted, and is not counted.
        activity.onBackPressed();
        View last = activity.findViewById(R.id.lastSessionButton);
        ApiClientTest.await(() -> last.getVisibility() == View.VISIBLE);
        last.performClick();
        StartScreen.settle();
        LectureFragment test = (LectureFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(LectureFragment.TEST_TAB);
        assertTrue(test.getExam().isDone());
        assertEquals(1, attempts("alg-test"));

        // Sitting it again counts.
        activity.onBackPressed();
        sitTest(activity);
        assertEquals(2, attempts("alg-test"));
    }

    private static void sitTest(Activity activity) throws InterruptedException {
        ApiClientTest.await(() -> activity.findViewById(R.id.startTestButton) != null);
        activity.findViewById(R.id.startTestButton).performClick();
        ApiClientTest.await(() -> activity.findViewById(R.id.submitBtn) != null);
        StartScreen.settle();
        activity.findViewById(R.id.submitBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartScreen.settle();
    }

    private static int attempts(String code) throws InterruptedException {
        LectureTest[] record = new LectureTest[1];
        LectureTest.loadByMaterialCode(item(code).getLookupKey(), r -> record[0] = (LectureTest) r);
        ApiClientTest.await(() -> record[0] != null);
        return record[0].attemptCount;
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
        LectureItem tone = item("wave-tone");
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

    /** Opens the timetable's choices: days from first to last, the given weekdays ticked, the subjects as they are. */
    private static Dialog timetableChoices(Activity activity, LocalDate first, LocalDate last, int... weekdays) {
        activity.findViewById(R.id.classroom_timetable).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        pick(form.findViewById(R.id.timetable_start), first);
        pick(form.findViewById(R.id.timetable_end), last);
        List<String> names = new ArrayList<>();
        for (int day : weekdays) names.add(new LocalDate().withDayOfWeek(day).dayOfWeek().getAsText());
        ViewGroup boxes = form.findViewById(R.id.timetable_weekdays);
        for (int i = 0; i < boxes.getChildCount(); i++)
            ((CheckBox) boxes.getChildAt(i)).setChecked(names.contains(((CheckBox) boxes.getChildAt(i)).getText().toString()));
        return form;
    }

    private static void pick(DatePicker picker, LocalDate date) {
        picker.updateDate(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
    }

    private static void make(Dialog form) {
        ((AlertDialog) form).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the saved timetable and waits for its sheet. */
    private static Dialog openTimetable(Activity activity) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.classroom_timetable).performClick();
        ApiClientTest.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.timetable_progress) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The status of each task shown for the day. */
    private static List<String> statuses(Dialog sheet, LocalDate date) {
        pick(sheet.findViewById(R.id.timetable_day), date);
        ViewGroup tasks = sheet.findViewById(R.id.timetable_tasks);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tasks.getChildCount(); i++) out.add(((TextView) tasks.getChildAt(i).findViewById(R.id.nicelabel_status)).getText().toString());
        return out;
    }

    private static String progress(Dialog sheet) {
        return ((TextView) sheet.findViewById(R.id.timetable_progress)).getText().toString();
    }

    @Test
    public void aTimetableOfTheUsersChoicesIsKeptAndShowsADaysTasks() throws Exception {
        // Three weeks of Mondays, Wednesdays and Fridays, from a week ago, the first Monday left out.
        LocalDate first = LocalDate.now().minusDays(7);
        LocalDate monday = first.withDayOfWeek(DateTimeConstants.MONDAY);
        if (monday.isBefore(first)) monday = monday.plusWeeks(1);
        Activity activity = Robolectric.buildActivity(ClassroomActivity.class).setup().get();
        Dialog form = timetableChoices(activity, first, first.plusDays(20), DateTimeConstants.MONDAY, DateTimeConstants.WEDNESDAY, DateTimeConstants.FRIDAY);
        pick(form.findViewById(R.id.timetable_leave_out_date), monday);
        form.findViewById(R.id.timetable_leave_out).performClick();
        make(form);
        ApiClientTest.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.timetable_progress) != null);
        String saved = AppPreferences.getInstance().getUserTimetable();
        Timetable made = new Timetable((List<Map>) new Gson().fromJson(saved, List.class));
        assertFalse(made.hasDay(monday.getYear(), monday.getMonthOfYear(), monday.getDayOfMonth()));

        // Reopened, the same timetable shows: a past day's tasks are overdue, a coming day's pending.
        Activity again = Robolectric.buildActivity(ClassroomActivity.class).setup().get();
        Dialog sheet = openTimetable(again);
        assertEquals(saved, AppPreferences.getInstance().getUserTimetable());
        StudyDay firstDay = made.days.get(0), lastDay = made.days.get(made.days.size() - 1);
        LocalDate past = new LocalDate(firstDay.date * 1000, DateTimeZone.UTC), coming = new LocalDate(lastDay.date * 1000, DateTimeZone.UTC);
        assertTrue(past.isBefore(LocalDate.now()) && coming.isAfter(LocalDate.now()));
        assertEquals(Collections.singleton("Overdue"), new HashSet<>(statuses(sheet, past)));
        assertEquals(Collections.singleton("Pending"), new HashSet<>(statuses(sheet, coming)));
        String before = progress(sheet);

        // Finishing the first task's material ticks it off and moves the progress line.
        LectureItem material = item(firstDay.tasks.get(0).materialCode);
        Map[] stored = new Map[1];
        LectureActivity.loadActivityMap(Arrays.asList(material), m -> stored[0] = (Map) m);
        ApiClientTest.await(() -> stored[0] != null);
        ((LectureActivity) stored[0].get(material)).completionLevel = 100;
        boolean[] done = new boolean[1];
        LectureActivity.saveAllAndRun(new ArrayList<>(stored[0].values()), () -> done[0] = true);
        ApiClientTest.await(() -> done[0]);
        Dialog updated = openTimetable(again);
        assertEquals("Completed", statuses(updated, past).get(0));
        assertFalse(before.equals(progress(updated)));
    }

    @Test
    public void aTimetableWithNoWeekdayTickedIsRefused() throws Exception {
        Activity activity = Robolectric.buildActivity(ClassroomActivity.class).setup().get();
        make(timetableChoices(activity, LocalDate.now(), LocalDate.now().plusDays(20)));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("You did not select any day in a week.", message.getText().toString());
        assertEquals("", AppPreferences.getInstance().getUserTimetable());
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
