package scroll;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

import java.util.function.Consumer;

/**
 * Fling helper for NicePdfViewer: after configure(velocity, durationMs) and start(), it hands
 * decelerating scroll steps (in px) to the step consumer on each animation frame, until the fling
 * ends or stop() is called.
 */
public class FlingScroller {
    private static final long FLING_MS = 1000;
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float distance, last;

    public FlingScroller(Consumer<Float> onStep) {
        animator.setDuration(FLING_MS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> {
            float value = (float) a.getAnimatedValue();
            float step = (value - last) * distance;
            last = value;
            onStep.accept(step);
        });
    }

    // velocity is the px moved during the gesture of durationMs; the decelerating fling starts at
    // that speed, so it covers speed * FLING_MS / 2 px in all.
    public void configure(float velocity, int durationMs) {
        distance = velocity / durationMs * FLING_MS / 2f;
    }

    public void start() {
        animator.cancel();
        last = 0f;
        animator.start();
    }

    public void stop() {
        animator.cancel();
    }

    public float getProgress() {
        return animator.isRunning() ? animator.getAnimatedFraction() : 0f;
    }
}
