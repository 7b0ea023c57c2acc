package com.iafsawii.qualera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotro.svggraphics.SVGView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import svg.TextElement;

/**
 * The games as a new (unactivated) user plays them on the sample content: the millionaire game and
 * the fame game on Mathematics, and the games list.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    // The sample Mathematics questions and their right options.
    static final Map<String, String> ANSWERS = new HashMap<>();
    static {
        ANSWERS.put("What is 2 + 3?", "5");
        ANSWERS.put("Solve for x: 2x = 10.", "5");
        ANSWERS.put("What is 9 - 4?", "5");
        ANSWERS.put("If x + 4 = 7, what is x?", "3");
    }

    @Before
    public void sounds() {
        // Robolectric's player plays nothing; each sound lasts five seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    @Test
    public void millionaireRightAnswerMovesUpAndWrongOneEndsTheGame() throws Exception {
        Activity activity = startMillionaire();
        assertEquals("1 / 15", gradeText(activity, "level"));
        answer(activity, true);
        click(activity, R.id.next_btn);
        assertEquals("2 / 15", gradeText(activity, "level"));
        answer(activity, false);
        // The result card: nothing won, Restart.
        TextView message = activity.findViewById(R.id.goto_video_message);
        assertEquals(View.VISIBLE, message.getVisibility());
    }

    @Test
    public void fiftyFiftyRemovesTwoWrongAnswers() throws Exception {
        Activity activity = startMillionaire();
        click(activity, R.id.fifty_fifty);
        String question = ((TextView) activity.findViewById(R.id.question_text)).getText().toString();
        List<String> shown = new ArrayList<>();
        for (SVGView option : options(activity)) {
            if (option.getVisibility() == View.VISIBLE) shown.add(((TextElement) option.getDocument().registry.getElementById("text")).text);
        }
        assertEquals(2, shown.size());
        assertTrue(shown.toString(), shown.contains(ANSWERS.get(question)));
    }

    @Test
    public void unactivatedMillionaireStopsAfterTheFifthQuestion() throws Exception {
        Activity activity = startMillionaire();
        for (int level = 1; level <= 4; level++) {
            answer(activity, true);
            click(activity, R.id.next_btn);
        }
        assertEquals("5 / 15", gradeText(activity, "level"));
        assertNull(ShadowDialog.getLatestDialog());
        answer(activity, true);
        click(activity, R.id.next_btn);
        // The Pro dialog instead of a sixth question.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("5 / 15", gradeText(activity, "level"));
    }

    @Test
    public void fameGameCountsRightAnswersInItsSixtySeconds() throws Exception {
        Activity activity = Robolectric.buildActivity(GameFameSelectActivity.class).setup().get();
        ListView subjects = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        subjects.performItemClick(subjects.getChildAt(0), 0, 0);
        settle();
        click(activity, R.id.button_submit);
        answer(activity, R.id.options, true);
        answer(activity, R.id.options, false);
        SVGView board = activity.findViewById(R.id.background);
        assertEquals("1 / 3", ((TextElement) board.getDocument().findElement("level")).text);
        for (int s = 0; s < 61; s++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertEquals("Game over!\n\nYou correctly answered 1 out of 3.",
                ((TextView) activity.findViewById(R.id.question)).getText().toString());
    }

    @Test
    public void gamesListHoldsTheFourGames() throws Exception {
        Activity activity = Robolectric.buildActivity(GamesActivity.class).setup().get();
        ListView games = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < games.getAdapter().getCount(); i++) names.add(games.getAdapter().getItem(i));
        assertEquals("[Exam Practice, Map Game, Millionaire Game, Fame Game]", names.toString());
        ((GamesActivity) activity).open("Map Game");
        ListView sets = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Africa - Countries", sets.getAdapter().getItem(0));
        sets.performItemClick(null, 0, 0);
        android.content.Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapQuizActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(0, map.getIntExtra("location_index", -1));
    }

    static Activity startMillionaire() throws Exception {
        Activity activity = Robolectric.buildActivity(GameMillionSelectActivity.class).setup().get();
        ListView subjects = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        subjects.performItemClick(subjects.getChildAt(0), 0, 0);
        settle();
        click(activity, R.id.start_btn);
        return activity;
    }

    static void answer(Activity activity, boolean right) throws Exception {
        answer(activity, R.id.option_container, right);
    }

    static void answer(Activity activity, int containerId, boolean right) throws Exception {
        String question = ((TextView) activity.findViewById(R.id.question_text)).getText().toString();
        String rightOption = ANSWERS.get(question);
        for (SVGView option : options(activity, containerId)) {
            String text = ((TextElement) option.getDocument().registry.getElementById("text")).text;
            if (text.equals(rightOption) == right) {
                option.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no option for " + question);
    }

    static List<SVGView> options(Activity activity) {
        return options(activity, R.id.option_container);
    }

    static List<SVGView> options(Activity activity, int containerId) {
        ViewGroup container = activity.findViewById(containerId);
        List<SVGView> list = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) list.add((SVGView) container.getChildAt(i));
        return list;
    }

    static String gradeText(Activity activity, String id) {
        SVGView grade = activity.findViewById(R.id.grade_view);
        return ((TextElement) grade.getDocument().findElement(id)).text;
    }

    static void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Runs the main looper (animations included) until the background work is done. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
