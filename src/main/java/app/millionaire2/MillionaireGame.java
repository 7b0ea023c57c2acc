/*
 * Holds the rules and state of one Millionaire quiz run: the prize ladder, the question number,
 * lifeline flags, elapsed time and sound playback. start() must be called after selectSubject()
 * because it builds the QuestionDeck and the MediaPlayer that most methods use. For each question,
 * answer() checks the choice, sets the prize and finishes the game on a loss or the last win, and
 * nextQuestion() moves on. The options list holds 1-based option numbers and is shared with the
 * lifelines. Fifty-fifty narrows it, while change and nextQuestion refill it.
 */
package app.millionaire2;

import app.core.MoneyFormat;
import app.core.SpeechUtils;
import app.course.Content;
import app.course.Product;
import app.course.QuizSection;
import app.course.QuizSubject;
import app.net.ApiClient;
import app.notify.EventCategory;
import app.notify.Rule;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.qualera.db.Score;
import com.qualera.db.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MillionaireGame
{

    /**
     * The prize for question n is prizes[n-1], so question 1 pays 500 and question 15 pays
     * 1000000.
     */
    public int[] prizes = {
            500, 1000, 2000, 3000, 5000, 7500, 10000, 12500,
            15000, 25000, 50000, 100000, 250000, 500000, 1000000
    };

    public int[] safeLevels = {4, 9, 14};


    List history = new ArrayList<>();
    public static String currencySymbol = "$";
    public String playerName = "";

    QuestionDeck questions;
    int questionNumber =1;
    public int totalQuestions =15;

    private int currentPrize = 0;

    private String selectedSubject = "";

    private boolean fiftyUsed = false;
    private boolean callUsed = false;
    private boolean audienceUsed = false;
    private boolean changeUsed = false;
    /**
     * Set once the current question has been answered or the game has ended. playAsset reads it to
     * choose the sound that follows.
     */
    boolean ready = true; // answer already given
    /**
     * True once the game has ended by a loss, a walk-away or the final question. submitHighScore
     * needs it to be true before it stores anything.
     */
    boolean pendingWin =false;
    MediaPlayer player;
    boolean muted = false;
    private int elapsedTime = 0;
    private Score savedRecord = null;
    public Content database;
    public List subjectNames;
    public Map subjectIndex;

    /**
     * Only quiz-type subjects are listed. subjectIndex maps each title back to its position in the
     * full subject array, so start() can find the right section even when non-quiz subjects sit in
     * between.
     */
    public MillionaireGame() {
        database = Product.getInstance().getFirstContent();
        subjectNames = new ArrayList();
        subjectIndex = new HashMap();
        for (int i = 0; i < database.objectiveSection.subjectCount; i++) {
            String title = "";
            if (database.objectiveSection.subjects[i].isQuiz()) {
                title = database.objectiveSection.subjectNames[i];
                subjectNames.add(title);
                subjectIndex.put(title, i);
            }
        }
        User user = User.getInstance();
        playerName = user.name;
    }

    private void setRecord(Score record)
    {
        savedRecord = record;
    }



    public void playRightClick(Context context) {
        boolean mode = isTopPrize();
        playAsset(context, "right_click.wav",false, mode);
    }

    public void playSound(Context context, String filepath, boolean mode) {

        playAsset(context, filepath, mode,false);

    }

    /**
     * The player created in start() must exist. It is stopped and reset before each new sound, so
     * only one sound plays at a time. An IOException while opening or preparing the asset is
     * swallowed, and then no sound plays.
     */
    public void playAsset(final Context context, String filepath, boolean loop, boolean nextMode) {

        try {
            AssetFileDescriptor afd = context.getAssets().openFd("millionaire/" + filepath);

            player.stop();
            player.reset();
            try {
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                afd.close();
            }
            player.setLooping(loop);
            player.prepare();

            // A chained follow-up sound is only set for one-shot clips with nextMode on. If the
            // top prize is reached, win plays; if the question is still unanswered, backtrack
            // plays; otherwise paused plays.
            if (!nextMode || loop) {
                player.setOnCompletionListener(null);
            } else {

                MediaPlayer.OnCompletionListener answer = new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        playPausedOnComplete(context);
                    }
                };

                if (isTopPrize()) {
                    answer = new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            playWin(context);
                        }
                    };
                } else if (!ready) {
                    answer = new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            playBacktrack(context);
                        }
                    };
                }


                player.setOnCompletionListener(answer);
            }

            player.start();
        } catch (IOException e) { }
    }


    public void playPaused(Context context) {
        playSound(context, "paused.mp3", true);
    }

    public void playWin(Context context) {
        playSound(context, "win.mp3", true);
    }

    public void playWrongClick(Context context) {
        playAsset(context, "wrong_click.wav",false, true);
    }

    public void resetTimer() {
        this.elapsedTime = 0;
    }

    /**
     * Refills options with 1..n for the current question's option count. For four options that
     * gives [1, 2, 3, 4].
     */
    public void resetOptions() {
        int n = questions.getCurrentOptions().length;
        this.options = new ArrayList();
        for (int opt=0;opt<n;opt++) {
            this.options.add(opt + 1);
        }
    }

    /**
     * Moves the existing deck on to its next question rather than rebuilding it. The deck must
     * already exist from start().
     */
    public void reset() {
        this.questionNumber = 1;
        this.ready = false;
        this.pendingWin = false;

        this.currentPrize = 0;
        this.fiftyUsed = false;
        this.callUsed = false;
        this.audienceUsed = false;
        this.changeUsed = false;
        resetOptions();

        questions.advance();
        this.muted = false;
        this.resetTimer();

    }

    public void setReady(boolean readyFlag) {
        this.ready = readyFlag;
    }

    /**
     * On a wrong answer the prize drops to the last safe step below the current block of five.
     * Question 7 gives (6/5)*5-1 = 4, so 5000. Question 12 gives index 9, so 25000. Questions 1 to
     * 5 give index -1, so 0.
     */
    public void updatePrize(boolean correct) {
        if (correct) {
            // A correct answer pays the current question's own rung: at question 3 that is
            // prizes[2] = 2000.
            this.currentPrize = prizeForNext();
        } else {
            int cycleStart = ((questionNumber - 1) / 5) * 5;
            int safeIndex = cycleStart - 1;
            if (safeIndex >= 0) {
                this.currentPrize = prizes[safeIndex];
            } else {
                this.currentPrize = 0;
            }
        }
    }

    /**
     * Saves a score only after the game has ended with a non-zero prize. percent is the prize over
     * the top prize, so 250000 gives 0.25.
     */
    public void submitHighScore() {
        if (getPrize() != 0 && this.pendingWin) {
            Score result = new Score();
            result.score = getPrize();
            result.time = this.elapsedTime;
            int i = prizes.length;
            double max  = prizes[i-1];
            result.percent = result.score/max;
            result.tag = "Millionaire Game";
            result.subject = selectedSubject;

            // The notification and the sync run only when the new score beats the record loaded by
            // start(). savedRecord is then replaced, so an equal later score does not notify
            // again.
            if (result.isBetterThan(savedRecord)) {
                Score.saveIfBetter(result);
                savedRecord = result;
                String formattedDuration = SpeechUtils.formatDurationWords(this.elapsedTime);
                String notificationMessage = String.format("Congratulations! You just got a new high prize in %s %s.\nSubject: %s\nNew Prize: %s\nGame Time: %s.\nLet's celebrate! \uD83E\uDD42", result.subject, "Millionaire Game",
                        result.subject, currencySymbol + " " + getPrize(), formattedDuration
                );
                Map data = new HashMap();
                data.put("GameMillionSelectActivity", "Play");
                Rule.notifyWithData("Millionaire Game High Prize", notificationMessage, EventCategory.GAME.toString(),data);

                ApiClient apiClient = new ApiClient();
                apiClient.sync(null);

            }
        }

    }

    public void selectSubject(int index) {
        this.selectedSubject = (String) subjectNames.get(index);
    }

    /**
     * Asks for up to 300 questions from the chosen section and resets the per-game counters. The
     * stored record arrives through the fetchOrCreate callback and may come later than this method
     * returns.
     */
    public void start() {

        QuizSection group = database.objectiveSection.subjects[(int)subjectIndex.get(this.selectedSubject)];
        group.setMode("ALL");
        group.setSelectedCount(300);
        QuizSubject sub = new QuizSubject(group, false, true,true);
        this.questions = new QuestionDeck(sub);
        this.resetOptions();
        this.questionNumber = 1;
        this.player = new MediaPlayer();
        this.muted = false;
        this.resetTimer();

        Score.fetchOrCreate("Millionaire Game", selectedSubject, record -> setRecord((Score) record));
    }

    public void releasePlayer() {
        if (player != null) {
            player.stop();
            player.reset();
            player.release();
        }
    }

    /**
     * Walking away keeps the prize of the last question already won: at question 5 that is
     * prizes[3] = 3000, and at question 1 it is 0.
     */
    public void retreatPrize() {
        if (questionNumber > 1) {
            currentPrize = prizes[questionNumber - 2];
        } else {
            currentPrize = 0;
        }
        this.pendingWin = true;
        this.ready = true;
    }



    /**
     * Audience and call both base their result on the current options, so after fifty-fifty they
     * only cover the two options left.
     */
    public PollChart useAudience()
    {
        audienceUsed = true;
        return new PollChart(this.options, questions.getCurrentValue());
    }
    public HintMessage useCall()
    {
        callUsed = true;
        return new HintMessage(this.options, questions.getCurrentValue());
    }

    /**
     * Replaces the question without moving questionNumber, so the prize step stays the same.
     */
    public void useChange()
    {
        changeUsed = true;
        resetOptions();
        questions.advance();
    }

    public void unmute() {
        if(player == null) return;
        if (muted) {
            muted = false;
            this.player.setVolume(1F, 1F);
        }
    }

    public void finishGame() {
        this.pendingWin = true;
        this.ready = true;
        submitHighScore();
    }

    private List options;

    /**
     * Leaves the correct option plus one random wrong one, in ascending order. With correct option
     * 3 and wrong option 1, the list is [1, 3].
     */
    public List useFiftyFifty()
    {
        fiftyUsed = true;

        questions.getCurrentOptions();
        this.options = new ArrayList<>();

        this.options.add(questions.getCurrentValue());
        this.options.add(questions.pickWrongIndex());
        Collections.sort(this.options);
        return this.options;

    }



    public boolean isTopPrize() {
        return getPrize() == prizes[totalQuestions-1];
    }

    public int prizeForNext() { return prizes[questionNumber - 1]; }

    public int getQuestionNumber() { return questionNumber; }
    public QuestionDeck getQuestions() { return questions; }

    public int getPrize() { return currentPrize; }

    public String getPrizeText() { return MoneyFormat.format(currentPrize) + " dollars"; }

    public List getOptions() { return options; }

    public boolean isGameWon() { return pendingWin; }

    public void incrementTime() { elapsedTime++; }

    public boolean isReady() { return ready; }

    public void nextQuestion() {
        questionNumber++;
        ready = false;
        resetOptions();
        questions.advance();
    }

    /**
     * choice is zero-based while the deck's answer is one-based, hence choice + 1. A wrong answer,
     * or a right answer to the final question, ends the game and submits the score.
     */
    public boolean answer(int choice) {
        boolean right = (questions.getCurrentValue() == (choice + 1));
        ready = true;
        pendingWin = !right;
        if (right && questionNumber == prizes.length) {
            pendingWin = true;
        }
        updatePrize(right);
        if (pendingWin) {
            finishGame();
        }
        return right;
    }


    public void mute() {
        if(player == null) return;
        this.player.setVolume(0,0);
        muted = true;
    }

    public void playAudienceSound(Context ctx) {
        playSound(ctx, "audience.mp3", false);
    }

    public void playCallFriendSound(Context ctx) {
        playSound(ctx, "call_friend.mp3", false);
    }

    public void playChangeSound(Context ctx) {
        playAsset(ctx, "change_question.mp3", false, true);
    }

    public void playFiftyFiftySound(Context ctx) {
        playAsset(ctx, "fifty_fifty.mp3", false, true);
    }

    public void playPausedOnComplete(Context ctx) {
        playSound(ctx, "paused.mp3", true);
    }

    /**
     * Once past question 7 (15 / 2 in integer division), the later backtrack track plays.
     */
    public void playBacktrack(Context ctx) {
        String sound = "backtrack_2.mp3";
        if (questionNumber > totalQuestions / 2) {
            sound = "backtrack_3.mp3";
        }
        playSound(ctx, sound, false);
    }

}
