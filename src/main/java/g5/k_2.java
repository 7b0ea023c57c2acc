package g5;

public interface k_2 extends f5.b_2 {
    f5.b_2 c(G4.i_2 context, int capacity, e5.a_2 policy);

    abstract class a_2 {
        // Bits of the mask select the defaults for context, capacity and policy.
        public static f5.b_2 a(k_2 flow, G4.i_2 context, int capacity, e5.a_2 policy, int mask, Object superCall) {
            // A non-null superCall always throws.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fuse");
            }
            // Here bit 1 selects the context, 2 the capacity and 4 the policy, one position lower
            // than in h_2.
            return flow.c((mask & 1) != 0 ? G4.j_2.c : context, (mask & 2) != 0 ? -3 : capacity, (mask & 4) != 0 ? e5.a_2.SUSPEND : policy);
        }
    }
}
