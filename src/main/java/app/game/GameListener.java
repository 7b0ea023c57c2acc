package app.game;

/**
 * Callback from an answer button: the index of the option the user chose.
 */
public interface GameListener {
    void onAnswerSelected(int optionIndex);
}
