/*
 * Holds the state of one timed quiz round: the question deck, counts of attempts and correct
 * answers, score, elapsed ticks and a single MediaPlayer for music and effects. The constructor
 * lists the enabled subjects, selectSubject picks one by its position in that list, and prepare
 * must run next to build the deck, create the player and start loading the personal best; the play
 * and stop methods rely on that player. During play the caller drives checkAnswer, nextQuestion
 * and tick, and finish marks the round over and hands the result to saveHighScore.
 */
package app.millionaire;

import app.course.Content;
import app.course.Product;
import app.course.QuizSection;
import app.course.QuizSubject;
import app.core.SpeechUtils;
import app.game.GameHost;
import app.millionaire2.QuestionDeck;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameSession {
    //session stats
    QuestionDeck questions;

    List entries = new ArrayList<>();
    public String username = "";
    /**
     * attempts starts at 1 because it counts the question now showing; nextQuestion adds one per
     * new question, so the game-over message reports correct answers out of questions seen.
     */
    int correctAnswers = 0, attempts = 1;
    /**
     * score rises by one per correct answer and streak is set to the same value; neither goes down
     * until reset.
     */
    private int score = 0, streak = 0;

    private String subjectName = "";

    private int timeLimit = 60;

    /**
     * Also keeps playAsset from queuing the backtrack after an effect.
     */
    boolean over = false; //set once the game is over
    MediaPlayer player;
    boolean muted = false;
    /**
     * Counts timer ticks, one per second of play, and becomes the time stored with a score.
     */
    private int elapsed = 0;

    private Score bestRecord = null;

    /**
     * Collects the enabled objective sections of the first catalog content: subjectNames keeps
     * their names in order, and subjectIndex maps each name back to its position in the full
     * subjects array. With section 0 disabled and section 1 enabled, subjectNames.get(0) is
     * section 1's name and subjectIndex maps it to 1.
     */
    public GameSession() {
        //assign defaults
        catalog = Product.getInstance().getFirstContent();
        subjectNames = new ArrayList<>();
        subjectIndex = new HashMap<>();

        for (int i = 0; i < catalog.objectiveSection.subjectCount; i++) {
            QuizSection section = catalog.objectiveSection.subjects[i];
            if (section.isSectionEnabled()) {
                String subject = catalog.objectiveSection.subjectNames[i];
                subjectNames.add(subject);
                subjectIndex.put(subject, i);
            }
        }

        User account = User.getInstance();

        username = account.name;
    }

    private void setBestRecord(Score score) {
        bestRecord = score;
    }

    /**
     * Fetches the stored best for this tag and subject through a callback, so bestRecord stays
     * null until the result arrives; subjectName must be set first.
     */
    private void loadBestRecord() {
        //Load personal best
        Score.fetchOrCreate("Fame Game", subjectName, result -> setBestRecord((Score) result));
    }

    /**
     * Stops, resets and frees the player, then drops the reference; exceptions from the player are
     * ignored.
     */
    public void release() {
        try {
            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.reset();
                player.release();
                player = null;
            }
        } catch (Exception e) {
        }
    }

    public void restoreVolume() {
        if (player == null) return;
        if (muted) {
            muted = false;
            player.setVolume(1, 1);
        }
    }

    /**
     * Marks the round over before saving, so isOver reports true and a later effect does not queue
     * the backtrack.
     */
    public void finish(GameHost listener) {
        over = true;
        saveHighScore(listener);
    }

    public int getCorrectAnswers() {
        return correctAnswers;
    }

    public int getAttempts() {
        return attempts;
    }

    public QuestionDeck getQuestions() {
        return questions;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public int getScore() {
        return score;
    }

    public boolean isOver() {
        return over;
    }

    public void tick() {
        elapsed++;
    }

    public void nextQuestion() {
        attempts++;
        //select a new question from deck
        questions.advance();
    }

    /**
     * answer is a 0-based button index and the deck's correct value is 1-based, e.g. value 2
     * matches answer 1.
     */
    public boolean checkAnswer(int answer) {
        //check correct answer
        boolean correct = (questions.getCurrentValue() == answer + 1);
        if (correct) correctAnswers++;
        updateStreak(correct);
        return correct;
    }

    /**
     * Silences the player only while it is playing; with no player or nothing playing the method
     * returns before setting muted, so restoreVolume then leaves the volume alone.
     */
    public void duckVolume() {
        try {
            //media volume "ducking"
            if (player == null || !player.isPlaying()) return;
            player.setVolume(0f, 0f);
        } catch (Exception e) {
        }
        muted = true;
    }

    /**
     * Stops and resets but keeps the player, so playAsset can reuse it for the next sound.
     */
    public void stopPlayback() {
        if (player != null) {
            player.stop();
            player.reset();
        }
    }

    public void playBacktrack(Context context) {
        playSound(context, "backtrack_2.mp3", true);
    }

    public void playCorrectSound(Context context) {
        playAsset(context, "right_click.wav", false, true);
    }

    public void playSound(final Context context, String filename, boolean loop) {
        playAsset(context, filename, loop, false);
    }

    /**
     * Plays an asset from the millionaire folder on the single shared player, which prepare must
     * have created. The asset's offset and length are passed because assets are read from inside
     * the package file, and the descriptor is closed once the data source is set. With
     * backtrackAfter, a non-looping effect played before the round is over queues the looping
     * backtrack on completion; otherwise any earlier completion listener is cleared. An
     * IOException is ignored and no sound plays.
     */
    public void playAsset(final Context context, String filename, boolean looping, boolean backtrackAfter) {
        try {
            AssetFileDescriptor descriptor = context.getAssets().openFd("millionaire/" + filename);
            try {
                player.stop();
                player.reset();
                player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            } finally {
                descriptor.close();
            }
            player.setLooping(looping);
            player.prepare();

            if (backtrackAfter && !looping && !over) {
                MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        playBacktrack(context);
                    }
                };
                player.setOnCompletionListener(listener);
            } else {
                player.setOnCompletionListener(null);
            }

            player.start();
        } catch (IOException e) {
        }
    }

    public void playWrongSound(Context context) {
        playAsset(context, "wrong_click.wav", false, true);
    }

    public void resetElapsed() {
        elapsed = 0;
    }

    /**
     * Starts a new round on the same deck: the counts return to their starting values and the deck
     * moves on by one question.
     */
    public void reset() {
        attempts = 1;
        over = false;
        score = 0;
        streak = 0;
        correctAnswers = 0;
        questions.advance();
        muted = false;
        resetElapsed();
    }

    /**
     * Saves only when at least one answer was right. percent is correctAnswers / attempts passed
     * to SpeechUtils.roundTo with 5, e.g. 3 of 4 gives 0.75 before rounding. When the result beats
     * bestRecord it is stored and becomes the new best for later comparisons, then a notification
     * is raised, a sync runs and the host receives the attempts, streak and elapsed time.
     */
    public void saveHighScore(GameHost listener) {
        if (getScore() == 0) return;
        //if points were scored
        Score tentative = new Score();
        tentative.score = getScore();
        tentative.time = elapsed;
        tentative.percent = SpeechUtils.roundTo((float) correctAnswers / attempts, 5);
        tentative.tag = "Fame Game";
        tentative.subject = subjectName;

        //Check if it beats the personal best, then save
        if (tentative.isBetterThan(bestRecord)) {
            Score.saveIfBetter(tentative);

            bestRecord = tentative;
            String message = String.format("Congratulations! You just got a new high score in %s." +
                            "\nNew Score: %s.\nLet's celebrate! 🥂", tentative.subject + " Fame Game", getScore());
            Map<String, ?> extras = new HashMap<>();
            ((Map<String, String>) extras).put("GameFameSelectActivity", "Play");
            Rule.notifyWithData("Fame Game High Prize", message, EventCategory.GAME.toString(), extras);

            ApiClient apiClient = new ApiClient();
            apiClient.sync(null);
            listener.submitScore("Fame Game", attempts, streak, elapsed);
        }
    }

    /**
     * Only a correct answer changes anything: score goes up by one and streak takes the new score,
     * e.g. the third correct answer sets both to 3.
     */
    public void updateStreak(boolean correct) {
        if (correct) streak = ++score;
    }

    /**
     * i indexes subjectNames, which holds the enabled subjects only, not the full subjects array.
     */
    public void selectSubject(int i) {
        subjectName = (String) subjectNames.get(i);
    }

    public Content catalog;
    public List subjectNames;
    public Map subjectIndex; //mapping

    /**
     * Must run after selectSubject: it maps the chosen name back to its section, sets mode ALL
     * with a selected count of 500, builds the deck, creates the player and starts loading the
     * personal best.
     */
    public void prepare() {
        QuizSubject subject;
        QuizSection section = (QuizSection) catalog.objectiveSection.subjects[(int) subjectIndex.get(subjectName)];
        section.setMode("ALL");
        section.setSelectedCount(500);
        subject = new QuizSubject(section, false, true, true);

        questions = new QuestionDeck(subject);

        attempts = 1;

        player = new MediaPlayer();
        muted = false;
        resetElapsed();

        loadBestRecord();
    }
}
