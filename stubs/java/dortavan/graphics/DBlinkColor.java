/*
 * Stand-in of the drawing framework's DBlinkColor (the framework can't be had): a colour that
 * alternates between two colours with the ticks of dortavan.util.Ticker. Written from the callers
 * in this project.
 */
package dortavan.graphics;

import dortavan.util.Ticker;

import java.awt.Color;

public class DBlinkColor extends DColor {

    private static final long serialVersionUID = 1L;

    private final Color other;

    private DBlinkColor(int id, String name, int argb, Color other) {
        super(id, name, argb, true);
        this.other = other;
    }

    public static void makeBlinkColor(int id, String name, int rgb, DColor other, int unused) {
        register(new DBlinkColor(id, name, 0xFF000000 | rgb, other));
    }

    public static void makeBlinkColor(int id, String name, Color c, DColor other, int unused) {
        register(new DBlinkColor(id, name, c.getRGB(), other));
    }

    public static void makeBlinkColor(int id, String name, Color c, int otherRgb, int unused) {
        register(new DBlinkColor(id, name, c.getRGB(), new Color(otherRgb)));
    }

    /** The first colour on even ticks, the second on odd ones; the first while the ticker stands. */
    @Override
    public int getRGB() {
        return Ticker.isOddTick() ? other.getRGB() : super.getRGB();
    }
}
