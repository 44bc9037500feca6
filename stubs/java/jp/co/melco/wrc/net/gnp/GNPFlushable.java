/*
 * Stand-in of the communication library's GNPFlushable (the library can't be had): called back
 * after a session flushed its topics or got an issue. Written from the callers in this project.
 */
package jp.co.melco.wrc.net.gnp;

public interface GNPFlushable {

    void flush();
}
