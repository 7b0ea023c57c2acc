package g5;

// Context that carries an error and delegates every lookup to the wrapped context.
public final class i_2 implements G4.i_2 {
    private final G4.i_2 c;
    /**
     * The error is held for readers. Every lookup forwards to the wrapped context unchanged.
     */
    public final Throwable d;

    public i_2(Throwable error, G4.i_2 context) {
        this.c = context;
        this.d = error;
    }

    @Override
    public Object K(Object initial, Q4.p_2 operation) {
        return c.K(initial, operation);
    }

    @Override
    public G4.i_2 T(G4.i_2 other) {
        return c.T(other);
    }

    @Override
    public G4.i_2 X(G4.i_2.c_2 key) {
        return c.X(key);
    }

    @Override
    public G4.i_2.b_2 d(G4.i_2.c_2 key) {
        return c.d(key);
    }
}
