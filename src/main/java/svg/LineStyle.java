/*
 * Stroke patterns a line can use: solid or dashed.
 */
package svg;

public enum LineStyle {
  Solid,
  Dash,
}
