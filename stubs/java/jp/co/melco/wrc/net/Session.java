/*
 * Stand-in of the communication library's Session (the library can't be had): a group of topics
 * that a communicator carries. Written from the callers in this project.
 */
package jp.co.melco.wrc.net;

public abstract class Session {

    /** The key the communicator gave this session, null when it is not registered. */
    public abstract String getSessionKey();
}
