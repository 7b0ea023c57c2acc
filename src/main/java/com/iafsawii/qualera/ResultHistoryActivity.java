package com.iafsawii.qualera;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.quiz.LeaderboardViewModel;
import app.results.ResultAdapter;
import app.results.ResultViewModel;
import app.ui2.ViewFactory;

import com.qualera.db.ResultTable;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved exam results (ResultViewModel through app.results.ResultAdapter, each card opening its
 * slip and correction), and below them the Exam Practice leaderboard (LeaderboardViewModel: sync,
 * then the server's ranking) of a subject taken in those results.
 */
public class ResultHistoryActivity extends AppCompatActivity {
    private ResultAdapter adapter;
    private app.ui2.ResultAdapter rankAdapter;
    private LeaderboardViewModel leaderboard;
    private final List<String> subjects = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_history);
        setTitle("Exam History");
        RecyclerView list = findViewById(R.id.result_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ResultAdapter(true);
        list.setAdapter(adapter);
        RecyclerView ranks = findViewById(R.id.leaderboard_list);
        ranks.setLayoutManager(new LinearLayoutManager(this));
        rankAdapter = new app.ui2.ResultAdapter(new ArrayList(), false);
        ranks.setAdapter(rankAdapter);

        TextView status = findViewById(R.id.leaderboard_status);
        leaderboard = new ViewModelProvider(this).get(LeaderboardViewModel.class);
        leaderboard.getEntries().observe(this, entries -> rankAdapter.replaceItems((List) entries));
        leaderboard.getOffline().observe(this, offline -> status.setText((Boolean) offline ? leaderboard.getErrorMessage() : ""));
        Spinner subjectSpinner = findViewById(R.id.leaderboard_subject);
        subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                leaderboard.load("Exam Practice", subjects.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        new ViewModelProvider(this).get(ResultViewModel.class).getResults()
                .observe(this, results -> showResults((List<ResultTable>) results, subjectSpinner));
    }

    /** Lists the results; the subject picker is refilled only when a new subject appears. */
    private void showResults(List<ResultTable> results, Spinner subjectSpinner) {
        adapter.setResults(results);
        List<String> names = new ArrayList<>();
        for (ResultTable result : results) {
            for (String subject : result.subjectScoreMap().keySet()) {
                if (!names.contains(subject)) names.add(subject);
            }
        }
        if (!names.equals(subjects)) {
            subjects.clear();
            subjects.addAll(names);
            subjectSpinner.setAdapter(ViewFactory.createAdapter(this, names));
        }
    }
}
