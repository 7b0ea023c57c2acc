package com.iafsawii.qualera;

import app.challenge.RankingViewModel;
import app.challenge.ScoreAnalysis;
import app.core.CommonUtils;
import app.net.TaggedValue;
import app.quiz.RankEntry;
import app.quiz.ServiceLocator;
import app.screen.ThreadUtils;
import app.ui2.ResultAdapter;
import app.ui2.ViewFactory;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * A challenge round's scoreboard (extra "round", 1-based): RankingViewModel's ranking of a subject
 * (or of the totals) listed by app.ui2.ResultAdapter, and ScoreAnalysis's pages over it: the
 * score statistics with their histogram, the regions, and the subjects.
 */
public class ChallengeScoreboardActivity extends AppCompatActivity {
    private static final String[] PAGES = {"Scoreboard", "Score Analysis", "Region Analysis", "Subject Analysis"};
    private RankingViewModel model;
    private ResultAdapter adapter;
    private final List<String> subjects = new ArrayList<>();
    private String subjectName = "Total";
    private RecyclerView list;
    private WebView page;
    private TextView status;
    private Spinner pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_scoreboard);
        int round = getIntent().getIntExtra("round", 1);
        setTitle("Round " + round + " Scoreboard");
        list = findViewById(R.id.scoreboard_list);
        page = findViewById(R.id.scoreboard_web);
        status = findViewById(R.id.scoreboard_status);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ResultAdapter(new ArrayList(), true);
        list.setAdapter(adapter);

        model = new ViewModelProvider(this).get(RankingViewModel.class);
        model.getRankings().observe(this, entries -> {
            adapter.replaceItems(entries);
            showStatus();
            showPage(pages.getSelectedItemPosition());
        });
        model.getLoading().observe(this, loading -> showStatus());
        model.getFinished().observe(this, finished -> showStatus());

        subjects.addAll(ServiceLocator.getTracker().subjects);
        List<String> names = new ArrayList<>();
        names.add("All Subjects");
        names.addAll(subjects);
        Spinner subject = findViewById(R.id.scoreboard_subject);
        subject.setAdapter(ViewFactory.createAdapter(this, names));
        subject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                subjectName = position == 0 ? "Total" : subjects.get(position - 1);
                model.start(round, position == 0 ? "__ALL__" : subjectName);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        pages = findViewById(R.id.scoreboard_page);
        pages.setAdapter(ViewFactory.createAdapter(this, PAGES));
        pages.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showPage(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void showStatus() {
        if (Boolean.TRUE.equals(model.getLoading().getValue())) {
            status.setText("Loading...");
        } else if (Boolean.TRUE.equals(model.getFinished().getValue())) {
            status.setText(model.getMessage());
        } else {
            status.setText(model.getCurrentRank() > 0 ? "Your rank: " + model.getCurrentRank() : "");
        }
    }

    /** Page 0 is the list; the others are ScoreAnalysis pages, built in the background. */
    private void showPage(int position) {
        list.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        page.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        if (position == 0) return;
        ScoreAnalysis analysis = new ScoreAnalysis(new ArrayList<RankEntry>(adapter.getItemsCopy()), true, subjectName);
        List results = new ArrayList(model.getResults());
        ThreadUtils.supplyInBackground(() -> position == 1 ? analysis.buildOverallReport()
                : position == 2 ? analysis.buildRegionReport()
                : analysis.buildGroupReport(ScoreAnalysis.groupBySubject(results, subjects)), (Consumer<TaggedValue>) value -> {
            if (!value.isEnabled()) status.setText(value.getText());
            CommonUtils.loadHtml(page, value.isEnabled() ? value.getText() : "");
        });
    }
}
