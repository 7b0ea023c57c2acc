package app.exam;

import app.core.FeedbackDialogs;
import app.core.SpeechUtils;
import app.course.Content;
import app.course.ExamResult;
import app.course.ExamSession;
import app.course.Question;
import app.net.ApiClient;
import app.notify.Rule;
import app.res.attrs.ActivityHost;
import app.screen.TimeUtils;
import app.ui2.ViewFactory;

import com.google.gson.Gson;
import com.qualera.ai.PromptBuilder;
import com.qualera.ai.TutorWindowDialog;
import com.qualera.db.Bookmark;
import com.qualera.db.ResultTable;
import com.qualera.db.Score;
import com.qualera.db.User;
import com.qualera.exam.ExamCallbacks;
import com.qualera.exam.ExamConfig;
import com.qualera.exam.ExamViewController;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.HashMap;

public class ExamPracticeFragment extends Fragment implements ExamCallbacks {
   Score bestResult;
   private boolean loadFailed;
   private ExamHost host;
   private ExamViewController resultView;
   private ExamConfig detailPanel;

   public ExamPracticeFragment() {
      this.bestResult = new Score();
      this.loadFailed = false;
   }

   private void showBookmarkToast(Question question) {
      ViewFactory.showSimpleDialog(this.requireContext(), String.format("Question: %s\nSuccessfully bookmarked!", question.id), "Bookmark");
   }

   /**
    * A notification is raised only when the score beats the stored best. The sync after it runs
    * every time.
    */
   private void onBestScore(Score score) {
      if (score.isBetterThan(this.bestResult)) {
         String message = String.format("You just got a new best score under %s:\nNew Score: %s\nTime Spent: %s.\nKeep up the hard work. \ud83c\udfc6", "Exam Practice", SpeechUtils.roundTo(score.score, 1), TimeUtils.toShortDuration(score.time));
         HashMap links = new HashMap();
         links.put("ResultHistoryActivity", "Detail");
         links.put("AnalysisActivity", "Analysis");
         Rule.notifyNewScore("New Exam Practice Best Score", message, links);
      }

      (new ApiClient()).sync(null);
   }

   private void loadResults(ExamResult result, ResultTable table) {
      Score.compute(result, "Exam Practice", score -> {
         this.onBestScore((Score)score);
      });
   }

   private void setBestResult(Score score) {
      this.bestResult = score;
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      // The hosting context must implement ExamHost. Every other method relies on host being set.
      if (context instanceof ExamHost) {
         this.host = (ExamHost)context;
      } else {
         throw new ClassCastException(context.toString() + " must implement the appropriate interface");
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      ExamSession exam = this.host.getExam();
      // With no exam, the fragment marks the load as failed, shows the empty state and returns a
      // bare layout so it still has a view.
      if (exam == null) {
         this.finishSession();
         return new LinearLayout(this.requireContext());
      } else {
         this.detailPanel = new ExamConfig();
         this.detailPanel.examType = exam.getMode();
         this.resultView = new ExamViewController(this, inflater, container);
         this.resultView.setTabVisible(true);
         return this.resultView.getRootLayout();
      }
   }

   @Override
   public void onDestroyView() {
      // resultView stays null when no exam was present, hence the check.
      super.onDestroyView();
      ExamViewController controller = this.resultView;
      if (controller != null) {
         controller.releaseResources();
      }

   }

   @Override
   public AppCompatActivity getHostActivity() {
      return (AppCompatActivity)this.getActivity();
   }

   @Override
   public void onResume() {
      super.onResume();
      this.host.setToolbar("", "", false);
   }

   @Override
   public ExamSession getExam() {
      return this.host.getExam();
   }

   @Override
   public boolean canLogOut() {
      return true;
   }

   @Override
   public Bitmap getSignature() {
      return null;
   }

   public boolean isLoadFailed() {
      return this.loadFailed;
   }

   public void setLoading(boolean loading) {
      this.resultView.requestLogout(loading);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Matches onCreateView: nothing is started when there is no exam.
      if (this.host.getExam() == null) {
         ;
      } else {
         // The best score loads asynchronously. Until its callback runs, bestResult is the empty
         // Score from the constructor.
         Score.fetchOrCreate("Exam Practice", "__ALL__", score -> {
            this.setBestResult((Score)score);
         });
         this.resultView.startExam();
      }
   }

   @Override
   public void flagQuestion(Question question) {
      Content.ContentType type;
      if (question.isTheory()) {
         type = Content.ContentType.Theory;
      } else {
         type = Content.ContentType.Objective;
      }

      FeedbackDialogs.showCommentDialog(this.requireContext(), type.toString(), question.getCategory(), question.getChapter(), question.getLeaf());
   }

   @Override
   public boolean canSkip() {
      return true;
   }

   @Override
   public boolean canGoBack() {
      // Going back is allowed in every mode except mock exams.
      return true ^ this.host.getExam().isMock();
   }

   @Override
   public void bookmarkQuestion(Question question) {
      Bookmark bookmark = new Bookmark();
      bookmark.tag = this.host.getSummary().getTitle();
      Content.ContentType type;
      if (question.isTheory()) {
         type = Content.ContentType.Theory;
      } else {
         type = Content.ContentType.Objective;
      }

      bookmark.subject = type.toString();
      bookmark.unit = question.id;
      bookmark.source = question.getLeaf();
      bookmark.grade = question.getChapter();
      bookmark.level = question.getCategory();
      // Assigned only after the fields above are set.
      bookmark.key = bookmark.getHash();
      // Stored in seconds.
      bookmark.timestamp = TimeUtils.nowSeconds();
      new Gson();
      Bookmark.insert(bookmark, () -> {
         this.showBookmarkToast(question);
      });
   }

   @Override
   public void notifyQuestionShown(Question question) {
   }

   @Override
   public void saveExam(ExamSession session) {
      // Only practice sessions open the tutor, and only after the session is done.
      if (session.isPractice()) {
         String prompt;
         if (!session.isDone()) {
            prompt = "AI Tutoring is not allowed until after submission.";
            ViewFactory.showSimpleDialog(this.requireContext(), prompt, "AI Tutor");
         } else {
            String questionText = session.getCurrentSubjectData().getCurrentQuestion().toFormattedText("\n");
            String subject = session.getCurrentSubject();
            prompt = PromptBuilder.buildReviewPrompt(User.getInstance().name, questionText, subject);
            String questionId = session.getCurrentSubjectData().getCurrentQuestion().id;
            TutorWindowDialog.showWindow((ActivityHost)this.requireActivity(), questionId, "Exam Practice", prompt);
         }
      }
   }

   @Override
   public boolean canFlag() {
      return true;
   }

   @Override
   public boolean isPractice() {
      return true;
   }

   @Override
   public void showReport(ExamResult result) {
      Content.ContentType type;
      if (result.isFirstSubjectObjective()) {
         type = Content.ContentType.Objective;
      } else {
         type = Content.ContentType.Theory;
      }

      // The report chain runs result table, then score computation, then the best-score check.
      ResultTable.fromSession(result, type.toString(), result.getExamMode(), table -> {
         this.loadResults(result, (ResultTable)table);
      });
   }

   @Override
   public ExamConfig getConfig() {
      return this.detailPanel;
   }

   @Override
   public void finishSession() {
      // Set before the empty state is shown, so isLoadFailed reads true from then on.
      this.loadFailed = true;
      this.host.showEmptyState();
   }
}
