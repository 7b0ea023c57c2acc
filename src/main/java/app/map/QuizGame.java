package app.map;

import android.content.Context;

/**
 * One map quiz game, as MapQuizFragment plays it: the QuizSession that asks the questions, the
 * rounds (one question each, shown "3 / 10"), the seconds left on the open question and the lock
 * that keeps the map still while an answer is shown. A right answer leads to the next round, a
 * wrong one (or the end of the time) starts a new run from round 1, and a run through every round
 * starts the game over.
 */
public class QuizGame {
    static int secondsPerQuestion = 30, maxRounds = 10;

    QuizSession session;
    int currentRound = 1, totalRounds, secondsLeft;
    boolean locked = false, hasNext = false;

    public QuizGame(QuizGroup group, String mode, String imageFolder) {
        // Games-list entries read "<group name> - <menu label>" (QuizGroup.getMenuItemsWithPrefix);
        // the session picks its mode from the label.
        String prefix = group.groupName + " - ";
        String attribute = mode.startsWith(prefix) ? mode.substring(prefix.length()) : mode;
        session = new QuizSession(group, attribute, imageFolder);
        totalRounds = Math.min(maxRounds, session.getOptionCount());
        secondsLeft = secondsPerQuestion;
    }

    public QuizSession getSession() {
        return session;
    }

    /** The round is asked afresh; a next round set up earlier is dropped. */
    public void restartRound() {
        hasNext = false;
    }

    /** Moves to the round that startNextRound set up. */
    public void advance() {
        hasNext = false;
    }

    /** Asks the session's next question with the full time and the map open to taps. */
    public void prepareQuestion(Context context) {
        session.nextQuestion();
        secondsLeft = secondsPerQuestion;
        locked = false;
    }

    /** One second of the open question has passed. */
    public void countDownSecond() {
        if (secondsLeft > 0) secondsLeft--;
    }

    /** Seconds left on the open question. */
    public int getSecondsLeft() {
        return secondsLeft;
    }

    /** Seconds given for each question. */
    public int getSecondsPerQuestion() {
        return secondsPerQuestion;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** True while a round follows the current one and none has been set up yet. */
    public boolean hasNextRound() {
        return !hasNext && currentRound < totalRounds;
    }

    /** The current round was won: the next one follows. */
    public void startNextRound(Context context) {
        currentRound++;
    }

    /** The current round was lost: a new run starts from round 1. */
    public void startNewRound(Context context) {
        currentRound = 1;
    }

    /** Every round was won: the game starts over with the questions shuffled again. */
    public void restartRounds(Context context) {
        currentRound = 1;
        session.reset();
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public int getCurrentRound() {
        return currentRound;
    }

    public int getTotalRounds() {
        return totalRounds;
    }

    /** The screen is closing: no more taps are taken. */
    public void release() {
        locked = true;
    }
}
