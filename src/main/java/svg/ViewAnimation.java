/*
 * Animates one SvgElement by scale and rotation over time, writing a new transform into the
 * element's style and computed style at each frame. scaleTo and rotateTo configure the steps.
 * start then captures the element's rendered bounds, its own matrix and its parent's computed
 * matrix. After that, applyAt is called repeatedly, by AnimationScheduler with elapsed
 * milliseconds, until isFinished is true.
 */
package svg;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import anim.Easing;

public class ViewAnimation {
  
  private RectF bounds;
  private SvgElement target;
  private ScaleStep scaleStep = null;
  private RotateStep rotateStep = null;
  private PointF pivot = null;
  private int interval = 50;
  /**
   * Total length, raised by each step to its end frame and never below the default of 400.
   */
  private int duration;
  private Matrix elementMatrix;
  private Matrix baseMatrix;
  private Matrix inverseMatrix;
  /**
   * True until start runs, and true again after the last frame or after reset.
   */
  private boolean finished = true;
  private AnimationListener listener;
  private static int defaultDuration = 400;

  private abstract static class MotionStep {
    public int startFrame;
    public int endFrame;
    public int duration;
    public Easing interpolator;

    public MotionStep(int startFrame, int duration, Easing interpolator) {
      this.startFrame = startFrame;
      this.duration = duration;
      this.interpolator = interpolator;
      this.endFrame = startFrame + duration;
    }

    public boolean isStarted(int curFrame) {
      return curFrame >= this.startFrame;
    }

    public float progressAt(int curFrame) {
      return interpolator.getProgress(curFrame - startFrame);
    }

    /**
     * Passes the step's duration and frame interval to the easing while keeping its existing from
     * and to values; start calls this before the first frame.
     */
    public void apply(int interval) {
      this.interpolator.update(duration, interval, interpolator.getFrom(), interpolator.getTo());
    }
  }
      
  private static class ScaleStep extends MotionStep {
    private PointF from;
    private PointF to;

    public ScaleStep(int startFrame, int duration, Easing interpolator, PointF from, PointF to) {
      super(startFrame, duration, interpolator);
      this.from = from;
      this.to = to;
    }

    public PointF scaleAt(int curFrame) {
      // Before its start frame a scale step is the identity. After that it blends from and to by
      // the eased progress: from 1 to 2 at ratio 0.5 gives 1.5.
      if (curFrame < startFrame)
        return new PointF(1, 1);
      float ratio = progressAt(curFrame);
      float sx = from.x * (1 - ratio) + to.x * ratio;
      float sy = from.y * (1 - ratio) + to.y * ratio;
      return new PointF(sx, sy);
    }

    public PointF applyScale(Matrix matrix, int curFrame, PointF scalePoint) {
      PointF s = scaleAt(curFrame);
      matrix.postScale(s.x, s.y, scalePoint.x, scalePoint.y);
      return s;
    }
  }

  private static class RotateStep extends MotionStep {
    private float fromAngle;
    private float toAngle;

    public RotateStep(int startFrame, int duration, Easing interpolator, float fromAngle, float toAngle) {
      super(startFrame, duration, interpolator);
      this.fromAngle = fromAngle;
      this.toAngle = toAngle;
    }

    public float angleAt(int curFrame) {
      // Before its start frame no rotation is applied.
      if (curFrame < startFrame)
        return 0;
      float ratio = progressAt(curFrame);
      float angle = fromAngle * (1 - ratio) + toAngle * ratio;
      return angle;
    }

    public float applyRotate(Matrix matrix, int curFrame, PointF rotatePoint) {
      float angle = angleAt(curFrame);
      matrix.postRotate(angle, rotatePoint.x, rotatePoint.y);
      return angle;
    }
  }

  public ViewAnimation(SvgElement target, AnimationListener listener) {
    this.target = target;
    this.listener = listener;
    duration = defaultDuration;
  }

  private void finish() {
    if (listener != null)
      listener.onEnd();
    finished = true;
  }

  public int getDuration() {
    return duration;
  }

  public boolean isEmpty() {
    return !hasSkew() && !hasScale() && !hasRotate();
  }

  public boolean hasRotate() {
    return rotateStep != null;
  }

  public boolean hasScale() {
    return scaleStep != null;
  }

  public boolean hasSkew() {
    return false;
  }

  public boolean isFinished() {
    return finished;
  }

  public void applyAt(int curFrame) {
    // Frames past the end are ignored only once the animation is finished; otherwise one more
    // frame is applied, so the end state is reached.
    if (curFrame > duration) {
      if (finished)
        return;
    }
    Matrix matrix = new Matrix();
    PointF pt = new PointF(bounds.left, bounds.top);
    RectF scaledBounds = new RectF(bounds);
    // Scaling pivots on the bounds' top-left corner, and the scaled bounds supply the rotation
    // centre when no pivot is set.
    if (hasScale() && scaleStep.isStarted(curFrame)) {
      PointF s = scaleStep.applyScale(matrix, curFrame, new PointF(pt.x, pt.y));
      // adjust bounds to match scaled size
      scaledBounds = new RectF(scaledBounds.left, scaledBounds.top, scaledBounds.left + scaledBounds.width() * s.x, scaledBounds.top + scaledBounds.height() * s.y);
    }
    if (hasSkew()) {
      // there is no skew step to apply
      throw null;
    }
    if (hasRotate() && rotateStep.isStarted(curFrame)) {
      rotateStep.applyRotate(matrix, curFrame, pivot == null ? new PointF(scaledBounds.centerX(), scaledBounds.centerY()) : pivot);
    }
    // newMatrix = inverse(base) · motion · base converts the motion, defined in rendered
    // coordinates, into the parent's local space. Prepending it to the element matrix gives
    // computed = base · element' = motion · base · element, so the rendered shape moves by exactly
    // the motion matrix.
    Matrix newMatrix = new Matrix(inverseMatrix);
    newMatrix.preConcat(matrix);
    newMatrix.preConcat(baseMatrix);
    // Each frame starts from the element matrix captured in start, so effects do not pile up from
    // frame to frame.
    Matrix elementMatrix = new Matrix(this.elementMatrix);
    elementMatrix.postConcat(newMatrix);
    target.style.transform = elementMatrix;
    Matrix finalMatrix = new Matrix(baseMatrix);
    finalMatrix.preConcat(elementMatrix);
    target.computedStyle.transform = finalMatrix;
    if (listener != null)
      listener.onProgress(curFrame, duration);
    // Reaching the duration calls onEnd and marks the animation finished, which lets
    // AnimationScheduler remove it.
    if (curFrame >= duration) {
      finish();
    }
  }

  public void start() {
    // An animation with no steps and no listener is not started and keeps its current state.
    if (this.isEmpty() && listener == null) {
      return;
    }
    finished = false;
    bounds = target.getRenderedBounds();
    elementMatrix = target.style.getMatrix();
    inverseMatrix = new Matrix();
    if (target.hasParent()) {
      // The parent's computed matrix is the base that maps the element's own transform into
      // rendered space; a root element uses the identity.
      baseMatrix = target.parent.computedStyle.getMatrix();
    } else {
      baseMatrix = new Matrix();
    }
    baseMatrix.invert(inverseMatrix);
    if (scaleStep != null)
      scaleStep.apply(interval);
    if (rotateStep != null)
      rotateStep.apply(interval);
    if (listener != null)
      listener.onStart();
  }

  public ViewAnimation rotateTo(float angle, int startFrame, int duration, PointF pivot, Easing interpolator) {
    this.pivot = pivot;
    // Rotation always runs from 0 degrees, relative to the state captured at start; a null pivot
    // means the centre of the scaled bounds.
    rotateStep = new RotateStep(startFrame, duration, interpolator, 0, angle);
    this.duration = Math.max(this.duration, rotateStep.endFrame);
    return this;
  }

  public ViewAnimation scaleTo(float sx, float sy, int startFrame, int duration, Easing interpolator) {
    PointF to = new PointF(sx, sy);
    // Scaling starts from 1, the size captured at start.
    PointF from = new PointF(1, 1);
    this.scaleStep = new ScaleStep(startFrame, duration, interpolator, from, to);
    this.duration = Math.max(this.duration, scaleStep.endFrame);
    return this;
  }

  public void reset() {
    // Marks the animation finished without restoring the element's transform, then notifies
    // onCancel.
    finished = true;
    if (listener != null)
      listener.onCancel();
  }

  public ViewAnimation setInterval(int value) {
    interval = value;
    return this;
  }
}
