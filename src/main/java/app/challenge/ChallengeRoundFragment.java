/*
 * Shows one challenge round and the actions the user can take on it. onViewCreated picks the round
 * from the host's exam data by the host's 1-based round number. refreshLayout then sizes the panel
 * and shows the subject text, while refreshAll sets button visibility, labels and score details
 * from the round and its stored Round record. A RepeatingTask calls refreshAll every second
 * between onResume and onPause, and button clicks lead to subject editing, starting the
 * competition through ApiClient, the scoreboard, the result or the correction, with a single
 * progress dialog tracked in loadingDialog.
 */
package app.challenge;

import app.core.AppConfig;
import app.core.CommonUtils;
import app.core.LayoutScaler;
import app.core.NetworkUtils;
import app.core.RepeatingTask;
import app.course.ExamSession;
import app.net.ApiClient;
import app.net.ApiResponse;
import app.net.ResponseCallback;
import app.screen.ThreadUtils;
import app.ui2.ViewFactory;

import com.zenvotro.nicev.MultiSelectDialog;
import com.zenvotro.nicev.RoundButton;
import com.iafsawii.qualera.ChallengeScoreboardActivity;
import com.iafsawii.qualera.ProActActivity;
import com.iafsawii.qualera.R;
import com.qualera.db.ResultTable;
import com.qualera.db.Round;
import com.qualera.db.User;
import com.qualera.exam.ResultPanel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class ChallengeRoundFragment extends androidx.fragment.app.Fragment {

    private TextView
            titleView,
            summaryView,
            detailsText;
    private RoundButton
            combinationButton,
            resultButton,
            correctionButton,
            primaryButton;
    private ViewGroup
            contentPanel,
            detailsPanel;
    /**
     * Holds the progress dialog currently shown, or null when none is; setLoading keeps at most
     * one reference at a time.
     */
    private androidx.appcompat.app.AlertDialog loadingDialog = null;
    private ExamHost host;
    private RepeatingTask ticker;
    /**
     * Set in onViewCreated and read by every refresh and click handler; its getRecord() supplies
     * the stored Round record for this round.
     */
    private ExamRound round;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the activity does not implement ExamHost.
        this.host = (ExamHost)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_round, container, false);
        titleView = view.findViewById(R.id.round_title_text_view);
        contentPanel = view.findViewById(R.id.round_content_panel);
        summaryView = view.findViewById(R.id.summary_text_view);

        combinationButton = view.findViewById(R.id.btn_subject_combination);
        detailsPanel = view.findViewById(R.id.round_details_panel);
        detailsText = view.findViewById(R.id.round_detail_text_view);
        resultButton = view.findViewById(R.id.btn_result);
        correctionButton = view.findViewById(R.id.btn_correction);
        primaryButton = view.findViewById(R.id.btn_start);
        combinationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editSubjects();
            }
        });
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performPrimaryAction();
            }
        });
        resultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openResult();
            }
        });
        correctionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCorrection();
            }
        });
        // refreshes the round state once per second while the screen is visible
        ticker = new RepeatingTask(new Runnable() {
            @Override
            public void run() {
                refreshAll();
            }
        }, 1_000);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int roundNumber = host.getRoundNumber();
        List<ExamRound>  rounds = host.getExamData().rounds;
        // Round numbers start at 1, so round 3 reads index 2; a number of 0 or one above the list
        // size throws IndexOutOfBoundsException.
        round = rounds.get(roundNumber - 1);
        refreshLayout();
        // Fills the screen right away, because the ticker only starts later in onResume.
        refreshAll();
    }

    private void hideLoading() {
        setLoading(false);
    }

    @Override
    public void onDestroy() {
        // Checked for null because the ticker is created only in onCreateView.
        if (ticker != null) {
            ticker.stop();
        }
        super.onDestroy();
    }



    /**
     * Called from the loadTableById callback; a null table shows a "Result not found" dialog
     * instead of the result panel.
     */
    private void showResult(ResultTable table) {
        if (table == null) {
            ViewFactory.showSimpleDialog(getContext(), "Result not found", "Result");
        } else {
            ResultPanel.showResultPanel(table, getContext());
        }
    }

    private void showCorrection(ResultTable table) {
        if (table == null) {
            ViewFactory.showSimpleDialog(getContext(), "Result not found", "Result");
        } else {
            ResultPanel.viewCorrection(table, getContext());
        }
    }

    private void openActivation() {
        Intent i = new Intent(getContext(), ProActActivity.class);
        getContext().startActivity(i);
    }

    /**
     * Chooses the action by state. An ongoing round with an unsubmitted record starts the
     * competition. A submitted record that is not yet posted, before the round ends, only shows
     * the progress dialog and queues its dismissal through the host. Any other case goes to the
     * scoreboard, which itself refuses until the round has ended.
     */
    private void performPrimaryAction() {
        Round sr = getRound();
        if (round.isOngoing() && !sr.isSubmitted()) {
            startCompetition();
        } else if (!round.hasEnded() && sr.isSubmitted() && !sr.posted) {
            setLoading(true);
            host.postRunnable(() -> hideLoading());
        } else {
            openScoreboard();
        }
    }

    private void openResult() {
        // Loads the result table asynchronously by the record's resultId; showResult handles a
        // missing table.
        ResultTable.loadTableById(round.getRecord().resultId, result -> showResult((ResultTable) result));
    }

    private void editSubjects() {
        ExamData exam = host.getExamData();
        Round sr = round.getRecord();
        // Once the competition has started the subject combination is locked, so the dialog is
        // never opened.
        if (sr.started)  return;
        MultiSelectDialog dialog = new MultiSelectDialog(getContext(), "Subject Combination", exam.subjects, new MultiSelectDialog.SelectionCallback() {
            @Override
            public void onSelected(List result) {
                // The chosen subjects are stored on the record, redrawn by refreshLayout and saved
                // in the background with no completion callback.
                sr.setSubjects(result);
                refreshLayout();
                Round.saveAsync(sr, null);
            }

            @Override
            public void cancel() {

            }
        });
        dialog.setItemNoun("subjects");
        // The dialog opens with the current subjects ticked, keeps the items from exam.comSubjects
        // locked, and requires exactly exam.noSubjects selections.
        dialog.setPreselected(sr.getSubjectList());
        dialog.setLockedItems(exam.comSubjects);
        dialog.setExactCount(exam.noSubjects);
        dialog.showDialog();
    }

    private Round getRound() {
        return round.getRecord();
    }

    private void openCorrection() {
        User user = User.getInstance();
        Round sr = round.getRecord();
        // Before the round ends the button does nothing; after it ends, only users allowed to view
        // the scoreboard get the correction.
        if (!round.hasEnded()) {
            return;
        }
        if (!round.canViewScoreboard()) {
            ViewFactory.showSimpleDialog(getContext(), "You cannot view correction because you did not compete in this round.", "Correction");
            return;
        }
        ResultTable.loadTableById(sr.resultId, (result) -> showCorrection((ResultTable) result));
    }

    private void resetView() {
        detailsText.setText("");
        // Stopping here pairs with ticker.start() in onResume, so the ticker runs only between onResume and
        // onPause.
        ticker.stop();
    }

    /**
     * Checks run in order, and the first failure shows its dialog and stops: incomplete subject
     * combination, then product not activated (with a button to open activation), then no network.
     * Only after all three pass is the progress dialog shown and the start request sent with the
     * round number and the chosen subjects.
     */
    private void startCompetition() {
        int roundNumber = host.getRoundNumber();
        User user = User.getInstance();
        Round sr = round.getRecord();
        if (!sr.allSubjectsSet()) {
            CommonUtils.showDialog(getContext(), "Your subject combination is incomplete.", "Subject Combination");
            return;
        }
        if (!AppConfig.isActivated) {
            ViewFactory.showDialog(getContext(), "You have not activated this product. The core features have been disabled.", "Oops...",
                "Activate", () -> openActivation(), "Close");
            return;
        }
        if (!NetworkUtils.isNetworkConnected()) {
            ViewFactory.showSimpleDialog(getContext(), "No access to the internet.", "Compete Now");
            return;
        }
        setLoading(true);
        new ApiClient().challengeStart(roundNumber, sr.getSubjectList(), new ResponseCallback() {

            private ExamSession getSession() {
                return round.buildSession();
            }

            private void applySession(ExamSession session) {
                setLoading(false);
                host.setSession(session);
            }
            @Override
            public void onResult(ApiResponse response) {
                // On failure the progress dialog is closed and the server's message is shown; the
                // record is left unstarted.
                if (!response.isSuccess()) {
                    setLoading(false);
                    CommonUtils.showDialog(getContext(), response.getMessage(), "Compete Now");
                    return;
                }
                // Marking the record started locks subject editing and hides the combination
                // button on later refreshes.
                sr.started = true;
                Round.saveAsync(sr, null);
                setLoading(false);
                // round.buildSession runs through ThreadUtils.supplyInBackground and its result
                // goes to host.setSession in applySession; the dialog was already dismissed above,
                // so the setLoading(false) in applySession finds null and does nothing.
                ThreadUtils.supplyInBackground(() -> this.getSession(), (res) -> this.applySession((ExamSession) res));
            }
        });
    }

    /**
     * Showing dismisses any dialog still open before creating a new one, so repeated calls never
     * leave an orphaned dialog; hiding with no dialog open does nothing, so extra hide calls have
     * no effect.
     */
    private void setLoading(boolean val) {
        if (val) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            loadingDialog = ViewFactory.createProgressDialog(getContext());
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    private void updateActionText() {
        Round sr = round.getRecord();
        primaryButton.setText(round.getActionLabel());
        // A pending round hides the primary button; otherwise the button shows the label from
        // round.getActionLabel().
        if (round.isPending()) {
            primaryButton.setVisibility(View.GONE);
        } else {
            primaryButton.setVisibility(View.VISIBLE);
        }
    }

    private void updateCombinationButton() {
        Round sr = round.getRecord();
        ExamData exam = host.getExamData();
        // The button shows only while the exam has missing subjects, the record is neither
        // submitted nor started, and the round is not over; refreshLayout applies the same rule,
        // so both must change together.
        if (!exam.hasMissingSubjects() || sr.isSubmitted() || sr.started || round.isOver()) {
            combinationButton.setVisibility(View.GONE);
        } else {
            combinationButton.setVisibility(View.VISIBLE);
        }
    }

    private void updateDetails() {
        Round sr = round.getRecord();
        boolean changed = false;
        // Score details appear once the record is submitted or the round has ended.
        if (sr.isSubmitted() || round.hasEnded()) {
            detailsPanel.setVisibility(View.VISIBLE);
            // The summary is written only while the text is empty, so the ticker does not rewrite
            // it every second. resetView clears it, which forces a fresh summary after onPause.
            if (detailsText.getText().length() == 0) {
                changed = true;
                detailsText.setText(sr.getScoreSummary());
            }
        } else {
            detailsPanel.setVisibility(View.GONE);
        }
        // The result button needs a submitted record, while the correction button follows
        // canViewScoreboard.
        resultButton.setVisibility(sr.isSubmitted() ? View.VISIBLE : View.GONE);
        if (round.canViewScoreboard()) {
            correctionButton.setVisibility(View.VISIBLE);
        } else {
            correctionButton.setVisibility(View.GONE);
        }
        if (changed) {
            detailsPanel.invalidate();
        }
    }

    private void refreshLayout() {
        Round sr = round.getRecord();
        ExamData exam = host.getExamData();
        float density = LayoutScaler.getDensity();
        // Panel height grows by 20 dp per subject on a 100 dp base: with 4 subjects at density 2.0
        // it is (100 + 80) × 2 = 360 pixels, truncated to int.
        float totalHeight = (100 + 20 * exam.noSubjects) * density;
        ViewGroup.LayoutParams params = contentPanel.getLayoutParams();
        params.height = (int)totalHeight;
        contentPanel.setLayoutParams(params);

        summaryView.setText(sr.getSubjectsText());
        if (exam.hasMissingSubjects() && !sr.isSubmitted() && !sr.started && !round.isOver()) {
            combinationButton.setVisibility(View.VISIBLE);
        } else {
            combinationButton.setVisibility(View.GONE);
        }
    }

    /**
     * Runs once from onViewCreated and then on every tick of the ticker.
     */
    private void refreshAll() {
        updateCombinationButton();
        titleView.setText(round.getDetailText());
        updateActionText();
        updateDetails();
        // Once the round has ended the per-second refresh stops. A later onResume restarts it, and the
        // next tick stops it again.
        if (round.hasEnded()) {
            ticker.stop();
        }
    }

    private void openScoreboard() {
        int roundNumber = host.getRoundNumber();
        // Before the round ends, the round's own message explains why the scoreboard is
        // unavailable.
        if (!round.hasEnded()) {
            CommonUtils.showDialog(getContext(), round.getCannotViewMessage(), "Scoreboard");
            return;
        }
        Intent intent = new Intent(getContext(), ChallengeScoreboardActivity.class);
        // Passes the 1-based round number under the "round" extra.
        intent.putExtra("round", roundNumber);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ticker restarts here on every onResume, after onPause has stopped it through resetView.
        ticker.start();
        String subLabel = "Challenge";
        String title = AppConfig.replacePlaceholders("[ExamName] " + subLabel);
        // The title resolves the [ExamName] placeholder through AppConfig, and the subtitle names
        // the round, for example "Round 2".
        host.setTitles(title, "Round " + host.getRoundNumber());
    }

    @Override
    public void onPause() {
        super.onPause();
        resetView();
    }
}
