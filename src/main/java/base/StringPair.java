package base;

/**
 * A value with its display label, both strings; the base of app.model.PairOption.
 */
public class StringPair {
  public final String value;
  public final String label;

  public StringPair(String value, String label) {
    this.value = value;
    this.label = label;
  }
}
