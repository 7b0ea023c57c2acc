/*
 * Static helper that builds a NotificationChannel from an ID, a title and the given importance
 * level.
 */
package com.zenvotro.nicev;

import android.app.NotificationChannel;

public abstract class NotificationChannels {
    public static NotificationChannel createChannel(String id, CharSequence title, int priority) {
        return  new NotificationChannel(id, title, priority);
    }
}
