/*
 * Sends the contents of a WebView to the Android print service as an A4 job at 300 dpi with equal
 * margins on all sides. It shows a toast if setting up the job throws.
 */
package app.screen;

import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.webkit.WebView;
import android.widget.Toast;

public class WebPrinter {
    public void printToPdf(WebView webView, String jobName, int margin) {
        // A null or empty name falls back to a default, because this name is given to the print
        // document adapter.
        if (jobName == null || jobName.length() == 0)
            jobName = "webview_content";

        Context ctx = webView.getContext();
        try {
            PrintManager printManager = (PrintManager) ctx.getSystemService(Context.PRINT_SERVICE);
            PrintDocumentAdapter adapter = webView.createPrintDocumentAdapter(jobName);

            PrintAttributes.Builder builder = new PrintAttributes.Builder();
            builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
            builder.setResolution(new PrintAttributes.Resolution("pdf", "pdf",
                    300, 300));
            // PrintAttributes.Margins are in thousandths of an inch, so a margin of 500 gives half
            // an inch on every side.
            builder.setMinMargins(new PrintAttributes.Margins(margin, margin, margin, margin));
            // The print job is always named "WebViewToPDF"; jobName only reaches the adapter.
            printManager.print("WebViewToPDF", adapter, builder.build());
        } catch (Exception e) {
            Toast.makeText(ctx, "Failed to print to PDF", Toast.LENGTH_LONG).show();
        }
    }
}
