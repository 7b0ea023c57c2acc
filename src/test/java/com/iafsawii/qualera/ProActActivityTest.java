package com.iafsawii.qualera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import app.core.AppConfig;
import app.core.AppPreferences;
import app.stub.ApiServer;

import com.android.billingclient.api.PaidStore;
import com.android.billingclient.api.Purchase;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

/** The Pro screen as a user meets it from a locked feature, unactivated, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ProActActivityTest {

    private ProActActivity open(String tab) {
        ProActActivity activity = Robolectric.buildActivity(ProActActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.pro_tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getTabAt(i).getText().toString().equals(tab)) tabs.getTabAt(i).select();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper (and its clock) until the latest dialog shows a text view with id, for 20 s at the most. */
    private static String awaitDialogText(int id) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
            if (text != null && text.getText().length() > 0) return text.getText().toString();
            Thread.sleep(20);
        }
        throw new AssertionError("no dialog in time");
    }

    @After
    public void emptyStore() {
        PaidStore.clear();
    }

    @Test
    public void showsTheProductKey() {
        ProActActivity activity = open("Activate");
        assertFalse(AppConfig.productKey.isEmpty());
        assertEquals(AppConfig.productKey, ((TextView) activity.findViewById(R.id.product_key)).getText().toString());
    }

    @Test
    public void wrongKeysAreRefusedAndTheAppStaysUnactivated() throws Exception {
        ProActActivity activity = open("Activate");
        for (String key : new String[]{"ABC123", "ABCDEFGH2345"}) {
            ((EditText) activity.findViewById(R.id.key_input)).setText(key);
            activity.findViewById(R.id.activate_btn).performClick();
            assertEquals("You provided an invalid activation key.", awaitDialogText(android.R.id.message));
        }
        assertFalse(AppConfig.isActivated);
        assertFalse("ABCDEFGH2345".equals(AppPreferences.getInstance().getActKey()));
    }

    @Test
    public void pinActivationReachesTheStandInAndIsRefused() throws Exception {
        ApiServer.start();
        ProActActivity activity = open("PIN");
        ((EditText) activity.findViewById(R.id.pin_input)).setText("abcde 12345");
        ((EditText) activity.findViewById(R.id.phone_input)).setText("+2348012345678");
        activity.findViewById(R.id.activate_btn).performClick();
        assertEquals("The PIN ABCDE12345 is not valid.", awaitDialogText(android.R.id.message));
        assertFalse(AppConfig.isActivated);
    }

    @Test
    public void onlinePaymentOpensTheStandInsPaymentPageAndStaysUnpaid() throws Exception {
        ApiServer server = ApiServer.start();
        ProActActivity activity = open("Buy Key");
        ((EditText) activity.findViewById(R.id.etEmail)).setText("ada@example.com");
        activity.findViewById(R.id.btnProceed).performClick();
        String shown = awaitDialogText(android.R.id.message);
        assertTrue(shown, shown.startsWith("You will be redirected to a secured payment portal"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        try (InputStream page = new URL(browser.getDataString()).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("takes no payment"));
        }
        assertEquals("ada@example.com", ((Map) server.orders.get(server.orders.size() - 1)).get("email"));
        assertFalse(AppConfig.isActivated);
    }

    @Test
    public void playPurchaseReachesTheStoreFlowWhichEndsCancelled() throws Exception {
        ApiServer server = ApiServer.start();
        int orders = server.orders.size();
        ProActActivity activity = open("Buy Key");
        activity.findViewById(R.id.btnBuy).performClick();
        // The server records the order, then the store flow opens and the user leaves it, which
        // closes the progress sheet.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(orders + 1, server.orders.size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("google", ((Map) server.orders.get(orders)).get("method"));
        assertFalse(AppConfig.isActivated);
    }

    @Test
    public void aPaidPurchaseIsVerifiedAndSentToTheServerWhichFindsItUnpaid() throws Exception {
        ApiServer.start();
        PaidStore.own(new Purchase("{\"productId\":\"" + AppConfig.getAppTopic() + "\",\"purchaseToken\":\"token-1\","
                + "\"acknowledged\":true,\"developerPayload\":\"ABCDEFGH2345/app/1\"}", ""));
        ProActActivity activity = open("Buy Key");
        activity.findViewById(R.id.btnBuy).performClick();
        assertEquals("Payment not received: this purchase is unpaid.", awaitDialogText(R.id.text_message));
        assertEquals("Processing Purchase", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_header)).getText().toString());
        assertFalse(AppConfig.isActivated);
    }
}
