/*
 * Wraps one status-bar notification with a fixed ID. The constructor prepares an ongoing,
 * alert-once builder on the status_channel channel, and updateText or updateProgress change its
 * content and repost it under the same ID, replacing what is shown. Nothing appears until one of
 * the update methods runs, and cancel removes it.
 */
package com.zenvotro.nicev;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class ProgressNotifier {
    private final NotificationManager manager;
    private final NotificationCompat.Builder builder;
    private String title = "";
    private int id;
    public ProgressNotifier(Context con, int id, String title, int icon) {
        this.title = title;
        this.id = id;
        manager = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O on, a notification needs a channel; the platform allows a channel with an
        // existing ID to be created again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel statusChannel = NotificationChannels.createChannel("status_channel", "Status", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(statusChannel);
        }
        builder = new NotificationCompat.Builder(con, "status_channel")
                .setSmallIcon(icon)
                .setContentTitle(this.title)
                .setOngoing(true)
                .setOnlyAlertOnce(true);
    }
    public void cancel() {
        manager.cancel(id);
    }
    public void updateText(String text) {
        builder.setContentText(text);
        manager.notify(id, builder.build());
    }
    public void updateProgress(String text, int progress) {
        builder.setContentText(text);
        builder.setSubText(text);
        // The maximum is 100, so progress is a percentage: 40 fills 40% of a determinate bar.
        builder.setProgress(100, progress, false);
        manager.notify(id, builder.build());
    }
}
