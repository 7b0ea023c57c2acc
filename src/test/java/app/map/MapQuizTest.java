package app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.iafsawii.qualera.MapQuizActivity;
import com.iafsawii.qualera.ProActActivity;
import com.iafsawii.qualera.R;
import com.zenvotro.nicev.SVGButtonView;
import com.zenvotro.svggraphics.SVGView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import svg.SvgElement;
import svg.TextElement;

/** The map game on the bundled map/map.conf: Africa (playable unactivated) and Europe. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapQuizTest {

    /** Opens the game as the games list does and waits for the map to load. */
    private static Activity open(int locationIndex, String mode) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapQuizActivity.class)
                .putExtra("location_index", locationIndex).putExtra("Mode", mode);
        Activity activity = Robolectric.buildActivity(MapQuizActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (activity.findViewById(R.id.loadingBar).getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    /** Taps the map where the named region is drawn. */
    private static void tap(Activity activity, String region) {
        SVGView map = activity.findViewById(R.id.svgImageView);
        for (int y = 0; y < map.getHeight(); y += 3) {
            for (int x = 0; x < map.getWidth(); x += 3) {
                SvgElement element = map.hitTest(x, y, true, true);
                if (element == null || !region.equalsIgnoreCase(element.style.elementId)) continue;
                long now = SystemClock.uptimeMillis();
                map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
                return;
            }
        }
        fail(region + " is not on the map");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String askedRegion(Activity activity) {
        String question = text(activity, R.id.infoText);
        assertTrue(question, question.contains("Click on "));
        return question.substring(question.indexOf("Click on ") + 9).trim();
    }

    private static String round(Activity activity) {
        SVGView box = activity.findViewById(R.id.questionView);
        return ((TextElement) box.getDocument().findElement("text")).text;
    }

    @Test
    public void rightTapScoresAndWrongTapDoesNot() throws Exception {
        Activity activity = open(0, "Africa - Countries");
        assertEquals("1 / 5", round(activity));
        SVGButtonView action = activity.findViewById(R.id.actionButton);

        tap(activity, askedRegion(activity));
        assertEquals(View.VISIBLE, action.getVisibility());
        assertEquals("Next", action.getText());

        action.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2 / 5", round(activity));
        String asked = askedRegion(activity);
        tap(activity, asked.equalsIgnoreCase("Kenya") ? "Egypt" : "Kenya");
        assertEquals("Restart", action.getText());
        assertTrue(text(activity, R.id.answerText).contains(asked));

        action.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1 / 5", round(activity));
    }

    @Test
    public void closingTheGameWhileItsMapLoadsEndsQuietly() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapQuizActivity.class)
                .putExtra("location_index", 0).putExtra("Mode", "Africa - Countries");
        ActivityController<MapQuizActivity> game = Robolectric.buildActivity(MapQuizActivity.class, intent).create().start();
        MapQuizFragment fragment = (MapQuizFragment) game.get().getSupportFragmentManager().findFragmentById(R.id.map_container);
        long end = System.currentTimeMillis() + 10000;
        while (fragment.quizGame == null && System.currentTimeMillis() < end) Thread.sleep(20);
        // The loaded map's setup is queued behind the closing screen.
        Thread.sleep(200);
        game.stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, fragment.hintTimer);
    }

    @Test
    public void studyTapShowsTheRegion() throws Exception {
        Activity activity = open(0, "Africa - Study Mode");
        tap(activity, "Egypt");
        String info = text(activity, R.id.infoText);
        assertTrue(info, info.contains("EGYPT") && info.contains("Capital: Cairo") && info.contains("Egypt is home to the pyramids of Giza"));
    }

    @Test
    public void lockedGroupOpensTheProScreen() throws Exception {
        Activity activity = open(1, "Europe - Countries");
        assertEquals("", text(activity, R.id.infoText));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ProActActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
