package com.iafsawii.qualera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.AppPreferences;
import app.notify.Rule;

import com.google.firebase.messaging.RemoteMessage;
import com.qualera.db.AppDB;
import com.qualera.db.Item;
import com.qualera.fbase.FCMReceiverService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Push messages, the inbox and local notifications. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /** Delivers a data message to the FCM service as the platform does; cond may be null. */
    private static void receive(String hash, String cond) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("table", "{\"hash\":\"" + hash + "\",\"title\":\"Mock exam " + hash + "\",\"body\":\"Try it now\","
                + "\"category\":\"update\",\"action\":\"[{\\\"type\\\":\\\"INTENT\\\",\\\"data\\\":\\\"MainActivity\\\",\\\"name\\\":\\\"Open\\\"}]\"}");
        data.put("push", "true");
        if (cond != null) data.put("cond", cond);
        new FCMReceiverService().onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").setData(data).build());
        StartScreen.settle();
    }

    /** The stored inbox item with this title, or null. */
    private static Item stored(String title) throws Exception {
        List<Item> items = new ArrayList<>();
        AppDB.getInstance().getTopicDao().getAll().observeForever(list -> { items.clear(); items.addAll((List<Item>) list); });
        StartScreen.settle();
        for (Item item : items) if (item.title.equals(title)) return item;
        return null;
    }

    private static List<Notification> tray() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void dataMessageBecomesNotificationAndInboxItem() throws Exception {
        receive("h1", null);
        assertEquals(1, tray().size());
        assertEquals("Mock exam h1", tray().get(0).extras.getString(Notification.EXTRA_TITLE));
        Item item = stored("Mock exam h1");
        assertEquals("h1", item.hash);
        assertEquals("MainActivity", item.getItems().get(0).getConfig().get("data"));
    }

    @Test
    public void inboxListsTheItemAndItsActionOpensTheScreen() throws Exception {
        receive("h2", null);
        NotificationActivity inbox = (NotificationActivity) StartScreen.start(NotificationActivity.class.getName(), "");
        RecyclerView list = inbox.findViewById(R.id.notificationList);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.titleText);
            if (title.getText().toString().equals("Mock exam h2")) row = list.getChildAt(i);
        }
        assertEquals("Try it now", ((TextView) row.findViewById(R.id.titleSubtitle)).getText().toString());
        row.findViewById(R.id.btnPrimary).performClick();
        Intent started = shadowOf(inbox).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void messageForActivatedUsersOnlyIsNotShownToAnUnactivatedUser() throws Exception {
        receive("h3", "{\"act\":1}");
        assertTrue(tray().isEmpty());
        assertNull(stored("Mock exam h3"));
        // A condition that cannot be read reaches no one.
        receive("h4", "{\"act\":\"yes\"}");
        assertTrue(tray().isEmpty());
    }

    @Test
    public void newTokenIsStored() throws Exception {
        new FCMReceiverService().onNewToken("token-123");
        StartScreen.settle();
        assertEquals("token-123", AppPreferences.getInstance().getNotificationToken());
    }

    @Test
    public void newBestExamScoreRaisesItsNotification() throws Exception {
        Map<String, String> links = new HashMap<>();
        links.put("ResultHistoryActivity", "Detail");
        Rule.notifyNewScore("New Exam Practice Best Score", "New Score: 80", links);
        StartScreen.settle();
        assertEquals("New Exam Practice Best Score", tray().get(0).extras.getString(Notification.EXTRA_TITLE));
        Item item = stored("New Exam Practice Best Score");
        assertEquals("NEW_SCORE", item.category);
        assertEquals("ResultHistoryActivity", item.getItems().get(0).getConfig().get("data"));
    }
}
