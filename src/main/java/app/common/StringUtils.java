/*
 * Holds a static string helper; the class cannot be instantiated.
 */
package app.common;

import java.util.Objects;

public final class StringUtils {

    private StringUtils() {
    }

    /** Null-safe equality: two nulls are the same. */
    public static boolean isSame(String a, String b) {
        return Objects.equals(a, b);
    }
}
