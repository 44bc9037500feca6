/*
 * Rewrites the interface label stored on each analog and digital channel context, marking each
 * channel as part of a leading JB block or of a numbered SA block. changeInterfaceStatus relabels
 * every channel of both categories, while changeSelectInterfaceStatus relabels only the block of
 * one chosen adapter. Value "4" of the first system-information context decides whether the JB
 * block exists. An adapter's label is "SA" plus its 1-based number when its SA_CONFIG context
 * value "1" parses as true, and empty otherwise. Each changed array is written back to the config
 * manager, and observers are notified.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;

public class OtherChannelConfig {

    /** JB(アナログ/汎用シリアル)の有無設定値 有り */
    private static final String EXIST_JB_ACTIVE = "1";
    /** JB(アナログ)のCH数 */
    private static final int COUNT_JB_CH_ANALOG = 16;
    /** SA(アナログ)のCH数 */
    private static final int COUNT_SENSOR_ADAPTER_ANALOG = 15;
    /** JB(デジタル)のCH数 */
    private static final int COUNT_JB_CH_DIGITAL = 64;
    /** SA(デジタル)のCH数 */
    private static final int COUNT_SENSOR_ADAPTER_DIGITAL = 80;
    /** JB表示文字 */
    private static final String CHAR_JB = "JB";
    /** SA表示文字 */
    private static final String CHAR_SA = "SA";

    /**
     * Label given to channels whose adapter index is outside SA_CONFIG or not switched on.
     */
    private static final String CHAR_BLANK = "";
    
    /**
     * インタフェース毎の有効・無効の状態変化を処理する
     * 
     * @param sensorAdapterContext
     *            センサーアダプタの情報
     */
    public void changeSelectInterfaceStatus(ChannelContext sensorAdapterContext) {
        // Value "2" must be a decimal integer; otherwise Integer.parseInt throws
        // NumberFormatException.
        int sensorSelect = Integer
                .parseInt(sensorAdapterContext
                        .getValue("2"));
        changeSelectInterfaceStatus(sensorSelect);
    }

    /**
     * sensorSelect is 1-based. A value of 0, a negative number or one past the last block relabels
     * nothing, but the arrays are still written back.
     */
    public void changeSelectInterfaceStatus(int sensorSelect) {
        String strJb = getJBCount();
        paramSetAnalogToSA(strJb, sensorSelect);
        paramSetDigitalToSA(strJb, sensorSelect);
    }

    /**
     * インタフェースの状態を変化する
     */
    public void changeInterfaceStatus() {
        String strJb = getJBCount();
        paramSetAnalog(strJb);
        paramSetDigital(strJb);
    }

    /**
     * Needs at least one SYSTEM_INFORMATION context. The callers compare the returned value with
     * "1".
     */
    private String getJBCount() {
        ChannelContext[] systemInfoContexts = VDRSystem.getConfigManager()
                .getChannelContexts(Category.SYSTEM_INFORMATION);

        return systemInfoContexts[0]
                .getValue("4");
    }

    /**
     * JB/SAパラメータを再設定する(アナログ)
     * 
     * @param strJb
     *            JBの有無設定値
     */
    private void paramSetAnalog(String strJb) {
        ChannelContext[] analogContexts = VDRSystem.getConfigManager()
                .getChannelContexts(Category.ANALOG);

        // JBの設定
        int position = 0;
        // Parameter "16" holds the label on analog channels. For example, with JB on and 61 analog
        // channels, indices 0-15 get "JB", 16-30 get adapter 0's label "SA1", 31-45 "SA2" and
        // 46-60 "SA3".
        if (strJb.equals(EXIST_JB_ACTIVE)) {
            position = paramSet(analogContexts, COUNT_JB_CH_ANALOG, position, CHAR_JB,
                    "16");
        }
        // SAの設定
        int count = 0;
        // Each paramSet call advances position by at least one while it is below the length, so
        // the loop ends. A short final block still gets the next adapter number.
        while (position < analogContexts.length) {
            position = paramSet(analogContexts, COUNT_SENSOR_ADAPTER_ANALOG,
                    position, "16", count);
            count++;
        }
        updateChannelContexts(analogContexts);
    }

    /**
     * SAパラメータを再設定する(アナログ)
     * 
     * @param strJb
     *            JBの有無設定値
     * @param sensorSelect
     *            選択されたセンサーアダプタ番号
     */
    private void paramSetAnalogToSA(String strJb, int sensorSelect) {
        ChannelContext[] analogContexts = VDRSystem.getConfigManager()
                .getChannelContexts(Category.ANALOG);
        // SAの設定
        int position = 0;
        // Skips the JB block when it exists, so adapter blocks start at 16.
        if (strJb.equals(EXIST_JB_ACTIVE)) {
            position = COUNT_JB_CH_ANALOG;
        }

        int count = 0;
        // For example, with JB on and sensorSelect 2, position moves from 16 to 31 while count
        // goes from 0 to 1, and then channels 31-45 are relabelled for adapter index 1.
        while (position < analogContexts.length) {
            if (count == sensorSelect - 1) {
                paramSet(analogContexts, COUNT_SENSOR_ADAPTER_ANALOG, position,
                        "16", count);
                break;
            }
            position = position + COUNT_SENSOR_ADAPTER_ANALOG;
            count++;
        }
        updateChannelContexts(analogContexts);
    }

    /**
     * JB/SAパラメータを再設定する(デジタル)
     * 
     * @param strJb
     *            JBの有無設定値
     */
    private void paramSetDigital(String strJb) {
        ChannelContext[] digitalContexts = VDRSystem.getConfigManager()
                .getChannelContexts(Category.DIGITAL);

        // JBの設定
        int position = 0;
        // Same layout as the analog case, but with a JB block of 64, blocks of 80 per adapter and
        // the label stored under parameter "13".
        if (strJb.equals(EXIST_JB_ACTIVE)) {
            position = paramSet(digitalContexts, COUNT_JB_CH_DIGITAL, position, CHAR_JB,
                    "13");
        }
        // SAの設定
        int count = 0;
        while (position < digitalContexts.length) {
            position = paramSet(digitalContexts, COUNT_SENSOR_ADAPTER_DIGITAL,
                    position, "13", count);
            count++;
        }
        updateChannelContexts(digitalContexts);
    }

    /**
     * SAパラメータを再設定する(デジタル)
     * 
     * @param strJb
     *            JBの有無設定値
     * @param sensorSelect
     *            選択されたセンサーアダプタ番号
     */
    private void paramSetDigitalToSA(String strJb, int sensorSelect) {
        ChannelContext[] digitalContexts = VDRSystem.getConfigManager()
                .getChannelContexts(Category.DIGITAL);
        // SAの設定
        int position = 0;
        if (strJb.equals(EXIST_JB_ACTIVE)) {
            position = COUNT_JB_CH_DIGITAL;
        }
        int count = 0;
        while (position < digitalContexts.length) {
            if (count == sensorSelect - 1) {
                paramSet(digitalContexts, COUNT_SENSOR_ADAPTER_DIGITAL,
                        position, "13", count);
                break;
            }
            position = position + COUNT_SENSOR_ADAPTER_DIGITAL;
            count++;
        }
        updateChannelContexts(digitalContexts);
    }

    /**
     * パラメータを再設定する
     * 
     * @param contexts
     *            対象のチャンネルコンテキスト
     * @param count
     *            設定するCH数
     * @param position
     *            開始位置
     * @param param
     *            設定するパラメータID
     * @param index
     *            センサーアダプタのインデックス
     * @return 次の開始位置
     */
    private int paramSet(ChannelContext[] contexts, int count, int position,
            String param, int index) {
        return paramSet(contexts, count, position,
                createInterfaceValue(index, CHAR_SA), param);
    }

    /**
     * パラメータを再設定する
     * 
     * @param contexts
     *            対象のチャンネルコンテキスト
     * @param count
     *            設定するCH数
     * @param position
     *            開始位置
     * @param value
     *            設定値
     * @param param
     *            設定するパラメータID
     * @return 次の開始位置
     */
    private int paramSet(ChannelContext[] contexts, int count, int position,
            String value, String param) {

        // Stops after count channels or at the end of the array, whichever comes first. The
        // returned position is where the next block starts.
        for (int i = 0; i < count && contexts.length > position; i++) {
            contexts[position++].setValue(param, value);
        }
        return position;
    }

    /**
     * Stores every context of the array, changed or not. It notifies that context's observers and
     * calls the manager's notifyObservers once for each context.
     */
    private void updateChannelContexts(ChannelContext[] contexts) {
        for (int i = 0; i < contexts.length; i++) {
            ChannelContext context = contexts[i];
            VDRSystem.getConfigManager().setChannelContext(context);
            context.notifyObservers();
            VDRSystem.getConfigManager().notifyObservers();
        }
    }

    private String createInterfaceValue(int index, String sensorAdapterString) {
        String returnStr = CHAR_BLANK;
        ChannelContext[] saContext = VDRSystem.getConfigManager()
                .getChannelContexts(Category.SA_CONFIG);
        if (index >= 0 && saContext.length > index) {
            // Boolean.valueOf yields true only for "true" in any letter case, so any other text or
            // null gives the blank label. For example, index 2 with "true" gives "SA3".
            if (Boolean.valueOf(saContext[index]
                    .getValue("1"))) {
                returnStr = sensorAdapterString + (index + 1);
            }
            return returnStr;
        } else {
            return returnStr;
        }
    }
}
