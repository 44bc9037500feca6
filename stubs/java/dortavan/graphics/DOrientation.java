/*
 * Stand-in of the drawing framework's DOrientation (the framework can't be had): the orientation of a button's text or a bar (2 horizontal), one instance
 * per id. Written from the callers in this project.
 */
package dortavan.graphics;

import java.util.Map;

public class DOrientation extends DStyleId {

    private static final long serialVersionUID = 1L;

    private static final Map<Integer, DOrientation> IDS = table();



    private DOrientation(int id) {
        super(id);
    }

    public static DOrientation parseInt(int id) {
        return of(IDS, id, DOrientation::new);
    }
}
