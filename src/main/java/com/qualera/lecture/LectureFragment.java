/*
 * Hosts a lecture quiz inside an ExamViewController and answers its ExamHost queries from the
 * attached LectureHost, which onAttach requires. The exam starts after the first layout pass, and
 * whether the session was already done at that moment decides if results get saved. Finished
 * results go through the handler's saveRecord, whose flags drive the new-score notification,
 * progress updates and the detail cache. When a chat bot is set, saveExam opens it and seeds it
 * with a quiz or review prompt for the current question, plus the stored history.
 */
package com.qualera.lecture;

import app.core.FeedbackDialogs;
import app.core.TimeFormat;
import app.course.ExamResult;
import app.course.ExamSession;
import app.course.LectureItem;
import app.course.Question;
import app.notify.EventCategory;
import app.notify.Rule;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.qualera.ai.ChatScreen;
import com.qualera.ai.PromptBuilder;
import com.qualera.cqu.LectureTestAttribute;
import com.qualera.exam.ExamConfig;
import com.qualera.exam.ExamHost;
import com.qualera.exam.ExamViewController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LectureFragment extends Fragment implements ExamHost
	{
		public static String TEST_TAB = "test";
		LectureHost host;
		ExamViewController lectureView;
		ChatScreen chatBot;
		// True when the session was already done as the tab opened: the last session under review.
		boolean reviewing;

		@Override
		public void onAttach(Context context)
			{
				super.onAttach(context);
				// The host activity must implement LectureHost; any other context fails at
				// attachment rather than later, on first use.
				if (context instanceof LectureHost)
					host = (LectureHost)context;
				else
					throw new ClassCastException(context.toString() + " must implement the appropriate interface");
			}

		@Override
		public View onCreateView(
				LayoutInflater inflater,
				ViewGroup container,
				Bundle savedInstanceState)
			{
				lectureView = new ExamViewController(this, inflater, container);
				lectureView.setLogoutVisible(false);
				return lectureView.getRootLayout();
			}

		@Override
		public void onDestroyView()
			{
				// The controller's resources are released along with the view; a new controller is
				// created in the next onCreateView.
				if (lectureView != null)
					lectureView.releaseResources();
				super.onDestroyView();
			}

		@Override
		public AppCompatActivity getHostActivity()
			{
				return (AppCompatActivity) requireActivity();
			}

		public LectureActivityHandler getLectureHandler()
			{
				return host.getLectureHandler();
			}

		@Override
		public ExamSession getExam()
			{
				return host.getTestState();
			}

		@Override
		public boolean canLogOut()
			{
				return true;
			}

		public void refreshPage(boolean isLogout)
			{
				// Study-mode and non-objective items count as complete on refresh; other items
				// keep their current progress here.
				LectureTestAttribute tst = getLectureHandler().getStore().getSelectedItem().test;
				if (tst.IsStudyMode() || !tst.IsObjective)
					host.setProgressPercent(100);
				lectureView.requestLogout(isLogout);
			}

		@Override
		public Bitmap getSignature()
			{
				return null;
			}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState)
			{
				super.onViewCreated(view, savedInstanceState);
				host.setSwipeLocked(false);
				// The listener removes itself on the first layout, so reviewing is captured and
				// startExam runs once per view, after the view has been measured.
				view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
					{
						@Override
						public void onGlobalLayout()
							{
								view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
								reviewing = getExam().isDone();
								lectureView.startExam();
							}
					});
			}

		@Override
		public void flagQuestion(Question question)
			{
				FeedbackDialogs.showCommentDialog(
						requireContext(),
						question.isTheory()
								? "THEORY"
								: "OBJECTIVE",
						"Classroom " + question.getCategory(),
						question.getChapter(),
						question.getLeaf()
				       );
			}

		@Override
		public boolean canSkip()
			{
				return true;
			}

		@Override
		public boolean canGoBack()
			{
				// Follows the chat bot setting of the current item
				if (host == null)
					return false;
				return host.getLectureHandler().getStore().getSelectedItem().test.EnableChatBot;
			}

		@Override
		public void bookmarkQuestion(Question question)
			{

			}

		@Override
		public void notifyQuestionShown(Question question)
			{

			}

		@Override
		public void saveExam(ExamSession exam)
			{
				if (chatBot == null)
					return;

				chatBot.showInDialog(requireActivity());
				String key = getChatKey();

				// The open thread already belongs to this question's key, so the existing
				// conversation is kept instead of being reset.
				if (key.equals(chatBot.getThreadId()))
					return;

				Question question = host.getTestState().getCurrentSubjectData().getCurrentQuestion();
				LectureItem item = host.getCourseInfo().classroomMaterials.getCurrentItem();

				String prompt;
				// Pass-mode sessions not yet passed, and sessions neither submitted nor done, get
				// the quiz prompt. Everything else, such as a done session under review, gets the
				// review prompt.
				if (exam.isPass() && !exam.isPassed())
					prompt = PromptBuilder.buildQuizPrompt(item, question, getLectureHandler().getUserName());
				else if (!getExam().isSubmitted() && !getExam().isDone())
					prompt = PromptBuilder.buildQuizPrompt(item, question, getLectureHandler().getUserName());
				else
					prompt = PromptBuilder.buildReviewQuizPrompt(item, question, getLectureHandler().getUserName());

				chatBot.resetConversation(prompt);

				// After the reset, answers stored under the same key are loaded back into the
				// conversation.
				getLectureHandler().loadAnswers(list -> showChatHistory(key, (List) list), getChatKey());
			}

		@Override
		public boolean canFlag()
			{
				return false;
			}

		@Override
		public boolean isPractice()
			{
				return true;
			}

		@Override
		public void showReport(ExamResult result)
			{
				// Study sessions and a reviewed last session are never recorded, so no finish
				// handling runs for them.
				if (host.getTestState().isStudy() || reviewing)
					return;

				// saveRecord reports its outcome as a Boolean array, which onTestFinished reads.
				getLectureHandler().saveRecord(result, null, a -> onTestFinished(result, (Boolean[]) a));
			}

		@Override
		public ExamConfig getConfig()
			{
				return host.getTestConfig();
			}

		@Override
		public void finishSession()
			{
				host.finishLecture();
			}

		private void onTestFinished(ExamResult result, Boolean[] param)
			{
				// The save callback delivers two flags in this order: index 0 is first attempt,
				// index 1 is new best.
				Boolean firstAttempt = param[0];
				Boolean newBest = param[1];

				ExamSession state = host.getTestState();
				// True for sessions without a pass mark and for pass-mode sessions that were
				// passed. A failed pass-mode attempt gets no notification, even when it is a new
				// best.
				boolean markQuiz = (state.isPass() && state.isPassed()) || !state.isPass();

				if (markQuiz && newBest)
					{
						String lectureItemName = getLectureHandler().getStore().getSelectedItem().getFullDisplayPath();
						// Placeholders: %1$s is the user name, %2$s is the total mark (used twice),
						// %3$s is the item path and %4$s is the formatted time.
						String template = "\uD83D\uDE80 Whoa, Nailed it %1$s! \uD83C\uDF1F\n\n" +
								"Guess what? You're now the proud owner of a shiny new high score (%2$s) in %3$s! \uD83D\uDCDA" +
								" Your score of %2$s is absolutely dazzling, and you did it all in %4$s! \uD83D\uDD52 " +
								"High-five to you!\n\nKeep riding this wave of awesomeness and let the good times of learning roll! \uD83C\uDF89\uD83C\uDF88";
						Object[] params = new Object[]
								{
										getLectureHandler().getUserName(),
										result.getTotalMarkInt(),
										lectureItemName,
										TimeFormat.format(result.getTotalTime())
								};

						String message = String.format(template, params);
						Map<String, String> data = new HashMap<>();
						data.put("ClassroomActivity", "Classroom");
						// The extra data tags the notification as coming from the classroom, under
						// the new-score category.
						Rule.notifyWithData("Classroom", message, EventCategory.NEW_SCORE.toString(), data);

						getLectureHandler().setProgressCurrent(100);
					}

				// Study-mode and non-objective items reach full progress whether or not it is a new
				// best.
				if (state.isStudy() || !getLectureHandler().getStore().getSelectedItem().test.IsObjective)
					getLectureHandler().setProgressCurrent(100);

				if (!newBest)
					if (firstAttempt)
						{
						}
				// The detail cache is written after every recorded finish, whatever the flags are.
				getLectureHandler().saveDetailCache(host.getTestState(), getLectureHandler().getStore().getSelectedItem());
			}

		private void showChatHistory(String activityId, List collection)
			{
				chatBot.loadConversation(collection, activityId);
			}

		private String getChatKey()
			{
				// Chat history is keyed per question: the current question id is lower-cased and
				// then passed through the handler's buildKey.
				String key = getExam().getCurrentSubjectData().getCurrentQuestion().id.toLowerCase();
				return getLectureHandler().buildKey(key);
			}
	}
