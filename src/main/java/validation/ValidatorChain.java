/*
 * Runs validators in the order they were added against one input, stopping at the first failure
 * and keeping that failure's message in errorMessage. An empty chain accepts any input that is not
 * null.
 */
package validation;

import java.util.ArrayList;
import java.util.List;

public class ValidatorChain {
 protected String errorMessage = "";
  protected boolean strict = false;
  protected String label;
  protected boolean allowEmpty, trim;
  protected List validators;
  private List<Validator> pending;

  public ValidatorChain(String _label, boolean _allowEmpty, boolean _trim) {
    label = _label;
    allowEmpty = _allowEmpty;
    trim = _trim;
    validators = new ArrayList<>();
    pending = new ArrayList<>();
  }

  public ValidatorChain addValidator(Validator v) {
    validators.add(v);
    return this;
  }

  /**
   * Null always fails. An empty string passes at once only when allowEmpty is set; otherwise it
   * goes to the validators. The check runs before any trimming, so "  " is not treated as empty.
   */
  public boolean validate(String input) {
    if (input == null) {
      errorMessage = "Invalid input";
      return false;
    }
    if (input.length() == 0 && allowEmpty) {
      errorMessage = "";
      return true;
    }
    for (Validator v : (List<Validator>) validators) {
      // The chain's label (when non-empty), trim and strict settings overwrite each validator's own
      // before every run.
      if (label != null && label.length() > 0) {
        v.setLabel(label);
      }
      v.setTrim(trim);
      // strict is false unless a subclass changes it, and it replaces each validator's own
      // setting.
      v.setStrict(strict);
      if (!v.validate(input)) {
        errorMessage = v.getMessage();
        return false;
      }
    }
    //success
    errorMessage = "";
    return true;
  }
}
