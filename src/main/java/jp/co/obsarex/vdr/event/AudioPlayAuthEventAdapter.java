/*
 * Implements every AudioPlayAuthEventListener callback as a no-op, so a subclass overrides only
 * the notifications it needs.
 */
package jp.co.obsarex.vdr.event;

public class AudioPlayAuthEventAdapter implements AudioPlayAuthEventListener {

    @Override
    public void notifyAudioPlayAuthEvent(AudioPlayAuthEvent event) {
        // do nothing
    }

    @Override
    public void notifyAudioPlayChangePasswordEvent(AudioPlayAuthEvent event) {
        // do nothing
    }

    @Override
    public void notifyAudioDisabled() {
        // do nothing
    }

}
