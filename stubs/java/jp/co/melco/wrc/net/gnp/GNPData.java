/*
 * Stand-in of the communication library's GNPData (the library can't be had): one item of a data
 * chain sent to or received from a server. Written from the callers in this project.
 */
package jp.co.melco.wrc.net.gnp;

public abstract class GNPData {

    private GNPData next;

    /** The item's value: Integer, String, Number, GNPDataTime or GNPDataTag. */
    public abstract Object getValue();

    /** Appends d at the end of this chain and returns this head. */
    public GNPData chain(GNPData d) {
        GNPData last = this;
        while (last.next != null) {
            last = last.next;
        }
        last.next = d;
        return this;
    }

    /** Detaches and returns the rest of the chain (null at its end). */
    public GNPData unchain() {
        GNPData rest = next;
        next = null;
        return rest;
    }

    public boolean isChained() {
        return next != null;
    }

    /** The next item, without detaching it. */
    public GNPData next() {
        return next;
    }

    @Override
    public String toString() {
        return String.valueOf(getValue());
    }
}
