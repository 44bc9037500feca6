/*
 * Stand-in of the drawing framework's DBorderStyle (the framework can't be had): the border style of a button or sheet, one instance
 * per id. Written from the callers in this project.
 */
package dortavan.graphics;

import java.util.Map;

public class DBorderStyle extends DStyleId {

    private static final long serialVersionUID = 1L;

    private static final Map<Integer, DBorderStyle> IDS = table();



    private DBorderStyle(int id) {
        super(id);
    }

    public static DBorderStyle parseInt(int id) {
        return of(IDS, id, DBorderStyle::new);
    }
}
