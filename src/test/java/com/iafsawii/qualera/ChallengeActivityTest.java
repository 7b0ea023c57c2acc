package com.iafsawii.qualera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.challenge.ExamData;
import app.challenge.ExamRound;
import app.core.AppConfig;
import app.course.ExamSession;
import app.net.ApiClient;
import app.net.ApiClientTest;
import app.net.ApiResponse;
import app.quiz.ServiceLocator;
import app.stub.ApiServer;

import com.qualera.db.Round;
import com.qualera.db.User;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The challenge over the sample app/duc.txt, with the clock set one minute into its third round:
 * the rounds' states, Compete Now behind activation, a round's result reaching the stand-in server,
 * and a past round's scoreboard from it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChallengeActivityTest {
    private static final List<String> BOTH = Arrays.asList("Mathematics", "English");

    private String device;

    @Before
    public void keepDevice() {
        device = AppConfig.productKey;
    }

    /** The clock, device key, database, user and rounds each test changes go back. */
    @After
    public void reset() throws Exception {
        DateTimeUtils.setCurrentMillisSystem();
        AppConfig.productKey = device;
        for (String[] f : new String[][]{{"com.qualera.db.AppDB", "instance"}, {"com.qualera.db.User", "instance"}, {"app.quiz.ServiceLocator", "tracker"}}) {
            java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            if (field.get(null) instanceof androidx.room.RoomDatabase) ((androidx.room.RoomDatabase) field.get(null)).close();
            field.set(null, null);
        }
    }

    /** Reads the sample rounds and sets the clock the given seconds into round 3. */
    private static ExamData atRound3(int seconds) {
        ExamData data = ServiceLocator.getTracker();
        DateTimeUtils.setCurrentMillisFixed(data.rounds.get(2).getStartTime().getMillis() + seconds * 1000L);
        return data;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheSampleRoundsWithTheirStates() throws Exception {
        atRound3(60);
        Activity activity = StartScreen.start(ChallengeActivity.class.getName(), "");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<String> states = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(row, i);
            states.add(((TextView) row.itemView.findViewById(R.id.actionButton)).getText().toString());
        }
        assertEquals(Arrays.asList("Ended", "Ended", "Ongoing", "Pending", "Pending"), states);
    }

    @Test
    public void unactivatedCompeteNowLeadsToTheProScreen() throws Exception {
        atRound3(60).rounds.get(2).getRecord().setSubjects(BOTH);
        Activity activity = StartScreen.start(ChallengeActivity.class.getName(), "");
        ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(2).performClick();
        StartScreen.settle();
        assertTrue(text(activity, R.id.round_title_text_view).startsWith("On Going\nTime Left: "));
        activity.findViewById(R.id.btn_start).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(AppConfig.isActivated);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartScreen.settle();
        assertEquals(ProActActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The round's exam as Compete Now opens it once activated: joined at the server, then the session. */
    @Test
    public void aSubmittedRoundResultIsPostedToTheServer() throws Exception {
        ApiServer.start();
        User.getInstance().name = "ada obi";
        ExamRound round = atRound3(60).rounds.get(2);
        round.getRecord().setSubjects(BOTH);
        ChallengeActivity activity = (ChallengeActivity) StartScreen.start(ChallengeActivity.class.getName(), "");
        activity.setRoundNumber(3);
        ApiResponse[] joined = new ApiResponse[1];
        new ApiClient().challengeStart(3, BOTH, r -> joined[0] = r);
        ApiClientTest.await(() -> joined[0] != null);
        activity.setSession(round.buildSession());
        StartScreen.settle();
        activity.findViewById(R.id.submitBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ApiClientTest.await(() -> round.getRecord().posted);
        assertTrue(round.getRecord().isSubmitted());
        StartScreen.settle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Your result has been submitted. You are number 1 of 1.", message.getText().toString());
    }

    private static void compete(String device, String username, double score, int time) throws Exception {
        AppConfig.productKey = device;
        User.getInstance().username = username;
        User.getInstance().name = username + " obi";
        ApiResponse[] reply = new ApiResponse[1];
        new ApiClient().challengeStart(1, BOTH, r -> reply[0] = r);
        ApiClientTest.await(() -> reply[0] != null);
        Map total = new HashMap();
        total.put("score", score);
        total.put("time", time);
        Map results = new HashMap();
        results.put("__ALL__", total);
        results.put("Mathematics", total);
        reply[0] = null;
        new ApiClient().challengeSubmit(1, score, time, results, r -> reply[0] = r);
        ApiClientTest.await(() -> reply[0] != null);
        assertTrue(reply[0].getMessage(), reply[0].isSuccess());
    }

    @Test
    public void scoreboardRanksTheServersSubmissionsByScoreThenTime() throws Exception {
        ApiServer.start();
        compete("device-a", "ada", 4, 300);
        compete("device-b", "bola", 5, 500);
        compete("device-c", "chi", 5, 400);
        // A score within the tie tolerance of another ranks by its time, higher or not.
        compete("device-d", "dayo", 5.000001, 450);
        Activity activity = Robolectric.buildActivity(ChallengeScoreboardActivity.class,
                new Intent().putExtra("round", 1)).setup().get();
        RecyclerView list = activity.findViewById(R.id.scoreboard_list);
        ApiClientTest.await(() -> list.getChildCount() == 4);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 4; i++) names.add(((TextView) list.getChildAt(i).findViewById(R.id.txtCountry)).getText().toString());
        assertEquals(Arrays.asList("Chi Obi", "Dayo Obi", "Bola Obi", "Ada Obi"), names);

        ((Spinner) activity.findViewById(R.id.scoreboard_page)).setSelection(1);
        WebView page = activity.findViewById(R.id.scoreboard_web);
        ApiClientTest.await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Highest Score"));
    }

    /** ExamRound.buildSession gives a late starter only the time left in the round. */
    @Test
    public void aSessionStartedLateGetsTheSecondsLeft() {
        ExamRound round = atRound3(3600).rounds.get(2);
        round.getRecord().setSubjects(BOTH);
        ExamSession session = round.buildSession();
        assertEquals(10800 - 3600, session.getTotalTime());
        assertEquals(BOTH, session.getSubjectOrder());
    }
}
