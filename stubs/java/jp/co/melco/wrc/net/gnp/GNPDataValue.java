/*
 * Stand-in of the communication library's GNPDataValue (the library can't be had): a value item
 * of a data chain. Written from the callers in this project.
 */
package jp.co.melco.wrc.net.gnp;

public class GNPDataValue extends GNPData {

    private final Object value;

    public GNPDataValue(Object value) {
        this.value = value;
    }

    public GNPDataValue(int value) {
        this(Integer.valueOf(value));
    }

    @Override
    public Object getValue() {
        return value;
    }
}
