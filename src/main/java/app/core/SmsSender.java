package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens the SMS composer with the body filled in for the given number. */
public abstract class SmsSender {

    public static void send(Context context, String body, String number) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", body);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
