package g5;

import e5.v_2;

public final class s_2 implements f5.c_2 {
    private final v_2 c;

    public s_2(v_2 channel) {
        this.c = channel;
    }

    @Override
    public Object b(Object value, G4.e_2 continuation) {
        // A marker result from the channel passes through. Anything else becomes C4.v_2.a.
        Object result = c.j(value, continuation);
        if (result == H4.b_2.e()) {
            return result;
        }
        return C4.v_2.a;
    }
}
