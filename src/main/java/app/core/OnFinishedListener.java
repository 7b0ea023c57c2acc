package app.core;

/**
 * An interface for some communications between classes
 */
public interface OnFinishedListener {
    void onFinished();
}
