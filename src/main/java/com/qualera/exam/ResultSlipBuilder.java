/*
 * Builds HTML reports for an ExamResult. buildResultSlip produces a whole-exam slip whose
 * per-subject scores, times and aggregate row come from ResultSummary. buildResultHtml produces
 * one subject's topic table and, when asked, appends buildDifficultyTable. The public style fields
 * are read at build time, so they must be set before a build method is called. Templates that go
 * through String.format write literal percent signs as %%, and the [fontName], [fontSize] and
 * [highlight_color] placeholders are replaced afterwards.
 */
package com.qualera.exam;

import app.core.SpeechUtils;
import app.core.TimeFormat;
import app.course.ExamResult;
import app.course.Question;
import app.course.SubjectResult;
import app.course.TopicScore;

import org.joda.time.DateTime;

import java.util.List;
import java.util.Map;

public class ResultSlipBuilder {
    ExamResult examResult;
    public String fontName = "Verdana";
    public int fontSize = 12;
    public int padding = 10;
    public int headerFontSize = 16;
    public String backgroundColor = "#FFFFFF";
    public String highlightColor = "#000000";
    ResultSummary resultStats;

    public  ResultSlipBuilder(ExamResult result, ResultSummary summary) {
        examResult = result;
        // A null summary is replaced by one built from the result itself.
        resultStats = summary != null? summary : new ResultSummary(examResult);
    }

    /**
     * sectionName must be a key of the subject results. Rank is the position in getSortedKeys
     * starting at 1, and score and mark are rounded before printing, e.g. 7.6 of 10.0 shows as "8
     * / 10".
     */
    public String buildDifficultyTable(String sectionName){
        String attr = String.format("style='font-size:%dpx;font-family:%s;padding:5px;border:1px %s solid;" +
                "margin:0 0 0 0;text-align:left;word-break: break-all;overflow-wrap: break-word;'", fontSize, fontName, highlightColor);
        // Percent is doubled because this string is concatenated into a format string below.
        String tableCss = "style='width:100%%;border-collapse: collapse;table-layout: fixed;'";
        String borderAttr = String.format("style='font-size:%dpx;font-family:%s;padding:5px;border:1px %s solid;"
                + "margin:0px;background:beige;color:black;text-align:left;word-break: break-all;overflow-wrap: break-word;'", fontSize, fontName, highlightColor);
        SubjectResult subjectResult = ((SubjectResult) examResult.getSubjectResults().get(sectionName));

        String content = String.format("<tr><th %s style='width: 10%%;'>Rank</th><th %s style='width: 45%%;'>Difficulty Level</th>"
                        + "<th %s style='width: 25%%;'>Score</th><th %s style='width: 20%%;'>No. of Question</th></tr>", borderAttr,
                borderAttr, borderAttr, borderAttr);

        int rank = 0;
        for (String level : subjectResult.getSortedKeys()) {
            rank++;
            // Each level's stats map must hold Double "score" and "mark" entries and a "count"
            // entry.
            Map levelStats = (Map) subjectResult.getStatsMap().get(level);
            // Level keys are strings and are converted to int to look up the display name.
            String difficultyName = Question.levelName(SpeechUtils.toInt(level));
            Double score = (Double)levelStats.get("score");
            Double mark = (Double)levelStats.get("mark");
            score = (double) Math.round(score);
            mark = (double) Math.round(mark);
            int numQuestion = SpeechUtils.toInt(levelStats.get("count"));
            content = content + String.format("<tr><td %s>%d</td><td %s>%s</td><td %s>%s / %s</td><td %s>%s</td></tr>",
                    attr, rank, attr, difficultyName, attr, score.intValue(), mark.intValue(), attr, numQuestion);
        }
        String tableContent = String.format("<table " + tableCss + "> %s </table>", content);
        return tableContent + "<br/>";
    }

    public String buildResultSlip(String signature) {
        ResultSummary stats = resultStats;
        List<Double> score_summary = stats.metricValues;
        String[] metricLabels = stats.metricNames;
        String[] metricValues = stats.summaries;
        String fontName = this.fontName;

        // Passed through String.format with one %s for the exam name, so every literal percent is
        // written %%.
        String html = "<html><head>" + "<meta name='viewport' content='width=device-width, initial-scale=1.0'>" + "</head><body style='width:100%%;background-color:"
                + backgroundColor + ";color:" + highlightColor + ";'><div style='width:100%%;"
                 + "font-size:[fontSize]px;"
                 + "font-family:[fontName];'>"
                + "<p style='text-align:center;font-weight;color:[highlight_color];'> %s <br/>Result Slip</p><hr/>";
        DateTime now = DateTime.now();
        String examHeader = String.format(html, examResult.getExamName());

        List<String> subjects = examResult.getSubjectNames();
        String details = "<p style='font-weight:bold;color:[highlight_color];'>Examination Details</p>"
                + "<table style='width:100%%;'>"
                + "<tr><td style='color:[highlight_color];'>Username: </td><td>%s</td></tr>"
                + "<tr><td style='color:[highlight_color];'>Subject(s): </td><td>%s</td></tr>"
                + "<tr><td style='color:[highlight_color];'>Exam Date: </td><td>%s</td></tr>"
                + "</table>";
        // The same %% rule applies; subjects are joined with commas and the date comes
        // preformatted.
        String examDetails = String.format(details, examResult.getUser(),
                String.join(", ", subjects), examResult.getFormattedDate());
        // Times and scores are read by the same index as subjects, so both arrays must follow
        // getSubjectNames order and be at least as long.
        Double[] subjectTimes = resultStats.getTimes();
        Double[] subjectScores = resultStats.getScores();

        String table = "";

        for (int i = 0; i < subjects.size(); i++) {
            String subject = subjects.get(i);
            Double time = subjectTimes[i];
            Double score = subjectScores[i];

            // intValue truncates rather than rounds, e.g. a score of 72.9 shows as 72 and 95.7
            // seconds is passed as 95.
            table = table + String.format("<tr><td>%s</td><td>%s</td><td>%s</td></tr>", subject,
                    score.intValue(), TimeFormat.formatTime(time.intValue()));
        }

        String presentation = "<p style='font-weight:bold;color:[highlight_color];'>Candidate Result</p>" +
                "<table cellspacing='0' style='border-collapse: collapse;width:100%%;'>" +
                "<tr><th style='color:[highlight_color];padding-right:5em;border-bottom:1px solid [highlight_color];'>Subject</th>" +
                "<th style='color:[highlight_color];border-bottom:1px solid [highlight_color];'>Score</th>" +
                "<th style='color:[highlight_color];border-bottom:1px solid [highlight_color];'>Time Spent</th></tr>"
                + "%s<tr><td style='color:[highlight_color];border-top:1px solid [highlight_color];'>Aggregate</td>" +
                "<td style='border-top:1px solid [highlight_color];'>%s</td>" +
                "<td style='border-top:1px solid [highlight_color];'>%s</td></tr></table></div></body></html>";

        // The aggregate row uses the summary's own formatted strings, not values recomputed from
        // the rows.
        String presentationOutput = String.format(presentation, table,
                resultStats.getScoreSummary(), resultStats.getTimeSummary());
        // Placeholders are replaced after formatting, covering header, details and table in one
        // pass.
        return (examHeader + examDetails + presentationOutput)
                .replace("[fontName]", fontName)
                .replace("[fontSize]", "" + fontSize)
                .replace("[highlight_color]", highlightColor);
    }

    /**
     * One row per topic in the key order of getTopics, with rank as position. The difficulty table
     * is added only when showDetail is true and the subject has more than one topic.
     */
    public String buildResultHtml(String subject, boolean showDetail){
        String attr = String.format("style='font-size:%dpx;font-family:%s;padding:5px 5px 5px 5px;border:1px %s solid;" +
                "margin:0 0 0 0;text-align:left;'",
                fontSize, fontName, highlightColor);
        String tableCss = "cellspacing='0' style='border-collapse: collapse;'";
        String borderAttr = String.format("style='font-size:%dpx;font-family:%s;" +
                "padding:5px;border:1px %s solid;" +
                "margin:0px;background:beige;color:black;text-align:left;'",
                fontSize, fontName, highlightColor);

        SubjectResult subjectResult = ((SubjectResult) examResult.getSubjectResults().get(subject));

        String content = String.format("<tr><th %s>Rank</th><th %s>Topic</th><th %s>Score</th><th %s>No. of Question</th></tr>",
                borderAttr, borderAttr, borderAttr, borderAttr);

        int rank = 0;
        for (String topic : subjectResult.getTopics().keySet()) {
            rank++;
            TopicScore topicScore = (TopicScore) subjectResult.getTopics().get(topic);
            Double score = (double) Math.round(topicScore.getScore());
            Double mark = (double) Math.round(topicScore.getMark());
            int numQuestion = topicScore.getCount();
            content += String.format("<tr><td %s>%d</td><td %s>%s</td><td %s>%s / %s</td><td %s>%s</td></tr>",
                    attr, rank, attr, topic, attr, score.intValue(), mark.intValue(), attr, numQuestion);
        }
        String tableContent = String.format("<table " + tableCss + "> %s </table>", content);
        String evalTable = tableContent + "<br/>";
        String result = evalTable;
        if(showDetail && subjectResult.hasMultipleTopics()){
            result = evalTable + "<h4>Performance By Question Difficulty Level</h4>" + buildDifficultyTable(subject);
        }

        // The colors are concatenated into the format string while the font name and body go in
        // through %s.
        return String.format("<html><head><meta name='viewport' content='width=device-width, initial-scale=1.0'></head><body style='width:100%%;background-color:" + backgroundColor + ";color:" + highlightColor + ";'>" + "<div style='position:absolute;width:100%%;font-family:%s;'> %s </div></body></html>", fontName, result);
    }
}
