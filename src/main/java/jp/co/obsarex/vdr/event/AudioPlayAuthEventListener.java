/*
 * Receives audio play auth and password change events, and a notice that audio is disabled.
 */
package jp.co.obsarex.vdr.event;

public interface AudioPlayAuthEventListener {

	public void notifyAudioPlayAuthEvent(AudioPlayAuthEvent aEvent);
	public void notifyAudioPlayChangePasswordEvent(AudioPlayAuthEvent aEvent);
	public void notifyAudioDisabled();

}
