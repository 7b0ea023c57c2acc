/*
 * Holds a single layout resource id, assigned in a static initializer.
 */
package app.resources2;

public abstract class ResourceIds {
    public static final int layoutId;

    static {
        layoutId = 2131165289;
    }
}
