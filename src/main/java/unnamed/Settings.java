package unnamed;

/**
 * Holds the "Simulate SK" setting, which starts out on.
 */
public final class Settings {
    public static boolean simulateDiacritics = true;
}
