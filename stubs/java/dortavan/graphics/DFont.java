/*
 * Stand-in of the drawing framework's DFont (the framework can't be had): a java.awt.Font
 * registered under a numeric id by the project's Resource and looked up by that id. Written from
 * the callers in this project.
 */
package dortavan.graphics;

import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

public class DFont extends Font {

    private static final long serialVersionUID = 1L;

    private static final Map<Integer, DFont> IDS = new HashMap<Integer, DFont>();

    private final int id;

    private DFont(String name, int style, int size, int id) {
        super(name, style, size);
        this.id = id;
    }

    public static void makeDFont(String name, int style, int size, int id) {
        synchronized (IDS) {
            IDS.put(id, new DFont(name, style, size, id));
        }
    }

    /** The font registered under id; a plain 12 point dialog font if none is. */
    public static DFont parseInt(int id) {
        synchronized (IDS) {
            DFont f = IDS.get(id);
            return f != null ? f : new DFont(Font.DIALOG, Font.PLAIN, 12, id);
        }
    }
}
