/*
 * Callback pair for log-in and forced log-out notifications.
 */
package jp.co.obsarex.vdr.event;

public interface LogInLogForceOutEventListener {

	public void notifyLogInEvent(LogInLogForceOutEvent event);
	public void notifyForceLogOutEvent(LogInLogForceOutEvent event);

}
