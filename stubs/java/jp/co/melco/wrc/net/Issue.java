/*
 * Stand-in of the communication library's Issue (the library can't be had): one message that the
 * server sends. Written from the callers in this project.
 */
package jp.co.melco.wrc.net;

public abstract class Issue {

    /** The key of the session the issue is for. */
    public abstract String getSessionKey();

    /** The key of the topic the issue is for. */
    public abstract String getTopicKey();
}
