package g5;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

// Context that carries an error and delegates every lookup to the wrapped context.
public final class i_2 implements CoroutineContext {
    private final CoroutineContext c;
    /**
     * The error is held for readers. Every lookup forwards to the wrapped context unchanged.
     */
    public final Throwable d;

    public i_2(Throwable error, CoroutineContext context) {
        this.c = context;
        this.d = error;
    }

    @Override
    public Object fold(Object initial, Function2 operation) {
        return c.fold(initial, operation);
    }

    @Override
    public CoroutineContext plus(CoroutineContext other) {
        return c.plus(other);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key key) {
        return c.minusKey(key);
    }

    @Override
    public CoroutineContext.Element get(CoroutineContext.Key key) {
        return c.get(key);
    }
}
