/*
 * Runs queued file downloads one at a time, each shown in a progress notification. processNext
 * does nothing while busy is set. Otherwise it takes the oldest request and asks the API for a
 * content base path for its file keys. It then downloads either the single file with a streaming
 * downloader, or every file in turn on a background thread. Every outcome passes through
 * notifyResult and finish, which clear the notification, current and busy, call the request's
 * result callback and then start the next waiting request.
 */
package app.quiz;

import android.content.Context;

import app.net.ApiClient;
import app.net.ApiResponse;
import app.net.ResponseCallback;
import app.net.TaggedValue;
import app.screen.Callback;
import app.screen.FileDownloader;
import app.screen.Result;
import app.screen.ThreadUtils;

import com.zenvotro.nicev.NotificationRegistry;
import com.zenvotro.nicev.ProgressNotifier;
import com.google.gson.Gson;
import com.iafsawii.qualera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class DownloadQueue {
    public static List pending = new ArrayList();
    /**
     * Set while one request is in flight and cleared only in finish, so at most one download runs
     * at once.
     */
    public static boolean busy = false;
    // Holds the request currently being downloaded, so that isQueued() can see it.
    private static DownloadRequest current = null;

    public static void enqueue(final Context context, final DownloadRequest request) {
        pending.add(request);
        processNext(context);
    }

    public static void processNext(final Context context) {
        if (busy || (pending.size() == 0)) {
            return;
        }

        busy = true;

        final DownloadRequest request = (DownloadRequest)pending.get(0);
        pending.remove(0);

        current = request;

        // Create a notification on task start.
        NotificationRegistry nr = NotificationRegistry.getInstance();
        final String nfi = nr.createNotification(context, "Downloading " + request.title, R.drawable.download);
        final ProgressNotifier progress = nr.getNotifier(nfi);

        ApiClient cl = new ApiClient();
        // The keys of request.files are relative file paths and are the only part sent to the API;
        // the values are display titles used in messages.
        List<String> l = new ArrayList<String>();
        for (String k: ((Map<String, String>)(request.files)).keySet()) {
            l.add(k);
        }

        Gson gson = new Gson();

        cl.downloadContent(l, new ResponseCallback() {
            @Override
            public void onResult(ApiResponse apiResult) {
                if (!apiResult.isSuccess()) {
                    notifyResult(context, new TaggedValue(false, apiResult.getMessage(), null), request.resultCallback, nfi);
                }
                else {
                    Map data = (Map<String, String>)apiResult.getData("data");
                    String contentPath = data.get("content_path").toString();
                    final int NF = request.files.size();

                    // Any count other than one takes the background loop, including zero, where
                    // the loop is skipped and the request reports progress 1.0 and success.
                    if (NF != 1) {
                        ThreadUtils.supplyInBackground(
                                () -> {
                                    int NDR = 0;

                                    for (String k : ((Map<String, String>) (request.files)).keySet()) {
                                        String title = ((Map<String, String>) (request.files)).get(k);

                                        if (request.progressCallback != null) {
                                            // Progress is reported before each file starts, so
                                            // with four files the notification shows 0, 25, 50 and
                                            // 75 percent and the callback receives 0.0 to 0.75;
                                            // 1.0 comes only after the loop.
                                            request.progressCallback.call((double) NDR / NF);
                                        }

                                        progress.updateProgress("Downloading " + title, NDR*100/NF);

                                        NDR++;

                                        File f = new File(request.folder, k);
                                        File p = f.getParentFile();

                                        if (!p.exists()) {
                                            p.mkdirs();
                                        }

                                        // An existing file is removed first; if that fails the
                                        // whole request stops with failure and the remaining files
                                        // are not tried.
                                        if (f.exists()) {
                                            boolean s = f.delete();
                                            if (!s) {
                                                return new TaggedValue(false, "Failed to delete already existing material to re-download: " + title, null);
                                            }
                                        }

                                        // This downloader blocks the background thread and returns
                                        // whether it worked; backslashes in the key become slashes
                                        // in the address, while the local file keeps the original
                                        // key.
                                        boolean downloaded = app.net.FileDownloader.download(contentPath + k.replace("\\", "/"), f.getPath());
                                        if (!downloaded) {
                                            // A partly written file is removed, files finished
                                            // earlier in the loop stay on disk, and the rest are
                                            // skipped.
                                            if (f.exists()) {
                                                f.delete();
                                            }

                                            return new TaggedValue(false, "Download failed when trying to download " + title, null);
                                        }
                                    }

                                    if (request.progressCallback != null) {
                                        request.progressCallback.call(1.0);
                                    }

                                    return new TaggedValue(true, "Successfully downloaded " + request.title, null);
                                },

                                result -> { notifyResult(context, (TaggedValue) result, request.resultCallback, nfi); }
                        );
                    }
                    else {
                        // With exactly one file, the app.screen downloader streams progress
                        // straight to progressCallback and reports through its own callback;
                        // unlike the loop, an existing file is not deleted first.
                        String path = (String)(((Map<String, String>)(request.files)).keySet()).iterator().next();
                        String title = ((Map<String, String>)(request.files)).get(path);

                        if (request.progressCallback != null) {
                            request.progressCallback.call(0.0);
                        }

                        File f = new File(request.folder, path);
                        File p = f.getParentFile();

                        if (!p.exists()) {
                            p.mkdirs();
                        }

                        path = path.replace("\\", "/");

                        FileDownloader.download(contentPath + path, f.getPath(), request.progressCallback,
                                result -> {
                                    notifyResult(context, new TaggedValue(((Result)result).success, (((Result)result).success ? "Successfully downloaded " : "Download failed when trying to download ") +
                                            request.title, null), request.resultCallback, nfi);
                                });
                    }
                }
            }
        });
    }

    /**
     * Matches by title against the running request and every waiting one, so callers can avoid
     * enqueuing the same title twice.
     */
    public static boolean isQueued(String bookTitle) {
        if (current != null && current.title.equals(bookTitle)) {
            return true;
        }

        for (DownloadRequest r : (List<DownloadRequest>)pending) {
            if (bookTitle.equals(r.title)) {
                return true;
            }
        }

        return false;
    }

    private static void finish(Context context, TaggedValue result, Callback resultCallback, String nfi) {
        NotificationRegistry nr = NotificationRegistry.getInstance();
        nr.cancelNotification(nfi);

        current = null;

        if (resultCallback != null) {
            resultCallback.call(result);
        }

        // busy is reset only after the callback, so a request enqueued from inside the callback
        // just joins pending and is started by the processNext call below.
        busy = false;

        // Will do nothing if the queue is empty.
        processNext(context);
    }

    // Reports the outcome of a download and moves on to the next request.
    static void notifyResult(Context context, TaggedValue result, Callback resultCallback, String nfi) {
        finish(context, result, resultCallback, nfi);
    }
}
