/*
 * Single callback for receiving log-out notifications as LogOutEvent objects.
 */
package jp.co.obsarex.vdr.event;

public interface LogOutEventListener {

	public void notifyLogOutEvent(LogOutEvent event);

}
