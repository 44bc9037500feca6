/*
 * Gives empty bodies to the listed GNPSessionListener callbacks, so a subclass overrides only the
 * topic and session events it needs; the class is abstract and is used only through a subclass.
 */
package jp.co.obsarex.vdr.net;

import jp.co.melco.wrc.net.Issue;
import jp.co.melco.wrc.net.Topic;
import jp.co.melco.wrc.net.gnp.GNPSessionListener;

public abstract class SessionAdapter implements GNPSessionListener {


	public void topicApplyRejected(Topic topic, Issue issue) {}
	
	
	public void topicApplyTimeout(Topic topic) {}
	
	
	public void sessionExcluded() {}


	public void sessionIncluded() {}


	public void sessionOpening() {}


	public void sessionOpened() {}


	public void sessionOpenRejected() {}


	public void sessionOpenTimeout() {}


	public void sessionClosing() {}


	public void sessionClosed() {}


	public void sessionCloseRejected() {}


	public void sessionCloseTimeout() {}
	
	
	public void sessionHung() {}
}
