/*
 * Stand-in of the communication library's GNPSessionListener (the library can't be had): the
 * events of a session. Written from the callers in this project.
 */
package jp.co.melco.wrc.net.gnp;

import jp.co.melco.wrc.net.Issue;
import jp.co.melco.wrc.net.Topic;

public interface GNPSessionListener {

    void topicApplyRejected(Topic topic, Issue issue);

    void topicApplyTimeout(Topic topic);

    /** The session was removed from its communicator. */
    void sessionExcluded();

    /** The session was added to a communicator. */
    void sessionIncluded();

    void sessionOpening();

    void sessionOpened();

    void sessionOpenRejected();

    void sessionOpenTimeout();

    void sessionClosing();

    void sessionClosed();

    void sessionCloseRejected();

    void sessionCloseTimeout();

    void sessionHung();
}
