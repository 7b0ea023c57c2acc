/*
 * Keeps one exam attempt as a row: overall totals, per-subject values as parallel comma-joined
 * strings, and the result map as JSON. fromSession builds a row from an ExamResult and starts a
 * background insert; when the ids return, question attempts are saved and then the listener gets
 * the row. The static load, delete and clear helpers hand database work to ThreadUtils and call a
 * callback only when it is non-null. Instance helpers split the parallel strings back into
 * per-subject maps by index, while scoreByDate and filteredRecords read every row on the calling
 * thread.
 */
package com.qualera.db;

import app.course.ExamResult;
import app.screen.Callback;
import app.screen.ThreadUtils;
import app.screen.TimeUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public class ResultTable {

    /**
     * The subject* strings are parallel comma-separated lists: entry i of each belongs to the
     * subject at index i of subjects, so they must keep the same order and count, and a subject
     * name containing a comma would shift every later index.
     */
    public String examName, label, subjects, subjectScores, subjectMarks, subjectTimes, category, subjectCounts;

    /**
     * timeSpent is in seconds, matching the time_spent_in_second key in filteredRecords and the
     * factor 60 in scorePerMinute.
     */
    public int timeSpent, correctCount, questionCount;
    public double score;
    public double totalMarks;

    // result map serialized as JSON
    public String json = "";
    /**
     * Seconds since the epoch; every formatter multiplies it by 1000 to get milliseconds.
     */
    public long timestamp;
    /**
     * Filled in from the generated id after insertAll returns; stays 0 until then.
     */
    public long rowId;

    public static void saveAndNotify(final ResultTable resultTable, final Callback listener) {
        List<ResultTable> tables = new ArrayList<>();
        tables.add(resultTable);
        saveAllAndNotify(tables, listener);
    }

    public static void saveAllAndNotify(final List<ResultTable> tables, final Callback listener) {
        final Consumer<List> onComplete =
                ids -> notifyListener(listener, ids);

        ThreadUtils.supplyInBackground(() -> insertAll(tables), onComplete);
    }

    private static void notifyListener(Callback listener, List ids) {
        if (listener != null)
            listener.onResult(ids);
    }

    /**
     * Relies on the DAO returning one id per table in the same order, so id i is written to
     * tables.get(i); callers that kept a reference to a row, such as fromSession, then see its
     * rowId when the callback fires.
     */
    private static List<Long> insertAll(List<ResultTable> tables) {

        AppDB appDatabase = AppDB.getInstance();
        List<Long> ids = appDatabase.getResultTableDao().insertAll(tables);

        // write the generated row ids back to the saved records
        for (int i = 0; i < ids.size(); i++) {
            long newId = ids.get(i);
            ResultTable savedRecord = tables.get(i);
            savedRecord.rowId = newId;

        }
        return ids;
    }

    public static void loadAllRecords(Callback listener) {
        loadAllOrPending(listener, true );
    }

    /**
     * With all true every row is loaded through getAll, with false only the getPending rows;
     * either list goes to the listener.
     */
    public static void loadAllOrPending(Callback listener, boolean all) {

        final Consumer<List> onComplete =
                (List results) -> notifyList(listener, results);

        ThreadUtils.supplyInBackground(() -> loadTable(  all), onComplete);

    }

    private static List<ResultTable> loadTable(boolean all) {
        AppDB db = AppDB.getInstance();

        return all ? db.getResultTableDao().getAll() : db.getResultTableDao().getPending();
    }

    private static void notifyList(Callback listener,
                                   List results) {
        if (listener != null)
            listener.onResult(results);
    }

    public static void loadTableById(long rowId, Callback listener) {
        final Consumer<ResultTable> onComplete =
                (ResultTable result) -> notifyOne(listener, result);

        ThreadUtils.supplyInBackground(() -> loadById( rowId), onComplete);
    }

    private static void notifyOne(Callback listener, ResultTable result) {
        if (listener != null)
            listener.onResult( result);
    }

    private static ResultTable loadById(long rowId) {
        AppDB db = AppDB.getInstance();
        return db.getResultTableDao().findById(rowId);
    }

    public static void deleteAndRun(final List<Long> tableList, Runnable runnable) {
        ThreadUtils.runInBackground(() -> deleteList( tableList ), () -> runOnDeleteDone(runnable));
    }

    private static void runOnDeleteDone(Runnable runnable) {
        if (runnable != null)
            runnable.run();
    }

    private static void deleteList(List<Long> resultList) {
        AppDB.getInstance().getResultTableDao().delete(resultList);
    }


    public static void clearAndRun(Runnable runnable) {
        ThreadUtils.runInBackground(ResultTable::clearTable, () -> runIfNotNull(runnable));
    }

    private static void runIfNotNull(Runnable runnable) {
        if (runnable != null)
            runnable.run();
    }

    private static void clearTable() {
        AppDB.getInstance().getResultTableDao().deleteAll();
    }


    /**
     * Returns the new row at once, before the background insert ends, so its rowId is still 0 at
     * return; the listener later receives the same object with rowId set. The listener must be
     * non-null, because notifyTable calls it without a check.
     */
    public static ResultTable fromSession(final ExamResult examResult, final String category, final String label, final Callback listener) {
        final ResultTable resultTable = new ResultTable();

        resultTable.examName = examResult.getExamName();
        resultTable.category = category;
        resultTable.label = label;
        resultTable.timeSpent = examResult.getTotalTime();
        resultTable.questionCount = examResult.getAttemptTime();
        resultTable.score = examResult.getAdjustedTotalMark();
        resultTable.totalMarks = examResult.getAdjustedAttemptMark();
        resultTable.correctCount = examResult.getTotalAttempts();
        // Per-subject lists are joined in the order ExamResult returns them, e.g. scores [30, 20]
        // become "30,20"; they must line up with getSubjectNames for the index-based readers
        // below.
        resultTable.subjects = String.join(",",examResult.getSubjectNames());
        resultTable.subjectScores = String.join(",",examResult.getSubjectScores()
                                            .stream().map(ResultTable::integerToText)
                                            .collect(Collectors.toList()));
        resultTable.subjectMarks = String.join(",",examResult.getSubjectAttemptMarks()
                .stream().map(ResultTable::integerToText)
                .collect(Collectors.toList()));
        resultTable.subjectTimes = String.join(",",examResult.getSubjectTimes()
                .stream().map(ResultTable::integerToText)
                .collect(Collectors.toList()));
        resultTable.subjectCounts = String.join(",",examResult.getSubjectQuestionCounts()
                .stream().map(ResultTable::integerToText)
                .collect(Collectors.toList()));
        //convert the result map to a Json string
        Map<String, ?> mapped = examResult.toMap(false);
        Gson gson = new Gson();
        final String json = gson.toJson(mapped);
        resultTable.json = json;
        resultTable.timestamp = TimeUtils.nowSeconds();
        // Chains the steps: question attempts are saved only after the row insert completes, and
        // the listener is called only after both.
        ResultTable.saveAndNotify(resultTable, ids ->
                saveThenNotify(examResult, category, listener, resultTable, (List) ids));

        return resultTable;
    }

    /**
     * String.valueOf on an Integer writes a null entry as "null", which the parse calls in the map
     * readers would reject with NumberFormatException.
     */
    private static String integerToText(Integer num) {
        return String.valueOf(num);
    }

    private static void saveThenNotify(ExamResult examResult, String category, Callback listener, ResultTable resultTable, List ids) {
        QuestionAttempt.saveInBackground(examResult, category, () ->
                notifyTable(listener, resultTable));
    }

    private static void notifyTable(Callback listener, ResultTable resultTable) {
        listener.onResult(resultTable);
    }

    /**
     * A score of 45 over 900 seconds gives 60 * 45 / 900 = 3.0 per minute; zero time returns 0
     * instead of dividing by zero.
     */
    public double scorePerMinute() {
        return ( timeSpent == 0 ) ? (double) 0 : (60D * score/ (double) timeSpent);
    }

    /**
     * A score of 30 out of totalMarks 40 gives 75.0; zero totalMarks returns 0.
     */
    public double percentScore() {
        return ( totalMarks == 0D ) ? 0D : (100D * score / totalMarks);
    }

    /**
     * Loops over the number of mark entries, so subjects must have at least as many; an empty
     * subjectMarks splits to one empty string, which parseDouble rejects. The string fields must
     * be non-null here and in the other readers, as split is called on them directly.
     */
    public Map<String, Double> subjectMarksMap() {
        String[] subjects = this.subjects.split(",");
        String[] scores = this.subjectMarks.split(",");
        final int len = scores.length;
        Map<String , Double> subJectMap = new HashMap<>();
        for(int i = 0; i < len; i++){
            subJectMap.put(subjects[i], Double.parseDouble(scores[i].trim()));
        }
        return subJectMap;
    }

    /**
     * Unlike the mark readers, this loops over subjects, so subjectTimes needs a whole-number
     * entry for every subject or the index or the parse fails.
     */
    public Map<String, Integer> subjectTimeSpentMap() {
        String[] subjects = this.subjects.split(",");
        // This reads subjectTimes, not subjectCounts.
        String[] scores = this.subjectTimes.split(",");
        final int len = subjects.length;
        Map<String , Integer> subJectMap = new HashMap<>();
        for(int i = 0; i < len; i++){
            subJectMap.put(subjects[i], Integer.parseInt(scores[i].trim()));
        }
        return subJectMap;
    }

    /**
     * Subjects "Math,English" with subjectScores "30,20" give {Math=30.0, English=20.0}; the score
     * count sets the loop length.
     */
    public Map<String, Double> subjectScoreMap() {
        String[] subjects = this.subjects.split(",");
        String[] scores = this.subjectScores.split(",");
        final int len = scores.length;
        Map<String , Double> subJectMap = new HashMap<>();
        for(int i = 0; i < len; i++){
            subJectMap.put(subjects[i], Double.parseDouble(scores[i].trim()));
        }
        return subJectMap;
    }

    /**
     * Scores "30,20" with times "600,0" give Math 30 * 60 / 600 = 3.0 and English 0, since a time
     * of zero or less yields 0 instead of a division.
     */
    public Map<String, Double> subjectScorePerMinute() {
        String[] subjects = this.subjects.split(",");
        String[] subjectScores = this.subjectScores.split(",");
        String[] subjectTimes = this.subjectTimes.split(",");
        final int len = subjectScores.length;
        Map<String , Double> subJectMap = new HashMap<>();
        for(int i = 0; i < len; i++){
            double seconds = Double.parseDouble(subjectTimes[i].trim());
            double scorePerMinute = seconds <= 0 ? 0 : Double.parseDouble(subjectScores[i].trim()) * 60 / seconds;
            subJectMap.put(subjects[i], scorePerMinute);
        }
        return subJectMap;
    }

    public Map<String, Integer> subjectCountMap() {
        String[] subjects = this.subjects.split(",");
        // This reads subjectCounts. The values must be whole numbers for parseInt.
        String[] counts = this.subjectCounts.split(",");
        final int len = subjects.length;
        Map<String , Integer> subJectMap = new HashMap<>();
        for(int i = 0; i < len; i++){
            subJectMap.put(subjects[i], Integer.parseInt(counts[i].trim()));
        }
        return subJectMap;
    }
    /**
     * Reads subjectTimes, not subjectCounts, so its values are seconds per subject;
     * filteredRecords uses it for time_spent_in_second.
     */
    public Map<String, Integer> subjectCountIntMap() {
        String[] subjects = this.subjects.split(",");
        String[] counts = this.subjectTimes.split(",");
        final int len = subjects.length;
        Map<String , Integer> subJectMap = new HashMap<>();
        for(int i = 0; i < len; i++){
            subJectMap.put(subjects[i], Integer.parseInt(counts[i].trim()));
        }
        return subJectMap;
    }

    /**
     * Subjects "Math,English" with scores "30,20" and marks "40,30" give "Math: 30/40, English:
     * 20/30"; values are copied as stored text, not parsed.
     */
    public String describeSubjects() {
        String[] subjects = this.subjects.split(",");
        String[] scores = this.subjectScores.split(",");
        String[] marks = this.subjectMarks.split(",");
        final int len = scores.length;
        List<String> combined = new ArrayList<>();
        for(int i = 0; i < len; i++){
            String text = subjects[i]+": "+ scores[i]+"/"+ marks[i];
            combined.add( text);
        }
        return String.join(", ", combined);
    }

    /**
     * In an Object-typed map Gson reads JSON numbers back as Double, so whole numbers stored by
     * fromSession return as e.g. 3.0.
     */
    public Map<String, Object> parseJsonOutput() {
        Gson gson = new Gson();
        //prepare to unmarshall the stored json data
        Type mapType = new TypeToken<Map<String, Object>>() {
        }.getType();

        return  gson.fromJson(json, mapType);
    }


    /**
     * Reads every row synchronously on the calling thread. Keys are times to the second in the
     * default time zone, so rows sharing a second overwrite each other and the later one in getAll
     * order wins. Without a subject the value is e.g. "30.0/40.0"; with one, only rows containing
     * it contribute.
     */
    public static Map<String, String> scoreByDate(String subject) {
        Map<String, String> scoreByDate = new HashMap<>();
        List<ResultTable> allResults = AppDB.getInstance().getResultTableDao().getAll();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        for (ResultTable result : allResults) {
            long millis = result.timestamp * 1000;
            Timestamp timestamp = new Timestamp(millis);
            String date = sdf.format(new Date(timestamp.getTime()));
            if (subject == null || subject.isEmpty()) {
                scoreByDate.put(date, result.score + "/" + result.totalMarks);

            } else {
                Map<String, Double> scores = result.subjectScoreMap();
                Map<String, Double> marks = result.subjectMarksMap();
                if (scores.containsKey(subject)) {
                    scoreByDate.put(date,
                            scores.get(subject) + "/" + marks.get(subject));
                }
            }
        }
        return scoreByDate;
    }

    /**
     * Reads all rows on the calling thread and keeps those whose formatted time lies within
     * inclusive bounds; a null or empty bound leaves that side open.
     */
    public static List<Map<String, Object>> filteredRecords(String subject, String dateFrom, String dateTo) {
        List<Map<String, Object>> results = new ArrayList<>();
        List<ResultTable> allResults = AppDB.getInstance().getResultTableDao().getAll();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        for (ResultTable result : allResults) {
            long millis = result.timestamp * 1000;
            Timestamp timestamp = new Timestamp(millis);
            Date date = new Date(timestamp.getTime());
            String parsed = sdf.format(date);
            // Plain string comparison works because the zero-padded pattern sorts in time order; a
            // bound holding only the day part compares as a prefix, so such a dateTo excludes rows
            // later that day while such a dateFrom includes the whole day.
            if ((dateFrom == null || dateFrom.isEmpty() || parsed.compareTo(dateFrom) >= 0)
                    && (dateTo == null || dateTo.isEmpty() || parsed.compareTo(dateTo) <= 0)) {
                // Without a subject the record carries overall totals plus the raw subjects and
                // subject_scores strings; with one, only that subject's values, and rows lacking
                // it are skipped.
                if (subject == null || subject.isEmpty()) {
                    Map<String, Object> record = new HashMap<>();
                    record.put("score", result.score);
                    record.put("mark", result.totalMarks);
                    record.put("time_spent_in_second", result.timeSpent);
                    record.put("subjects", result.subjects);
                    record.put("subject_scores", result.subjectScores);
                    record.put("date", sdf.format(date));
                    results.add(record);
                } else {

                    Map<String, Double> scores = result.subjectScoreMap();
                    Map<String, Double> marks = result.subjectMarksMap();
                    Map<String, Integer> countMap = result.subjectCountIntMap();
                    if (scores.containsKey(subject)) {
                        Map<String, Object> record = new HashMap<>();
                        record.put("score", scores.get(subject));
                        record.put("mark", marks.get(subject));
                        record.put("time_spent_in_second", countMap.get(subject));
                        record.put("date", sdf.format(date));
                        results.add(record);
                    }
                }
            }
        }
        return results;
    }

    /**
     * Display form with slashes and minute precision in the default time zone, unlike the
     * second-precision text used for filtering.
     */
    public String formattedDate() {
        long millis = this.timestamp * 1000;
        Timestamp timestamp = new Timestamp(millis);
        Date date = new Date(timestamp.getTime());
        return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(date);
    }
}
