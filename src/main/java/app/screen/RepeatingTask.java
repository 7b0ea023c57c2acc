/*
 * Runs a task repeatedly on a Handler every intervalMs milliseconds while running is true. start
 * and stop both go through reschedule, which cancels any pending tick before posting a new one.
 * The first run comes one interval after start, not immediately.
 */
package app.screen;

import android.os.Handler;

public class RepeatingTask {
    Handler handler;
    Runnable tickRunnable = null;
    Runnable task;
    boolean running = false;
    int intervalMs;

    public RepeatingTask(Runnable task, int ms) {
        this.intervalMs = ms;
        // The no-argument Handler binds to the Looper of the thread that builds this object, so
        // ticks run on that thread.
        this.handler = new Handler();
        this.task = task;
        final Runnable tk = task;

        tickRunnable = new Runnable() {
            @Override
            public void run() {
                if (!running)
                    return;
                // Execute the tick callback
                tk.run();

                // Schedule the next tick
                if (running)
                    handler.postDelayed(tickRunnable, intervalMs);
            }
        };
    }

    private void reschedule() {
        // Removing the pending tick first keeps a second start() from creating two parallel tick
        // chains.
        handler.removeCallbacks(tickRunnable);
        // An interval of zero or less never schedules anything, even while running.
        if (running && intervalMs > 0)
            handler.postDelayed(tickRunnable, intervalMs);
    }

    public void setRunning(boolean oni) {
        running = oni;
        reschedule();
    }

    public void start() {
        setRunning(true);
    }

    public void stop() {
        setRunning(false);
    }
}
