package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.iafsawii.qualera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

    private static void press(ViewGroup keypad, String... labels) {
        for (String label : labels) {
            for (int i = 0; i < keypad.getChildCount(); i++) {
                Button button = (Button) keypad.getChildAt(i);
                if (button.getText().toString().equals(label)) button.performClick();
            }
        }
    }

    @Test
    public void opensFromAnActivityAndComputes() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        activity.setTheme(R.style.AppTheme);
        Calculator.showCalculator(activity);
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup keypad = dialog.findViewById(R.id.kpdl);
        TextView value = dialog.findViewById(R.id.vlue);
        TextView expression = dialog.findViewById(R.id.cexpTxt);
        assertEquals(19, keypad.getChildCount());
        assertEquals(View.VISIBLE, keypad.getVisibility());

        press(keypad, "C", "2", "+", "3", "=");
        assertEquals("5", value.getText().toString());
        assertEquals("2+3=5", expression.getText().toString());

        // Division runs before subtraction; a trailing operator is dropped.
        press(keypad, "C", "8", "-", "6", "÷", "3", "×", "=");
        assertEquals("6", value.getText().toString());

        press(keypad, "C", "1", "6", "√");
        assertEquals("4", value.getText().toString());
    }

    @Test
    public void operandsWrittenWithALeadingPointAreComputed() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        activity.setTheme(R.style.AppTheme);
        Calculator.showCalculator(activity);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup keypad = dialog.findViewById(R.id.kpdl);
        TextView value = dialog.findViewById(R.id.vlue);

        press(keypad, "C", "5", "-", ".", "5", "+", "1", "=");
        assertEquals("5.5", value.getText().toString());
        // The point of the first number does not block the second number's point.
        press(keypad, "C", "1", ".", "5", "+", ".", "5", "=");
        assertEquals("2", value.getText().toString());
    }
}
