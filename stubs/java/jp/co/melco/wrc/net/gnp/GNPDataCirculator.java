/*
 * Stand-in of the communication library's GNPDataCirculator (the library can't be had): what a
 * data subscription hands each received data chain to. Written from the callers in this project.
 */
package jp.co.melco.wrc.net.gnp;

public interface GNPDataCirculator {

    void circulate(GNPData data);

    /** The tag of the datum that a topic made with this circulator subscribes. */
    GNPDataTag getDataTag();
}
