/*
 * Gates audio playback on login: play, pause and stop requests are routed through six
 * AudioPlayState objects, each pairing login status with a wanted playback mode. While logged out,
 * a request only records the mode. The AudioPlayer is driven only from logged-in states, and a
 * login resumes playing if play was requested in the meantime. A source connection starts audio
 * authentication, and a disconnection calls logouted. Each public call delegates to the current
 * state and logs IOException, but lets IllegalStateException from a disallowed transition reach
 * the caller.
 */
package jp.co.obsarex.vdr.controller;

import java.io.IOException;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.event.AudioStatusListener;
import jp.co.obsarex.vdr.model.multimedia.AudioPlayer;
import jp.co.obsarex.vdr.source.VDRDataSource;

import org.apache.log4j.Logger;

public class AudioPlayConnector {

    private static final Logger LOGGER = Logger
            .getLogger(AudioPlayConnector.class);

    private AudioPlayer audioPlayer;

    /**
     * Current state; it starts as LOGOUTED_AND_STOPPED and changes only through setState, which
     * the state objects call.
     */
    protected AudioPlayState audioPlayState;

    /**
     * Play was requested while logged out, so nothing is playing yet. This state does not override
     * play, so calling play again throws IllegalStateException.
     */
    protected static final AudioPlayState LOGOUTED_AND_PLAYING = new AudioPlayState() {

        @Override
        public void pause(AudioPlayConnector context) {
            context.setState(LOGOUTED_AND_PAUSED);
        }

        @Override
        public void stop(AudioPlayConnector context) {
            context.setState(LOGOUTED_AND_STOPPED);
        }

        @Override
        public void logined(AudioPlayConnector context) {
            context.setState(LOGINED_AND_PLAYING);
            // The recorded intent is carried out on login: the state switches first, then the
            // player starts.
            context.doPlay();
        }

        // Already logged out, so a repeated logout is accepted and ignored rather than thrown.
        @Override
        public void logouted(AudioPlayConnector context) throws IOException {
            // DO NOTHING
        }

        @Override
        public String toString() {
            return "LOGOUTED_AND_PLAYING";
        }
    };

    /**
     * Pause was requested while logged out; calling pause again throws. Logging in keeps the
     * paused intent without calling the player.
     */
    protected static final AudioPlayState LOGOUTED_AND_PAUSED = new AudioPlayState() {

        @Override
        public void play(AudioPlayConnector context) {
            context.setState(LOGOUTED_AND_PLAYING);
        }

        @Override
        public void stop(AudioPlayConnector context) {
            context.setState(LOGOUTED_AND_STOPPED);
        }

        @Override
        public void logined(AudioPlayConnector context) {
            context.setState(LOGINED_AND_PAUSED);
        }

        @Override
        public void logouted(AudioPlayConnector context) throws IOException {
            // DO NOTHING
        }

        @Override
        public String toString() {
            return "LOGOUTED_AND_PAUSED";
        }
    };

    /**
     * Initial state. It overrides every transition, so no call made from here throws.
     */
    protected static final AudioPlayState LOGOUTED_AND_STOPPED = new AudioPlayState() {
        @Override
        public void play(AudioPlayConnector context) {
            context.setState(LOGOUTED_AND_PLAYING);
        }

        @Override
        public void pause(AudioPlayConnector context) {
            context.setState(LOGOUTED_AND_PAUSED);
        }

        @Override
        public void stop(AudioPlayConnector context) {
            // DO NOTHING
        }

        @Override
        public void logined(AudioPlayConnector context) {
            context.setState(LOGINED_AND_STOPPED);
        }

        @Override
        public void logouted(AudioPlayConnector context) throws IOException {
            // DO NOTHING
        }

        @Override
        public String toString() {
            return "LOGOUTED_AND_STOPPED";
        }
    };

    /**
     * The player is running. play and logined throw here. Logging out stops the player but keeps
     * the playing intent, so the next login resumes playback.
     */
    protected static final AudioPlayState LOGINED_AND_PLAYING = new AudioPlayState() {

        @Override
        public void pause(AudioPlayConnector context) {
            context.setState(LOGINED_AND_PAUSED);
            context.doPause();
        }

        @Override
        public void stop(AudioPlayConnector context) {
            context.setState(LOGINED_AND_STOPPED);
            context.doStop();
        }

        @Override
        public void logouted(AudioPlayConnector context) {
            context.setState(LOGOUTED_AND_PLAYING);
            // Stopping the player while recording LOGOUTED_AND_PLAYING is what lets logined
            // restart it.
            context.doStop();
        }

        @Override
        public boolean isLogined() {
            return true;
        }

        @Override
        public String toString() {
            return "LOGINED_AND_PLAYING";
        }
    };

    /**
     * The player is paused; pause and logined throw here.
     */
    protected static final AudioPlayState LOGINED_AND_PAUSED = new AudioPlayState() {

        @Override
        public void play(AudioPlayConnector context) {
            context.setState(LOGINED_AND_PLAYING);
            context.doPlay();
        }

        @Override
        public void stop(AudioPlayConnector context) {
            context.setState(LOGINED_AND_STOPPED);
            context.doStop();
        }

        @Override
        public void logouted(AudioPlayConnector context) {
            context.setState(LOGOUTED_AND_PAUSED);
            // The paused player is stopped on logout. After the next login the state reads paused
            // but the player stays stopped until play calls doPlay.
            context.doStop();
        }

        @Override
        public boolean isLogined() {
            return true;
        }

        @Override
        public String toString() {
            return "LOGINED_AND_PAUSED";
        }
    };

    /**
     * Logged in with the player idle. logined throws, stop is ignored, and logout needs no player
     * call.
     */
    protected static final AudioPlayState LOGINED_AND_STOPPED = new AudioPlayState() {

        @Override
        public void play(AudioPlayConnector context) {
            context.setState(LOGINED_AND_PLAYING);
            context.doPlay();
        }

        @Override
        public void pause(AudioPlayConnector context) {
            context.setState(LOGINED_AND_PAUSED);
            context.doPause();
        }

        @Override
        public void stop(AudioPlayConnector context) {
            // DO NOTHING
        }

        @Override
        public void logouted(AudioPlayConnector context) {
            context.setState(LOGOUTED_AND_STOPPED);
        }

        @Override
        public boolean isLogined() {
            return true;
        }

        @Override
        public String toString() {
            return "LOGINED_AND_STOPPED";
        }
    };

    public AudioPlayConnector(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
        this.audioPlayState = LOGOUTED_AND_STOPPED;

        // Ties login to the data source: connecting asks the certification agent for audio play
        // authentication, and disconnecting logs out, stopping the player if it is playing or
        // paused.
        VDRSystem.getSourceConnector().addConnectionListener(
                new SourceConnectionListener() {
                    @Override
                    public void connected(VDRDataSource source) {
                        VDRSystem.getCertificationAgent().audioPlayAuth();
                    }

                    @Override
                    public void disconnected(VDRDataSource source) {
                        AudioPlayConnector.this.logouted();
                    }
                });
    }

    /**
     * The player is driven only through doPlay, doPause and doStop, and only the state objects
     * call them.
     */
    protected void doPlay() {
        this.audioPlayer.play();
    }

    protected void doPause() {
        this.audioPlayer.pause();
    }

    protected void doStop() {
        this.audioPlayer.stop();
    }

    /**
     * Listeners go straight to the player whatever the login state; the boolean is the player's
     * own result.
     */
    public boolean addAudioStatusListener(AudioStatusListener listener) {
        return this.audioPlayer.addAudioStatusListener(listener);
    }

    public boolean removeAudioStatusListener(AudioStatusListener listener) {
        return this.audioPlayer.removeAudioStatusListener(listener);
    }

    /**
     * Only IOException is caught; IllegalStateException from a disallowed transition, such as play
     * in LOGINED_AND_PLAYING, propagates to the caller.
     */
    public void play() {
        try {
            this.audioPlayState.play(this);
        } catch (IOException e) {
            LOGGER.warn(e, e);
        }
    }

    public void pause() {
        try {
            this.audioPlayState.pause(this);
        } catch (IOException e) {
            LOGGER.warn(e, e);
        }
    }

    public void stop() {
        try {
            this.audioPlayState.stop(this);
        } catch (IOException e) {
            LOGGER.warn(e, e);
        }
    }

    public void logined() {
        try {
            this.audioPlayState.logined(this);
        } catch (IOException e) {
            LOGGER.warn(e, e);
        }
    }

    public void logouted() {
        try {
            this.audioPlayState.logouted(this);
        } catch (IOException e) {
            LOGGER.warn(e, e);
        }
    }

    public boolean isLogined() {
        return this.audioPlayState.isLogined();
    }

    /**
     * Only records the state. The state objects call the player themselves after this, where
     * needed.
     */
    protected void setState(AudioPlayState audioPlayState) {
        this.audioPlayState = audioPlayState;
    }


}
