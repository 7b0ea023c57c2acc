/*
 * Keeps the best score for each tag and subject pair, fed from exam results through AppDB's
 * history DAO. compute turns an ExamResult into one Score per subject plus an "__ALL__" total.
 * saveAll and saveIfBetter write a score only when isBetterThan says it beats the stored row,
 * which getOrCreate fetches or inserts as a zeroed row. loadAllAsMaps and toMap expose stored rows
 * as plain maps.
 */
package com.qualera.db;

import app.course.ExamResult;
import app.screen.Callback;
import app.screen.ThreadUtils;
import app.screen.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Score {
    public long id;
    public String tag;
    public String subject;
    public double score;
    public double percent;
    public int time;
    public long updateDate;         // seconds

    /**
     * The score, attempt-mark and time lists are read by position alongside the subject names and
     * must be at least as long. percent is a fraction, e.g. 30 of 40 marks gives 0.75, not 75. The
     * returned total is not the stored row, so its id stays 0. It is returned before saving ends,
     * and callback receives it only afterwards.
     */
    public static Score compute(ExamResult examResult, String tag, Callback callback){
        String[] names = examResult.getSubjectNames().toArray(new String[0]);
        double[] scores = examResult.getSubjectScores().stream().mapToDouble(i -> i).toArray();
        double[] totalMarks = examResult.getSubjectAttemptMarks().stream().mapToDouble(i -> i).toArray();
        double[] times = examResult.getSubjectTimes().stream().mapToDouble(i -> i).toArray();
        int len = names.length;
        List<Score> list = new ArrayList<>();
        for(int i = 0; i < len; i++){
            Score score = new Score();
            score.subject = names[i];
            score.score = scores[i];
            score.percent = (float) (scores[i] / totalMarks[i]);
            score.time = (int) times[i];
            score.tag = tag;
            list.add(score);
        }
        Score score = new Score();
        score.subject = "__ALL__";
        score.score = examResult.getAdjustedTotalMark();
        score.percent = examResult.getAdjustedTotalMark() / examResult.getAdjustedAttemptMark();
        score.time = examResult.getTotalTime();
        score.tag = tag;
        list.add(score);
        saveAll(list, () -> {
            if(null != callback){
                callback.onResult(score);
            }
        });
        return score;
    }

    /**
     * Runs on the calling thread. Keys join tag and subject with no separator, e.g. "mock1" and
     * "Math" give "mock1Math", and a later row with the same key replaces the earlier one.
     */
    public static Map loadAllAsMaps() {
        List<Score> list = AppDB.getInstance().getHistoryDao().getAll();
        Map<String, Map<String, Object>> result = new HashMap<>();
        for (Score tracker : list) {
            result.put(tracker.tag + tracker.subject, tracker.toMap());
        }
        return result;
    }

    public static void fetchOrCreate(String tag, String subject, Callback callback) {
        ThreadUtils.supplyInBackground(
                () -> {
                    AppDB db = AppDB.getInstance();
                    return Score.getOrCreate(tag, subject);
                },
                object -> {
                    if (callback != null) callback.onResult(object);
                }
        );
    }

    /**
     * Blocks on the database. A missing pair is inserted with zero score, time and percent and the
     * current time in seconds, and the new row id is copied back onto the object.
     */
    public static Score getOrCreate(String tag, String subject) {
        AppDB db = AppDB.getInstance();
        Score score = db.getHistoryDao().findByTagAndSubject(tag, subject);
        if (score == null) {
            score = new Score();
            score.tag = tag;
            score.subject = subject;
            score.score = 0;
            score.time = 0;
            score.percent = 0;
            score.updateDate = System.currentTimeMillis() / 1000;
            long id = db.getHistoryDao().insert(score);
            score.id = id;
        }
        return score;
    }

    /**
     * A zero score never wins. A stored score of 0 with a time of 0 counts as an empty row that
     * any nonzero score beats. Otherwise a higher score wins, and equal scores go to the shorter
     * time, e.g. 8 in 50 s beats 8 in 60 s.
     */
    public boolean isBetterThan(Score otherScore) {
        if (this.score == 0) {
            return false;
        } else if (otherScore.score == 0 && otherScore.time == 0) {
            return true;
        }
        return this.score > otherScore.score || (this.score == otherScore.score && this.time < otherScore.time);
    }

    public static void saveIfBetter(final Score item) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Score exist = getOrCreate(item.tag, item.subject);
                if(item.isBetterThan(exist)){
                    exist.score = item.score;
                    exist.percent = item.percent;
                    exist.time = item.time;
                    exist.updateDate = System.currentTimeMillis() / 1000;
                    AppDB.getInstance().getHistoryDao().update(exist);
                }
            }
        });
        // shutdown lets the queued task finish and then releases the single worker thread.
        executor.shutdown();
    }

    public static void saveAll(List<Score> items, Runnable runnable) {
        ThreadUtils.runInBackground(
                () -> {
                    AppDB db = AppDB.getInstance();
                    for (Score item : items) {
                        // The stored row is read again for each item, so a later entry for the
                        // same tag and subject is compared against any update made earlier in this
                        // loop.
                        Score exist = getOrCreate(item.tag, item.subject);
                        if(item.isBetterThan(exist)){
                            exist.score = item.score;
                            exist.percent = item.percent;
                            exist.time = item.time;
                            exist.updateDate = TimeUtils.nowSeconds();
                            db.getHistoryDao().update(exist);
                        }
                    }
                },
                () -> {
                    if (runnable != null) runnable.run();
                }
        );
    }

    public Map toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("tag", tag);
        map.put("subject", subject);
        map.put("score", score);
        map.put("percent", percent);
        map.put("time", time);
        map.put("update_date", updateDate);
        return map;
    }
}
