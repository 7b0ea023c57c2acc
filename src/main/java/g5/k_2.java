package g5;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;

public interface k_2 extends Flow {
    Flow c(CoroutineContext context, int capacity, BufferOverflow policy);

    abstract class a_2 {
        // Bits of the mask select the defaults for context, capacity and policy.
        public static Flow a(k_2 flow, CoroutineContext context, int capacity, BufferOverflow policy, int mask, Object superCall) {
            // A non-null superCall always throws.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fuse");
            }
            // Here bit 1 selects the context, 2 the capacity and 4 the policy, one position lower
            // than in h_2.
            return flow.c((mask & 1) != 0 ? EmptyCoroutineContext.INSTANCE : context, (mask & 2) != 0 ? -3 : capacity, (mask & 4) != 0 ? BufferOverflow.SUSPEND : policy);
        }
    }
}
