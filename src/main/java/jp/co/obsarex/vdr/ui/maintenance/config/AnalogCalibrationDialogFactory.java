/*
 * Hands out one cached AnalogCalibrationDialog per factory, reloaded with the given model and
 * channel context on each request.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import javax.swing.JFrame;

import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.model.AnalogChannelModel;

import org.apache.log4j.Logger;

/**
 * AnalogCalibrationDialogを生成するファクトリークラス<br>
 */
public class AnalogCalibrationDialogFactory {

    //ロガー
    private static final Logger LOGGER = Logger.getLogger(AnalogCalibrationDialogFactory.class);

    /** ダイアログ */
    private AnalogCalibrationDialog dialog;

    /**
     * ダイアログを取得する
     * @param model モデル
     * @param context チャンネルコンテキスト
     * @return ダイアログ
     */
    public AnalogCalibrationDialog getDialog(AnalogChannelModel model, ChannelContext context) {
        // ダイアログが未生成の場合は生成する
        if (dialog == null) {
            // Created on first use; later calls reuse the same dialog.
            dialog = createDialog();
        }
        //ダイアログにオブジェクトを設定
        dialog.setModel(model);
        // Both setters run on every call, replacing the previous request's data.
        dialog.setChannelContext(context);
        //ダイアログを返す
        return dialog;
    }

    /**
     * ダイアログを生成する
     * @return ダイアログ
     */
    protected AnalogCalibrationDialog createDialog() {
        // The owner is a new, never-shown JFrame, not an existing window.
        JFrame frame = new JFrame();
        LOGGER.info("create " + "AnalogCalibrationDialog");
        return new AnalogCalibrationDialog(frame);
    }
}
