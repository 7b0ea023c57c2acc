package g5;

import kotlin.coroutines.Continuation;

public abstract class d_2 {
    /**
     * Subclasses answer a boolean test and an array lookup for a target.
     */
    public abstract boolean a(Object target);

    public abstract Continuation[] b(Object target);
}
