package g5;

// Continuation that ignores every result.
final class l_2 implements G4.e_2 {
    /**
     * This is the single instance, and the private constructor prevents any other.
     */
    public static final l_2 c = new l_2();
    private static final G4.i_2 d = G4.j_2.c;

    private l_2() {}

    @Override
    public G4.i_2 getContext() {
        return d;
    }

    @Override
    public void i(Object result) {}
}
