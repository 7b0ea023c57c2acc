/*
 * Handles the Send button of the comment dialog. It checks the typed comment, adds the question's
 * details to the dialog values and submits them through ApiClient, and ReportCallback handles the
 * reply.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.zenvotro.nicev.DialogBuilder;

import app.net.ApiClient;

import java.util.Map;

class ReportSubmitListener implements DialogInterface.OnClickListener {
    final DialogBuilder dialog;
    final Context context;
    final String examType;
    final String subject;
    final String season;
    final String question;

    ReportSubmitListener(DialogBuilder dialog, Context context, String examType, String subject,String season,String question)
    {
        this.dialog =dialog;
        this.context=context;
        this.examType=examType;
        this.subject=subject;
        this.season=season;
        this.question=question;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        Map<String, Object> data = dialog.getValues();

        String message= (String) data.get("message") ;
        // A blank or whitespace-only comment stops here with a toast, and no request is sent.
        if (message.trim().length()==0)
        {
            Toast.makeText(context,"You need to provide a comment",Toast.LENGTH_LONG).show();
            return ;
        }

        // Adds to the same map that getValues returned, so the request carries the message plus
        // these four keys.
        data.put("exam_type",this.examType);
        data.put("subject",this.subject);
        data.put("season",this.season);
        data.put("question",this.question);

        // Passes itself so the callback can reach the context and the question fields.
        ReportCallback callback = new ReportCallback(this,message);
        ApiClient api = new ApiClient();
        api.sendErrorReport(data, callback);
    }
}
