package app.screen;

/**
 * The app's one-value callback. Implement onResult; call, invoke and onProgress are the other
 * names callers use for the same call (onProgress hands the fraction on as a Double).
 */
public interface Callback<T> {
    void onResult(T result);

    default void call(T result) {
        onResult(result);
    }

    default void invoke(T result) {
        onResult(result);
    }

    @SuppressWarnings("unchecked")
    default void onProgress(double progress) {
        onResult((T) Double.valueOf(progress));
    }
}
