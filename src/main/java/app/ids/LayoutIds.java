package app.ids;

/**
 * Holds a single fixed int constant named layoutRes.
 */
public final class LayoutIds {

    public static final int layoutRes = 2130903094;
}
