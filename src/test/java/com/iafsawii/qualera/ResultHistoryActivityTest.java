package com.iafsawii.qualera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.AppConfig;
import app.course.Content;
import app.course.ExamPaper;
import app.course.ExamResult;
import app.course.ExamSession;
import app.course.Product;
import app.course.Question;
import app.net.ApiClientTest;
import app.quiz.RankEntry;
import app.stub.ApiServer;

import com.qualera.db.ResultTable;
import com.qualera.db.Score;
import com.qualera.db.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The results screens over results saved as the exam screen saves them: the history lists a
 * result and opens its slip, correction stays behind activation, the leaderboard ranks the synced
 * score, and the analysis pages build over two results.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultHistoryActivityTest {

    @After
    public void closeDatabase() throws ReflectiveOperationException {
        java.lang.reflect.Field db = Class.forName("com.qualera.db.AppDB").getDeclaredField("instance");
        db.setAccessible(true);
        if (db.get(null) != null) ((androidx.room.RoomDatabase) db.get(null)).close();
        db.set(null, null);
        java.lang.reflect.Field user = User.class.getDeclaredField("instance");
        user.setAccessible(true);
        user.set(null, null);
    }

    /**
     * Sits the sample objective paper: the first `right` questions of each subject answered right,
     * the next one wrong, the rest left empty; then saves the result and the best scores as
     * ExamPracticeFragment does. Returns the number of questions in each subject.
     */
    private static List<Integer> sitSamplePaper(int right) throws InterruptedException {
        ExamPaper paper = ((Content) Product.getInstance().getContents().get(0)).objectiveSection;
        ExamSession session = new ExamSession(Arrays.asList(paper.subjects), 600, "Practice", false, false, false, paper.settings.contentName);
        session.setUserName(User.getInstance().name);
        List<Integer> counts = new ArrayList<>();
        for (String subject : session.getSubjectOrder()) {
            List<Question> questions = session.getSubjects().get(subject).getQuestions();
            counts.add(questions.size());
            for (int i = 0; i < right; i++) questions.get(i).setUserAnswer(answer(questions.get(i), true));
            questions.get(right).setUserAnswer(answer(questions.get(right), false));
        }
        session.submit();
        ExamResult result = new ExamResult(session);
        AtomicReference<Object> saved = new AtomicReference<>();
        ResultTable.fromSession(result, "Objective", "Practice", table -> Score.compute(result, "Exam Practice", saved::set));
        ApiClientTest.await(() -> saved.get() != null);
        return counts;
    }

    private static String answer(Question q, boolean right) {
        if (q.isMultiOption()) return right ? q.answer : String.valueOf(q.getAnswerIndex() % q.options.length + 1);
        return right ? q.getFirstOption() : "no such answer";
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static void choose(View card, int item) {
        card.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void historyListsTheSavedResultOpensItsSlipAndRanksTheSyncedScore() throws Exception {
        ApiServer.start();
        User.getInstance().username = "ada";
        User.getInstance().name = "ada obi";
        List<Integer> counts = sitSamplePaper(1);
        Activity activity = StartScreen.start(ResultHistoryActivity.class.getName(), "");
        RecyclerView list = activity.findViewById(R.id.result_list);
        ApiClientTest.await(() -> list.getChildCount() == 1);
        List<String> texts = new ArrayList<>();
        collectTexts(list.getChildAt(0), texts);
        int total = counts.get(0) + counts.get(1);
        assertTrue(texts.toString(), texts.get(2).startsWith("Score: 2/" + total + " "));
        assertEquals("Mode: Practice", texts.get(4));

        // "Detail" opens the slip; each subject is rescaled to 100.
        choose(list.getChildAt(0), 0);
        Dialog slip = ShadowDialog.getLatestDialog();
        assertTrue(slip.isShowing());
        int score = (int) (100.0 / counts.get(0) + 100.0 / counts.get(1));
        assertEquals("Score\n" + score + "/200", ((TextView) slip.findViewById(R.id.dr_score)).getText().toString());

        // The leaderboard syncs, then ranks the user's score in the first subject.
        RecyclerView ranks = activity.findViewById(R.id.leaderboard_list);
        ApiClientTest.await(() -> ranks.getChildCount() > 0);
        RankEntry first = (RankEntry) ((app.ui2.ResultAdapter) ranks.getAdapter()).getItemsCopy().get(0);
        assertEquals("ada", first.username);
        // The row shows the synced score out of the subject's questions.
        TextView rowScore = ranks.getChildAt(0).findViewById(R.id.txtScore);
        assertEquals("Score: 1/" + counts.get(0), rowScore.getText().toString());
    }

    @Test
    public void correctionOfAnUnactivatedProductShowsTheActivationMessage() throws Exception {
        AppConfig.isActivated = false;
        sitSamplePaper(1);
        Activity activity = StartScreen.start(ResultHistoryActivity.class.getName(), "");
        RecyclerView list = activity.findViewById(R.id.result_list);
        ApiClientTest.await(() -> list.getChildCount() == 1);
        choose(list.getChildAt(0), 1);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("You have not activated this product. The core features have been disabled.", message.getText().toString());
    }

    @Test
    public void analysisBuildsTheAggregateAndQuestionPagesOverTwoResults() throws Exception {
        Activity activity = StartScreen.start(AnalysisActivity.class.getName(), "");
        TextView message = activity.findViewById(R.id.analysis_message);
        // With no results, the handler's own message shows.
        ApiClientTest.await(() -> message.getText().toString().equals("There is no sufficient data to analyze."));

        sitSamplePaper(1);
        sitSamplePaper(2);
        activity = StartScreen.start(AnalysisActivity.class.getName(), "");
        WebView page = activity.findViewById(R.id.analysis_web);
        TextView shown = activity.findViewById(R.id.analysis_message);
        ApiClientTest.await(() -> shown.getText().length() == 0 && shadowOf(page).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h3>Aggregate Analysis</h3>"));
        assertTrue(html.contains("<td>Count</td><td>2</td>"));
        assertTrue(html.contains("<img src=\"data:image/png;charset=utf-8;base64,"));

        // A subject's question page (3 questions a sitting): 6 started, 5 answered; question 2 was
        // wrong, then right, so only question 3 stays failed.
        Spinner pages = activity.findViewById(R.id.analysis_page);
        pages.setSelection(1);
        ApiClientTest.await(() -> shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Question Analysis"));
        html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<th>Failed Questions</th>"));
        assertTrue(html, html.contains("<td>6</td><td>5</td><td>3</td>"));
    }
}
