/*
 * Holds one integer resource identifier for a style as a constant.
 */
package R;

public abstract class StyleIds {
  public static final int styleId = 2130969079;
}
