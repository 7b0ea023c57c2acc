/*
 * Holds one message with a sent flag and creation time, and saves a batch off the calling thread
 * before running an optional callback.
 */
package com.qualera.db;

import app.screen.ThreadUtils;

import java.util.List;

public class VaMessage {

    public long id;

    public String message;
    public boolean sent;
    public long entryDate;

    public static void saveAsync(List messages, Runnable finish) {
        ThreadUtils.runInBackground(
                () -> saveAll(messages),
                () -> runCallback(finish)
        );
    }

    private static void saveAll(List messages) {
        AppDB db = AppDB.getInstance();
        ResultListDao dao = db.getProgressDao();
        // replaceAll updates existing rows by id; it does not insert new messages.
        dao.replaceAll(messages);
    }

    private static void runCallback(Runnable finish) {
        if (finish != null) {
            finish.run();
        }
    }

}
