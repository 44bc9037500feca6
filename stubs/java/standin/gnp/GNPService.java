/*
 * Stand-in of the server side of the communication library (the library can't be had): what a
 * server stand-in (local playback server, backup server, recorder) implements on top of GNPServer.
 */
package standin.gnp;

/** Called on the connection's reader thread. */
public interface GNPService {

    /**
     * A client subscribed a topic (session.subscribeTopic + flush): a request (kind 3) or a data
     * subscription (kind 1, a GNPDataCirculator on the client side).
     */
    void topicOpened(ServerTopic topic);

    /** The client unsubscribed it, closed or hung its session, or the connection dropped. */
    void topicClosed(ServerTopic topic);
}
