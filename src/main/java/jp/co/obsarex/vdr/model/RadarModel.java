/*
 * Groups MODEL_SIZE radar channel models, one for each image-record setting channel, and exposes
 * their alarm links as the base class's models array. The constructor builds every channel before
 * it collects the links, so the array order matches the channel order. initialize and update pass
 * down to each channel in that order, and getModel returns a channel by its zero-based index.
 */
package jp.co.obsarex.vdr.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.obsarex.vdr.util.VDRChannelConverter;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataCirculator;

public class RadarModel extends AbstractVDRModel {
    public static final int MODEL_SIZE = 4;

    private final RadarChannelModel[] radarChannelModels = new RadarChannelModel[MODEL_SIZE];

    /**
     * コンストラクタ
     * 
     * @param aCommunicator
     *            コミュニケータ
     * @throws NullPointerException
     *             引数がnullの場合
     */
    public RadarModel(final GNPCommunicator aCommunicator) throws NullPointerException {
        super(aCommunicator);

        for (int i = 0; i < radarChannelModels.length; i++) {
            // Setting channels are looked up by 1-based number, so index 0 gets channel 1 and
            // index 3 gets channel 4.
            radarChannelModels[i] = new RadarChannelModel(VDRChannelConverter.getImageRecordSettingChannel(i + 1));
        }

        final int size = radarChannelModels.length;
        final List modelLinks = new ArrayList(size);
        for (int i = 0; i < size; i++) {
            modelLinks.add(radarChannelModels[i].getRadarAlarmLink());
        }
        // Passing a GNPDataCirculator array to toArray makes the result that runtime type, which
        // is what allows the cast to succeed.
        models = (GNPDataCirculator[]) modelLinks.toArray(new GNPDataCirculator[0]);
    }

    /**
     * 初期値を設定する。
     */
    public void initialize() {
        for (int i = 0, size = radarChannelModels.length; i < size; i++) {
            radarChannelModels[i].initialize();
        }
    }

    /**
     * 更新を通知する。
     */
    protected void update() {
        for (int i = 0, size = radarChannelModels.length; i < size; i++) {
            radarChannelModels[i].update();
        }
    }

    /**
     * アラーム情報モデルを返します。
     * 
     * @param index
     *            チャンネル情報のインデックス
     * @return チャンネル情報のアラーム情報モデル
     */
    public RadarChannelModel getModel(final int index) {
        // An index outside 0 to MODEL_SIZE - 1 throws ArrayIndexOutOfBoundsException.
        return radarChannelModels[index];
    }
}
