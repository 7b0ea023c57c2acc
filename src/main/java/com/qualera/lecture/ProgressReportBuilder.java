/*
 * Builds a course progress report from a ProgressData and shows it in a dialog. showReport sets
 * the report, layout and inflater fields, then adds one row per metric in a fixed order. The row
 * builders read those fields, so they only work after showReport has set them. Each row shows a
 * text value and a round indicator filled to a fraction from 0 to 1. The Share button renders the
 * rows to a bitmap and shares it.
 */
package com.qualera.lecture;

import app.core.BitmapUtil;
import app.core.LayoutScaler;
import app.core.ShareHelper;
import app.core.TimeFormat;
import app.ui2.ViewFactory;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvotro.nicev.RoundIndicator;
import com.iafsawii.qualera.R;

public class ProgressReportBuilder {

    ProgressData report;
    LinearLayout contentLayout;
    ScrollView scrollView;
    private String courseTitle;



    LayoutInflater inflater;

    /**
     * percentage is used as is for the text and divided by 100 for the fill, so 75 shows "75%"
     * with a fill of 0.75.
     */
    private void addCompletionRow (LinearLayout.LayoutParams params) {

        ViewGroup row = createProgressRow(
                inflater,
                "Completion Level",
                report.percentage + "%",
                "Average completion level of all class materials.",
                report.percentage / 100f,
                report.percentage + "%"
        );

        contentLayout.addView(row, params);
    }

    private void addCompletedFilesRow (LinearLayout.LayoutParams params) {

        // Multiplying by 1f forces float division; 3 of 4 files gives 0.75.
        float value = 1f * report.completedFiles / report.totalFiles;

        // The (int) cast truncates, so 2 of 3 shows 66%, not 67%.
        String valueString = (int) (value * 100) + "%";
        String valueDetails = report.completedFiles + "/" + report.totalFiles;

        ViewGroup row = createProgressRow(
                inflater,
                "Completed Files",
                valueDetails,
                "Total number of files marked completed.",
                value,
                valueString
        );

        contentLayout.addView(row, params);
    }

    private void addCompletedTestsRow (LinearLayout.LayoutParams params) {

        float value = 1f * report.completedTests / report.totalTests;

        String valueString = (int) (value * 100) + "%";
        String valueDetails = report.completedTests + "/" + report.totalTests;

        ViewGroup row = createProgressRow(
                inflater,
                "Completed Tests",
                valueDetails,
                "Total number of tests marked completed.",
                value,
                valueString
        );

        contentLayout.addView(row, params);
    }

    private void addFirstAttemptRow (LinearLayout.LayoutParams params) {

        // The first-attempt and best-attempt rows share maxScore as their denominator.
        float value = 1f * report.firstAttemptScore / report.maxScore;

        String valueString = (int) (value * 100) + "%";
        String valueDetails = report.firstAttemptScore + "/" + report.maxScore;

        ViewGroup row = createProgressRow(
                inflater,
                "First Attempt Score",
                valueDetails,
                "Sum of all first attempt scores. Unattempted test is taken as 0.",
                value,
                valueString
        );

        contentLayout.addView(row, params);
    }

    private void addBestAttemptRow (LinearLayout.LayoutParams params) {

        float value = 1f * report.bestAttemptScore / report.maxScore;

        String valueString = (int) (value * 100) + "%";
        String valueDetails = report.bestAttemptScore + "/" + report.maxScore;

        ViewGroup row = createProgressRow(
                inflater,
                "Best Attempt Score",
                valueDetails,
                "Sum of all best attempt scores. Unattempted test is taken as 0.",
                value,
                valueString
        );

        contentLayout.addView(row, params);
    }

    private void addPageViewRow (LinearLayout.LayoutParams params) {

        // Skipped when there is at most one page in total.
        if (report.totalPages <= 1)
            return;

        float value = 1f * report.pageViews / report.totalPages;

        String valueString = (int) (value * 100) + "%";
        String valueDetails = report.pageViews + "/" + report.totalPages;

        ViewGroup row = createProgressRow(
                inflater,
                "Page View Count",
                valueDetails,
                "Total number of document/pdf/flashcard pages viewed.",
                value,
                valueString
        );

        contentLayout.addView(row, params);
    }

    private void addWatchTimeRow (LinearLayout.LayoutParams params) {

        // Skipped unless the total watch length is over 1 ms. The fraction is capped at 1, so 90
        // minutes watched of 60 minutes shows 100%.
        if (report.totalWatchMs <= 1)
            return;

        float value =  Math.min(1f, (float) (1f * report.watchTimeMs / report.totalWatchMs));

        String valueString = (int) (value * 100) + "%";
        String valueDetails = TimeFormat.formatDuration(report.watchTimeMs);

        ViewGroup row = createProgressRow(
                inflater,
                "Watch Time",
                valueDetails,
                "Total time spent watching video or audio materials.",
                value,
                valueString
        );

        contentLayout.addView(row, params);
    }

    private void addTimeSpentRow (LinearLayout.LayoutParams params) {

        // The fill is always full; the short duration goes inside the indicator and the long form
        // in the value label.
        float value = 1;

        String valueString = TimeFormat.formatDurationShort(report.totalTimeMs);
        String valueDetails = TimeFormat.formatDuration(report.totalTimeMs);

        ViewGroup row = createProgressRow(
                inflater,
                "Time Spent",
                valueDetails,
                "Total elapsed time while this class is opened. This time includes inactive period.",
                value,
                valueString
        );

        contentLayout.addView(row, params);
    }

    private void addActiveTimeRow (LinearLayout.LayoutParams params) {

        float value = 0;

        // With no recorded time the fill stays 0; 30 minutes active of 60 minutes total gives
        // half.
        if (report.totalTimeMs > 0) {
            value = 1f * report.activeTimeMs / report.totalTimeMs;
        }

        String valueString = TimeFormat.formatDurationShort(report.activeTimeMs);
        String valueDetails = TimeFormat.formatDuration(report.activeTimeMs);

        ViewGroup row = createProgressRow(
                inflater,
                "Active Time Spent",
                valueDetails,
                "Time spent actively interacting with class materials.",
                value,
                valueString
        );

        contentLayout.addView(row, params);
    }

    private ViewGroup createProgressRow(
            LayoutInflater inflater,
            String name,
            String valueLabel,
            String description,
            float value,
            String valueString
    ) {

        // Inflated with a null parent; the row's layout comes from the params passed to addView.
        ViewGroup row = (ViewGroup) inflater.inflate(R.layout.item_progress, null);

        TextView nameView = row.findViewById(R.id.nameLabel);
        TextView valueView = row.findViewById(R.id.valueLabel);
        TextView descriptionView = row.findViewById(R.id.descriptionTextView);
        RoundIndicator indicator = row.findViewById(R.id.indicatorSmall);

        // Set values
        nameView.setText(name);
        valueView.setText(valueLabel);
        descriptionView.setText(description);

        // Update chart
        indicator.setCompletionLevel(value);
        indicator.setText(valueString);

        return row;
    }

    /**
     * Renders contentLayout rather than the scroll view, then hands the bitmap and title to
     * ShareHelper.
     */
    private void shareReport (Activity context, String courseTitle) {

        Bitmap image = BitmapUtil.viewToBitmap(contentLayout);

        ShareHelper.shareBitmap(context, image, courseTitle);
    }

    public ProgressReportBuilder(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public void showReport (Activity context, ProgressData report) {

        this.report = report;

        // Create layout container
        scrollView = new ScrollView(context);

        contentLayout = new LinearLayout(context);
        scrollView.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // The cast applies before the multiplication, so a density of 2.75 becomes 2 and gives 16
        // px.
        int spacing = (int) LayoutScaler.getDensity() * 8;

        contentLayout.setPadding(spacing, spacing, spacing, spacing);
        // One params object with the same spacing is shared by every row added below.
        params.setMargins(spacing, spacing, spacing, spacing);

        inflater = LayoutInflater.from(context);

        // This call order is the on-screen row order; the page view and watch time rows may be
        // left out.
        addCompletionRow(params);
        addCompletedFilesRow(params);
        addCompletedTestsRow(params);
        addFirstAttemptRow(params);
        addBestAttemptRow(params);
        addPageViewRow(params);
        addWatchTimeRow(params);
        addTimeSpentRow(params);
        addActiveTimeRow(params);

        // The same title heads the dialog and is passed to the share step.
        String title = courseTitle + " Progress Report";

        // Show dialog
        ViewFactory.showViewDialog(
                scrollView,
                title,
                true,
                "Share",
                () -> shareReport(context, title),
                "Close"
        );


    }
}
