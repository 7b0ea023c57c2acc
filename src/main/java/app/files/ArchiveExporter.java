package app.files;

import app.res.attrs.ActivityHost;
import app.screen.ThreadUtils;

import android.content.Intent;
import android.net.Uri;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.Consumer;

/**
 * Saves an archive to, or opens one from, a document the user picks through the system picker
 * (ACTION_CREATE_DOCUMENT / ACTION_OPEN_DOCUMENT); the result arrives through the host's
 * registered result handler.
 */
public class ArchiveExporter {
    public static final int EXPORT_REQUEST = 84, IMPORT_REQUEST = 85;

    public interface Callback {
        void onStart();

        boolean writeContent(OutputStream os);

        void onFinished(boolean success);
    }

    private final ActivityHost host;

    public ArchiveExporter(ActivityHost host) {
        this.host = host;
    }

    /** The content is written off the main thread and the document is closed afterwards. */
    public void export(String fileName, Callback callback) {
        host.registerResultHandler(EXPORT_REQUEST, data -> {
            host.unregisterResultHandler(EXPORT_REQUEST);
            Uri uri = ((Intent) data).getData();
            callback.onStart();
            ThreadUtils.supplyInBackground(() -> {
                try (OutputStream os = host.getContentResolver().openOutputStream(uri)) {
                    return os != null && callback.writeContent(os);
                } catch (Exception e) {
                    return false;
                }
            }, (Consumer<Boolean>) callback::onFinished);
        });
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/zip");
        intent.putExtra(Intent.EXTRA_TITLE, fileName);
        host.startActivityForResult(intent, EXPORT_REQUEST);
    }

    /** Hands the picked document's stream (null if it cannot be opened) to the receiver. */
    public void importArchive(Consumer<InputStream> receiver) {
        host.registerResultHandler(IMPORT_REQUEST, data -> {
            host.unregisterResultHandler(IMPORT_REQUEST);
            InputStream in;
            try {
                in = host.getContentResolver().openInputStream(((Intent) data).getData());
            } catch (Exception e) {
                in = null;
            }
            receiver.accept(in);
        });
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        host.startActivityForResult(intent, IMPORT_REQUEST);
    }
}
