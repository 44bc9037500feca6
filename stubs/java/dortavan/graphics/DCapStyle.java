/*
 * Stand-in of the drawing framework's DCapStyle (the framework can't be had): the cap of a line's ends (X11 numbering: 0 not-last, 1 butt, 2 round, 3 projecting), one instance
 * per id. Written from the callers in this project.
 */
package dortavan.graphics;

import java.util.Map;

public class DCapStyle extends DStyleId {

    private static final long serialVersionUID = 1L;

    private static final Map<Integer, DCapStyle> IDS = table();

    public static final DCapStyle D_CAP_NOT_LAST = parseInt(0);
    public static final DCapStyle D_CAP_BUTT = parseInt(1);

    int awtCap() {
        return id == 2 ? java.awt.BasicStroke.CAP_ROUND : id == 3 ? java.awt.BasicStroke.CAP_SQUARE : java.awt.BasicStroke.CAP_BUTT;
    }

    private DCapStyle(int id) {
        super(id);
    }

    public static DCapStyle parseInt(int id) {
        return of(IDS, id, DCapStyle::new);
    }
}
