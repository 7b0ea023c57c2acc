/*
 * Builds an HTML activity report for a list of lecture items. The report has a heading with the
 * app name, version and subject, a table of viewed materials and a table of test attempts.
 * generateReport asks LectureActivity to load records for the items and hands them to buildHtml,
 * which passes the finished page to the callback. Both tables walk the same record list, and each
 * record is paired with the item at the same position, so the loaded list must follow the items'
 * order and be no longer than it.
 */
package com.qualera.lecture;

import app.core.AppConfig;
import app.course.LectureItem;
import app.screen.Callback;
import app.screen.TimeUtils;

import com.qualera.db.LectureActivity;

import html.HtmlTables;

import java.util.ArrayList;
import java.util.List;

public class ReportBuilder {
    /**
     * Held by reference, not copied, so later changes to the caller's list show up in the report.
     */
    List<LectureItem> items;
    String subject;
    public ReportBuilder(List<LectureItem> itemList,
                         String subjectName) {
        new ArrayList<>();
        this.items = itemList;
        this.subject = subjectName;
    }

    public void generateReport(Callback<String> callBack) {
            // The loader's result is cast unchecked to ReportRecord. A list of another type fails
            // only when buildHtml reads a record.
            LectureActivity.loadActivities(items,
                    activityList -> buildHtml(callBack, (List<ReportRecord>) activityList));
    }

    private void buildHtml(Callback<String> callBack, List<ReportRecord> activityList) {
        StringBuilder htmlBuilder = new StringBuilder();
        StringBuilder viewedConetnts = new StringBuilder();
        StringBuilder attemptedContents = new StringBuilder();

        // Title
        htmlBuilder.append("<div>")
                .append("<h3>Product Name: ").append(AppConfig.appName + " " + AppConfig.productVersion).append("</h3>")
                .append("<h3>Subject: " + subject + "</h3></div>");
        // Table header
        htmlBuilder.append("<div><h3>Report On Class Materials</h3></div>");

        viewedConetnts.append("<tr><th>S/N</th><th>Topic</th><th>Type</th><th>Completion</th> <th>View Count</th> <th>View Time</th> <th>Comment</th> </tr>");
        // s numbers only the rows written, while currentIndex follows the position in both lists.
        // For example, items video, test and PDF give material rows 1 and 2, and test row 1.
        int s = 1;
        int currentIndex = 0;
        for (ReportRecord lectureActivity : activityList) {
            // currentIndex advances before the test check, so a skipped test still keeps records
            // and items aligned.
            LectureItem item = items.get(currentIndex++);
            if (item.isTest()) continue; // Deal separately with tests
            StringBuilder viewedSection = new StringBuilder();
            viewedSection.append("<td>");
            viewedSection.append(s++);
            viewedSection.append("</td>");
            viewedSection.append("<td>");
            viewedSection.append(lectureActivity.topic);
            viewedSection.append("</td>");
            viewedSection.append("<td>");
            viewedSection.append(lectureActivity.materialType);
            viewedSection.append("</td>");
            viewedSection.append("<td>");
            viewedSection.append(lectureActivity.completion);
            viewedSection.append("%</td>");
            viewedSection.append("<td>");
            viewedSection.append(lectureActivity.viewCount);
            viewedSection.append("</td>");
            viewedSection.append("<td>");
            viewedSection.append(TimeUtils.formatHms(lectureActivity.viewTime));
            viewedSection.append("</td>");


            // The comment cell is chosen in the order audio, video, PDF, flashcard, and the first
            // match wins. Any other type gets an empty cell, so every row keeps seven columns.
            if(item.file.IsAudio())
            {
                viewedSection.append("<td>You played this audio for ");
                viewedSection.append(TimeUtils.toShortDuration(lectureActivity.playTime));
                viewedSection.append(".</td>");
            }
            else if(item.file.IsVideo())
            {
                viewedSection.append("<td>You played this video for ");
                viewedSection.append(TimeUtils.toShortDuration(lectureActivity.playTime));
                viewedSection.append(".</td>");
            }
            else if (item.file.IsPDF())
            {
                // The suffix is added only when the count is above one: 3 gives "3 pages", and 1
                // gives "1 page".
                String  plural = lectureActivity.pageCount > 1? "s": "";
                viewedSection.append("<td>You viewed ");
                viewedSection.append(lectureActivity.pageCount);
                viewedSection.append(" page");
                viewedSection.append(plural);
                viewedSection.append(".</td>");
            }
            else if (item.isFlashcard())
            {
                // Same plural rule as for pages, counting cards from pageCount.
                String plural = lectureActivity.pageCount > 1? "s": "";
                viewedSection.append("<td>You flipped "); // flipped 3 cards
                viewedSection.append(lectureActivity.pageCount);
                viewedSection.append(" card");
                viewedSection.append(plural);
                viewedSection.append(".</td>");

            }
            else   //displaying nothing
            {
                viewedSection.append("<td>");
                viewedSection.append("");
                viewedSection.append("</td>");
            }
            viewedConetnts.append("<tr>");
            viewedConetnts.append(viewedSection);
            viewedConetnts.append("</tr>");
        }

        htmlBuilder.append("<table>").append(viewedConetnts).append("</table>");

        // Test summary
        htmlBuilder.append("<div><h3>Report On Exercises/Quizzes</h3></div>");

        // The counters restart so the test table numbers from 1 and pairs records with items from
        // the start again.
        s = 1;
        currentIndex = 0;
        attemptedContents.append("<tr><th>S/N</th><th>Topic</th><th>Completion</th> <th>First Attempt Score</th> <th>First Attempt Time</th> <th>Best Attempt Score</th> <th>Best Attempt Time</th> <th>Attempt Count</th> <th>Last Attempt Date</th> </tr>");
        for (ReportRecord lectureActivity : activityList) {
            if (!items.get(currentIndex++).isTest()) continue; // Only tests
            StringBuilder attemptedSection = new StringBuilder();
            attemptedSection.append("<td>");
            attemptedSection.append(s++);
            attemptedSection.append("</td>");
            attemptedSection.append("<td>");
            attemptedSection.append(lectureActivity.topic);
            attemptedSection.append("</td>");
            attemptedSection.append("<td>");
            attemptedSection.append(lectureActivity.completion);
            attemptedSection.append("%</td>");
            attemptedSection.append("<td>");
            attemptedSection.append(lectureActivity.firstAttemptScore);
            attemptedSection.append("</td>");
            attemptedSection.append("<td>");
            attemptedSection.append(TimeUtils.formatHms(lectureActivity.firstAttemptTime));
            attemptedSection.append("</td>");
            attemptedSection.append("<td>");
            attemptedSection.append(lectureActivity.bestAttemptScore);
            attemptedSection.append("</td>");
            attemptedSection.append("<td>");
            attemptedSection.append(TimeUtils.formatHms(lectureActivity.bestAttemptTime));
            attemptedSection.append("</td>");
            attemptedSection.append("<td>");
            attemptedSection.append(lectureActivity.attemptCount);
            attemptedSection.append("</td>");
            // A date of zero or below means no attempt is recorded and shows as a dash. Otherwise
            // the value goes to formatSeconds with a month-name date and 12-hour time pattern.
            if (lectureActivity.lastAttemptDate > 0) {
                attemptedSection.append("<td>");
                attemptedSection.append(TimeUtils.formatSeconds(lectureActivity.lastAttemptDate, "MMMM d, yyyy, hh:mm:ss a"));
                attemptedSection.append("</td>");
            } else {
                attemptedSection.append("<td>-</td>");
            }
            attemptedContents.append("<tr>");
            attemptedContents.append(attemptedSection);
            attemptedContents.append("</tr>");
        }

        htmlBuilder.append("<table> ").append(attemptedContents).append(" </table>");

        // The body built above is wrapped by HtmlTables together with a header built from an empty
        // string.
        String result = HtmlTables.buildPage(htmlBuilder.toString(), HtmlTables.buildHeader(""));
        callBack.onResult(result);
    }
}
