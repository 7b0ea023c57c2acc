package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import app.core.AppConfig;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.iafsawii.qualera.MainActivity;
import com.iafsawii.qualera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The contact sheet opened from an activity shows the support phones (in +234 form), one tappable
 * WhatsApp link per number, and the support email.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewFactoryTest {

    @Test
    public void infoSheetShowsTheContacts() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppConfig.supportPhone = "08012345678, +2349087654321";
        AppConfig.supportEmail = "help@example.com";

        BottomSheetDialog sheet = ViewFactory.showInfoSheet(activity, false);

        assertTrue(sheet.isShowing());
        assertEquals("+2348012345678, +2349087654321", ((TextView) sheet.findViewById(R.id.txtPhone)).getText().toString());
        assertEquals("help@example.com", ((TextView) sheet.findViewById(R.id.txtEmail)).getText().toString());
        CharSequence links = ((TextView) sheet.findViewById(R.id.txtWhatsApp)).getText();
        assertEquals(2, ((Spanned) links).getSpans(0, links.length(), ClickableSpan.class).length);
        assertEquals(android.view.View.GONE, sheet.findViewById(R.id.txtVersion).getVisibility());
    }
}
