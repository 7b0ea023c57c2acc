package g5;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

// Continuation that ignores every result.
final class l_2 implements Continuation {
    /**
     * This is the single instance, and the private constructor prevents any other.
     */
    public static final l_2 c = new l_2();
    private static final CoroutineContext d = EmptyCoroutineContext.INSTANCE;

    private l_2() {}

    @Override
    public CoroutineContext getContext() {
        return d;
    }

    @Override
    public void resumeWith(Object result) {}
}
