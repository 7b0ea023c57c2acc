package app.draw.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.appcompat.app.AlertDialog;

import com.iafsawii.qualera.MainActivity;
import com.iafsawii.qualera.R;
import com.zenvotro.nicev.DrawInputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * DrawDialog as the image menu opens it: the ink drawn on its canvas comes back as a black on
 * white bitmap when the confirm button is pressed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawDialogTest {

    @Test
    public void drawnInkIsReturnedOnConfirm() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bitmap[] result = new Bitmap[1];
        new DrawDialog().show(activity, "Insert", x -> result[0] = (Bitmap) x);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        DrawInputView canvas = dialog.findViewById(R.id.drawView);
        long t = SystemClock.uptimeMillis();
        float[][] line = {{20, 20}, {60, 40}, {120, 60}, {200, 100}};
        for (int i = 0; i < line.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, action, line[i][0], line[i][1], 0));
        }
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 200, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = result[0];
        // The stroke spans 180 x 80 plus 10 px padding on each side.
        assertTrue(bitmap.getWidth() >= 200 && bitmap.getHeight() >= 100);
        assertEquals(Color.WHITE, bitmap.getPixel(2, bitmap.getHeight() - 3));
        int ink = 0;
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++)
                if (Color.red(bitmap.getPixel(x, y)) < 128) ink++;
        assertTrue(ink > 150);
    }
}
