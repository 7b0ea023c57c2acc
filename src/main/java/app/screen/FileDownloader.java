/*
 * Downloads a URL to a file on a shared pool of three background threads, and reports progress and
 * a final Result on the main thread. download only queues downloadFile. That method streams the
 * response body into a ".tmp" sibling of the destination and then renames it into place. It posts
 * a single final outcome to finalCallback through the notify helpers.
 */
package app.screen;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class FileDownloader {
    /**
     * At most three downloads run at once; further calls wait in the pool's queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void download(final String fileUrl, final String destinationPath,
            final Callback progressCallback, final Callback finalCallback) {
        executor.execute(() -> {
            downloadFile(fileUrl, finalCallback, progressCallback, destinationPath);
        });
    }

    private static void downloadFile(String fileUrl, Callback finalCallback,
            Callback progressCallback, String destinationPath) {
        HttpURLConnection connection = null;
        File file = null;
        try {
            connection = (HttpURLConnection) new URL(fileUrl).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.connect();
            int responseCode = connection.getResponseCode();
            // Any status outside 200–299 ends the download before a temp file is created, so this
            // path has nothing to delete.
            if (responseCode < 200 || responseCode >= 300) {
                String msg = "Server responded with code: " + responseCode;
                mainHandler.post(() -> {
                    notifyFailure(finalCallback, msg);
                });
                return;
            }

            // getContentLengthLong returns -1 when the length is unknown, and hasProgress is then
            // false for the whole download.
            long totalSize = connection.getContentLengthLong();
            long downloaded = 0L;
            boolean hasProgress = (totalSize > 0 && progressCallback != null);
            File dest = new File(destinationPath);
            File parent = dest.getParentFile();
            // Ensure output directories exist
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }

            // Writing under a temp name keeps a partial download from appearing at
            // destinationPath.
            file = new File(dest.getAbsolutePath() + ".tmp");
            // Download into a temp file first, then rename it to the destination
            try (InputStream input = new BufferedInputStream(connection.getInputStream());
                    OutputStream output = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024 * 128]; // 128 KB buffer
                int length;
                while ((length = input.read(buffer)) != -1) {
                    output.write(buffer, 0, length);
                    downloaded += length;
                    if (hasProgress) {
                        // Progress is a fraction from 0 to 1: after 262144 of 1048576 bytes it is
                        // 0.25. One post is made per read, and each post captures its own value.
                        double progress = (double) downloaded / totalSize;
                        mainHandler.post(() -> {
                            notifyProgress(progressCallback, progress);
                        });
                    }
                }
                output.flush();
            } // Auto-close `streams` with resources

            // If the rename fails, the temp file is removed and the caller gets a failed Result
            // instead of success.
            if (file.renameTo(dest)) {
                mainHandler.post(() -> {
                    notifySuccess(finalCallback);
                });
            } else {
                if (file.exists()) {
                    file.delete();
                }
                mainHandler.post(() -> {
                    notifyMoveFailed(finalCallback);
                });
            }
        } catch (Exception e) {
            // file is still null if the failure came before the temp path was chosen, such as a
            // malformed URL or a refused connection.
            if (file != null && file.exists()) {
                file.delete();
            }
            String msg = "Failed to download file: " + e.getMessage();
            mainHandler.post(() -> {
                notifyException(finalCallback, msg);
            });
        } finally {
            // This runs on every path, including the early return for a bad status code.
            if (connection != null)
            	connection.disconnect();
        }
    }

    private static void notifySuccess(Callback callback) {
        if (callback != null)
            callback.onResult(new Result(true, "Successfully downloaded file"));
    }

    private static void notifyMoveFailed(Callback callback) {
        if (callback != null)
            callback.onResult(new Result(false, "Failed to move downloaded file"));
    }

    private static void notifyFailure(Callback callback, String message) {
        if (callback != null)
            callback.onResult(new Result(false, message));
    }

    private static void notifyException(Callback callback, String message) {
        if (callback != null)
            callback.onResult(new Result(false, message));
    }

    /**
     * No null check is needed because progress is only posted when hasProgress has confirmed that
     * progressCallback is non-null.
     */
    private static void notifyProgress(Callback callback, double progress) {
        callback.onProgress(progress);
    }
}
