/*
 * Keeps a per-key usage count with a last-used time in seconds and reads or writes it through
 * AppDB's note DAO. syncCounts merges externally supplied counts into storage and reports the
 * affected row ids; increment adds one to a single key; getCounts and getOrCreate read
 * synchronously on the calling thread. increment and getOrCreate share the lookup-then-insert path
 * for unknown keys.
 */
package com.qualera.db;

import app.screen.Callback;
import app.screen.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public class Usage {

    public long id;
    public String key;
    public int count;
    public long lastDate;

    /**
     * A single-thread executor runs increments one at a time in submission order, so two
     * increments of the same key cannot overlap their read and write.
     */
    private static final ExecutorService INCREMENT_EXECUTOR = Executors.newSingleThreadExecutor();

    public static void syncCounts(Map<String, String> map, Callback listener) {
        ThreadUtils.supplyInBackground(() -> mergeCounts(map), (Consumer<List<Long>>) result -> notifyListener(listener, result));
    }

    // Raises stored counts to the given values, inserts missing keys and returns the ids of all rows.
    private static List<Long> mergeCounts(Map<String, String> map) {
        List<Long> updated = new ArrayList<>();
        AppDB appDB = AppDB.getInstance();
        List<Usage> usageList = appDB.getNoteDao().getAll();
        List<String> processedKeys = new ArrayList<>();
        for (Usage q : usageList) {
            processedKeys.add(q.key);
            if (map.containsKey(q.key)) {
                // Values are parsed as doubles and truncated, so "7.9" gives 7; a value that is
                // not a number throws NumberFormatException.
                int count = Double.valueOf(map.get(q.key)).intValue();
                // Counts only rise: with a stored count of 5, "7" updates it to 7 and refreshes
                // lastDate, while "4" leaves the row as it was.
                if (count > q.count) {
                    q.count = count;
                    q.lastDate = System.currentTimeMillis() / 1000L;
                    appDB.getNoteDao().update(q);
                }
            }
            // Every stored row's id is returned, whether or not it was changed or appeared in the
            // map.
            updated.add(q.id);
        }

        Set<String> keySet = map.keySet();
        for (String k : keySet) {
            int count = Double.valueOf(map.get(k)).intValue();
            if (processedKeys.contains(k)) {
                continue;
            }
            Usage question = new Usage();
            question.key = k;
            question.count = count;
            question.lastDate = System.currentTimeMillis() / 1000L;
            question.id = appDB.getNoteDao().insert(question);
            updated.add(question.id);
        }

        return updated;
    }

    /**
     * Runs on the calling thread; if two rows share a key, the later row's count is the one kept.
     */
    public static Map<String, Integer> getCounts() {
        Map<String, Integer> returnValue = new HashMap<>();

        AppDB appDB = AppDB.getInstance();
        List<Usage> usageList = appDB.getNoteDao().getAll();
        for (Usage q : usageList) {
            returnValue.put(q.key, q.count);
        }

        return returnValue;
    }

    public static void increment(String key) {
        INCREMENT_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {

                // A new key is inserted with count 0 and then incremented, so its first stored
                // count is 1.
                Usage question = getOrCreate(key);
                question.count++;
                question.lastDate = System.currentTimeMillis() / 1000L;
                AppDB.getInstance().getNoteDao().update(question);
            }
        });
    }

    /**
     * Looks the key up and, if absent, inserts a zero-count row and returns it with the id from
     * the insert; the lookup and the insert are separate DAO calls.
     */
    public static Usage getOrCreate(String key) {
        AppDB appDB = AppDB.getInstance();
        Usage returnValue = appDB.getNoteDao().findByName(key);
        if (returnValue == null) {
            returnValue = new Usage();
            returnValue.key = key;
            returnValue.count = 0;
            returnValue.lastDate = System.currentTimeMillis() / 1000L;
            returnValue.id = appDB.getNoteDao().insert(returnValue);
        }

        return returnValue;
    }

    private static void notifyListener(Callback listener, List<Long> result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
