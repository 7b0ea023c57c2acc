/*
 * Holds one numbered round's totals and its subject list, stored as a JSON array string, and
 * manages rounds in the database. createRounds returns rounds 1 to n, reusing stored rows and
 * inserting missing ones, and the save methods write changes back off the calling thread. The
 * other methods parse the subjects JSON for display text, a score summary and a completeness
 * check.
 */
package com.qualera.db;

import app.core.SpeechUtils;
import app.screen.ThreadUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Round {

    public long id;

    public long resultId;
    public int round;
    public double totalScore;
    public int totalTimeSpent;
    public double totalMark;
    public String subjects = "";
    public boolean started = false;
    public long entryDate;
    public boolean posted = false;
    public long submitDate;

    public static List createRounds(int rounds, String[] subjects) {
        List result = new ArrayList();
        AppDB db = AppDB.getInstance();
        RoundDao dao = db.getRoundDao();

        // Stored rows are indexed by round number; if two rows share a number, the one read later
        // wins, and rows numbered above rounds are left out.
        List dbItems = db.getRoundDao().getAll();
        Map map = new HashMap();
        for (Object obj : dbItems) {
            Round round = (Round) obj;
            map.put(round.round, round);
        }

        Gson gson = new Gson();
        for (int i = 1; i <= rounds; i++) {
            if (map.containsKey(i)) {
                Round r = (Round) map.get(i);
                result.add(r);
            } else {
                // A missing round is inserted at once with the given subjects and a creation time
                // in epoch seconds, and takes the generated id.
                Round rd = new Round();
                rd.round = i;
                rd.subjects = gson.toJson(subjects);
                rd.entryDate = System.currentTimeMillis() / 1000L;
                long resultId = dao.insertResult(rd);
                rd.id = resultId;
                result.add(rd);
            }
        }
        return result;
    }

    public static void saveAsync(Round round, Runnable finish) {
        List<Round> item = new ArrayList<>();
        item.add(round);
        saveAllAsync(item, finish);
    }

    public static void saveAllAsync(List items, Runnable finish) {
        ThreadUtils.runInBackground(
                () -> saveAll(items),
                () -> runCallback(finish)
        );
    }

    private static void saveAll(List items) {
        AppDB db = AppDB.getInstance();
        RoundDao dao = db.getRoundDao();
        // insertResults runs the update adapter, so each round is matched by id and a round never
        // inserted changes nothing.
        dao.insertResults(items);
    }

    private static void runCallback(Runnable finish) {
        if (finish != null) {
            finish.run();
        }
    }

    public String getScoreSummary() {
        List submitted = getSubjectList();
        double mark = totalMark;
        double aggregate = 0.0;
        // A totalMark of 0 or less leaves the aggregate at 0 and avoids dividing by zero.
        if (!(mark <= 0)) {
            double aggregateMark = submitted.size() * 100;
            // Scales the score to 100 per subject: 2 subjects with a score of 45 out of 60 gives
            // 200 * 45 / 60 = 150, shown as Aggregate: 150/200.
            aggregate = (aggregateMark * totalScore) / mark;
        }
        double aggregateMark = submitted.size() * 100;
        String percentScore = "Score: %.0f/%.0f\nAggregate: %.0f/%.0f\nTime Spent: %s";
        return String.format(percentScore,
                totalScore, totalMark,
                aggregate, aggregateMark,
                SpeechUtils.formatClock(totalTimeSpent)
        );
    }

    public String getSubjectsText() {
        Gson gson = new Gson();
        List<String> items = new ArrayList();
        try {
            // Malformed JSON is swallowed and leaves the empty list; a null result from Gson is
            // replaced just below.
            items = gson.fromJson(subjects, items.getClass());
        } catch (Exception e) {
        }
        if (items == null) {
            items = new ArrayList();
        }

        for (int i = 0; i < items.size(); i++) {
            String value = items.get(i);
            if (value == null || value.length() == 0) {
                value = "Not Set";
            }
            items.set(i, value);
        }
        return SpeechUtils.joinList(items, "\n");
    }

    public List getSubjectList() {
        Gson gson = new Gson();
        ArrayList items = new ArrayList();
        // Unlike getSubjectsText, a parse failure here throws to the caller.
        List result = gson.fromJson(subjects, items.getClass());
        return result == null ? items : result;
    }

    public boolean isSubmitted() {
        // Submit dates of 0 and 1 both count as not submitted.
        return submitDate > 1;
    }

    public boolean allSubjectsSet() {
        // An empty subject list counts as all set.
        List<String> values = getSubjectList();
        for (String value : values) {
            if (value == null || value.length() == 0) {
                return false;
            }
        }
        return true;
    }

    public void setSubjects(List items) {
        Gson gson = new Gson();
        this.subjects = gson.toJson(items);
    }

}
