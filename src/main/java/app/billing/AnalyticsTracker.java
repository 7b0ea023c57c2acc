package app.billing;

import android.os.Bundle;
import android.util.Log;

/**
 * App analytics events (notices delivered and acted on, coupon and payment steps). No analytics
 * service is built in: each event, with its parameters, is written to the log under "Analytics".
 */
public abstract class AnalyticsTracker {
    private static final String TAG = "Analytics";

    public static void track(String hash) {
        Bundle params = new Bundle();
        params.putString("hash", hash);
        logEvent("notify_received", params);
    }

    public static void logNotifyAction(String hash, String type, int index) {
        Bundle params = new Bundle();
        params.putString("hash", hash);
        params.putString("type", type);
        params.putInt("index", index);
        logEvent("notify_action", params);
    }

    public static void trackCoupon(String coupon) {
        Bundle params = new Bundle();
        params.putString("coupon", coupon);
        logEvent("payment_started", params);
    }

    public static void trackProceed(String coupon) {
        Bundle params = new Bundle();
        params.putString("coupon", coupon);
        logEvent("payment_proceed", params);
    }

    private static void logEvent(String name, Bundle params) {
        Log.i(TAG, name + " " + params);
    }
}
