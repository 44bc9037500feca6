/*
 * Stand-in of the communication library's GNPAdmSessionListener (the library can't be had): the
 * administrative exchanges of a communicator's connection. Written from the callers in this
 * project.
 */
package jp.co.melco.wrc.net.gnp;

public interface GNPAdmSessionListener {

    void adminMessageArrived(int code, String message);

    void applicationServerChanged(int id);

    void applicationServerDowned(int id);

    void applicationServerUp(int id);

    void helloReceived(GNPIssue issue);

    void helloReplyReceived(GNPIssue issue);

    void helloReplySent();

    void helloReplyTimeout();

    void helloSent();

    void echoReceived(GNPIssue issue);

    void echoReplyReceived(GNPIssue issue);

    void echoReplySent();

    void echoReplyTimeout();

    void echoSent();
}
