package g5;

// Continuation that reports its own context and forwards results to the wrapped one.
final class t_2 implements G4.e_2, I4.e_2 {
    private final G4.e_2 c;
    private final G4.i_2 d;

    public t_2(G4.e_2 continuation, G4.i_2 context) {
        this.c = continuation;
        this.d = context;
    }

    /**
     * The inner continuation is exposed only when it also implements I4.e_2, otherwise null.
     */
    @Override
    public I4.e_2 e() {
        G4.e_2 inner = this.c;
        return inner instanceof I4.e_2 ? (I4.e_2) inner : null;
    }

    @Override
    public G4.i_2 getContext() {
        return d;
    }

    @Override
    public void i(Object result) {
        // Results go through unchanged, but getContext reports d, which can differ from the inner
        // context.
        c.i(result);
    }
}
