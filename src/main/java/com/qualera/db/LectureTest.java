/*
 * Holds one stored attempt record per material code and reads or creates it in the database off
 * the calling thread. findOrCreateAsync looks the record up and lets the doing callback edit it.
 * It then updates the existing row, or inserts a new one and copies back the generated id, before
 * done receives the record. isBetterThan ranks a new result against the stored best.
 */
package com.qualera.db;

import app.core.BackgroundTask;
import app.core.TimeFormat;
import app.course.LectureItem;
import app.screen.Callback;
import app.screen.ThreadUtils;

import java.util.function.Consumer;

public class LectureTest {

    public long id;

    public String materialCode;
    public int firstScore = 0;
    public int bestScore = 0;
    public int attemptCount = 0;
    public int bestAttemptNumber = 0;
    public String firstResult = "";
    public String bestResult = "";
    public int firstTimeSpent = 0;
    public int bestTimeSpent = 0;
    public long firstDate = 0;
    public long bestDate = 0;
    public long lastDate = 0;
    public long entryDate = 0;

    public static void loadByMaterialCode(String materialCode, Callback callback) {
        // One-slot holder so the background step can hand its result to onPostExecute; the
        // callback receives null when no row has this code.
        final LectureTest[] result = new LectureTest[1];

        new BackgroundTask(new BackgroundTask.TaskCallback() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void doInBackground() {
                AppDB db = AppDB.getInstance();
                result[0] = db.getQuestionDao().findRecord(materialCode);
            }

            @Override
            public void onPostExecute() {
                if (callback != null) {
                    callback.onResult(result[0]);
                }
            }
        }).execute();
    }

    public static void findOrCreateAsync(LectureItem lItem, Callback doing, Callback done) {
        ThreadUtils.supplyInBackground(
                () -> findOrCreate(lItem, doing),
                (Consumer<LectureTest>) lectureTest -> deliver(done, lectureTest)
        );
    }

    private static LectureTest findOrCreate(LectureItem lItem, Callback doing) {
        AppDB db = AppDB.getInstance();
        LectureTest lectureTest = db.getQuestionDao().findRecord(lItem.getLookupKey());

        // An existing row: whatever the doing callback changes is written back by id through
        // saveRecord.
        if (lectureTest != null) {
            if (doing != null) {
                doing.onResult(lectureTest);
            }
            db.getQuestionDao().saveRecord(lectureTest);
            return lectureTest;
        }

        lectureTest = new LectureTest();
        lectureTest.materialCode = lItem.getLookupKey();
        lectureTest.lastDate = TimeFormat.now();
        lectureTest.entryDate = TimeFormat.now();

        // Runs before the insert so its edits land in the new row; id is still 0 here, so the
        // insert generates the key.
        if (doing != null) {
            doing.onResult(lectureTest);
        }

        long insertId = db.getQuestionDao().insertRecord(lectureTest);
        lectureTest.id = insertId;
        return lectureTest;
    }

    private static void deliver(
            Callback callback,
            LectureTest lectureTest) {

        if (callback != null) {
            callback.onResult(lectureTest);
        }
    }

    /**
     * Higher score wins, and a tie goes to strictly less time: with best 80 in 120, (80, 100) is
     * true, (80, 120) false and (79, 10) false.
     */
    public boolean isBetterThan(int score, int timeSpent) {
        if (score > bestScore) return true;
        if (score < bestScore) return false;
        return timeSpent < bestTimeSpent;
    }

}
