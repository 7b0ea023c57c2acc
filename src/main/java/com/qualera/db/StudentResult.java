/*
 * Holds one student's result for a round and offers static helpers that run subject DAO work from
 * AppDB through ThreadUtils, then report back through a Callback or Runnable. saveAll turns raw
 * maps into instances with fill and inserts them, loadRoundResults queries by round, and
 * clearCacheThen deletes every row. Each instance keeps its per-subject results as a string and
 * parses it lazily into a map whose keys getKeys lists.
 */
package com.qualera.db;

import app.screen.Callback;
import app.screen.ThreadUtils;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public class StudentResult {

    static public void clearCacheThen(Runnable runnable) {

        // The deletion is the first task given to runInBackground and the runnable goes in the
        // second, so the caller's work is ordered after the delete; a null runnable is accepted.
        ThreadUtils.runInBackground(() -> clearDatabase(), () -> onCacheCleared(runnable));
    }

    private static void onCacheCleared(Runnable runnable) {
        if (runnable != null)
            runnable.run();
    }

    private static void clearDatabase() {
        AppDB.getInstance().getSubjectDao().deleteAll();
    }

    static public void loadRoundResults(int round, Callback callback) {
        // The cast selects the Consumer form, and the list from findByRound is forwarded unchanged
        // to the callback, which may be null.
        ThreadUtils.supplyInBackground(() -> getFromCache(round), (Consumer<List>) result -> onResultsLoaded(callback, result));
    }

    private static void onResultsLoaded(Callback callback,List result) {
        if (callback != null)  {
            callback.onResult(result);
        }
    }

    static private List getFromCache(int round) {
        return AppDB.getInstance().getSubjectDao().findByRound(round);
    }

    /**
     * Runs the insert synchronously and returns what insertAll returns; only saveAll moves it off
     * the calling thread.
     */
    private static List runAsync(List results) {
        return AppDB.getInstance().getSubjectDao().insertAll(results);
    }

    static public void saveAll(List items, Callback callback) {

        // Conversion runs on the calling thread before any background step, so a non-Map element
        // or a missing key throws here and nothing is saved.
        List<StudentResult> list = new ArrayList<>();
        for (Object o : items) {
            Map m = (Map) o;
            StudentResult subject = new StudentResult();
            subject.fill(m);
            list.add(subject);
        }
        ThreadUtils.supplyInBackground(() -> runAsync(list), (Consumer<List>) res -> onSaved(callback, res));
    }

    private static void onSaved(Callback callback,List res) {
        if(callback != null){
            callback.onResult(res);
        }
    }

    public int round;
    public String username;
    public String name;
    public String school;
    public String country;
    public String state;
    public String platform;
    public long createdAt;
    public int totalTime;
    public double totalScore;
    public String resultsJson;

    /**
     * Built by fill from round, a dash and username, e.g. round 3 and user "amy" give "3-amy".
     */
    public String key;

    public StudentResult() {
    }

    /**
     * Stays null until getResultsMap first runs; after that, later changes to resultsJson are not
     * seen.
     */
    private Map resultsMap = null;

    public Map getResultsMap() {

        if (resultsMap == null) {
            Gson gson = new Gson();
            resultsMap = new LinkedTreeMap();
            // The empty LinkedTreeMap only supplies a class to Gson, so the string is decoded as a
            // LinkedTreeMap, which keeps key order.
            resultsMap = gson.fromJson(resultsJson,resultsMap.getClass());
        }
        return resultsMap;
    }

    public void fill(Map m) {

        // Numbers go through toString and Double.valueOf so both integer and double values parse;
        // intValue truncates, e.g. 3.0 gives 3 and a total_time of 12.9 gives 12. Each key read
        // here must be present, or toString throws NullPointerException.
        round = Double.valueOf( m.get("round").toString()).intValue();
        name = m.get("name").toString();
        username = m.get("username").toString();
        key = round + "-" + username;
        platform = m.get("platform").toString();
        country = m.get("country").toString();
        state = m.get("state").toString();
        school = m.get("school").toString();
        resultsJson = m.get("results").toString();
        totalScore = Double.valueOf(m.get("total_score").toString());
        totalTime = Double.valueOf(m.get("total_time").toString()).intValue();
    }

    public List getKeys() {
        List list = new ArrayList();
        Map m = getResultsMap();
        Set<String> keys = m.keySet();
        for(String key : keys) {
            // The "__ALL__" entry is dropped, so the list holds only the other keys, in map order.
            if (key.equals("__ALL__")) {
                continue;
            }
            list.add(key);
        }
        return list;
    }
}
