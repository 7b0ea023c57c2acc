package g5;

public abstract class d_2 {
    /**
     * Subclasses answer a boolean test and an array lookup for a target.
     */
    public abstract boolean a(Object target);

    public abstract G4.e_2[] b(Object target);
}
