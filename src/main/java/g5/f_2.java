package g5;

import R4.A_2;

import h5.K_2;

public abstract class f_2 {
    /**
     * Collectors that are already an s_2 pass through. Any other collector is wrapped with the
     * context.
     */
    public static final f5.c_2 a(f5.c_2 collector, G4.i_2 context) {
        return d(collector, context);
    }

    // Runs the block with the context's state installed and restores the previous state afterwards.
    public static final Object b(G4.i_2 context, Object value, Object threadState, Q4.p_2 block, G4.e_2 continuation) {
        // previousState is kept so the finally block restores it even when the block throws.
        Object previousState = K_2.i(context, threadState);
        Object result;
        try {
            t_2 wrapped = new t_2(continuation, context);
            // Blocks that are not I4.a_2 go through H4.b_2.d. Others are cast to a two-argument
            // block and invoked directly.
            if (!(block instanceof I4.a_2)) {
                result = H4.b_2.d(block, value, wrapped);
            } else {
                result = ((Q4.p_2) A_2.b(block, 2)).n(value, wrapped);
            }
        } finally {
            K_2.f(context, previousState);
        }
        // A result equal to H4.b_2.e() also passes the continuation to I4.h_2.c before being
        // returned.
        if (result == H4.b_2.e()) {
            I4.h_2.c(continuation);
        }
        return result;
    }

    // Bit 4 of the mask selects the context's current state as the default.
    public static Object c(G4.i_2 context, Object value, Object threadState, Q4.p_2 block, G4.e_2 continuation, int mask, Object extra) {
        return b(context, value, (mask & 4) != 0 ? K_2.g(context) : threadState, block, continuation);
    }

    private static final f5.c_2 d(f5.c_2 collector, G4.i_2 context) {
        return !(collector instanceof s_2) ? new u_2(collector, context) : collector;
    }
}
