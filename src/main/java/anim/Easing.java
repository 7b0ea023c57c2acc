package anim;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * An easing curve over a duration: getProgress(elapsed) is from + (to - from) * curve(t), where t
 * is elapsed / duration clamped to 0..1 and then taken at whole tick intervals. Range 0..1 unless
 * update sets another.
 */
public class Easing {

    private final TimeInterpolator curve;
    private int duration = 1;
    private int interval = 1;
    private float from = 0f;
    private float to = 1f;

    public Easing(TimeInterpolator curve) {
        this.curve = curve;
    }

    public static Easing easeInOut() {
        return new Easing(new AccelerateDecelerateInterpolator());
    }

    public static Easing easeOut() {
        return new Easing(new DecelerateInterpolator());
    }

    public void update(int durationMs, int intervalMs, float from, float to) {
        this.duration = Math.max(1, durationMs);
        this.interval = Math.max(1, intervalMs);
        this.from = from;
        this.to = to;
    }

    public float getFrom() {
        return from;
    }

    public float getTo() {
        return to;
    }

    public float getProgress(int elapsedMs) {
        int ticked = (elapsedMs / interval) * interval;
        float t = Math.max(0f, Math.min(1f, ticked / (float) duration));
        return from + (to - from) * curve.getInterpolation(t);
    }
}
