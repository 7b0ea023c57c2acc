/*
 * Builds and shows an exam result sheet and, separately, a per-subject correction view, each in a
 * bottom sheet. A ResultPanel wraps one ExamResult: the constructor prepares a ResultSlipBuilder,
 * and populateViews inflates the layout, fills the score, time and speed indicators, wires a
 * subject spinner to explanation HTML, plots per-question times and loads the slip into a new
 * WebView. rootView, webContainer and explanationView are set only in populateViews, so show or
 * showWithTag must run before anything that draws. The static helpers parse a stored ResultTable
 * into an ExamResult rescaled with rescaleByCount(100, 0), then either show the panel or build an
 * ExamSession for correction off the calling thread.
 */
package com.qualera.exam;

import chart.AxisParams;
import chart.ColorPalettes;
import chart.PointSeries;

import app.core.SpeechUtils;

import app.core.AppConfig;
import app.core.CommonUtils;
import app.core.TimeFormat;
import app.course.Content;
import app.course.ExamResult;
import app.course.ExamSession;
import app.course.SubjectResult;
import app.screen.ThreadUtils;
import app.ui2.ViewFactory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotro.graph.GraphView;
import com.zenvotro.nicev.RoundIndicator;
import com.iafsawii.qualera.R;
import com.qualera.db.ResultTable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class ResultPanel {
    private WebView explanationView;
    /**
     * Passed to buildResultSlip when the slip is loaded.
     */
    String signature ="";

    public ViewGroup rootView = null;

    public ResultPanel(ExamResult result, String signature) {
        this.result = result;
        this.signature = signature;

        ResultSummary summary = new ResultSummary(result);
        reportBuilder = new ResultSlipBuilder(result, summary);
        // The slip colors follow ReportHtml's current colors.
        reportBuilder.backgroundColor = ReportHtml.backgroundColorHex();
        reportBuilder.highlightColor = ReportHtml.textColorHex();

    }

    private void addWebView() {

        // Needs rootView from populateViews; the container is cleared first so repeated calls
        // leave a single WebView.
        WebView webView = new WebView(rootView.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        webContainer.removeAllViews();
        webContainer.addView(webView, params);
        CommonUtils.loadHtml(webView, reportBuilder.buildResultSlip(signature));

    }

    private LinearLayout webContainer;
    private ResultSlipBuilder reportBuilder;

    private void drawGraph() {

        GraphView graphView = rootView.findViewById(R.id.dr_area);

        // The grid is shown only when the theme is not dark.
        boolean visible = !ViewFactory.isDarkTheme();

        graphView.getGraphModel().setShowGrid(visible);
        graphView.getGraphModel().getYAxis().setDrawLabels(false);
        graphView.getGraphModel().getXAxis().setDrawLabels(false);
        graphView.setPreserveAxes(true);
        graphView.getGraphModel().getLegend().enabled = true;

        graphView.getGraphModel().getYAxis().numberFormat = "000";

        List<String> names = result.getSubjectNames();
        int maxSize = names.size();
        float lineWidth = 2 * rootView.getResources().getDisplayMetrics().density;
        float pointSize = 3 * rootView.getResources().getDisplayMetrics().density;
        int maxXCount = 0;
        int maxY = 0;
        int c = 0;
        // One series per subject, colored by its index through ColorPalettes, with the same color
        // recorded in colorMap; each name must have an entry in getSubjectResults, or the cast
        // result is null and getQuestionTimes throws.
        for (int index = 0; index < maxSize; index++) {
            String subject = names.get(index);
            SubjectResult subjectResult = (SubjectResult) result.getSubjectResults().get(subject);

            List<Integer> times = subjectResult.getQuestionTimes();

            colorMap.put(subject, ColorPalettes.getColor(c));

            PointSeries series = new PointSeries();
            series.setColor(ColorPalettes.getColor(c));
            series.setLineWidth(lineWidth);
            series.setPointsVisible(true);
            series.setPointColor(ColorPalettes.getColor(c));
            series.setPointSize(pointSize);
            series.setBaseline(0);

            maxXCount = Math.max(maxXCount, times.size());

            for (int i = 0; i < times.size(); i++) {
                // x is the 1-based question position and y the seconds spent, e.g. times [12, 30]
                // plot (1,12) and (2,30).
                series.addPoint(i + 1, times.get(i));
                maxY = Math.max(maxY, times.get(i));
            }
            series.label = subject;
            graphView.getGraphModel().getElements().add(series);
            c++;
        }

        AxisParams xParams = AxisParams.create(0, maxXCount, 10, false);
        xParams.setLabel("Question Number");
        xParams.setMin(0);
        // The x axis runs to ten percent past the longest series, e.g. 20 questions give a maximum
        // of 22, leaving room after the last point.
        xParams.setMax(maxXCount * 1.1f);
        graphView.getGraphModel().getXAxis().layout(xParams);

        // maxY is the largest time across all subjects, and the minimum of -0.5 keeps zero-second
        // points off the axis line.
        AxisParams yParams = AxisParams.create(-0.5f, maxY, 6, false);
        yParams.setLabel("Time Spent (second)");
        yParams.setMin(-0.5f);

        graphView.getGraphModel().getYAxis().layout(yParams);

        graphView.getGraphModel().getConfig().fitToData = true;
        graphView.refresh();


    }

    /**
     * Lets the anonymous spinner listener reach the private showSection through the instance.
     */
    static void onSpinnerSelected(ResultPanel instance, String subject) {
        instance.showSection(subject);
    }

    private void showSection(String section) {

        String html = reportBuilder.buildResultHtml(section, true);
        CommonUtils.loadHtml(explanationView, html);
    }


    public static void showCorrection(ExamSession result, Context context) {

        showCorrectionDialog(result, context, "");
    }

    public static void showCorrectionDialog(ExamSession result, Context context, String filter) {

        // A null session ends in a simple dialog instead of the sheet.
        if (result == null) {
            ViewFactory.showSimpleDialog(context, "Correction data not found", "View Correction");
            return;
        }

        final List subjects = result.getSubjectOrder();
        View rootView = LayoutInflater.from(context).inflate(R.layout.correction, null);
        WebView webView = rootView.findViewById(R.id.correction_web);
        webView.getSettings().setSupportZoom(true);
        Spinner spinner = rootView.findViewById(R.id.correction_spinner);

        spinner.setAdapter(ViewFactory.createAdapter(context, subjects));

        // The first subject's report loads at once; the subject order must be non-empty or get(0)
        // throws. Each later selection rebuilds the report with the same filter.
        String html = ReportHtml.buildSubjectReport(result, (String) subjects.get(0), filter, true);
        CommonUtils.loadHtml(webView, html);

        spinner.setSelection(0);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String subj = (String) subjects.get(position);
                String html = ReportHtml.buildSubjectReport(result, subj, filter, true);
                CommonUtils.loadHtml(webView, html);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ViewFactory.showSizedBottomSheet(context, rootView, 0.85);
    }

    public static void viewCorrection(ResultTable record, Context context) {

        // Checks run in order: activation, then objective category, then parsing.
        if (!AppConfig.isActivated()) {
            ViewFactory.showSimpleDialog(context,
                    "You have not activated this product. The core features have been disabled." ,"Correction");
            return;
        }

        if (!record.category.equalsIgnoreCase(Content.ContentType.Objective.toString())) {
           ViewFactory.showSimpleDialog(context, "You can view correction for only objective exam.", "Correction");
            return;
        }

        // Parse and construction errors end in "Result not found"; anything thrown inside the
        // background task is not caught here.
        try {
            Map<String, Object> json = record.parseJsonOutput();
            ExamResult result = new ExamResult(json);
            result.rescaleByCount(100, 0);

            // toExam runs through supplyInBackground, and the resulting session reaches
            // showCorrection with an empty filter.
            ThreadUtils.supplyInBackground(() -> buildCorrection(result), (Consumer<ExamSession>) session -> showCorrectionFor(context, session));

        } catch (Exception e) {
            ViewFactory.showSimpleDialog(context, "Result not found", "Result");
        }
    }

    public static void showResultPanel(ResultTable record, Context context) {

        try {
            Map<String, Object> json = record.parseJsonOutput();
            ExamResult result = new ExamResult(json);
            result.rescaleByCount(100, 0);
            ResultPanel panel = new ResultPanel(result, "");
            panel.show(context);
        }catch(Exception e) {
            ViewFactory.showSimpleDialog(context, "Result not found", "Result");
        }

    }

    private static ExamSession buildCorrection(ExamResult result) {
        return result.toExam();
    }

    private static void showCorrectionFor(Context context, ExamSession examSession) {
        showCorrection(examSession, context);
    }

    /**
     * Subject name to palette color, filled by drawGraph.
     */
    private Map colorMap = new HashMap();
    ExamResult result;

    public void populateViews(Context context) {

        View rootView = LayoutInflater.from(context).inflate(R.layout.result_slip, null);
        this.rootView = (ViewGroup) rootView;

        TextView xView = rootView.findViewById(R.id.dr_score);
        // Shown as total marks over attempted marks.
        xView.setText("Score\n" + result.getTotalMarkInt() + "/" + result.getAttemptMarkInt());

        RoundIndicator xIndicate = rootView.findViewById(R.id.indicator_1);
        // The percent becomes a completion level from 0 to 1, e.g. 75 gives 0.75.
        xIndicate.setCompletionLevel(((float) result.getPercent() / 100f));
        xIndicate.setText(result.getPercentInt() + "%");

        TextView dr_time = rootView.findViewById(R.id.dr_time);
        dr_time.setText("Time\n" + TimeFormat.format(result.getTotalTime()));

        RoundIndicator timeIndicate = rootView.findViewById(R.id.indicator_2);
        timeIndicate.setCompletionLevel(((float) result.getTimeUsedPercent() / 100f));
        timeIndicate.setText(SpeechUtils.roundTo(result.getTimeUsedPercent(), 3) + "%");


        TextView dr_cost = rootView.findViewById(R.id.dr_cost);
        double possible = result.getAttemptMarkRate();
        double actual = result.getMarkRate();
        // Actual mark rate as a truncated percentage of the attempted mark rate, e.g. 0.6 against
        // 0.8 gives 75.
        int savings = (int) (100.0 * actual / possible);
        dr_cost.setText("Speed\n" + SpeechUtils.roundTo(actual, 3));
        RoundIndicator costIndicate = rootView.findViewById(R.id.indicator_3);
        costIndicate.setCompletionLevel(((float) savings / 100f));
        costIndicate.setText(savings + "%");


        webContainer = rootView.findViewById(R.id.dw_pan2);
        explanationView = rootView.findViewById(R.id.wb_explanation);

        // Add subject list
        final Spinner spinner = rootView.findViewById(R.id.explain_spinner);

        final List<String> subjects = result.getAnsweredSubjects();
        int maxSize = subjects.size();


        // With no answered subjects the explanation panel is hidden and no spinner listener or
        // section HTML is set, but the graph and slip are still built.
        if (maxSize == 0) {
            View explain = rootView.findViewById(R.id.dr_pan2);
            explain.setVisibility(View.GONE);
        } else {

            spinner.setAdapter(ViewFactory.createAdapter(context, subjects));
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    String subj = subjects.get(position);
                    ResultPanel.onSpinnerSelected(ResultPanel.this, subj);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // The first subject is explained right away, without waiting for a spinner callback.
            String subj = subjects.get(0);
            showSection(subj);

        }

        // Both steps rely on rootView and webContainer set above, so they must stay after the
        // layout is inflated.
        drawGraph();
        addWebView();
    }

    public void show(Context context) {
        showWithTag(context, "");
    }

    public void showWithTag(Context context, String tag) {

        // Each call inflates a fresh layout and replaces rootView before the sheet is shown.
        populateViews(context);

        ViewFactory.showSizedBottomSheet(context, rootView, 0.85);

    }
}
