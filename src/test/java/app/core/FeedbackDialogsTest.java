package app.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.iafsawii.qualera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FeedbackDialogsTest {

    private static boolean find(View view, Class<?> type, String text) {
        if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().contains(text))) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (find(group.getChildAt(i), type, text)) return true;
        }
        return false;
    }

    @Test
    public void feedbackDialogOpensWithCategoryAndComment() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        FeedbackDialogs.showFeedbackDialog(activity);
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        assertTrue(find(root, TextView.class, activity.getString(R.string.string_message_conversationbar)));
        assertTrue(find(root, Spinner.class, null));
        assertNotNull(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(find(root, TextView.class, activity.getString(R.string.string_general_send)));
    }
}
