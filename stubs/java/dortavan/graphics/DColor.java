/*
 * Stand-in of the drawing framework's DColor (the framework can't be had): a java.awt.Color
 * registered under a numeric id by the project's Resource and looked up by that id. Ids 0 and -1
 * are "no colour" and stand for a fully transparent colour. Written from the callers in this project.
 */
package dortavan.graphics;

import dortavan.event.DortavanEnv;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public class DColor extends Color {

    private static final long serialVersionUID = 1L;

    private static final Map<Integer, DColor> IDS = new HashMap<Integer, DColor>();

    /** No colour: drawing with it leaves the ground as it is. */
    public static final DColor transparent = new DColor(0, "COLOR_NONE", 0, true);

    private final int id;
    private final String name;

    protected DColor(int id, String name, int argb, boolean hasAlpha) {
        super(argb, hasAlpha);
        this.id = id;
        this.name = name;
    }

    protected static void register(DColor c) {
        synchronized (IDS) {
            IDS.put(c.id, c);
        }
    }

    public static void makeColor(int id, String name, int rgb) {
        register(new DColor(id, name, rgb, false));
    }

    public static void makeColor(int id, String name, Color c) {
        register(new DColor(id, name, c.getRGB(), true));
    }

    /** The colour registered under id, or null. */
    public static DColor find(int id) {
        synchronized (IDS) {
            return IDS.get(id);
        }
    }

    /**
     * The colour registered under id, always the same instance for the same id. 0 and -1 give the
     * transparent "no colour"; an id nobody registered gives the environment's undefined colour.
     */
    public static DColor parseInt(int id) {
        synchronized (IDS) {
            DColor c = IDS.get(id);
            if (c == null && (id == 0 || id == -1)) {
                c = new DColor(id, "COLOR_NONE", 0, true);
                IDS.put(id, c);
            }
            if (c != null) {
                return c;
            }
        }
        return new DColor(id, "undefined", DortavanEnv.getUndefColor().getRGB(), false);
    }
}
