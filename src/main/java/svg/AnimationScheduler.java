/*
 * Drives a set of ViewAnimations from one timer on the main thread's Handler, posting a tick every
 * frameInterval milliseconds. Each animation is stored with the elapsed time at which it was
 * added, and it receives the time since then as its frame value; finished animations are dropped.
 * start begins the ticking. The run ends when elapsed reaches the longest duration, and stop
 * cancels it early.
 */
package svg;

import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class AnimationScheduler {
  private Handler handler;
  private int totalDuration = 400;
  private int elapsed;
  private int frameCount;
  private AnimationListener listener = null;
  /**
   * Maps each animation to the elapsed time when it joined; insertion order sets the update order.
   */
  private Map <ViewAnimation, Integer> animations = new LinkedHashMap<ViewAnimation, Integer>();
  private boolean idle = true;
  private int frameInterval = 50;
  private static int defaultDuration = 400;
  
  public AnimationScheduler(AnimationListener listener) {
    this.listener = listener;
    handler = new Handler(Looper.getMainLooper());
    totalDuration = defaultDuration;
  }

  private void advance() {
    ++frameCount;
    elapsed += frameInterval;
    // The loop iterates over a copy, so finished animations can be removed inside it. Example: an
    // animation added at 100 ms, with elapsed now at 250, is applied at frame 150.
    for (ViewAnimation ani : new LinkedHashMap<ViewAnimation, Integer>(animations).keySet()) {
      int frame = elapsed - animations.get(ani);
      if (frame > 0) {
        ani.applyAt(frame);
        if (ani.isFinished()) {
          animations.remove(ani);
        }
      }
    }
    if (listener != null)
      listener.onProgress(elapsed, totalDuration);
    // With the default 400 ms duration and 50 ms interval, the run takes eight ticks before onEnd.
    if (elapsed < totalDuration) {
      scheduleNext();
    } else {
      if (listener != null) {
        listener.onEnd();
      }
      idle = true;
    }
  }

  private void scheduleNext() {
    if (idle)
      return;
    tickTask = new Runnable() {
      @Override
      public void run() {
        advance();
      }
    };
    handler.postDelayed(tickTask, frameInterval);
  }

  public AnimationScheduler addAnimation(ViewAnimation animation) {
    if (!animations.containsKey(animation)) {
      animation.setInterval(frameInterval);
      animations.put(animation, elapsed);
      totalDuration = Math.max(totalDuration, animation.getDuration() + elapsed);
      if (!idle) {
        animation.start();
      }
    }
    return this;
  }

  public void start() {
    if (!idle)
      return;
    totalDuration = 0;
    elapsed = 0;
    idle = false;
    for (ViewAnimation ani : animations.keySet()) {
      totalDuration = Math.max(totalDuration, ani.getDuration());
      ani.start();
    }
    if (listener != null)
      listener.onStart();
    scheduleNext();
  }

  public void stop() {
    idle = true;
    Iterator <ViewAnimation> it = animations.keySet().iterator();
    while (it.hasNext()) {
      it.next().reset();
    }
    if (listener != null)
        listener.onCancel();
    animations.clear();
    if (tickTask != null) {
        handler.removeCallbacks(tickTask);
        tickTask = null;
    }
  }

  private Runnable tickTask;
}
