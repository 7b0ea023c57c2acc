/*
 * Flattens an ExamResult into four per-subject metric columns (score, correct answers, time and
 * speed) plus one summary line per metric. Each metric gets its own Double array with one slot per
 * subject name and shares the same subject-name array as its labels. Values are filled in the
 * order of getSubjectResults.
 */
package com.qualera.exam;

import app.course.ExamResult;
import app.course.SubjectResult;
import app.core.TimeFormat;

import java.util.ArrayList;
import java.util.List;

public class ResultSummary {
    public String[] summaries = new String[0];
    public String[] metricNames = {"Score", "Questions Answered Correctly", "Time Spent", "Speed"};
    public List columnLabels = new ArrayList();
    public List metricValues = new ArrayList();

    public ResultSummary(ExamResult exam) {
        String[] subjects = exam.getSubjectNames().toArray(new String[0]);
        for (String metric : metricNames) {
            columnLabels.add(subjects);
            Double[] values = new Double[subjects.length];
            metricValues.add(values);
        }

        // The four summary strings line up with metricNames: score total against attempted marks,
        // correct count against question count, total time, and average mark rate.
        summaries = new String[metricNames.length];
        int index = 0;
        for (String name : exam.getSubjectResults().keySet()) {
            SubjectResult result = exam.getSubjectResults().get(name);
            // col walks the metrics in metricNames order, writing this subject's value into slot
            // index of each array.
            int col = 0;
            ((Double[])metricValues.get(col))[index] = result.getAdjustedTotalMark();
            col++;
            ((Double[])metricValues.get(col))[index] = (double)result.getTotalCorrectAttempts();
            col++;
            ((Double[])metricValues.get(col))[index] = (double)result.getTotalTime();
            col++;
            ((Double[])metricValues.get(col))[index] = result.getMarksPerMinute();
            col++;
            index++;
        }

        int metricIndex = 0;
        summaries[metricIndex] = ("Total: " + exam.getTotalMarkInt() + "/" + exam.getAttemptMarkInt());
        metricIndex++;
        summaries[metricIndex] = ("Total: " + exam.getTotalCorrectAttempts() + "/" + exam.getQuestionCount());
        metricIndex++;
        summaries[metricIndex] = ("Total: " + TimeFormat.formatTime(exam.getTotalTime()));
        metricIndex++;
        summaries[metricIndex] = ("Average: " + exam.getMarkRate());
    }

    public String getScoreSummary() {
        return summaries[0];
    }

    /**
     * Scores and times are the arrays at positions 0 and 2, matching Score and Time Spent in
     * metricNames.
     */
    public Double[] getScores() {
        return (Double[]) metricValues.get(0);
    }

    public String getTimeSummary() {
        return summaries[2];
    }

    public Double[] getTimes() {
        return (Double[]) metricValues.get(2);
    }
}
