/*
 * Stand-in of the communication library's GNPTopicSubscriber (the library can't be had): receives
 * the issues the server sends to a request topic. Written from the callers in this project.
 */
package jp.co.melco.wrc.net.gnp;

public interface GNPTopicSubscriber {

    /** The tag of a topic that was made without one. */
    GNPDataTag getHeaderTag();

    void receiveIssue(GNPIssue issue);

    /** Called with the topic when the topic is subscribed. */
    void setTopic(GNPTopic topic);
}
