/*
 * Accepts a string only if it parses as a double inside the bounds, which are either included or
 * excluded. On failure, message explains why: the value is out of range or is not a number.
 */
package validation;

public class RangeValidator extends Validator {
  private double min;
  private double max;
  private boolean inclusive;

  public RangeValidator(double min, double max, boolean inclusive, String label) {
    super(label);
    this.min = min;
    this.max = max;
    this.inclusive = inclusive;
  }

  @Override
  public boolean validate(String input) {
    input = (trim) ? input.trim() : input;
    boolean success = false;
    try {
      double number = Double.parseDouble(input);
      // With min 1, max 10 and label "Age", "10" passes when inclusive but fails when exclusive
      // with "Age should be > 1.0 and < 10.0". "NaN" parses but fails every comparison.
      success = (inclusive) ? (number >= min && number <= max) : (number > min && number < max);
      if (success) {
        message = "";
      } else {
        message = inclusive ? label + " should be between " + min + " and " + max :
              label + " should be > " + min + " and < " + max;
      }
    } catch (NumberFormatException e) {
      message = label + " must be a number";
    }
    return success;
  }

}
