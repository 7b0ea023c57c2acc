package g5;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.internal.ChannelFlow;
import kotlinx.coroutines.flow.internal.ChannelFlowOperator;

public final class h_2 extends ChannelFlowOperator {
    // Bits of the mask select the defaults for context, capacity and policy.
    public h_2(Flow flow, CoroutineContext context, int capacity, BufferOverflow policy, int mask, DefaultConstructorMarker marker) {
        // Example: mask 6 selects context EmptyCoroutineContext and capacity -3 but keeps the given policy.
        this(flow, (mask & 2) != 0 ? EmptyCoroutineContext.INSTANCE : context, (mask & 4) != 0 ? -3 : capacity, (mask & 8) != 0 ? BufferOverflow.SUSPEND : policy);
    }

    @Override
    protected ChannelFlow create(CoroutineContext context, int capacity, BufferOverflow policy) {
        return new h_2(flow, context, capacity, policy);
    }

    @Override
    protected Object flowCollect(FlowCollector collector, Continuation continuation) {
        // Only the COROUTINE_SUSPENDED marker passes through. Any other result becomes Unit.
        Object result = flow.collect(collector, continuation);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }

    public h_2(Flow flow, CoroutineContext context, int capacity, BufferOverflow policy) {
        super(flow, context, capacity, policy);
    }
}
