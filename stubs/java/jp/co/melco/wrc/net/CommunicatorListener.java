/*
 * Stand-in of the communication library's CommunicatorListener (the library can't be had): the
 * life-cycle events of a communicator. Written from the callers in this project.
 */
package jp.co.melco.wrc.net;

public interface CommunicatorListener {

    /** start() was called. */
    void communicatorStarted();

    /** stop() has finished. */
    void communicatorStopped();

    /** The connection died and the communicator tries again. */
    void communicatorRestarting();

    /** A connection attempt begins. */
    void communicatorTrying();

    /** All connection attempts failed; the communicator stops trying. */
    void communicatorGaveUp();

    /** The connection is up. */
    void communicatorLive();

    /** The connection was lost. */
    void communicatorDead();

    /** The communicator's I/O ends (after stop() or giving up). */
    void communicatorExiting();
}
