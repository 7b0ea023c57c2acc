/*
 * Holds one integer resource identifier for a dimension as a constant.
 */
package R;

public abstract class DimenIds {
  public static final int dimenId = 2131165288;
}
