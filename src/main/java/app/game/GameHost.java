package app.game;

/**
 * The activity that hosts a game fragment: it may take a break between questions (the locked
 * path) and receives the final score of a game.
 */
public interface GameHost {
    /** Returns true when the host interrupts the game (the fragment then stops). */
    boolean requestBreak();

    void submitScore(String game, int attempts, int streak, int seconds);
}
