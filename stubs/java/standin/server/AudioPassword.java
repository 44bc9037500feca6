/*
 * Stand-in part of the server stand-ins (the recorder and the local playback server can't be
 * had): the audio-play password that both check (AUDIO_AUTH) and change (CHANGE_AUDIO_AUTH_PASS).
 * The program sends it transposed by its decoder.Encryptor; the stand-in keeps it so.
 */
package standin.server;

import jp.co.obsarex.vdr.decoder.Encryptor;

import standin.gnp.ServerTopic;

public final class AudioPassword {

    /** Reply detail for a wrong password (as for the serviceman login). */
    static final int MISMATCH = 2;

    private static String stored;

    private AudioPassword() {
    }

    private static synchronized String stored() {
        if (null == stored) {
            stored = new Encryptor((byte) 1, 8, 4).encryption(Settings.get("standin.recorder.audio-password", "audio"));
        }
        return stored;
    }

    /** [connect type, password]: [0, 0] authorised, [1, 2] not. */
    public static void authorise(ServerTopic t) {
        boolean ok = stored().equals(StandInService.strArg(t, 1));
        t.reply(StandInService.v(ok ? 0 : 1), StandInService.v(ok ? 0 : MISMATCH));
    }

    /** [change type (0 change, 1 reset to the default), current, new]. */
    public static synchronized void change(ServerTopic t) {
        boolean reset = 1 == StandInService.intArg(t, 0, 0);
        if (!reset && !stored().equals(StandInService.strArg(t, 1))) {
            t.reply(StandInService.v(1), StandInService.v(MISMATCH));
            return;
        }
        stored = reset ? null : String.valueOf(StandInService.strArg(t, 2));
        t.reply(StandInService.v(0), StandInService.v(0));
    }
}
