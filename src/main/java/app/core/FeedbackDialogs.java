/*
 * Shows the dialogs for sending feedback and question comments, plus a crash-report prompt and
 * text sharing. The feedback and comment dialogs come from the styled panel. Their inputs are read
 * as a key-to-value map when Send is tapped and posted through ApiClient. The comment path goes
 * through ReportSubmitListener, and a failed submission comes back through reportError, which
 * offers to send the details by SMS.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.zenvotro.nicev.DialogBuilder;
import com.iafsawii.qualera.R;

import app.net.ApiClient;
import app.net.ApiResponse;
import app.net.ResponseCallback;
import app.ui2.ViewFactory;

import java.util.Map;

public abstract class FeedbackDialogs {

    /**
     * Package-private entry point that ReportCallback uses when a comment submission fails.
     */
    static void reportError(Context context, String error)
    {
        showSendErrorDialog(context, error);
    }

    public static void showFeedbackDialog(final Context context)
    {
        DialogBuilder dialog = ViewFactory.createStyledPanel(context);
        dialog.setTextColor(context.getColor(R.color.nicev_textTitleColor));
        // Scales with the screen but is capped: a 1600px-tall screen gives 200, and a 2400px
        // screen hits the cap of 240.
        int editHeight= Math.min(240,LayoutScaler.getScreenHeight()/8) ;

        dialog.setTextSize(16);
        // Splits into five options. The default "Commendation" below must match one of them.
        String[] reportClassifications= "Commendation,Business,Error Report,Pricing,Others".split(",");

        // The last argument is the key ("category", "message") under which getValues returns the
        // entry. These keys go to the server unchanged.
        dialog.addSpinnerInputBox(context.getString(R.string.string_message_classification),1, editHeight,reportClassifications,"Commendation",true,"category");
        dialog.addInputBox("Comment",1,2*editHeight,"",true,"message");

        dialog.setTitle(R.string.string_message_conversationbar);
        dialog.setNegativeButton(R.string.string_general_cancel,null);
        dialog.setPositiveButton(R.string.string_general_send,new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Values are read at click time, so they hold what the user typed.
                Map<String, Object> data = dialog.getValues();

                ResponseCallback callback = new ResponseCallback() {
                    @Override
                    public void onResult(ApiResponse response) {
                        // Shows the server's message whether or not the request succeeded.
                        CommonUtils.showDialog(context, response.getMessage(), context.getString(R.string.string_message_conversationbar));
                    }
                };

                ApiClient api = new ApiClient();
                api.sendFeedback(data, callback);
            }
        });

        dialog.show();
    }

    public static void showInfoPage(Context context)
    {
        NetworkUtils.openUrl(context,AppConfig.facebookPage);
    }


    public static void showCommentDialog(Context context, String exam, String subject, String season, String question)
    {
        DialogBuilder dialog = ViewFactory.createStyledPanel(context);
        dialog.setTextColor(context.getColor(R.color.nicev_textTitleColor));

        // Larger share of the screen than the feedback box, capped at 400.
        int editHeight= Math.min(400,LayoutScaler.getScreenHeight()/4);

        dialog.setTextSize(16);
        dialog.addInputBox("Comment",1,editHeight,"",true,"message");
        dialog.setTitle(R.string.string_comment_title);
        dialog.setNegativeButton(R.string.string_general_cancel,null);

        // The listener keeps the dialog so it can read the comment on Send, and it carries the
        // question's details into the report.
        ReportSubmitListener listener= new ReportSubmitListener(dialog,context,exam,subject,season,question) ;

        dialog.setPositiveButton(R.string.string_general_send,listener);

        dialog.show();
    }

    /**
     * Asks before sending anything. Only the positive button sends the full error text by SMS to
     * the number from AppConfig; the negative button just closes the dialog.
     */
    private static void showSendErrorDialog(final Context context, final String error)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(R.string.string_message_somethingwentwrong);
        alertDialogBuilder.setMessage(R.string.string_message_crashreport);
        alertDialogBuilder.setNegativeButton(2131952000, null);
        alertDialogBuilder.setPositiveButton(2131952170,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int id) {
                SmsSender.send(context,error, AppConfig.getSmsNumber());
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Opens the system chooser to share plain text with the given subject and body.
     */
    public static void shareText(Context context, String text, String subject) {

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT,text);

        context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.string_general_share)));
    }
}
