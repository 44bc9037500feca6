/*
 * Stand-in of the drawing framework's DLineStyle (the framework can't be had): a line's dash
 * pattern, registered by id; null dashes (and ids never made) draw solid. Written from the callers
 * in this project.
 */
package dortavan.graphics;

import java.util.Map;

public class DLineStyle extends DStyleId {

    private static final long serialVersionUID = 1L;

    private static final Map<Integer, DLineStyle> IDS = table();

    /** Set by the project's Resource to style 0. */
    public static DLineStyle D_LINE_SOLID;

    private final float[] dashes;

    private DLineStyle(int id, int[] dashes) {
        super(id);
        if (dashes == null || dashes.length == 0) {
            this.dashes = null;
        } else {
            this.dashes = new float[dashes.length];
            for (int i = 0; i < dashes.length; i++) {
                this.dashes[i] = Math.max(1, dashes[i]);
            }
        }
    }

    public static DLineStyle makeLineStyle(int id, int[] dashes) {
        DLineStyle s = new DLineStyle(id, dashes);
        synchronized (IDS) {
            IDS.put(id, s);
        }
        return s;
    }

    public static DLineStyle parseInt(int id) {
        return of(IDS, id, i -> new DLineStyle(i, null));
    }

    /** The dash pattern in pixels, or null for a solid line. */
    float[] getDashes() {
        return dashes;
    }
}
