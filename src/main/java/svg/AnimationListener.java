/*
 * Callbacks for an animation's start, per-frame progress, normal end and cancellation.
 */
package svg;

public interface AnimationListener {
  public void onStart();
  public void onProgress(int cur, int total);
  public void onEnd();
  public void onCancel();
}
