/*
 * Handles Firebase Cloud Messaging callbacks. A message carrying a non-empty data map is turned
 * into a Rule, which is then run. A new device token is stored in AppPreferences, and an ApiClient
 * sync is then started.
 */
package com.qualera.fbase;

import app.core.AppPreferences;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.net.ApiClient;
import app.notify.Rule;

public class FCMReceiverService extends FirebaseMessagingService {
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Check if the message contains data (custom key-value pairs)
        if (remoteMessage.getData() != null && remoteMessage.getData().size() != 0) {

            // Only reached when the data map has at least one entry, so Rule is never built from
            // an empty payload.
            Rule rule = new Rule(remoteMessage.getData());

            rule.run();
        }
    }

    /**
     * Called when a new FCM token is generated.
     */
    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);

        AppPreferences.getInstance().setNotificationToken(token);

        ApiClient api = new ApiClient();

        api.sync(null);
    }

}
