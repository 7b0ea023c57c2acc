/*
 * Runs a task again and again on a Handler while a running flag is set. The first run comes one
 * interval after start. start and stop set the flag and clear or post the next tick.
 */
package app.core;

import android.os.Handler;

public class RepeatingTask {
    Handler handler;
    Runnable task;
    int intervalMs;
    boolean running = false;
    Runnable tickRunnable = null;

    public RepeatingTask(Runnable task, int intervalInMs) {
        this.intervalMs = intervalInMs;
        // Handler() binds to the Looper of the constructing thread, so construct on a thread that
        // has one. The task runs on that thread.
        handler = new Handler();
        this.task = task;
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                // Checking both before and after the task means a stop() called inside the task
                // keeps the tick from being posted again.
                if (!running)
                    return;
                task.run();
                if (running)
                    handler.postDelayed(tickRunnable, intervalMs);
            }
        };
    }


    private void reschedule()
    {
        // Removing pending ticks first keeps a single timer when start() is called repeatedly. An
        // intervalMs of 0 or less never posts, so the task never runs.
        handler.removeCallbacks(tickRunnable);

        if (running && intervalMs>0)
            handler.postDelayed(tickRunnable, intervalMs);
    }

    public boolean isRunning() {
        return this.running;
    }

    public void setRunning(boolean run)
    {
        running = run;
        reschedule();
    }
    public void start() {
        this.setRunning(true);
    }

    public void stop() {
        this.setRunning(false);
    }
}
