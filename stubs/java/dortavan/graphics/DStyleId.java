/*
 * Stand-in of the drawing framework's style ids (the framework can't be had): the common part of
 * the small id-keyed style types (alignment, border, arrow, cap, joint, ...). Written from the callers.
 */
package dortavan.graphics;

import java.util.HashMap;
import java.util.Map;
import java.util.function.IntFunction;

abstract class DStyleId implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /** The id the style was parsed or made from. */
    public final int id;

    DStyleId(int id) {
        this.id = id;
    }

    /** The one instance per id in the given table, made on first use. */
    static <T> T of(Map<Integer, T> table, int id, IntFunction<T> make) {
        synchronized (table) {
            T t = table.get(id);
            if (t == null) {
                t = make.apply(id);
                table.put(id, t);
            }
            return t;
        }
    }

    static <T> Map<Integer, T> table() {
        return new HashMap<Integer, T>();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + id + ")";
    }
}
