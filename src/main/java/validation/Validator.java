/*
 * Base class for single-string checks. Subclasses implement validate and set message, and the trim
 * and strict flags are available to them. The constructor turns a null or empty label into
 * "Input".
 */
package validation;

public abstract class Validator {
    protected String message = "";
    protected boolean strict = false;
    protected boolean trim = true;
    protected String label;

    public Validator(String _label){
        label = _label==null || _label.isEmpty() ? "Input" : _label;
    }

    public abstract boolean validate(String input);

    public String getMessage() {
        return message;
    }

    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    /**
     * Unlike the constructor, this sets the label as given, with no default applied.
     */
    public void setLabel(String _label) {
        label = _label;
    }

    public void setTrim(boolean trim) {
        this.trim = trim;
    }

}
