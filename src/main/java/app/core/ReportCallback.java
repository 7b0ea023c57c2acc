/*
 * Handles the server's reply to a comment report. Success shows the reply message. Failure builds
 * a one-line error summary and passes it to FeedbackDialogs.reportError.
 */
package app.core;

import com.iafsawii.qualera.R;

import app.net.ApiResponse;
import app.net.ResponseCallback;

class ReportCallback implements ResponseCallback {
    final ReportSubmitListener listener;
    final String message;

    ReportCallback(ReportSubmitListener listener,String message)
    {
        this.listener=listener ;
        this.message= message;
    }

    @Override
    public void onResult(ApiResponse response) {
        if (response.isSuccess())
            CommonUtils.showDialog(listener.context, response.getMessage(), listener.context.getString(R.string.string_comment_title));
        else {
            // Fields are joined by " * " in a fixed order: app short name, version, exam type,
            // subject, season, question and comment text.
            String error = String.format("ERROR * %s * %s * %s * %s * %s * %s * %s", AppConfig.shortName, AppConfig.productVersion, listener.examType, listener.subject, listener.season, listener.question, message);
            FeedbackDialogs.reportError(listener.context, error);
        }
    }
}
