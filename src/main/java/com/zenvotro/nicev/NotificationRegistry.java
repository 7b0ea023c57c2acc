/*
 * Keeps one app-wide map from string keys to ProgressNotifier objects. getInstance lazily creates
 * the shared registry, and createNotificationWithKey builds a notifier, posts it and stores it
 * under a key. getNotifier and cancelNotification then look notifiers up by that key.
 */
package com.zenvotro.nicev;

import android.content.Context;

import app.screen.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class NotificationRegistry {
    Map<String, ProgressNotifier> notifications = new HashMap<>();
    private int nextNotificationId = 0;
    static NotificationRegistry instance;
    public static NotificationRegistry getInstance() {
        if (instance == null) {
            instance = new NotificationRegistry();
        }
        return instance;
    }
    public String createNotification(Context con, String title, int icon) {
        return createNotificationWithKey(con, title, "",icon, null);
    }
    public String createNotificationWithKey(Context con, String title, String text,
                                            int icon, String key) {
        // Without a key, a 10-character value from StringUtils.randomAlphanumeric is used.
        if (key == null || key.length() == 0) {
            key = StringUtils.randomAlphanumeric(10);
        }
        // The pre-increment makes the first notification ID 1, and each later ID is one higher, so
        // IDs do not repeat within this registry.
        ProgressNotifier notifier = new ProgressNotifier(con,
                ++nextNotificationId,
                title, icon);
        notifier.updateText(text);
        // A repeated key replaces the stored notifier without cancelling its notification.
        notifications.put(key, notifier);
        return key;
    }
    public ProgressNotifier getNotifier(String key) {return notifications.get(key); }
    public void cancelNotification(String key) {
        // Unknown keys are ignored.
        if (!notifications.containsKey(key)) return;
        ProgressNotifier notifier = notifications.get(key);
        notifier.cancel();
        notifications.remove(key);
    }
}
