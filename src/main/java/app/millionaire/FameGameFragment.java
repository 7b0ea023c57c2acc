/*
 * Runs a timed quiz screen: a background task builds and prepares a GameSession, setupGame then
 * creates four answer buttons and shows a start card, and its Start button slides the card out
 * into restartGame. From there showQuestion fills the buttons and starts a repeating timer whose
 * tick counts remainingSeconds down toward game over, while answers and Skip go through
 * nextQuestion to advance the session's deck. The session holds the shared state for scores,
 * sounds and the question deck; it stays null until the background load finishes, which is why the
 * lifecycle hooks check it. Replay resets totalSeconds from the session's time limit and loops
 * back through restartGame.
 */
package app.millionaire;

import svg.Alignment;
import svg.SvgDocument;
import svg.TextElement;

import app.core.AssetUtils;
import app.core.AppConfig;
import app.core.BackgroundTask;
import app.core.LayoutScaler;
import app.core.RepeatingTask;
import app.game.GameFragment;
import app.game.GameListener;
import app.millionaire2.AnswerButton;
import app.ui2.ViewFactory;

import android.animation.Animator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zenvotro.nicev.RoundIndicator;
import com.zenvotro.nicev.SVGButtonView;
import com.zenvotro.svggraphics.SVGView;
import com.iafsawii.qualera.ProActActivity;
import com.iafsawii.qualera.R;

import java.util.ArrayList;
import java.util.List;

public class FameGameFragment extends GameFragment {
    public static String MAIN_FRAGMENT_TAG = "fm_main";
    static String BUTTON_COLOR = "#398941";
    static String MONEY_KEY = "money";
    static String LEVEL_KEY = "level";

    private RoundIndicator progressIndicator;
    private TextView questionText;
    private LinearLayout questionBox;
    private LinearLayout container;
    private ImageButton toggleButton;
    /**
     * Holds the four AnswerButton objects in option order, so index i matches the index the
     * listener reports, and the correct button sits at the deck's 1-based correct value minus one.
     */
    private List answerItems;
    private SVGView backgroundView;
    private SVGButtonView skipButton;

    private GameSession session;

    /**
     * Fires tick once per interval; started by showQuestion and stopped by resetTimer,
     * showGameOver, onDestroyView and by tick itself when the countdown reaches zero.
     */
    RepeatingTask timer;
    private SvgDocument progressSvg;
    private ProgressBar loadingBar;

    /**
     * Length of a round in seconds; it is the divisor for the indicator fill and is replaced by
     * the session's time limit when the game-over card is shown.
     */
    private int totalSeconds = 60; //game timer
    private int remainingSeconds = 60;

    private boolean isLoaded = false;

    /**
     * Read from the fragment arguments and passed to GameSession.selectSubject, where it indexes
     * the list of enabled subjects only.
     */
    private int subject = 0; //objective subject index to use
    
    long startTime = 0;

    /**
     * Ends the round and swaps the container to a summary card with a Replay button. The session
     * is finished only if tick has not already done it, so the score is saved once; when
     * host.requestBreak() returns true the card is not built at all.
     */
    private void showGameOver() {
        timer.stop();
        if (!session.isOver()) session.finish(host);
        if (host.requestBreak()) return;

        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(requireContext());
        View menuView = inflater.inflate(R.layout.fame_game_mini_p1, container, false);

        SVGView frameView = (SVGView) menuView.findViewById(R.id.frame);
        int size = 200;
        frameView.loadSvg(ViewFactory.buildSvgPlaceholder(size, size));
        frameView.disableTouch();
        frameView.setAlignment(Alignment.Fit);

        TextView label = (TextView) menuView.findViewById(R.id.question);
        String message = String.format("Game over!\n\nYou correctly answered %s out of %s.",
                session.getCorrectAnswers(), session.getAttempts());
        label.setText(message);

        SVGButtonView button = (SVGButtonView) menuView.findViewById(R.id.button_submit);
        button.loadSvg(AssetUtils.readAsset(requireContext(), "app/svg/button.svg"));
        button.setText("Replay");
        button.applyGradientDefault(BUTTON_COLOR);
        // Resets both counters before Replay, so the next round counts down from the session's
        // time limit (60 by default) and restartGame's resetTimer refills from the new total.
        totalSeconds = remainingSeconds = session.getTimeLimit();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sliding out with next set to false routes the end of the animation to
                // restartGame rather than nextQuestion.
                animateOut(false);
            }
        });

        container.addView(menuView);
        animateIn(false);
        LayoutScaler.scaleViewTree(menuView, true);
    }

    /**
     * Shows the intro card built from totalSeconds, for example "This is 60 Seconds of Fame!"; its
     * Start button slides the card out and begins the first round through restartGame.
     */
    private void showStartScreen() {
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(requireContext());
        View menuView = inflater.inflate(R.layout.fame_game_mini_p1, container, false);

        SVGView frameView = (SVGView) menuView.findViewById(R.id.frame);
        int size = 200;
        frameView.loadSvg(ViewFactory.buildSvgPlaceholder(size, size));
        frameView.disableTouch();
        frameView.setAlignment(Alignment.Fit);

        TextView label = (TextView) menuView.findViewById(R.id.question);
        String timeText = totalSeconds + " Seconds";
        String message = String.format("This is %s of Fame!\n\nShow what you've got!", timeText);
        label.setText(message);

        SVGButtonView button = (SVGButtonView) menuView.findViewById(R.id.button_submit);
        button.loadSvg(AssetUtils.readAsset(requireContext(), "app/svg/button.svg"));
        button.setText("Start");
        button.applyGradientDefault(BUTTON_COLOR);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateOut(false);
            }
        });

        // The return value is ignored here, unlike in showGameOver, so the start card is shown
        // either way.
        host.requestBreak();

        container.addView(menuView);
        animateIn(false);
        LayoutScaler.scaleViewTree(menuView, true);
    }

    /**
     * Runs after the background load, once session exists; it builds the static graphics and
     * answer buttons, marks the fragment loaded, clears any text and hands over to the start
     * screen.
     */
    private void setupGame() {
        String questionBoxSvgText = AssetUtils.readAsset(requireContext(), "millionaire/question_box.svg");
        String bottomBoxSvgText = AssetUtils.readAsset(requireContext(), "millionaire/grade_box.svg");
        String optionBoxSvgText = AssetUtils.readAsset(requireContext(), "millionaire/option_box.svg");
        // The question box artwork is rendered once to a 1000 by 800 bitmap and used as the
        // background of the question text.
        Bitmap questionBoxBitmap = new SvgDocument(questionBoxSvgText).renderBitmap(1000, 800);

        // Parks the box one screen width to the left so animateIn can slide it into view.
        questionBox.setTranslationX(-LayoutScaler.getScreenWidth());

        backgroundView.loadSvg(bottomBoxSvgText);

        questionText.setBackground(new BitmapDrawable(getResources(), questionBoxBitmap));

        LinearLayout layout = (LinearLayout) requireView().findViewById(R.id.header);
        GameListener listener = new GameListener() {
            @Override
            public void onAnswerSelected(int index) {
                answerQuestion(index);
            }
        };

        answerItems = new ArrayList<>();
        LinearLayout options = (LinearLayout) requireView().findViewById(R.id.options);
        // Exactly four buttons are made, and each carries its index i, which the listener passes
        // back to answerQuestion as the chosen option.
        for (int i = 0; i < 4; i++) {
            AnswerButton answerButton = new AnswerButton(listener, options, i, optionBoxSvgText);
            answerItems.add(answerButton);
            answerButton.setText(" ");
            answerButton.setResult(false, "12%", true);
        }

        progressSvg = new SvgDocument(AssetUtils.readAsset(requireContext(), "millionaire/progress.svg"));

        // Makes the hardware volume keys adjust the music stream used by the session's player.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);

        isLoaded = true;
        resetQuestionText();
        loadingBar.setVisibility(View.GONE);
        showStartScreen();
    }

    /**
     * Called by the timer once per interval. The early return on zero makes any extra tick after
     * the countdown ends do nothing.
     */
    private void tick() {
        if (remainingSeconds == 0) return;
        session.tick();

        remainingSeconds--;
        progressIndicator.setText("" + remainingSeconds);
        // Fill fraction of the indicator, e.g. 45 seconds left of 60 gives 0.75.
        progressIndicator.setCompletionLevel((float) remainingSeconds / totalSeconds);
        // On time-out the music stops, the correct option is highlighted (deck value 3 means
        // button index 2), and the round ends.
        if (remainingSeconds <= 0) {
            timer.stop();
            session.updateStreak(false);
            session.stopPlayback();
            ((AnswerButton) answerItems.get(session.questions.getCurrentValue() - 1)).highlightCorrect();
            // This marks the session as over, so the isOver check in showGameOver skips a second
            // finish and the score is saved only once.
            session.finish(host);
            showGameOver();
        }
    }

    /**
     * Stops the timer and refills the indicator; showQuestion starts the timer again when the next
     * question is displayed.
     */
    private void resetTimer() {
        timer.stop();
        remainingSeconds = totalSeconds;
        progressIndicator.setText("" + remainingSeconds);
        progressIndicator.setCompletionLevel(1);
    }

    /**
     * Offers to open ProActActivity; the cancel button just closes the dialog.
     */
    private void showProDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setMessage(R.string.title_pro_dialog);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.continue_, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(requireContext(), ProActActivity.class);
                startActivity(intent);
            }
        });
        builder.show();
    }

    /**
     * Slides the question box fully off to the left, then hides it and continues with either the
     * next question or a fresh round, as chosen by next.
     */
    private void animateOut(final boolean next) {
        questionBox.animate().translationX(-questionBox.getWidth()).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                questionBox.setVisibility(View.GONE);
                if (next) nextQuestion();
                else restartGame();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
                toggleButton.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Slides the box three quarters off screen so a strip stays visible, then shows the toggle
     * with the show icon, wired to slide the box back in, and hides the container.
     */
    private void animatePeek() {
        questionBox.animate().translationX(-questionBox.getWidth() * 0.75f).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                toggleButton.setImageResource(R.drawable.img_show);
                toggleButton.setVisibility(View.VISIBLE);
                toggleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        animateIn(true);
                    }
                });
                container.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
                toggleButton.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Slides the box back to its resting position and shows the container. Afterwards the toggle
     * gets the hide icon and is wired to animatePeek, but it is made visible only when showToggle
     * is true, so the start and game-over cards appear without it.
     */
    private void animateIn(final boolean showToggle) {
        // Each call replaces the animator's listener, so only the most recent of animateIn,
        // animateOut or animatePeek reacts to the end of the slide.
        questionBox.animate().translationX(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                toggleButton.setImageResource(R.drawable.img_hide);
                if (showToggle) toggleButton.setVisibility(View.VISIBLE);
                toggleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        animatePeek();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
                toggleButton.setVisibility(View.INVISIBLE);
                questionBox.setVisibility(View.VISIBLE);
                container.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Finds and styles the views, builds the timer and starts loading the session on a background
     * task; the screen becomes usable only after setupGame runs from onPostExecute.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        Bundle extras = getArguments();
        // getArguments() must be set; getInt yields 0 when the "subject" key is absent.
        subject = extras.getInt("subject");

        startTime = System.currentTimeMillis();

        progressIndicator = (RoundIndicator) rootView.findViewById(R.id.progressIndicator);
        progressIndicator.setFillColor(Color.parseColor("#0E1536"));
        progressIndicator.setIndicatorColor(Color.parseColor("#FFC107"));
        progressIndicator.setText("0");
        progressIndicator.setTextColor(getResources().getColor(R.color.yellow_amber_color));
        progressIndicator.setTextSize(30);
        progressIndicator.setCompletionLevel(0);

        questionBox = (LinearLayout) rootView.findViewById(R.id.box);
        // Starts off screen to the left, as in setupGame, so nothing shows before loading ends.
        questionBox.setTranslationX(-LayoutScaler.getScreenWidth());

        this.container = (LinearLayout) rootView.findViewById(R.id.container);
        toggleButton = (ImageButton) rootView.findViewById(R.id.button_toggle);

        questionText = (TextView) rootView.findViewById(R.id.question_text);
        questionText.setText("");

        backgroundView = (SVGView) rootView.findViewById(R.id.background);
        backgroundView.setPanEnabled(false);
        backgroundView.setScaleEnabled(false);
        backgroundView.setConsumeTouch(true);

        skipButton = (SVGButtonView) rootView.findViewById(R.id.button_skip);
        skipButton.loadSvg(AssetUtils.readAsset(requireContext(), "app/svg/button.svg"));
        skipButton.setText("Skip");
        skipButton.applyGradientDefault(BUTTON_COLOR);
        // Hidden until showQuestion displays the first question; a click advances without
        // answering, through the same timer check that an answer goes through.
        skipButton.setVisibility(View.INVISIBLE);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextQuestion();
            }
        });

        loadingBar = (ProgressBar) rootView.findViewById(R.id.loader);
        // Runs tick at an interval of 1000, which the countdown treats as one second.
        timer = new RepeatingTask(new Runnable() {
            @Override
            public void run() {
                tick();
            }
        }, 1000);

        LayoutScaler.scaleViewTree(rootView, true);
        isLoaded = false;
        loadingBar.setVisibility(View.VISIBLE);

        BackgroundTask.TaskCallback loadTask = new BackgroundTask.TaskCallback() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute() {
                // Skips setup when the fragment was detached or removed while the load ran, since
                // setupGame touches views and the activity.
                if (isInputBlocked()) return;
                setupGame();
            }

            @Override
            public void doInBackground() {
                // The session is built and prepared fully before it is assigned to the field, and
                // the null checks in the lifecycle hooks cover the time until then.
                GameSession gameSession = new GameSession();
                gameSession.selectSubject(subject);
                gameSession.prepare();
                session = gameSession;
            }
        };
        new BackgroundTask(loadTask).execute();

        return rootView;
    }

    /**
     * Stops the countdown and frees the media player along with the views; both guards cover a
     * view destroyed before loading ended.
     */
    @Override
    public void onDestroyView() {
        if (timer != null) timer.stop();
        if (session != null) session.release();
        super.onDestroyView();
    }

    /**
     * Brings back the music volume that onPause turned down.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (session != null) session.restoreVolume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (session != null) session.duckVolume();
    }

    /**
     * True when the fragment no longer has a usable activity: detached, not added, or being
     * removed.
     */
    public boolean isInputBlocked() {
        return (isDetached() || getActivity() == null || !isAdded() || isRemoving());
    }

    public void resetQuestionText() {
        questionText.setText("");
        resetAnswerItems();
    }

    /**
     * Returns every button to its neutral state before a question; called from resetQuestionText
     * and nextQuestion.
     */
    public void resetAnswerItems() {
        for (Object object : answerItems) {
            AnswerButton button = (AnswerButton) object;
            button.setVisible(true);
            button.highlightSelected();
            button.setSelected(true);
            button.setResult(false, "", false);
        }
    }

    /**
     * Starts a round: zeroes the session counts and moves its deck on, clears the board, refills
     * the countdown, starts the looping music and shows the first question, which starts the
     * timer.
     */
    public void restartGame() {
        session.reset();
        resetQuestionText();
        resetTimer();
        session.playBacktrack(requireContext());
        showQuestion();
    }

    /**
     * Fills the question and options from the deck, starts the timer and writes progress into the
     * background SVG text element keyed by level as correct over attempts, e.g. "3 / 5"; the
     * options array must not be longer than the four buttons.
     */
    public void showQuestion() {
        questionText.setText(session.getQuestions().getCurrentQuestion());

        String[] answers = session.getQuestions().getCurrentOptions();
        for (int i = 0; i < answers.length; i++) {
            String answer = answers[i];
            ((AnswerButton) answerItems.get(i)).setText(answer);
        }

        timer.start();

        TextElement moneyElement = (TextElement) backgroundView.getDocument().findElement(MONEY_KEY);
        TextElement levelElement = (TextElement) backgroundView.getDocument().findElement(LEVEL_KEY);

        moneyElement.text = "";
        levelElement.text = session.correctAnswers + " / " + session.attempts;
        backgroundView.refresh();
        skipButton.setVisibility(View.VISIBLE);
    }

    /**
     * Moves to the next question only while the timer runs, so once time is out, late clicks and
     * Skip change nothing.
     */
    public void nextQuestion() {
        // unactivated copies may only play a few questions
        if (!AppConfig.isActivated() && session.getAttempts() >= 4.12) {
            showProDialog();
            return;
        }

        if (!timer.isRunning()) return;
        session.nextQuestion();

        resetAnswerItems();
        showQuestion();
    }

    /**
     * index is 0-based while the deck's correct value is 1-based. A wrong pick marks the chosen
     * button pending and lights up the right one, and play then moves straight on through
     * nextQuestion.
     */
    public void answerQuestion(int index) {
        // unactivated copies may only play a few questions
        if (!AppConfig.isActivated() && session.getAttempts() >= 4.12) {
            showProDialog();
            return;
        }

        boolean correct = session.checkAnswer(index);

        if (correct) {
            session.playCorrectSound(requireContext());
            ((AnswerButton) answerItems.get(index)).highlightCorrect();
        } else {
            session.playWrongSound(requireContext());
            ((AnswerButton) answerItems.get(index)).highlightPending();
            ((AnswerButton) answerItems.get(session.questions.getCurrentValue() - 1)).highlightCorrect();
        }

        nextQuestion();
    }
}
