/*
 * Stand-in of the drawing framework's Scaling (the framework can't be had). Written from the
 * callers in this project.
 */
package dortavan.beans;

public final class Scaling {

    private Scaling() {
    }

    /** Where value lies between min (0) and max (1); 0 for an empty range. */
    public static float normalizeValue(float value, float min, float max) {
        return max == min ? 0f : (value - min) / (max - min);
    }
}
