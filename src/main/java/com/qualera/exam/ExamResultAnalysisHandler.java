/*
 * Turns a list of ResultTable exam records into HTML analysis pages: an aggregate page with a
 * score chart, an overall stats table and a per-subject chart and table, plus per-subject question
 * and topic tables. The collect methods regroup each exam's per-subject maps into per-subject
 * lists that follow input order. buildAggregateAnalysis sorts history by timestamp before passing
 * it to buildSubjectAnalysisHtml and buildSubjectTableHtml, so their lists run oldest first. Each
 * public build entry point returns a TaggedValue holding either a finished page with true or a "no
 * sufficient data" message with false. Every member is static, and no state is kept between calls.
 */
package com.qualera.exam;

import chart.AxisParams;
import chart.ColorPalettes;
import chart.Comparison;
import chart.PointSeries;
import chart.Series;

import app.course.ExamResult;
import app.course.QuestionResult;
import app.course.SubjectResult;
import app.course.TopicScore;

import app.screen.BitmapUtils;
import app.screen.TimeUtils;

import html.HtmlTables;

import app.net.TaggedValue;
import app.ui2.ViewFactory;

import app.core.SpeechUtils;
import numeric.ScoreStats;

import chart.PlotBuilder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qualera.db.ResultTable;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Declared abstract and holds only static methods, so its members are reached through the class
 * name.
 */
public abstract class ExamResultAnalysisHandler {

    /**
     * Compares numerically when both strings parse as ints, so "2" sorts before "10"; if either
     * fails to parse, it falls back to plain string order, where "10a" sorts before "2".
     */
    private static int compareNatural(String a, String b) {
        try {
            return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    /**
     * Arguments are swapped in Double.compare to give descending order: entries valued 85 and 70
     * sort as 85 then 70.
     */
    private static int compareByValueDescending(Map.Entry<String, Double> a, Map.Entry<String, Double> b) {
        return Double.compare(b.getValue(), a.getValue());
    }

    /**
     * Splits each exam's comma-separated subjects string without trimming, so " Math" and "Math"
     * become separate keys. Timestamps are appended in list order, so a chronologically sorted
     * input gives each subject's earliest timestamp first.
     */
    public static Map groupTimestampsBySubject(List<ResultTable> examResults) {
        Map<String, List<Long>> subjectTimestamps = new HashMap<>();
        for (ResultTable exam : examResults) {
            for (String t : exam.subjects.split(",")) {
                if (!subjectTimestamps.containsKey(t))
                    subjectTimestamps.put(t, new ArrayList<>());
                subjectTimestamps.get(t).add(exam.timestamp);
            }
        }
        return subjectTimestamps;
    }

    /**
     * Builds one HTML table row per subject, ranked by median score from highest to lowest. Each
     * row shows exam count, question count, max, min, mean, median and mode, total time and the
     * first-to-last timeline. The three per-subject maps come from the collect methods and from
     * groupTimestampsBySubject over the same history, so each list follows history order. The
     * input is expected to be sorted oldest first for the timeline to hold.
     */
    public static String buildSubjectTableHtml(List<ResultTable> sortedExamHistory, boolean showAsInteger, String unitText) {
        Map<String, List<Double>> scoresPerSubject = collectScoresBySubject(sortedExamHistory);
        Map<String, List<Integer>> timeSpentPerSubject = collectTimeSpentBySubject(sortedExamHistory);
        Map<String, List<Long>> subjectTimestamps = groupTimestampsBySubject(sortedExamHistory);

        Map<String, Double> medians = new HashMap<>();
        Map<String, Integer> totalDurations = new HashMap<>();
        for (String subj : scoresPerSubject.keySet()) {
            // Sorting a copy keeps the stored score list in history order.
            List<Double> values = new ArrayList<>(scoresPerSubject.get(subj));
            // Sums the per-exam values from subjectTimeSpentMap for this subject. The key set comes
            // from subjectScoreMap, so both maps are expected to have the same subjects.
            totalDurations.put(subj, timeSpentPerSubject.get(subj).stream().mapToInt(i->i).sum());
            Collections.sort(values);
            // The median is used only to rank the rows. The displayed median comes from ScoreStats
            // below.
            medians.put(subj, ScoreStats.percentile(values.stream().mapToDouble(v->v).toArray(), 0.5));
        }
        List<Map.Entry<String, Double>> list = new ArrayList<>(medians.entrySet());
        // If Math's median comes out 70 and English's 85, English's row comes first in the table.
        list.sort(ExamResultAnalysisHandler::compareByValueDescending);
        List<String> topicKeys = list.stream().map(Map.Entry::getKey).collect(Collectors.toList());

        // Values come from subjectCountMap. They are summed per subject to fill the Question
        // Count column.
        Map<String, List<Integer>> questionCounts = collectQuestionCounts(sortedExamHistory);
        // Every list below gets one entry per subject in topicKeys order, so index i in each
        // column belongs to the same row.
        List<String> personalizedLabels = new ArrayList<>();
        List<String> practiceCounts = new ArrayList<>();
        List<String> questionCountLabels = new ArrayList<>();
        List<String> meanValues = new ArrayList<>();
        List<String> median = new ArrayList<>();
        List<String> modes = new ArrayList<>();
        List<String> highestValues = new ArrayList<>();
        List<String> lowestValues = new ArrayList<>();
        List<String> totalTimeSpent = new ArrayList<>();
        List<String> timeLines = new ArrayList<>();
        
        // With showAsInteger, 72.46 is shown as "72"; without it, as "72.5". The default locale
        // may render the decimal point as a comma.
        String pattern = showAsInteger ? "%.0f" : "%.1f";
        DateTimeFormatter fmt = DateTimeFormat.forPattern("MMMM dd, yyyy");
        for (String key : topicKeys) {
            List<Double> scores = scoresPerSubject.get(key);
            List<Double> scoresSorted = new ArrayList<>(scores);
            Collections.sort(scoresSorted);
            // Expects every ranked subject to also appear in the question-count map; the sum below
            // reads this list directly.
            List<Integer> subjectQuestionCounts = questionCounts.get(key);

            ScoreStats stats = new ScoreStats(scoresSorted);
            
            personalizedLabels.add(key);
            // Practice count is the number of exams that recorded a score for this subject.
            practiceCounts.add(Integer.toString(scores.size()));
            questionCountLabels.add(Integer.toString(subjectQuestionCounts.stream().mapToInt(i->i).sum()));
            highestValues.add(String.format(Locale.getDefault(), pattern, stats.getMax()));
            lowestValues.add(String.format(Locale.getDefault(), pattern, stats.getMin()));
            meanValues.add(String.format(Locale.getDefault(), pattern, stats.getMean()));
            median.add(String.format(Locale.getDefault(), pattern, stats.getMedian()));
            modes.add(String.format(Locale.getDefault(), pattern, stats.getMode()));
            totalTimeSpent.add(TimeUtils.toShortDuration(totalDurations.get(key)));

            // Timestamps come from groupTimestampsBySubject in history order, so index 0 is the
            // first practice. The last index is taken from the score count, which assumes both
            // lists got one entry per exam for this subject.
            long t0 = subjectTimestamps.get(key).get(0);
            long t1 = subjectTimestamps.get(key).get(0);
            if (scores.size() > 1) t1 = subjectTimestamps.get(key).get(scores.size() - 1);
            // Timestamps are treated as seconds since the epoch and cast to int before formatting
            // with the long month-name pattern.
            timeLines.add(TimeUtils.fromSeconds((int)t0).toString(fmt) + " to " + TimeUtils.fromSeconds((int)t1).toString(fmt));
        }

        // Table content
        List<String> headers = Arrays.asList("Subject", "Practice Count", "Question Count", "Max "+unitText,
                "Min "+unitText, "Mean "+unitText, "Median "+unitText, "Mode "+unitText, "Time Spent", "Timeline");
        // Each column list is keyed by its header text, so the header strings and the map keys
        // must stay identical.
        Map<String, List<String>> columnData = new HashMap<>();
        columnData.put(headers.get(0), personalizedLabels);
        columnData.put(headers.get(1), practiceCounts);
        columnData.put(headers.get(2), questionCountLabels);
        columnData.put(headers.get(3), highestValues);
        columnData.put(headers.get(4), lowestValues);
        columnData.put(headers.get(5), meanValues);
        columnData.put(headers.get(6), median);
        columnData.put(headers.get(7), modes);
        columnData.put(headers.get(8), totalTimeSpent);
        columnData.put(headers.get(9), timeLines);

        String table = HtmlTables.buildTable(headers, columnData, true);
        return "<div>"+table+"</div>";
    }

    /**
     * Draws one point series per subject, pairing each score with its practice position, and
     * renders the chart to an embedded PNG data URI. The subject table follows it, with
     * whole-number values and "Score" as the unit text in the headers.
     */
    private static String buildSubjectAnalysisHtml(List<ResultTable> sortedExamHistory) {
        Map<String, List<Map.Entry<Integer, Double>>> subjectPerformances = collectPositionedScores(sortedExamHistory);
        // Key order comes from a HashMap, so the colour given to each subject follows hash
        // iteration order, not name or rank.
        List<String> subjects = new ArrayList<>(subjectPerformances.keySet());

        PlotBuilder plotBuilder = new PlotBuilder();
        plotBuilder.options.legend().enabled = true;
        plotBuilder.options.setLightTheme(!ViewFactory.isDarkTheme());

        int i = 0;
        int maxY = 0;
        for (String sub : subjects) {
            List<Map.Entry<Integer, Double>> pp = subjectPerformances.get(sub);
            // Despite the names, y holds the practice positions and x holds the scores; both are
            // passed in that order to addPointSeries.
            List<Double> y = pp.stream().map(e -> e.getKey().doubleValue()).collect(Collectors.toList());
            List<Double> x = pp.stream().map(Map.Entry::getValue).collect(Collectors.toList());
            
            PointSeries ds = plotBuilder.addPointSeries(y, x);
            // The series index picks the colour, so fill, line and point colours all match for one
            // subject.
            ds.setFillColor(ColorPalettes.getColor(i));
            ds.setColor(ColorPalettes.getColor(i));
            ds.setPointColor(ColorPalettes.getColor(i));
            ds.setLineWidth(2.0f);
            ds.setPointSize(4.0f);
            ds.comparison = Comparison.LessThan;
            ds.limit = 20;
            ds.label = sub;
            i++;

            // maxY tracks the largest practice position across all subjects, not the largest
            // score, and it bounds the value axis below.
            maxY = (int) Math.max(maxY, Collections.max(y));
        }

        plotBuilder.options.grid().enabled = true;
        plotBuilder.setYRange(1.2f, Float.MAX_VALUE, 6);
        // For a highest position of 7, the axis runs from 0.5 to 7.7, and the next line but one
        // rounds that max up to 8.
        AxisParams params = AxisParams.create(0.5f, maxY*1.1f, 10, false);
        params.setMin(0.5f);
        params.setMax((float) Math.ceil(params.getMax()));
        plotBuilder.options.valueAxis().layout(params);

        params = plotBuilder.options.categoryAxis().getBounds();
        // Widens the category-axis step by 30 percent, so a step of 2 becomes 2.6, spacing the
        // ticks further apart.
        params.setStep(params.getStep()*1.3f);
        plotBuilder.options.categoryAxis().layout(params);

        plotBuilder.setXLabel("Practice Number");
        plotBuilder.setYLabel("Score");
        // The bitmap is 1000 by 600 pixels and is inlined as a data URI, so the page needs no
        // separate image file.
        String html = "<div><img src=\""+ BitmapUtils.toDataUri(plotBuilder.renderBitmap(1000, 600), true) +"\" ></img></div>";
        return "<h3>Subject Analysis</h3>"+html+" "+buildSubjectTableHtml(sortedExamHistory, true, "Score");
    }

    /**
     * Uses raw scores rather than per-minute scores.
     */
    public static Map collectPositionedScores(List<ResultTable> examResults) {
        return collectPositionedScoresFiltered(examResults, true);
    }

    /**
     * Returns subject to list of (position, score) pairs. Position is the exam's 1-based index in
     * the input list, and it advances for every exam even when a subject is absent. Example: exam
     * 1 has Math and English, exam 2 only English, exam 3 only Math, which gives Math
     * [(1,s),(3,s)] and English [(1,s),(2,s)]. With allPerformances false, per-minute scores are
     * used instead.
     */
    public static Map collectPositionedScoresFiltered(List<ResultTable> examResults, boolean allPerformances) {
        // Scatter: Get subject name, practice number(x) and score(y)
        Map<String, List<Map.Entry<Integer, Double>>> subjectPerformances = new HashMap<>();
        int entryCount = 0;
        for (ResultTable exam : examResults) {
            entryCount++;
            Map<String, Double> subjectScores = allPerformances
                ? exam.subjectScoreMap()
                : exam.subjectScorePerMinute();
            Set<String> subjects = subjectScores.keySet();
            for (String m : subjects) {
                double scoreValue = subjectScores.get(m);
                if (!subjectPerformances.containsKey(m))
                    subjectPerformances.put(m, new ArrayList<>());
                subjectPerformances.get(m).add(new AbstractMap.SimpleEntry<>(entryCount, scoreValue));
            }
        }
        return subjectPerformances;
    }

    /**
     * Collects each exam's per-subject question count into subject lists in input order, one entry
     * for each exam that lists the subject.
     */
    public static Map collectQuestionCounts(List<ResultTable> examHistory) {
        Map<String, List<Integer>> subjectCounts = new HashMap<>();
        for (ResultTable exam : examHistory) {
            Map<String, Integer> countsInExam = exam.subjectCountMap();
            Set<String> subjects = countsInExam.keySet();
            for (String m : subjects) {
                int countValue = countsInExam.get(m);
                if (!subjectCounts.containsKey(m))
                    subjectCounts.put(m, new ArrayList<>());
                subjectCounts.get(m).add(countValue);
            }
        }
        return subjectCounts;
    }

    /**
     * Uses raw scores rather than per-minute scores.
     */
    public static Map<String, List<Double>> collectScoresBySubject(List<ResultTable> examResults) {
        return collectScoresBySubjectFiltered(examResults, true);
    }

    /**
     * Same grouping as the positioned variant, but keeps only the score values, so list index no
     * longer records which exam a value came from.
     */
    public static Map<String, List<Double>> collectScoresBySubjectFiltered(List<ResultTable> examResults, boolean allScores) {
        Map<String, List<Double>> subjectScores = new HashMap<>();
        for (ResultTable exam : examResults) {
            Map<String, Double> subjectScoresInExam = allScores ? exam.subjectScoreMap() : exam.subjectScorePerMinute();
            Set<String> subjects = subjectScoresInExam.keySet();
            for (String m : subjects) {
                double scoreValue = subjectScoresInExam.get(m);
                if (!subjectScores.containsKey(m))
                    subjectScores.put(m, new ArrayList<>());
                subjectScores.get(m).add(scoreValue);
            }
        }
        return subjectScores;
    }

    /**
     * Per-subject time values are kept as given, one per exam, and buildSubjectTableHtml sums them
     * per subject.
     */
    public static Map<String, List<Integer>> collectTimeSpentBySubject(List<ResultTable> examResults) {
        Map<String, List<Integer>> subjectDurations = new HashMap<>();
        for (ResultTable exam : examResults) {
            Map<String, Integer> subjectDurationsInExam = exam.subjectTimeSpentMap();
            Set<String> subjects = subjectDurationsInExam.keySet();
            for (String m : subjects) {
                int durationValue = subjectDurationsInExam.get(m);
                if (!subjectDurations.containsKey(m))
                    subjectDurations.put(m, new ArrayList<>());
                subjectDurations.get(m).add(durationValue);
            }
        }
        return subjectDurations;
    }

    /**
     * Needs at least two exams. Sorts a copy by timestamp, charts the exam scores in time order,
     * and tabulates count, score stats, total time, average speed and the date span. It then
     * appends the subject chart and table and wraps everything in a page with the "Analysis"
     * header.
     */
    public static TaggedValue buildAggregateAnalysis(List<ResultTable> exams) {
        if (exams.size() < 2) 
            return new TaggedValue(false, "There is no sufficient data to analyze.", null);
        
        // Charts & Stats
        List<ResultTable> sortedExamHistory = new ArrayList<>(exams);
        // Sorting a copy leaves the caller's list in its original order.
        sortedExamHistory.sort(Comparator.comparingLong(o -> o.timestamp));
        long t0 = sortedExamHistory.get(0).timestamp;
        long t1 = sortedExamHistory.get(sortedExamHistory.size() - 1).timestamp;

        // Scores are rounded to whole numbers before the stats, so 72.5 counts as 73. barData
        // keeps the chronological order before the next copy is sorted.
        List<Double> scores = sortedExamHistory.stream().map(p -> (double) Math.round(p.score)).collect(Collectors.toList());
        List<Double> barData = new ArrayList<>(scores);
        Collections.sort(scores);
        ScoreStats stats = new ScoreStats(scores);
        int totalDuration = sortedExamHistory.stream().mapToInt(p -> p.timeSpent).sum();
        // Total score uses the unrounded scores, so average speed can differ slightly from what
        // the rounded stats suggest.
        double totalScore = sortedExamHistory.stream().mapToDouble(p -> p.score).sum();
        
        List<String> headers = Arrays.asList("Name", "Value");
        List<String> names = new ArrayList<>();
        List<String> values = new ArrayList<>();
        names.add("Count");
        values.add(String.valueOf(stats.getCount()));
        names.add("Highest Score");
        values.add(String.format("%.0f", stats.getMax()));
        names.add("Lowest Score");
        values.add(String.format("%.0f", stats.getMin()));
        names.add("Mean Score");
        values.add(String.format("%.0f", stats.getMean()));
        names.add("Median Score");
        values.add(String.format("%.0f", stats.getMedian()));
        names.add("Mode Score");
        values.add(String.format("%.0f", stats.getMode()));
        names.add("Total Time Spent");
        values.add(TimeUtils.toHumanDuration(totalDuration));
        names.add("Average Speed");
        // timeSpent is treated as seconds, so 900 total score over 5400 seconds gives 900*60/5400
        // = 10 per minute. Because this is double arithmetic, a zero total time gives Infinity, or
        // NaN when the total score is also zero, rather than an exception.
        var averageScorePerMinute = totalScore * 60 / totalDuration;
        values.add(SpeechUtils.roundTo(averageScorePerMinute, 3)+" score per minute");
        String timeline = TimeUtils.formatSeconds((int)t0, "MMMM dd, yyyy") + " to " + TimeUtils.formatSeconds((int)t1, "MMMM dd, yyyy");
        names.add("Timeline");
        values.add(timeline);

        Map<String, List<String>> stats2 = new HashMap<>();
        stats2.put("Name", names);
        stats2.put("Value", values);

        PlotBuilder plotBuilder = new PlotBuilder();
        plotBuilder.options.legend().enabled = true;
        plotBuilder.options.setLightTheme(!ViewFactory.isDarkTheme());

        // One bar per exam, in timestamp order.
        Series bs = plotBuilder.addSeries(barData);
        bs.comparison = Comparison.LessThan;
        bs.limit = 20;

        plotBuilder.setYRange(1.2f, Float.MAX_VALUE, 6);
        // The axis spans the exam count: for 5 exams the range is 0.5 to 5.5.
        AxisParams params = AxisParams.create(0.5f, barData.size()*1.1f, 10, false);
        params.setMin(0.5f);
        // The step is set to ceil(size*1.1), which is 6 for 5 exams, so only about one tick
        // interval covers the range.
        params.setStep((float)Math.ceil(barData.size()*1.1f));
        params.setMax((float) Math.ceil(params.getMax()));
        plotBuilder.options.valueAxis().layout(params);
        plotBuilder.setXLabel("Practice Number");
        plotBuilder.setYLabel("Score");
        String html = "<div><img src=\""+BitmapUtils.toDataUri(plotBuilder.renderBitmap(1000, 600), true) +"\" ></img></div>";
        String html2 = "<div>"+HtmlTables.buildTable(headers, stats2, false)+"</div>";
        
        // Page order is the aggregate chart, then the stats table, then the subject chart and
        // subject table.
        String body = "<h3>Aggregate Analysis</h3>"+html+html2+buildSubjectAnalysisHtml(sortedExamHistory);
        String webPage = HtmlTables.buildPage(body, HtmlTables.buildHeader("Analysis"));
        return new TaggedValue(true, webPage, null);
    }

    /**
     * Builds a per-season table for one subject. For each season it shows how many questions were
     * presented, how many were answered, which question numbers were never answered correctly and
     * the total time. Exams that lack the subject or whose output fails to parse add nothing.
     * Fewer than two exams, or no usable question at all, returns the insufficient-data message.
     */
    public static TaggedValue buildQuestionAnalysis(List<ResultTable> examResults, String subject) {
        if (examResults.size() < 2) return new TaggedValue(false, "There is no sufficient data to analyze.", null);

        Map<String, Integer> startCounts = new HashMap<>();
        Map<String, Integer> attemptCounts = new HashMap<>();
        Map<String, Integer> timeSpent  = new HashMap<>();
        Map<String, List<String>> failedQuestions  = new HashMap<>();
        Map<String, List<String>> recoveredQuestions  = new HashMap<>();

        for (ResultTable result : examResults) {
            // Exams without a score for this subject are skipped before any JSON parsing.
            if (!result.subjectScoreMap().containsKey(subject)) continue;
    
            try {
                ExamResult examResult = new ExamResult(result.parseJsonOutput());
                // If the parsed result has no entry for the subject, the later dereference throws,
                // and the catch below skips that exam.
                SubjectResult subjectResult = examResult.getSubjectResults().get(subject);
                List<QuestionResult> questionResults = subjectResult.getQuestionResults();
                for(QuestionResult q: questionResults) {
                    String season = q.season;
                    String origQuestionNo = q.origQuestionNo;
                    // All five maps get their season entry together, so later get calls for a seen
                    // season never return null.
                    if (!startCounts.containsKey(season)) {
                        startCounts.put(season, 0);
                        attemptCounts.put(season, 0);
                        timeSpent.put(season, 0);
                        failedQuestions.put(season, new ArrayList<>());
                        recoveredQuestions.put(season, new ArrayList<>());
                    }

                    // Every listed question counts toward the start count, whether or not it was
                    // answered.
                    startCounts.put(season, startCounts.get(season) + 1);
                    if (q.hasAnswer()) {
                        attemptCounts.put(season, attemptCounts.get(season)+1);
                        // A question answered correctly once is no longer listed as failed
                        if (q.isCorrect()) {
                            // Once recovered, a question is never added back to failed. Example:
                            // Q5 wrong in exam 1 gives failed [5]; correct in exam 2 moves it to
                            // recovered; wrong again in exam 3 leaves failed empty.
                            failedQuestions.get(season).remove(origQuestionNo);
                            if (!recoveredQuestions.get(season).contains(origQuestionNo))
                                recoveredQuestions.get(season).add(origQuestionNo);
                        } else {
                            // The contains checks keep each question number at most once per list,
                            // so the remove above clears it fully.
                            if (!failedQuestions.get(season).contains(origQuestionNo) && !recoveredQuestions.get(season).contains(origQuestionNo))
                                failedQuestions.get(season).add(origQuestionNo);
                        }
                    }
                    // Time is added for every question, answered or not.
                    timeSpent.put(season, timeSpent.get(season) + q.time);
                }
            } catch (Exception e) {
                // Results whose output cannot be read are skipped
            }
        }

        if (startCounts.isEmpty()) 
            return new TaggedValue(false, "There is no sufficient data to analyze.", null);

        List<String> personalizedLabels = new ArrayList<>(startCounts.keySet());
        // Seasons are listed in plain string order.
        Collections.sort(personalizedLabels);
        List<String> startValues = new ArrayList<>();
        List<String> attemptValues = new ArrayList<>();
        List<String> failedList = new ArrayList<>();
        List<String> timeList = new ArrayList<>();

        // Table content
        for (String key : personalizedLabels) {
            startValues.add(startCounts.get(key).toString());
            attemptValues.add(attemptCounts.get(key).toString());
            timeList.add(TimeUtils.toShortDuration(timeSpent.get(key)));

            List<String> failed = failedQuestions.get(key);
            if (failed.isEmpty()) {
                failedList.add("-");
            } else {
                // Failed numbers appear in natural order, so ["10","2","7"] becomes "2, 7, 10".
                failed.sort(ExamResultAnalysisHandler::compareNatural);
                failedList.add(String.join(", ", failed));
            }
        }

        List<String> headers = Arrays.asList("Season", "Start Count", "Attempt Count", "Failed Questions", "Time Spent");
        Map<String, List<String>> columnData = new HashMap<>();
        columnData.put(headers.get(0), personalizedLabels);
        columnData.put(headers.get(1), startValues);
        columnData.put(headers.get(2), attemptValues);
        columnData.put(headers.get(3), failedList);
        columnData.put(headers.get(4), timeList);

        String table = HtmlTables.buildTable(headers, columnData);
        String note = "<p><h3>Note</h3><ul>"+
            "<li>Start Count - the number of questions available to answer when the test starts.</li>"+
            "<li>Attempt Count - the number of questions you actually answered. A question is said "+
            "to be attempted when an option is selected (for objective question) or answered typed "+
            "(for theory question).</li>"+
            "<li>Failed Questions - these are the question numbers of questions you incorrectly attempted. "+
            "These are questions you attempted once or many times but still failed them. This means you "+
            "have never answered those questions correctly even after multiple trials. If a failed question "+
            "is correctly answered after subsequent attempt, it will be removed from the list.</li></ul></p>";
        var webPage = "<h3>" + subject + " Question Analysis</h3>" + table + note;
        webPage = HtmlTables.buildPage(webPage, HtmlTables.buildHeader("Analysis"));
        return new TaggedValue(true, webPage, null);
    }

    /**
     * Sums count, score and mark per topic across every exam that holds the subject and parses. It
     * then lists the topics by total score from highest to lowest. Null input, fewer than two
     * exams, or fewer than two distinct topics returns the insufficient-data message.
     */
    public static TaggedValue buildTopicAnalysis(List<ResultTable> examResults, String subject) {
        if (examResults==null || examResults.size() < 2) return new TaggedValue(false, "There is no sufficient data to analyze.", null);

        Map<String, TopicScore> topicScores = new HashMap<>();
        Gson gson = new Gson();
        java.lang.reflect.Type mapType = new TypeToken<Map<String, Object>>() {}.getType();
        for (ResultTable result : examResults) {
            if (!result.subjectScoreMap().containsKey(subject)) continue;
    
            try {
                ExamResult examResult = new ExamResult(result.parseJsonOutput());
                SubjectResult subjectDataResult = examResult.getSubjectResults().get(subject);

                // Exams with no subject entry or no topics map are skipped without an exception.
                if (subjectDataResult != null && subjectDataResult.getTopics() != null)
                    for(String topic: subjectDataResult.getTopics().keySet()) {
                        TopicScore topicScore = subjectDataResult.getTopics().get(topic);
                        if (!topicScores.containsKey(topic)) {
                            // Each new topic starts with zero totals, so the three sums below
                            // equal the totals over all contributing exams.
                            topicScores.put(topic, new TopicScore(topic, 0.0, 0.0, 0));
                        }
                        TopicScore ts = topicScores.get(topic);
                        ts.count += topicScore.count;
                        ts.score += topicScore.score;
                        ts.mark  += topicScore.mark;
                    }
            } catch (Exception e) {
                // Results whose output cannot be read are skipped
            }
        }

        // At least two topics are needed for a comparison table.
        if (topicScores.size() < 2) 
            return new TaggedValue(false, "There is no sufficient data to analyze.", null);

        List<Map.Entry<String, TopicScore>> list = new ArrayList<>(topicScores.entrySet());
        list.sort(ExamResultAnalysisHandler::compareTopicsByScore);
        List<String> personalizedLabels = list.stream().map(Map.Entry::getKey).collect(Collectors.toList());
        List<String> count = new ArrayList<>();
        List<String> scores = new ArrayList<>();
        List<String> marks = new ArrayList<>();

        // Table content
        for (String key : personalizedLabels) {
            TopicScore topicScore = topicScores.get(key);
            count.add(Integer.toString(topicScore.count));
            // Summed scores and marks are shown as whole numbers, so 41.6 becomes "42".
            scores.add(String.format(Locale.getDefault(), "%.0f", topicScore.score));
            marks.add(String.format(Locale.getDefault(), "%.0f", topicScore.mark));
        }

        List<String> headers = Arrays.asList("Topic", "Question Count", "Score", "Obtainable Mark");
        // A LinkedHashMap keeps the column entries in insertion order, which matches the headers
        // list.
        Map<String, List<String>> columnData = new LinkedHashMap<>();
        columnData.put(headers.get(0), personalizedLabels);
        columnData.put(headers.get(1), count);
        columnData.put(headers.get(2), scores);
        columnData.put(headers.get(3), marks);

        String table = HtmlTables.buildTable(headers, columnData);
        var webPage = "<h3>"+subject+" Topic Analysis</h3>"+table;
        webPage = HtmlTables.buildPage(webPage, HtmlTables.buildHeader("Analysis"));
        return new TaggedValue(true, webPage, null);
    }

    /**
     * Orders by score from highest to lowest, and breaks ties by count from lowest to highest.
     * Example: C(score 40) comes first, then B(30, count 3), then A(30, count 5).
     */
    private static int compareTopicsByScore(final Map.Entry<String, TopicScore> entry1, final Map.Entry<String, TopicScore> entry2) {
        double score1 = entry1.getValue().score;
        double score2 = entry2.getValue().score;
        if (Double.compare(score1, score2) != 0)
            return Double.compare(score2, score1);
        return Integer.compare(entry1.getValue().count, entry2.getValue().count);
    }
}
