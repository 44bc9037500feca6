/*
 * Stand-in of the drawing framework's DArcMode (the framework can't be had): how an arc is closed (0 open), one instance
 * per id. Written from the callers in this project.
 */
package dortavan.graphics;

import java.util.Map;

public class DArcMode extends DStyleId {

    private static final long serialVersionUID = 1L;

    private static final Map<Integer, DArcMode> IDS = table();



    private DArcMode(int id) {
        super(id);
    }

    public static DArcMode parseInt(int id) {
        return of(IDS, id, DArcMode::new);
    }
}
