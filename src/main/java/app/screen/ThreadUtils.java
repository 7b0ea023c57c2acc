/*
 * Moves work between a cached background pool and the main thread through one main-thread Handler.
 * runInBackground and supplyInBackground run work off the UI thread and post the follow-up back to
 * it. Debouncer uses runOnUiThreadDelayed for its delayed checks.
 */
package app.screen;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Supplier;

public abstract class ThreadUtils {
    /**
     * A cached pool creates threads as needed and reuses idle ones, so there is no fixed limit on
     * concurrent background tasks.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runOnUiThreadDelayed(Runnable runnable, int delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Run a background operation and then deliver the result to UI thread.
     */
    public static void runInBackground(Runnable backgroundTask, Runnable resultUI) {
        executor.execute(() -> {
            runAndDeliver(backgroundTask, resultUI);
        });
    }

    private static void runAndDeliver(Runnable backgroundTask, Runnable resultUI) {
        try {
            if (backgroundTask != null)
                backgroundTask.run();

            // resultUI is posted only if backgroundTask returned normally; an exception is printed
            // and the UI step is skipped.
            if (resultUI != null)
                mainHandler.post(resultUI);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void supplyInBackground(Supplier<?> supplier, Consumer<?> consumer) {
        executor.execute(() -> {
            // The raw cast lets the consumer take the supplier's result as an Object, whatever its
            // declared type.
            supplyAndDeliver(supplier, (Consumer) consumer);
        });
    }

    public static void runOnUiThread(Runnable resultUI) {
        mainHandler.post(resultUI);
    }

    private static void acceptOnUiThread(Consumer consumer, Object res) {
        consumer.accept(res);
    }

    private static void supplyAndDeliver(Supplier<?> supplier, Consumer<Object> consumer) {
        try {
            Object res = supplier.get();

            if (consumer != null)
                mainHandler.post(() -> acceptOnUiThread(consumer, res));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
