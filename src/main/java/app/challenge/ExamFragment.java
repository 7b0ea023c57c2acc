/*
 * Runs one competition round as an exam inside ExamViewController and serves as that controller's
 * ExamListener. The activity must implement ExamHost: onAttach casts the context to it,
 * onCreateView builds the ExamConfig from the host session's mode and creates the controller, and
 * onViewCreated picks the round by the host's round number and starts the exam. When the
 * controller asks for the report, a ResultTable is created first, then a Score is computed.
 * Finally the round's Round record is filled from the result and saved asynchronously.
 */
package app.challenge;

import app.course.Content;
import app.course.ExamResult;
import app.course.ExamSession;
import app.course.Question;
import app.screen.TimeUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.qualera.db.ResultTable;
import com.qualera.db.Round;
import com.qualera.db.Score;
import com.qualera.exam.ExamConfig;
import com.qualera.exam.ExamListener;
import com.qualera.exam.ExamViewController;

public class ExamFragment extends Fragment
implements ExamListener
{
    /**
     * This is the exam controller, distinct from the View parameter that onViewCreated receives.
     */
    private ExamViewController view;
    private ExamRound round;
    private ExamConfig state;
    /**
     * Set in onAttach, and every later callback dereferences it.
     */
    private app.challenge.ExamHost host;
    private boolean submitted;

    public ExamFragment()
    {
        submitted = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        int rowNo = host.getRoundNumber();
        // Round numbers start at 1, so round 2 reads rounds index 1.
        round = host.getExamData().rounds.get(rowNo - 1);

        this.view.startExam();
    }

    @Override
    public ExamConfig getConfig()
    {
        return state;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the activity does not implement ExamHost.
        host = (app.challenge.ExamHost)context;
    }

    @Override
    public boolean isPractice() { return true; }

    /**
     * Together with canSkip and canFlag, this tells the controller that answers move forward only,
     * with no skipping or flagging.
     */
    @Override
    public boolean canGoBack() { return false; }

    @Override
    public boolean canSkip() { return false; }

    @Override
    public boolean canFlag() { return false; }

    @Override
    public boolean canLogOut() {
        return true;
    }

    @Override
    public AppCompatActivity getHostActivity()
    {
        return (AppCompatActivity)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ExamSession session = host.getSession();
        // Created before the controller, so getConfig returns a config that already carries the
        // session's mode.
        state = new ExamConfig();
        state.examType = session.getMode();
        view = new ExamViewController(this, inflater, container);

        view.setTabVisible(true);
        return view.getRootLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        host.setTitles("", "");
    }

    private void launchPractice(ExamResult result, ResultTable r)
    {
        // Runs inside the ResultTable callback, so saveSubmission gets both the stored result row
        // and the computed score.
        Score.compute(result, "Exam Practice", s -> {
            saveSubmission(result, r, (Score)s);
        });
    }

    private void saveSubmission(ExamResult result, ResultTable resultRecord, Score score)
    {
        Round record = round.getRecord();
        // totalScore takes the result's total mark and totalMark takes its attempt mark.
        record.totalScore = result.getTotalMark();
        record.totalMark = result.getAttemptMark();
        record.totalTimeSpent = result.getTotalTime();
        record.submitDate = TimeUtils.nowSeconds();
        record.resultId = resultRecord.rowId;

        // Passing a null callback means nothing waits for the save to complete.
        Round.saveAsync(record, null);

        host.postRunnable(null);
    }

    @Override
    public void bookmarkQuestion(Question question)
    {
    }

    @Override
    public void flagQuestion(Question question)
    {
    }

    @Override
    public void saveExam(ExamSession exam) {}

    @Override
    public void notifyQuestionShown(Question question)
    {
    }

    public boolean isSubmitted()
    {
        return submitted;
    }

    @Override
    public void finishSession()
    {
        // Set before the host finishes, so isSubmitted already reports true while finishExam runs.
        submitted = true;
        host.finishExam();
    }

    @Override
    public Bitmap getSignature()
    {
        return null;
    }

    @Override
    public ExamSession getExam()
    {
        return host.getSession();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The controller is null when onCreateView never ran.
        if (view != null)
            view.releaseResources();
    }

    public void setViewLoading(boolean isLoading)
    {
        view.requestLogout(isLoading);
    }

    @Override
    public void showReport(ExamResult result)
    {
        // Starts the chain ResultTable.fromSession, then launchPractice, then Score.compute, then
        // saveSubmission, with each step running in the previous step's callback.
        ResultTable.fromSession(result, Content.ContentType.Objective.toString(),
            host.getSession().getMode(), r -> {
            launchPractice(result, (ResultTable) r);
        });
    }
}
