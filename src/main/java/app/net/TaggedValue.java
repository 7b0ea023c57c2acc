/*
 * Immutable holder of an enabled flag, a text and an arbitrary payload, all set once in the
 * constructor.
 */
package app.net;

public class TaggedValue {
    private boolean enabled;
    private String text;
    private Object payload;

    public TaggedValue(boolean enabled, String text, Object payload) {
        this.enabled = enabled;
        this.text = text;
        this.payload = payload;
    }

    public String getText() {
        return text;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
