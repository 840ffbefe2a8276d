// Stand-in for the web framework the project was written against: only the members the project calls.
package com.syrolix.util;

public class NameUtils {

    /** Puts a backslash before each occurrence of c. */
    public static String escape(String s, char c) {
        return s.replace(String.valueOf(c), "\\" + c);
    }

    public static String formatDuration(long ms) {
        return String.format("%.3fs", ms / 1000.0);
    }
}
