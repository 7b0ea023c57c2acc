package g5;

import kotlin.coroutines.Continuation;

/**
 * A shared zero-length array spares callers a fresh allocation.
 */
public abstract class c_2 {
    // Shared empty array.
    public static final Continuation[] a = new Continuation[0];
}
