/*
 * Holds one channel as an unchangeable set of id, numeric type and name, set once in the
 * constructor. toString returns the name, so lists and combo boxes holding channels show their
 * names. The alert XML reader and writer store these three values as attributes.
 */
package jp.co.obsarex.vdr.util;

import java.io.Serializable;

/**
 * VDRが扱う1つのチャンネルを表す。
 * チャンネルID、種類(1:アナログ 2:デジタル 4:シリアル 5:レーダー ... 14:センサーLAN)、名前を保持する。
 * 一覧はVDRChannelConverterが持つ。
 */
public class VDRChannel implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String channelId;
    private final int type;
    private final String name;

    /**
     * @param channelId チャンネルID
     * @param type チャンネルの種類
     * @param name チャンネル名
     */
    public VDRChannel(String channelId, int type, String name) {
        this.channelId = channelId;
        this.type = type;
        this.name = name;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Returns the name as it is, null included.
        return name;
    }
}
