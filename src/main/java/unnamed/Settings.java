package unnamed;

/**
 * Holds one global flag, which starts out true.
 */
public final class Settings {
    public static boolean enabled = true;
}
