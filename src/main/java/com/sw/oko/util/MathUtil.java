package com.sw.oko.util;

public class MathUtil {

    /**
     * The opposite direction, e.g. 90 gives 270 and 270 gives 90.
     */
    public static int rotate180(int degrees) {
        return (degrees + 180) % 360;
    }
}
