/*
 * Static helpers that turn exam results into HTML. buildSubjectReport walks one subject's
 * questions through buildQuestionHtml, appends a summary table, and can wrap everything in a
 * complete page; wrapInPage instead fills a template asset. Colors come from the app's color
 * resources through textColorHex and backgroundColorHex. applyBorderColor rewrites inline "solid
 * black" borders to the text color so they stay visible on the themed background.
 */
package com.qualera.exam;

import com.iafsawii.qualera.R;
import app.core.AppConfig;
import app.core.AssetUtils;
import app.core.TimeFormat;
import app.course.ExamSession;
import app.course.Question;
import app.course.QuizSubject;
import app.screen.RegexReplacer;
import svg.ColorParser;

import androidx.core.content.ContextCompat;

import com.iafsawii.qualera.AppController;

import java.util.regex.Pattern;

public abstract class ReportHtml {
    public static String defaultFont = "Verdana";
    public static int defaultFontSize = 16;

    public static String textColorHex(){
        return ColorParser.toHex(ContextCompat.getColor(AppController.getInstance().getApplicationContext(), R.color.text_color));
    }

    public static String backgroundColorHex(){
        return ColorParser.toHex(ContextCompat.getColor(AppController.getInstance().getApplicationContext(), R.color.background));
    }

    /**
     * Matches a whole double-quoted style attribute that contains "solid black" as separate words,
     * e.g. style="border:1px solid black"; single-quoted style attributes are not matched.
     */
    public static Pattern solidBlackBorderPattern = Pattern.compile("style=\"[^\"]*\\bsolid\\sblack\\b[^\"]*\"");

    public static String applyBorderColor(String html){
        final String color = textColorHex();
        return new RegexReplacer(solidBlackBorderPattern) {
            @Override
            public String replacement() {
                // Only text inside a matched attribute changes, and every "solid black" in that
                // attribute is replaced.
                return group(0).replace("solid black", "solid " + color);
            }
        }.replaceAll(html);
    }

    /**
     * Borders are recolored before insertion. Content is substituted last, so text such as
     * "[color]" inside the data is not treated as a placeholder.
     */
    public static String wrapInPage(String data){
        String color = textColorHex();
        String content = applyBorderColor(data);
        String html = AssetUtils.readAsset(AppConfig.cbtTemplatePath);
        String pageContent = html.replace("[bkcolor]", backgroundColorHex()).replace("[color]",color).replace("[content]", content);
        return pageContent;
    }

    public static String buildSubjectReport(ExamSession session, String subject, String desc, boolean add_sheet) {
        // subject must be a key of the session's subjects, and computeTotals runs before the
        // counts and total time are read.
        QuizSubject qsub = (QuizSubject) session.getSubjects().get(subject);
        qsub.computeTotals();
        String content = String.format("<h3>%s%s</h3>", qsub.subject, desc);
        int index = 0;
        int count = qsub.getQuestionCount();
        // index is incremented before the call so numbering is 1-based: the first of 20 questions
        // is headed "QUESTION 1 / 20".
        while (index < count) {
            Question question = (Question) qsub.getQuestions().get(index);
            index += 1;
            content += buildQuestionHtml(question, index, count);
        }

        String attr = " cellspacing='0' style='border-collapse: collapse;' ";
        String color = textColorHex();
        String bkcolor = backgroundColorHex();
        String time = TimeFormat.formatDuration(qsub.getTotalTime());
        // Cell borders use the text color directly, so applyBorderColor is not needed for them.
        String rowAttr = String.format("style='padding:10px 10px 10px 10px;" + "border:1px %s solid;" + "margin:0 0 0 0;text-align:center;'", color);

        Integer count2 = qsub.getCorrectCount();
        Integer count1 = qsub.getAnsweredCount();
        String table = String.format("<table %s><tr><td %s>Attempted Question:</td><td %s>%d</td> "
                + "</tr><tr><td %s>Correctly Attempted Question:</td><td %s>%d</td></tr>" +
                "<tr><td %s>Time Spent:</td><td %s>%s</td></tr></table>", attr, rowAttr, rowAttr, count1, rowAttr, rowAttr, count2, rowAttr, rowAttr, time);

        // Recolors double-quoted solid black borders carried inside question text, options or
        // explanations.
        content = applyBorderColor(content + String.format("<br><br>%s", table));
        String resultHtml = String.format("<div style='font-size:%dpx;font-family:%s;'>%s</div>", defaultFontSize, defaultFont, content);
        // With add_sheet the fragment becomes a full page with a viewport meta tag, theme colors
        // on the body and a heading with the user name; without it only the styled div is
        // returned.
        if(add_sheet) return String.format("<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"></head><body style='padding:10px;font-size:%dpx;font-family:%s;background-color:" + bkcolor + ";color:" + color + ";'><h3>Name: %s</h3>%s</body></html>", defaultFontSize, defaultFont, session.getUserName(), resultHtml);
        return resultHtml;
    }


    /**
     * The layout depends on optionCount. Above 1 the options are lettered and compared by index;
     * exactly 1 compares the typed answer with options[0]; otherwise question.answer is shown.
     * Missing user answers print as empty text.
     */
    public static String buildQuestionHtml(Question question, int n, int count){
        String content = String.format("<h4>QUESTION %d / %d</h4>", n, count) + question.questionText;
        if(question.optionCount > 1) {
            String options = "";
            for(int i=0; i<question.optionCount; i++)
                options += String.format("<li>%s</li>", question.options[i]);
            content = content + String.format("<ol type='A'>%s</ol>", options);
            // option indices are 1-based, so 1 maps to 'A'
            char option = (char) ((int)'A' - 1 + question.getAnswerIndex());
            // A user index of 0 or less prints "NONE"; index 3 maps to 'C'.
            String user = question.getUserAnswerIndex() > 0? Character.toString((char) ((int) 'A' - 1 + question.getUserAnswerIndex() )) :  "NONE";
            content += String.format("<div>Correct Option: <b>%s</b> | Selected Option: <b>%s</b></div>", option, user);
        }else if (question.optionCount == 1){
            content += String.format("<div>Correct Answer: <b>%s</b> <br> Your Answer: <b>%s</b></div>", question.options[0], question.getUserAnswer() == null ? "" : question.getUserAnswer()) ;
        }
        else {
            content += String.format("<div>Correct Answer: <br>%s<br>" + "Your Answer: <br>%s</div>", question.answer, question.getUserAnswer() == null ? "" : question.getUserAnswer()) ;
        }
        // An explanation, when present, is appended whichever answer layout was used.
        if(question.hasExplanation())
            content += String.format("<br><div><p><b>Explanation</b></p>%s</div>", question.solution);
        return content;
    }
}
