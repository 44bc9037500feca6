/*
 * Stand-in of the drawing framework's DAlignment (the framework can't be had): the alignment of text in a button (0 left, 1 centre, 2 right), one instance
 * per id. Written from the callers in this project.
 */
package dortavan.graphics;

import java.util.Map;

public class DAlignment extends DStyleId {

    private static final long serialVersionUID = 1L;

    private static final Map<Integer, DAlignment> IDS = table();

    public static final DAlignment LEFT = parseInt(0);
    public static final DAlignment CENTER = parseInt(1);
    public static final DAlignment RIGHT = parseInt(2);

    private DAlignment(int id) {
        super(id);
    }

    public static DAlignment parseInt(int id) {
        return of(IDS, id, DAlignment::new);
    }
}
