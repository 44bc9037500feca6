/*
 * Stand-in of the communication library's GNPDataTime (the library can't be had): a time stamp in
 * epoch milliseconds. Written from the callers in this project.
 */
package jp.co.melco.wrc.net.gnp;

public class GNPDataTime extends GNPData {

    private final long time;

    /** Sub-millisecond and sequence bits that a recorder adds to a time stamp; 0 here. */
    public int aux;

    public GNPDataTime(long time) {
        this.time = time;
    }

    public long longValue() {
        return time;
    }

    @Override
    public Object getValue() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GNPDataTime && ((GNPDataTime) o).time == time && ((GNPDataTime) o).aux == aux;
    }

    @Override
    public int hashCode() {
        return (int) (time ^ (time >>> 32));
    }

    @Override
    public String toString() {
        return String.valueOf(time);
    }
}
