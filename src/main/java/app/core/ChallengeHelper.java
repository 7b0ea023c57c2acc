package app.core;

/** Screen size for the notification cards: LayoutScaler's getScreenHeight and getScreenWidth. */
public abstract class ChallengeHelper extends LayoutScaler {
}
