/*
 * Stand-in of the drawing framework's DJointStyle (the framework can't be had): how the segments
 * of a line are joined (X11 numbering: 0 miter, 1 round, 2 bevel), one instance per id. Written
 * from the callers in this project.
 */
package dortavan.graphics;

import java.awt.BasicStroke;
import java.util.Map;

public class DJointStyle extends DStyleId {

    private static final long serialVersionUID = 1L;

    private static final Map<Integer, DJointStyle> IDS = table();

    public static final DJointStyle D_JOINT_BEVEL = makeJointStyle(2);

    private DJointStyle(int id) {
        super(id);
    }

    public static DJointStyle makeJointStyle(int id) {
        return of(IDS, id, DJointStyle::new);
    }

    int awtJoin() {
        return id == 1 ? BasicStroke.JOIN_ROUND : id == 2 ? BasicStroke.JOIN_BEVEL : BasicStroke.JOIN_MITER;
    }
}
