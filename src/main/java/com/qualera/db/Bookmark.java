/*
 * Holds one saved bookmark record and offers static helpers that hand insert and delete work to
 * ThreadUtils.runInBackground. Each helper runs its call through AppDB's answer DAO and then calls
 * the optional completion Runnable. A single insert is wrapped into a one-element list, so every
 * insert goes through insertList.
 */
package com.qualera.db;

import app.core.CryptoUtil;
import app.screen.ThreadUtils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Bookmark {
    public long id;
    public long timestamp;
    public String tag;
    public String subject;
    public String key;
    public String grade;
    public String level;
    public String unit;
    public String source;

    /**
     * Asks the answer DAO to delete all rows; a null runnable is simply not called.
     */
    public static void deleteAll(Runnable runnable) {
        ThreadUtils.runInBackground(
                () -> {
                    AppDB appDB = AppDB.getInstance();
                    appDB.getAnswerDao().deleteAll();
                },
                () -> {
                    if (runnable != null) runnable.run();
                }
        );
    }

    public static void deleteList(List<Bookmark> list, Runnable runnable) {
        ThreadUtils.runInBackground(
                () -> {
                    AppDB appDB = AppDB.getInstance();
                    appDB.getAnswerDao().delete(list);
                },
                () -> {
                    if (runnable != null) runnable.run();
                }
        );
    }

    public static void insert(Bookmark bookmark, Runnable runnable) {
        List<Bookmark> list = new ArrayList<>();
        list.add(bookmark);
        insertList(list, runnable);
    }

    public static void insertList(List<Bookmark> list, Runnable runnable) {
        ThreadUtils.runInBackground(
                () -> {
                    AppDB appDB = AppDB.getInstance();
                    appDB.getAnswerDao().insertAll(list);
                },
                () -> {
                    if (runnable != null) runnable.run();
                }
        );
    }

    /**
     * Treats timestamp as seconds: 1,700,000,000 becomes 1,700,000,000,000 ms before it is
     * formatted in the default locale and time zone.
     */
    public String getFormattedTime() {
        // Create a Timestamp object from the timestamp value
        Timestamp timestamp = new Timestamp(this.timestamp * 1000);

        // Create a Date object from the Timestamp object
        Date date = new Date(timestamp.getTime());

        // Define the desired format
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm");

        // Format the date using the defined format
        return sdf.format(date);
    }

    /**
     * Hashes tag, subject, level, grade and unit joined with no separator; a null field adds the
     * text "null", and timestamp, key and source do not affect the result.
     */
    public String getHash() {
        return CryptoUtil.sha1Hex(tag + subject + level + grade + unit);
    }
}
