package g5;

/**
 * A shared zero-length array spares callers a fresh allocation.
 */
public abstract class c_2 {
    // Shared empty array.
    public static final G4.e_2[] a = new G4.e_2[0];
}
