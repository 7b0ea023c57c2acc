/*
 * Posts a single high-priority system notification that opens NotificationActivity, creating its
 * channel first on Android 8.0 and later. Every call uses the same notification id, so a new
 * message replaces the one still shown.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import app.core.AppConfig;
import com.zenvotro.nicev.NotificationChannels;
import com.iafsawii.qualera.AppController;
import com.iafsawii.qualera.R;

public abstract class NotificationHelper {

    public static String getChannelId() {
        // One channel per app, e.g. package name com.example gives com.example.notify.
        return AppController.getInstance().getPackageName() + ".notify";
    }

    public static void showNotification(Context context, String subject, String message) {
        if (!AppConfig.notificationsEnabled()) { return; }
        Intent intent = new Intent(context, com.iafsawii.qualera.NotificationActivity.class);
        TaskStackBuilder builder = TaskStackBuilder.create(context);
        // Adding the parent stack lets Back from NotificationActivity return through its declared
        // parent activities instead of leaving the app.
        builder.addNextIntentWithParentStack(intent);
        // Android 12 and later require an explicit mutability flag, hence FLAG_IMMUTABLE.
        PendingIntent pendingIntent = builder.getPendingIntent(0,
                PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "";
        // Channels exist only from API 26; below that the empty channel id is ignored by
        // NotificationCompat.
        if (Build.VERSION.SDK_INT >= 26) {
            channelId = createChannel(notificationManager, subject);
        }
        Notification notification = new NotificationCompat.Builder(context, channelId)
                    .setOngoing(false)
                    .setSmallIcon(R.drawable.ic_notify)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setOnlyAlertOnce(true)
                    .setCategory("msg")
                    .setContentTitle(subject)
                    .setContentInfo(message)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(937461, notification);
    }


    private static String createChannel(NotificationManager mNotificationManager, String subject) {
        String channelId = getChannelId();
        // The subject becomes the channel's visible name, and recreating an existing id updates
        // that name instead of adding a channel.
        NotificationChannel mChannel = NotificationChannels.createChannel(channelId, subject,
                NotificationManager.IMPORTANCE_HIGH);
        mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        // Private visibility hides the content on a secure lock screen.
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        mNotificationManager.createNotificationChannel(mChannel);
        return channelId;
    }

}
