/*
 * Stand-in of the drawing framework's DArrowStyle (the framework can't be had): which ends of a line carry an arrow head (1 start, 2 end, 3 both; others none), one instance
 * per id. Written from the callers in this project.
 */
package dortavan.graphics;

import java.util.Map;

public class DArrowStyle extends DStyleId {

    private static final long serialVersionUID = 1L;

    private static final Map<Integer, DArrowStyle> IDS = table();

    public static final DArrowStyle D_ARROW_START = parseInt(1);
    public static final DArrowStyle D_ARROW_END = parseInt(2);

    public boolean atStart() {
        return id == 1 || id == 3;
    }

    public boolean atEnd() {
        return id == 2 || id == 3;
    }

    private DArrowStyle(int id) {
        super(id);
    }

    public static DArrowStyle parseInt(int id) {
        return of(IDS, id, DArrowStyle::new);
    }
}
