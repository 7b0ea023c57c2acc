package com.iafsawii.qualera;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.net.TaggedValue;
import app.screen.ThreadUtils;
import app.core.CommonUtils;
import app.ui2.ViewFactory;

import com.qualera.db.ResultTable;
import com.qualera.exam.ExamResultAnalysisHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Performance analysis over the saved exam results (ExamResultAnalysisHandler): the aggregate page
 * and, for each subject taken, its question and topic pages, picked in a spinner and shown in a
 * WebView. A page that cannot be built shows the handler's message instead.
 */
public class AnalysisActivity extends AppCompatActivity {
    private final List<ResultTable> results = new ArrayList<>();
    private final List<String> subjects = new ArrayList<>();
    private WebView page;
    private TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis);
        setTitle("Performance Analysis");
        page = findViewById(R.id.analysis_web);
        message = findViewById(R.id.analysis_message);
        Spinner pages = findViewById(R.id.analysis_page);
        pages.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showPage(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ResultTable.loadAllRecords(list -> showPages(pages, (List<ResultTable>) list));
    }

    private void showPages(Spinner pages, List<ResultTable> list) {
        results.addAll(list);
        List<String> names = new ArrayList<>();
        names.add("Aggregate Analysis");
        for (ResultTable result : list) {
            for (String subject : result.subjectScoreMap().keySet()) {
                if (subjects.contains(subject)) continue;
                subjects.add(subject);
                names.add(subject + " Question Analysis");
                names.add(subject + " Topic Analysis");
            }
        }
        pages.setAdapter(ViewFactory.createAdapter(this, names));
    }

    /** Position 0 is the aggregate page; then each subject's question page and topic page. */
    private void showPage(int position) {
        message.setText("Analyzing...");
        ThreadUtils.supplyInBackground(() -> {
            if (position == 0) return ExamResultAnalysisHandler.buildAggregateAnalysis(results);
            String subject = subjects.get((position - 1) / 2);
            return position % 2 == 1 ? ExamResultAnalysisHandler.buildQuestionAnalysis(results, subject)
                    : ExamResultAnalysisHandler.buildTopicAnalysis(results, subject);
        }, (Consumer<TaggedValue>) value -> {
            message.setText(value.isEnabled() ? "" : value.getText());
            CommonUtils.loadHtml(page, value.isEnabled() ? value.getText() : "");
        });
    }
}
