package com.iafsawii.qualera;

import app.challenge.ChallengeListFragment;
import app.challenge.ChallengeRoundFragment;
import app.challenge.ExamData;
import app.challenge.ExamFragment;
import app.challenge.ExamHost;
import app.challenge.ExamSelection;
import app.challenge.ExamViewModel;
import app.core.CommonUtils;
import app.course.ExamResult;
import app.course.ExamSession;
import app.net.ApiClient;
import app.quiz.ServiceLocator;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.qualera.db.ResultTable;
import com.qualera.db.Round;

/**
 * The challenge: the rounds (ChallengeListFragment), one round (ChallengeRoundFragment) and its
 * exam (ExamFragment), over the competition definition ServiceLocator.getTracker() reads. The round
 * number and the session live in ExamViewModel's selection. A round's saved result goes to the
 * server from postRunnable.
 */
public class ChallengeActivity extends AppCompatActivity implements ExamHost {
    private ExamSelection selection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge);
        selection = new ViewModelProvider(this).get(ExamViewModel.class).getSelection();
        selection.data = ServiceLocator.getTracker();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.challenge_container, new ChallengeListFragment()).commit();
        }
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.challenge_container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void setTitles(String title1, String title2) {
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setTitle(title1);
            bar.setSubtitle(title2);
        }
    }

    @Override
    public ExamData getExamData() {
        return selection.data;
    }

    @Override
    public void setRoundNumber(int rowNo) {
        selection.index = rowNo;
        show(new ChallengeRoundFragment());
    }

    @Override
    public int getRoundNumber() {
        return selection.index;
    }

    @Override
    public void setSession(ExamSession session) {
        selection.session = session;
        show(new ExamFragment());
    }

    @Override
    public ExamSession getSession() {
        return selection.session;
    }

    /** The user left the exam: back to its round. */
    @Override
    public void finishExam() {
        getSupportFragmentManager().popBackStack();
        selection.session = null;
    }

    /**
     * Sends the current round's saved result (its per-subject summaries) to the server, records
     * the round as posted when the server takes it, shows the server's answer and then runs run
     * (may be null).
     */
    @Override
    public void postRunnable(Runnable run) {
        Round record = getExamData().rounds.get(getRoundNumber() - 1).getRecord();
        ResultTable.loadTableById(record.resultId, table -> {
            ExamResult result = new ExamResult(((ResultTable) table).parseJsonOutput());
            new ApiClient().challengeSubmit(record.round, record.totalScore, record.totalTimeSpent, result.getSubjectSummaries(), response -> {
                if (response.isSuccess()) {
                    record.posted = true;
                    Round.saveAsync(record, null);
                }
                CommonUtils.showDialog(this, response.getMessage(), "Submit Result");
                if (run != null) run.run();
            });
        });
    }
}
