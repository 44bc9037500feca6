/*
 * Stand-in of the drawing framework's DFillStyle (the framework can't be had): how a figure is
 * filled, registered by id. Here every registered style fills solid with the figure's fill colour;
 * an id that was never made (such as -1) does not fill. Written from the callers in this project.
 */
package dortavan.graphics;

import java.util.Map;

public class DFillStyle extends DStyleId {

    private static final long serialVersionUID = 1L;

    private static final Map<Integer, DFillStyle> IDS = table();

    /** Set by the project's Resource to style 0. */
    public static DFillStyle GRADATION_SOLID;

    private final boolean fills;

    private DFillStyle(int id, boolean fills) {
        super(id);
        this.fills = fills;
    }

    /** Registers style id; the pattern argument is always null in the callers. */
    public static DFillStyle makeFillStyle(int id, Object pattern) {
        DFillStyle s = new DFillStyle(id, true);
        synchronized (IDS) {
            IDS.put(id, s);
        }
        return s;
    }

    public static DFillStyle parseInt(int id) {
        return of(IDS, id, i -> new DFillStyle(i, false));
    }

    public boolean isFilled() {
        return fills;
    }
}
