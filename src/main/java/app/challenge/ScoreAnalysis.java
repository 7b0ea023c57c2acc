/*
 * Turns ranked results into HTML analysis pages. One page gives overall statistics with a
 * histogram, and the others give per-region tables and per-group tables. Scores are read from
 * RankEntry with or without bonus according to includeBonus and summarized by ScoreStats. Each
 * page is returned in a TaggedValue, which is false with a message when there is no data.
 * groupBySubject builds the map that buildGroupReport takes, and groupByRegion feeds
 * buildRegionReport from the constructor's list.
 */
package app.challenge;

import numeric.ScoreStats;

import app.screen.BitmapUtils;

import android.graphics.RectF;

import com.qualera.db.StudentResult;

import app.quiz.RankEntry;

import app.net.TaggedValue;

import chart.ChartBuilder;

import html.HtmlTables;

import app.ui2.ViewFactory;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public class ScoreAnalysis {

    /**
     * buildRegionReport sorts fresh lists built by groupByRegion, so this list keeps its order.
     */
    List<RankEntry> results;
    boolean includeBonus;
    /**
     * Used in the histogram's axis title and in the region report heading.
     */
    String subjectName;

    public ScoreAnalysis(List<RankEntry> results, boolean includeBonus, String subjectName)
    {
        this.results = results;
        this.includeBonus = includeBonus;
        this.subjectName = subjectName;
    }

    /**
     * For each subject, holds one entry per student whose results include that subject, so a
     * student with three subjects appears in three lists. Subjects that no student took get no
     * key, and none of the lists is empty.
     */
    public static Map<String, List<RankEntry>> groupBySubject(List<StudentResult> results, List<String> subjects)
    {
        Map<String, List<RankEntry>> subjectResult = new HashMap<>();
        for (String subject : subjects)
        {
            for (StudentResult k:results)
            {
                if (!k.getResultsMap().containsKey(subject))
                    continue;

                RankEntry k_ = new RankEntry(1, k, subject);
                // Lists every subject the student took, for example "Math, English".
                k_.subjectCombo = String.join(", ", k.getKeys());

                if (!subjectResult.containsKey(subject))
                    subjectResult.put(subject, new ArrayList<>());
                List<RankEntry> list = subjectResult.get(subject);
                list.add(k_);
            }
        }

        return subjectResult;
    }

    private Double overallScore(RankEntry k)
    {
        return k.getScoreNumber(includeBonus);
    }

    private int compareScores(RankEntry a, RankEntry b) {
        // Ascending order, so after a sort the highest scorer is last.
        return Double.compare(a.getScoreValue(includeBonus), b.getScoreValue(includeBonus));
    }

    private Double subjectScore(RankEntry k)
    {
        return k.getScoreNumber(includeBonus);
    }

    private int compareResults(RankEntry a, RankEntry b) {
        return Double.compare(a.getScoreValue(includeBonus), b.getScoreValue(includeBonus));
    }

    private Double rankScore(RankEntry k)
    {
        return k.getScoreNumber(includeBonus);
    }

    public Map<String, List<RankEntry>> groupByRegion()
    {
        // Uses a HashMap, so regions come out in arbitrary order until the report sorts them.
        Map<String, List<RankEntry>> map = new HashMap<>();
        for (RankEntry k: results)
        {
            if (!map.containsKey(k.getRegion()))
                map.put(k.getRegion(), new ArrayList<>());
            List<RankEntry> list = map.get(k.getRegion());
            list.add(k);
        }

        return map;
    }

    public TaggedValue buildOverallReport()
    {
        if (results.size() == 0)
            return new TaggedValue(false, "There is no data to analyze.", null);


        List<Double> scores = results.stream().map(this::overallScore).collect(Collectors.toList());
        // Sorted ascending before ScoreStats and the histogram receive the scores.
        Collections.sort(scores);
        ScoreStats stats = new ScoreStats(scores);

        List<String> fields = new ArrayList<>();
        fields.add("Name");
        fields.add("Value");

        List<String> names = new ArrayList<>();
        List<String> values = new ArrayList<>();

        names.add("Count");
        values.add(String.valueOf(stats.getCount()));

        names.add("Highest Score");
        // "%.0f" rounds half up to a whole number, so 72.5 prints as "73".
        values.add(String.format(Locale.getDefault(), "%.0f", stats.getMax()));

        names.add("Lowest Score");
        values.add(String.format(Locale.getDefault(), "%.0f", stats.getMin()));

        names.add("Mean Score");
        values.add(String.format(Locale.getDefault(), "%.0f", stats.getMean()));

        names.add("Median Score");
        values.add(String.format(Locale.getDefault(), "%.0f", stats.getMedian()));

        names.add("Mode Score");
        values.add(String.format(Locale.getDefault(), "%.0f", stats.getMode()));

        // The LinkedHashMap keeps the Name column before the Value column.
        Map<String, List<String>> content = new LinkedHashMap<>();
        content.put(fields.get(0), names);
        content.put(fields.get(1), values);

        String info = HtmlTables.buildTable(fields, content, false);
        info = "<div>" + info + "</div>";

        // Histogram of the scores, embedded as an image above the table
        ChartBuilder builder = new ChartBuilder();
        builder.chart.applyTheme(!ViewFactory.isDarkTheme());
        builder.addHistogram(scores, 10);
        builder.chart.getXAxis().setTitle(subjectName + " Score");
        builder.chart.getYAxis().setTitle("Frequency");

        RectF rect = builder.chart.getPlotArea(800, 400);
        // The rendered 800x400 bitmap is inlined as a data URI, so the page needs no separate
        // image file.
        String chart = "<div><img src=\"" + BitmapUtils.toDataUri(builder.chart.render(rect, 800, 400), true)
            + "\" style=\"width:100%; height:auto; max-height:500px;\"></img></div>";

        // The chart is placed above the table.
        String result = chart + info;
        result = HtmlTables.buildPage(result, HtmlTables.buildHeader("Analysis"));
        return new TaggedValue(true, result, null);
    }

    public TaggedValue buildRegionReport()
    {
        if (results.size() == 0)
            return new TaggedValue(false, "There is no data to analyze.", null);

        Map<String, List<RankEntry>> map = groupByRegion();
        List<AbstractMap.SimpleEntry<String, ScoreStats>> list = new ArrayList<>();

        Map<String, String> topScorer = new HashMap<>();
        for (String key : map.keySet())
        {
            List<RankEntry> picks = map.get(key);
            // Ascending sort, so the last entry is the region's top scorer.
            picks.sort((a, b) -> compareScores(a, b));

            List<Double> scores = picks.stream().map(this::subjectScore).collect(Collectors.toList());

            // Never empty here, because groupByRegion only creates a list when it adds an entry to
            // it.
            topScorer.put(key, picks.get(picks.size() -1).displayName());
            list.add(new AbstractMap.SimpleEntry(key, new ScoreStats(scores)));
        }

        // Regions are listed from the highest top score down.
        list.sort((a, b) -> compareSubjectsByHighest(a, b));

        List<String> state = new ArrayList<>();
        List<String> maxScorer = new ArrayList<>();
        List<String> count = new ArrayList<>();
        List<String> maxScore = new ArrayList<>();
        List<String> minScore = new ArrayList<>();
        List<String> avg = new ArrayList<>();
        List<String> median = new ArrayList<>();
        List<String> mode = new ArrayList<>();

        for (AbstractMap.SimpleEntry<String, ScoreStats> item : list)
        {
            String key = item.getKey();
            ScoreStats stats = item.getValue();

            state.add(key);
            maxScorer.add(topScorer.get(key));
            count.add(String.valueOf(stats.getCount()));
            maxScore.add(String.format("%.0f", stats.getMax()));
            minScore.add(String.format("%.0f", stats.getMin()));
            avg.add(String.format("%.0f", stats.getMean()));
            median.add(String.format("%.0f", stats.getMedian()));
            mode.add(String.format("%.0f", stats.getMode()));
        }

        List<String> fields = Arrays.asList("State", "Count","Highest Scorer", "Highest Score", "Lowest Score",
                "Mean Score", "Median Score", "Mode Score");

        // Every column list has the same region order, so row k of each column describes the same
        // region.
        Map<String, List<String>> content = new HashMap<>();
        content.put(fields.get(0), state);
        content.put(fields.get(1), count);
        content.put(fields.get(2), maxScorer);
        content.put(fields.get(3), maxScore);
        content.put(fields.get(4), minScore);
        content.put(fields.get(5), avg);
        content.put(fields.get(6), median);
        content.put(fields.get(7), mode);

        String prolog = "<h3>Analysis Based On " + subjectName + " Score</h3>";
        String body = prolog + HtmlTables.buildTable(fields, content);
        String report = HtmlTables.buildPage(body, HtmlTables.buildHeader("Analysis"));

        TaggedValue tval = new TaggedValue(true, report, null);
        return tval;
    }

    private static int compareSubjectsByHighest(AbstractMap.SimpleEntry<String, ScoreStats> a, AbstractMap.SimpleEntry<String, ScoreStats> b)
    {
        // Arguments are swapped to give descending order.
        return Double.compare(b.getValue().getMax(), a.getValue().getMax());
    }

    private static int compareGroupsByHighest(AbstractMap.SimpleEntry<String, ScoreStats> a, AbstractMap.SimpleEntry<String, ScoreStats> b)
    {
        return Double.compare(b.getValue().getMax(), a.getValue().getMax());
    }

    /**
     * Lists inside the caller's map are sorted in place. Lists from groupBySubject are never
     * empty, and an empty list here would make get(size - 1) throw.
     */
    public TaggedValue buildGroupReport(Map<String, List<RankEntry>> map)
    {
        if (map.size() == 0)
            return new TaggedValue(false, "There is no data to analyze.", null);

        List<AbstractMap.SimpleEntry<String, ScoreStats>> list = new ArrayList<>();

        Map<String, String> topScorer = new HashMap<>();
        for (String key : map.keySet())
        {
            List<RankEntry> list_ = map.get(key);
            list_.sort((a, b) -> compareResults(a, b));

            List<Double> scores = list_.stream().map(this::rankScore).collect(Collectors.toList());

            // After the ascending sort, the last entry holds the group's highest score.
            topScorer.put(key, list_.get(list_.size() -1).displayName());

            list.add(new AbstractMap.SimpleEntry(key, new ScoreStats(scores)));
        }

        // Groups are ordered by their highest score, largest first.
        list.sort((a, b) -> compareGroupsByHighest(a, b));

        List<String> subjects = new ArrayList<>();
        List<String> maxScorer = new ArrayList<>();
        List<String> count = new ArrayList<>();
        List<String> maxScore = new ArrayList<>();
        List<String> minScore = new ArrayList<>();
        List<String> avg = new ArrayList<>();
        List<String> median = new ArrayList<>();
        List<String> mode = new ArrayList<>();

        for (AbstractMap.SimpleEntry<String, ScoreStats> item : list)
        {
            String key = item.getKey();
            ScoreStats stats = item.getValue();

            subjects.add(key);
            maxScorer.add(topScorer.get(key));
            count.add(String.valueOf(stats.getCount()));
            maxScore.add(String.format("%.0f", stats.getMax()));
            minScore.add(String.format("%.0f", stats.getMin()));
            avg.add(String.format("%.0f", stats.getMean()));
            median.add(String.format("%.0f", stats.getMedian()));
            mode.add(String.format("%.0f", stats.getMode()));
        }

        List<String> fields = Arrays.asList("Subject", "Count", "Highest Scorer", "Highest Score", "Lowest Score",
                "Mean Score", "Median Score", "Mode Score");

        Map<String, List<String>> content = new HashMap<>();
        content.put(fields.get(0), subjects);
        content.put(fields.get(1), count);
        content.put(fields.get(2), maxScorer);
        content.put(fields.get(3), maxScore);
        content.put(fields.get(4), minScore);
        content.put(fields.get(5), avg);
        content.put(fields.get(6), median);
        content.put(fields.get(7), mode);

        String body = "<h3>Subject Analysis</h3>" + HtmlTables.buildTable(fields, content);
        String report = HtmlTables.buildPage(body, HtmlTables.buildHeader("Analysis"));

        return new TaggedValue(true, report, null);
    }
}
