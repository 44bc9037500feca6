package jp.co.obsarex.vdr.model.multimedia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 13: VDRAVCtrlJNI loads and keeps the volume that the audio setting dialog sets. */
public class VDRAVCtrlJNITest {

    @Test
    public void keepsTheVolumeItIsGiven() {
        VDRAVCtrlJNI av = new VDRAVCtrlJNI();
        assertEquals(0, av.setVolume(VDRAVCtrlJNI.SOURCE_KIND_PLAYBACK, 2, 40));
        assertEquals(40, av.getVolume(VDRAVCtrlJNI.SOURCE_KIND_PLAYBACK, 2));
    }
}
