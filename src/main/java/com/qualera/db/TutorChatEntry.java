/*
 * Holds a plain record with an id, type, name, text fields and a creation time. Static helpers
 * reach ScoreDao through AppDB to delete, load or insert entries by tag. Each helper runs its
 * database work in the first lambda passed to ThreadUtils, then invokes the caller's callback in
 * the second lambda, skipping it when the callback is null.
 */
package com.qualera.db;

import app.screen.Callback;
import app.screen.ThreadUtils;

import java.util.List;

public class TutorChatEntry {
    public long id;

    public String type;

    public String name;

    /**
     * description and notes start as empty strings and createdAt as 0, rather than null.
     */
    public String description = "";

    public String notes = "";

    public long createdAt = 0;

    public static void deleteAsync(final String tag, final Runnable callback) {
        ThreadUtils.runInBackground(() -> AppDB.getInstance().getResultTasksDao().deleteByTag(tag), () -> {
            if (callback != null) callback.run();
        });
    }

    public static void loadAsync(final String tag, final Callback callback) {
        ThreadUtils.supplyInBackground(
                () -> {
                    List all = AppDB.getInstance().getResultTasksDao().findByTag(tag);
                    int size = all.size();
                    // Only the last 500 entries are delivered
                    if (size > 500) {
                        // subList returns a view on the loaded list rather than a copy; for
                        // example, 520 entries yield indexes 20 to 519.
                        return all.subList(size - 500, size);
                    }
                    return all;
                },
                result -> {
                    if (callback != null) {
                        callback.onResult(result);
                    }
                });
    }

    public static void insertAllAsync(final List entries, final Runnable callback) {
        ThreadUtils.runInBackground(() -> {
            // The entries list is handed to the DAO as given, with no size limit applied.
            AppDB.getInstance().getResultTasksDao().insertAll(entries);
        }, () -> {
            if (callback != null) callback.run();
        });
    }
}
