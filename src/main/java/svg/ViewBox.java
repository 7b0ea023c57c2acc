/*
 * Parses a viewBox string of four whitespace- or comma-separated numbers; an empty string leaves
 * all four at 0.
 */
package svg;

public class ViewBox {

  public float minX;
  public float minY;
  public float width;
  public float height;

  public ViewBox(String value) {
    if (value.length() == 0) return;
    String[] values = value.trim().split("[\\s,]+");
    minX = Float.valueOf(values[0]);
    minY = Float.valueOf(values[1]);
    width = Float.valueOf(values[2]);
    height = Float.valueOf(values[3]);
  }
}
