/*
 * Stores one lecture-activity record per material and offers static loaders that read these
 * records through AppDB and hand results to a Callback. Each public load method passes a worker
 * function to ThreadUtils.supplyInBackground, with a consumer that forwards the result to the
 * listener only when the listener is not null. Items are matched to stored rows by comparing
 * LectureItem.getLookupKey() with materialCode, so that key is the shared identity on every path.
 * Writes go through saveAllAndRun, which runs the DAO save in a BackgroundTask and then the
 * completion Runnable.
 */
package com.qualera.db;

import app.core.BackgroundTask;
import app.core.TimeFormat;
import app.course.LectureItem;
import app.screen.Callback;
import app.screen.TextUtils;
import app.screen.ThreadUtils;

import com.qualera.lecture.ProgressData;
import com.qualera.lecture.ReportRecord;
import com.qualera.lecture.LectureProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public class LectureActivity {

    public long id;
    public String subject;
    /**
     * Holds the item's lookup key; every join in this class compares this field with
     * LectureItem.getLookupKey().
     */
    public String materialCode;
    public String materialType;
    /**
     * Summed per topic in computeStats together with activeTimeSpent and completionLevel.
     */
    public int timeSpent;
    public int activeTimeSpent;
    public int attemptCount;
    public int viewCount;
    /**
     * Serialized progress that buildActivityItems passes to LectureProgress; an empty or null
     * value means there is nothing to parse.
     */
    public String stateData;
    public int completionLevel;
    public long updateDate;
    public long entryDate;

    /**
     * Zero counters and an empty stateData mark a fresh record, and the empty string makes
     * buildActivityItems skip progress parsing.
     */
    public LectureActivity() {
        this.timeSpent = 0;
        this.activeTimeSpent = 0;
        this.attemptCount = 0;
        this.viewCount = 0;
        this.stateData = "";
        this.completionLevel = 0;
        this.updateDate = 0L;
        this.entryDate = 0L;
    }

    /**
     * Produces one ReportRecord per input item, in input order, merging stored activity and test
     * results into it.
     */
    public static void loadActivities(List<LectureItem> lectureItemList, Callback listener) {
        ThreadUtils.supplyInBackground(() -> buildActivityItems(lectureItemList), (Consumer<List<ReportRecord>>) result -> deliverItems(listener, result));
    }

    /**
     * Takes lookup keys directly; an empty list gives the listener an empty list without running a
     * query.
     */
    public static void loadActivitiesForItems(List<String> lectureItemList, Callback listener) {
        ThreadUtils.supplyInBackground(() -> fetchActivities(lectureItemList), (Consumer<List<LectureActivity>>) result -> deliverActivities(listener, result));
    }

    /**
     * The result map is keyed by the LectureItem objects themselves, so callers look entries up
     * through LectureItem's equals and hashCode.
     */
    public static void loadActivityMap(List<LectureItem> lectureItemList, Callback listener) {
        ThreadUtils.supplyInBackground(() -> mapByItem(lectureItemList), (Consumer<Map<LectureItem, LectureActivity>>) result -> deliverMap(listener, result));
    }

    /**
     * Takes topic names mapped to their items and yields one ProgressData per topic name, even for
     * topics with no stored activity.
     */
    public static void loadActivityStats(Map<String, List<LectureItem>> map, Callback listener) {
        ThreadUtils.supplyInBackground(() -> computeStats(map), (Consumer<Map<String, ProgressData>>) result -> deliverStats(listener, result));
    }

    public static void saveAndRun(LectureActivity activity, Runnable onDone) {
        List<LectureActivity> toSave = new ArrayList<>();
        toSave.add(activity);
        saveAllAndRun(toSave, onDone);
    }

    /**
     * If onDone is not null it runs in onPostExecute after the save attempt, including when
     * saveAll threw, because doInBackground catches the exception.
     */
    public static void saveAllAndRun(List<LectureActivity> activities, Runnable onDone) {

        BackgroundTask.TaskCallback taskCallback = new BackgroundTask.TaskCallback() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void doInBackground() {
                AppDB appDB = AppDB.getInstance();
                try {
                    appDB.getExamDao().saveAll(activities);
                } catch (Exception e) {
                    // Save failures are ignored.
                }
            }

            @Override
            public void onPostExecute() {
                if (onDone != null) {
                    onDone.run();
                }
            }
        };
        BackgroundTask examMarker = new BackgroundTask(taskCallback);
        examMarker.execute();
    }

    private static String keyOf(LectureItem lectureItem) {
        return lectureItem.getLookupKey();
    }

    private static List<ReportRecord> buildActivityItems(List<LectureItem> list) {
        List<String> keys = list.stream()
                .map(k -> keyOf(k))
                .collect(Collectors.toList());

        List<ReportRecord> items = new ArrayList<>();
        AppDB appDB = AppDB.getInstance();

        // Fetches activity rows and test rows for all keys with one query each, instead of
        // querying once per item.
        List<LectureActivity> activities = appDB.getExamDao().findAllMatching(keys);
        List<LectureTest> tests = appDB.getQuestionDao().findByMaterialCodes(keys);

        // Indexed by materialCode so each item finds its row with a map lookup; if two rows share
        // a code, the later one in the list wins.
        Map<String, LectureActivity> activityMap = new HashMap<>();
        for (LectureActivity p : activities) {
            activityMap.put(p.materialCode, p);
        }

        Map<String, LectureTest> testMap = new HashMap<>();
        for (LectureTest q : tests) {
            testMap.put(q.materialCode, q);
        }

        for (LectureItem item : list) {
            ReportRecord a = new ReportRecord();
            a.materialCode = item.getLookupKey();
            a.materialType = item.type;
            // item.file is read only for file-type items, so other items leave fileType unset.
            if(item.isFileType()){
                a.fileType = item.file.FileType;
            }
            a.topic = item.getTopic().subjectName;
            a.path = item.getDisplayPath();

            // Items with no stored activity keep ReportRecord's own defaults for view count, time,
            // completion and progress.
            if (activityMap.containsKey(a.materialCode)) {
                LectureActivity p = activityMap.get(a.materialCode);
                a.viewCount = p.viewCount;
                a.viewTime = p.timeSpent;
                a.completion = p.completionLevel;

                // Progress is parsed only from non-empty state data; otherwise pageCount and playTime
                // keep their defaults.
                if (!TextUtils.isNullOrEmpty(p.stateData)) {
                    LectureProgress progress = new LectureProgress(p.stateData);
                    a.pageCount = progress.pageViewCount;
                    a.playTime = progress.watchTime;
                }
            }

            // Test results are merged independently of activity, so an item can have attempt data
            // without view data and the reverse.
            if (testMap.containsKey(a.materialCode)) {
                LectureTest q = testMap.get(a.materialCode);
                a.attemptCount = q.attemptCount;
                a.firstAttemptScore = q.firstScore;
                a.firstAttemptTime = q.firstTimeSpent;
                a.bestAttemptScore = q.bestScore;
                a.bestAttemptTime = q.bestTimeSpent;
                a.lastAttemptDate = (int) q.lastDate;
            }
            items.add(a);
        }
        return items;
    }

    private static void deliverItems(Callback listener, List<ReportRecord> result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    private static List<LectureActivity> fetchActivities(List<String> list) {
        AppDB appDB = AppDB.getInstance();
        // An empty key list returns a new empty list without querying the DAO.
        if (!list.isEmpty()) {
            return appDB.getExamDao().findAllMatching(list);
        }
        return new ArrayList<>();
    }

    private static void deliverActivities(Callback listener, List<LectureActivity> result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    // Returns the stored activity of each item, creating and inserting one where none exists.
    private static Map<LectureItem, LectureActivity> mapByItem(List<LectureItem> list) {
        Map<LectureItem,LectureActivity> map = new HashMap<>();


        AppDB appDB = AppDB.getInstance();
        List<String> keys = new ArrayList<>();
        for (LectureItem m : list) {
            keys.add(m.getLookupKey());
        }

        List<LectureActivity> activityResult;
        // With no items there is no query, and the loop below adds nothing.
        if (!keys.isEmpty()) {
            activityResult = appDB.getExamDao().findAllMatching(keys);
        } else {
            activityResult = new ArrayList<>();
        }

        Map<String, LectureActivity> processedKeys = new HashMap<>();
        for (LectureActivity marking : activityResult) {
            processedKeys.put(marking.materialCode, marking);
        }

        for (LectureItem m : list) {
            String key = m.getLookupKey();
            if (processedKeys.containsKey(key)) {
                LectureActivity marking = processedKeys.get(key);
                map.put(m, marking);
            } else {
                // The new record gets the current time for both dates, and the id returned by
                // insertOne is kept so later saves of this object address the inserted row.
                LectureActivity act = new LectureActivity();
                act.subject = m.getTopic().subjectName;
                act.materialCode = key;
                act.materialType = m.type;
                act.updateDate = TimeFormat.now();
                act.entryDate = TimeFormat.now();
                act.id = appDB.getExamDao().insertOne(act);
                map.put(m, act);
            }
        }
        return map;
    }

    private static void deliverMap(Callback listener, Map<LectureItem, LectureActivity> result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    // Sums the activity of each topic's items; the completion level becomes the average per item.
    private static Map<String, ProgressData> computeStats(Map<String, List<LectureItem>> input) {
        Map<String, ProgressData> returnValue = new HashMap<>();

        // Reverse index from lookup key to topic name; a key listed under two topics ends up under
        // whichever topic keySet yields last.
        Map<String, String> keysMap = new HashMap<>();
        Set<String> topicNames = input.keySet();
        for (String aName : topicNames) {
            List<LectureItem> lectureItemList = input.get(aName);
            for (LectureItem item : lectureItemList) {
                keysMap.put(item.getLookupKey(), aName);
            }

            ProgressData m = new ProgressData();
            m.name = aName;
            // itemCount counts every listed item, including items without a stored activity, and
            // it is the divisor of the average below.
            m.itemCount = input.get(aName).size();
            returnValue.put(aName, m);
        }

        AppDB appDB = AppDB.getInstance();
        // Reads every stored activity and keeps only those whose materialCode appears in keysMap,
        // rather than querying by key.
        List<LectureActivity> activities = appDB.getExamDao().getAll();
        for (LectureActivity item : activities) {
            String key = item.materialCode;
            if (!keysMap.containsKey(key)) {
                continue;
            }

            String aName = keysMap.get(key);
            ProgressData m = returnValue.get(aName);
            m.percentage += item.completionLevel;
            m.timeSpent += item.timeSpent;
            m.activeTimeSpent += item.activeTimeSpent;
        }

        for (ProgressData progress : returnValue.values()) {
            // Topics with an empty item list are skipped so that the average never divides by
            // zero.
            if (progress.itemCount == 0) {
                continue;
            }

            // For example, four items with stored completion levels 100 and 50 and no rows for the
            // other two give 150 divided by 4, so items never opened pull the average down.
            progress.percentage = progress.percentage / progress.itemCount;
        }

        return returnValue;
    }

    private static void deliverStats(Callback listener, Map<String, ProgressData> result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
