/*
 * Gives a string value and label pair its own final type.
 */
package app.model;

import base.StringPair;

public final class PairOption extends StringPair {
  public PairOption(String value, String label) {
    super(value, label);
  }
}
