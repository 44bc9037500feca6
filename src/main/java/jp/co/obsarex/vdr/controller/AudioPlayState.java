/*
 * Base for the connector's states. Every transition throws IllegalStateException and isLogined
 * returns false, so each state overrides just the transitions it allows.
 */
package jp.co.obsarex.vdr.controller;

import java.io.IOException;

public abstract class  AudioPlayState {

    public void play(AudioPlayConnector context)
            throws IOException {
        throw new IllegalStateException("An invalid operation was done.");
    }

    public void pause(AudioPlayConnector context)
            throws IOException {
        throw new IllegalStateException("An invalid operation was done.");
    }

    public void stop(AudioPlayConnector context)
            throws IOException {
        throw new IllegalStateException("An invalid operation was done.");
    }

    public void logined(AudioPlayConnector context)
            throws IOException {
        throw new IllegalStateException("An invalid operation was done.");
    }

    public void logouted(AudioPlayConnector context)
            throws IOException {
        throw new IllegalStateException("An invalid operation was done.");
    }

    /**
     * Logged-in states override this to return true.
     */
    public boolean isLogined() {
        return false;
    }

}
