package g5;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.channels.SendChannel;
import kotlinx.coroutines.flow.FlowCollector;

public final class s_2 implements FlowCollector {
    private final SendChannel c;

    public s_2(SendChannel channel) {
        this.c = channel;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        // A marker result from the channel passes through. Anything else becomes Unit.
        Object result = c.send(value, continuation);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
