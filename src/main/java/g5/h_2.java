package g5;

import C4.v_2;

public final class h_2 extends g_2 {
    // Bits of the mask select the defaults for context, capacity and policy.
    public h_2(f5.b_2 flow, G4.i_2 context, int capacity, e5.a_2 policy, int mask, R4.g_2 marker) {
        // Example: mask 6 selects context G4.j_2.c and capacity -3 but keeps the given policy.
        this(flow, (mask & 2) != 0 ? G4.j_2.c : context, (mask & 4) != 0 ? -3 : capacity, (mask & 8) != 0 ? e5.a_2.SUSPEND : policy);
    }

    @Override
    protected e_2 h(G4.i_2 context, int capacity, e5.a_2 policy) {
        return new h_2(g, context, capacity, policy);
    }

    @Override
    protected Object o(f5.c_2 collector, G4.e_2 continuation) {
        // Only the H4.b_2.e() marker passes through. Any other result becomes C4.v_2.a.
        Object result = g.a(collector, continuation);
        if (result == H4.b_2.e()) {
            return result;
        }
        return v_2.a;
    }

    public h_2(f5.b_2 flow, G4.i_2 context, int capacity, e5.a_2 policy) {
        super(flow, context, capacity, policy);
    }
}
