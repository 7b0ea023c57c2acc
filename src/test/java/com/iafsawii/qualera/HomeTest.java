package com.iafsawii.qualera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.core.AppConfig;

import com.qualera.db.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/** The launcher's home: splash, registration, dashboard cards and options menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** Starts the launcher and plays the splash to its end. */
    private static Activity startHome() throws Exception {
        Activity home = StartScreen.start(MainActivity.class.getName(), "");
        assertEquals(View.VISIBLE, home.findViewById(R.id.splash).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, home.findViewById(R.id.splash).getVisibility());
        return home;
    }

    @Test
    public void registrationAtStartSavesTheUserAndANewStartShowsIt() throws Exception {
        User.getInstance().name = null;
        startHome();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup form = (ViewGroup) dialog.findViewById(R.id.input_field).getParent();
        form = (ViewGroup) form.getParent();
        ((EditText) form.getChildAt(0).findViewById(R.id.input_field)).setText("Ada Obi");
        ((EditText) form.getChildAt(1).findViewById(R.id.input_field)).setText("ada@example.com");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartScreen.settle();
        Field cached = User.class.getDeclaredField("instance");
        cached.setAccessible(true);
        cached.set(null, null);
        Activity again = startHome();
        assertEquals("Ada Obi", ((TextView) again.findViewById(R.id.profile_entry)).getText().toString());
        assertEquals("ada@example.com", User.getInstance().email);
    }

    @Test
    public void cardOpensItsScreen() throws Exception {
        Activity home = startHome();
        ViewGroup dashboard = home.findViewById(R.id.dashboard);
        for (int i = 0; i < dashboard.getChildCount(); i++) {
            View card = dashboard.getChildAt(i);
            if (((TextView) card.findViewById(R.id.title_text)).getText().toString().equals("Notifications")) card.performClick();
        }
        assertEquals(NotificationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutMenuItemOpensAboutWithTheConfigValues() throws Exception {
        Activity home = startHome();
        shadowOf(home).clickMenuItem(R.id.action_about);
        Intent about = shadowOf(home).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals(AppConfig.about, ((TextView) screen.findViewById(R.id.about_text)).getText().toString());
        assertTrue(AppConfig.about.startsWith("Qualera UTME Practice helps you practise for the UTME"));
        assertTrue(((TextView) screen.findViewById(R.id.about_pages)).getText().toString().contains("Help: " + AppConfig.websitePageMap.get("Help")));
        assertTrue(((TextView) screen.findViewById(R.id.about_contacts)).getText().toString().contains("Email: " + AppConfig.supportEmail));
    }
}
