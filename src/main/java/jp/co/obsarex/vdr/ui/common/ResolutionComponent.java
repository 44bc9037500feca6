/*
 * Panel with two linked combo boxes, a display time span and a sampling interval. Choosing in
 * either box rebuilds the other box's list from a fixed table, so that only compatible pairs are
 * offered, and then tries to keep that box's current choice. getData and setData exchange both
 * choices as a Map keyed by CONTENTS_SPAN (1) and CONTENTS_SAMPLING (2). getSecondByStr turns any
 * of the labels into seconds.
 */
package jp.co.obsarex.vdr.ui.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

public class ResolutionComponent extends JPanel implements ComponentData {

    private static final long serialVersionUID = 1L;

    /**
     * Logger for this class
     */
    private static final Logger LOGGER = Logger.getLogger(ResolutionComponent.class);

    /**
     * コンポーネントの内容: 表示期間
     */
    public static final int CONTENTS_SPAN = 1;

    /**
     * コンポーネントの内容: サンプリング間隔
     */
    public static final int CONTENTS_SAMPLING = 2;

    /**
     * Lists last given to each combo box. Both start with all five entries, and
     * DefaultComboBoxModel selects the first one, so the initial pair is 60s and 1s.
     */
    private String[] currentTimeSpanArray;
    private String[] currentSamplingArray;

    public final static String _60S = "60s";
    public final static String _5MIN = "5min";
    public final static String _30MIN = "30min";
    public final static String _1H = "1h";
    public final static String _12H = "12h";

    public final static String _1MIN = "1min";
    public final static String _30S = "30s";
    public final static String _5S = "5s";
    public final static String _2S = "2s";
    public final static String _1S = "1s";

    /**
     * 表示期間のコンポーネント
     */
    private final ComboBoxComponent timeSpan;

    /**
     * サンプリング間隔のコンポーネント
     */
    private final ComboBoxComponent sampling;

    /**
     * コンストラクタ
     * 
     * @param aSectionName
     *            セクション名
     * @param aNameLength
     *            表示するラベル名の文字数
     */
    public ResolutionComponent(final String aSectionName, final int aNameLength) {
        // レイアウト設定
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // 罫線設定
        this.setBorder(new TitledBorder("Resolution"));

        // タイムスパンカスタマイズ
        currentTimeSpanArray = new String[] { _60S, _5MIN, _30MIN, _1H, _12H };

        timeSpan = new ComboBoxComponent(new DefaultComboBoxModel<String>(currentTimeSpanArray), "Time Span",
                aNameLength);
        timeSpan.addSelectionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                changeComboBoxContents(CONTENTS_SPAN);
            }
        });
        // サンプリングカスタマイズ
        currentSamplingArray = new String[] { _1S, _2S, _5S, _30S, _1MIN };

        sampling = new ComboBoxComponent(new DefaultComboBoxModel<String>(currentSamplingArray), "Sample Interval",
                aNameLength);
        sampling.addSelectionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                changeComboBoxContents(CONTENTS_SAMPLING);
            }

        });

        // コンポーネントの追加
        this.add(timeSpan);
        this.add(sampling);
    }

    /**
     * コンボボックスの要素を変更するメソッド
     * 
     * @param aBoxCount
     *            変更したいコンボボックスを指定する変数
     */
    private void changeComboBoxContents(final int aBoxCount) {
        // Each box's choice restricts the other box: CONTENTS_SPAN rebuilds the sampling list and
        // CONTENTS_SAMPLING rebuilds the time span list; other values do nothing.
        switch (aBoxCount) {
            case CONTENTS_SPAN:
                changeSamplingContents((String) timeSpan.getData());
                break;
            case CONTENTS_SAMPLING:
                changeTimeSpanContents((String) sampling.getData());
                break;
            default:
                break;

        }
    }

    /**
     * サンプリング間隔の選択値による表示期間コンボボックスの要素を変更するメソッド
     * 
     * @param aSelIndex
     *            サンプリング間隔コンボボックスで選択したアイテム
     * 
     */
    private void changeTimeSpanContents(final String aSelIndex) {

        // 選択するアイテムを変更
        if (_1S.equals(aSelIndex)) {
            // Each sampling interval allows spans up to a limit: 1s up to 5min, 2s up to 30min, 5s
            // and 30s up to 1h, and 1min up to 12h. Every allowed pair gives at most 900 samples;
            // for example 30min at 2s is 1800 / 2 = 900. A value matching none of these keeps the
            // previous list.
            currentTimeSpanArray = new String[] { _60S, _5MIN };
        } else if (_2S.equals(aSelIndex)) {
            currentTimeSpanArray = new String[] { _60S, _5MIN, _30MIN };
        } else if (_5S.equals(aSelIndex)) {
            currentTimeSpanArray = new String[] { _60S, _5MIN, _30MIN, _1H };
        } else if (_30S.equals(aSelIndex)) {
            currentTimeSpanArray = new String[] { _60S, _5MIN, _30MIN, _1H };
        } else if (_1MIN.equals(aSelIndex)) {
            currentTimeSpanArray = new String[] { _60S, _5MIN, _30MIN, _1H, _12H };
        }
        
        // まずは、現在設定されているアイテムを取得して保持
        final Object currentItem = timeSpan.getData();
        
        // 新たなコンボボックスモデルを作成して設定
        timeSpan.setComboBoxModel(new DefaultComboBoxModel<String>(currentTimeSpanArray));

        // コンボボックスに変更後のアイテムを格納済みなので、再度設定できる
        timeSpan.setData(currentItem);   
    }

    /**
     * 表示期間の選択値によるサンプリング間隔コンボボックスの要素を変更するメソッド
     * 
     * @param aSelIndex
     *            表示期間コンボボックスで選択したアイテム
     * 
     */
    private void changeSamplingContents(final String aSelIndex) {

        // 選択するアイテムを変更
        if (_60S.equals(aSelIndex)) {
            // This table agrees with changeTimeSpanContents: 60s and 5min allow every interval,
            // 30min drops 1s, 1h keeps 5s and up, and 12h keeps only 1min. Picking 12h while 5s is
            // selected leaves a list holding just 1min.
            currentSamplingArray = new String[] { _1S, _2S, _5S, _30S, _1MIN };
        } else if (_5MIN.equals(aSelIndex)) {
            currentSamplingArray = new String[] { _1S, _2S, _5S, _30S, _1MIN };
        } else if (_30MIN.equals(aSelIndex)) {
            currentSamplingArray = new String[] { _2S, _5S, _30S, _1MIN };
        } else if (_1H.equals(aSelIndex)) {
            currentSamplingArray = new String[] {_5S, _30S, _1MIN };
        } else if (_12H.equals(aSelIndex)) {
            currentSamplingArray = new String[] {_1MIN };
        }

        // まずは、現在設定されているアイテムを取得して保持
        final Object currentItem = sampling.getData();
        
        // 新たなコンボボックスモデルを作成して設定
        sampling.setComboBoxModel(new DefaultComboBoxModel<String>(currentSamplingArray));
  
        // コンボボックスに変更後のアイテムを格納済みなので、再度設定できる
        sampling.setData(currentItem);            
    }

    @Override
    public void setData(final Object aObj) {

        // Anything other than a Map is ignored, and a missing key passes null to that box.
        if (aObj instanceof Map<?, ?>) {
            final Map<?, ?> map = (Map<?, ?>) aObj;
            timeSpan.setData(map.get(new Integer(CONTENTS_SPAN)));
            sampling.setData(map.get(new Integer(CONTENTS_SAMPLING)));
        }
    }

    @Override
    public Object getData() {
        final Map<Integer, Object> map = new HashMap<Integer, Object>();
        // A new HashMap is built on every call, so changes a caller makes to it do not reach the
        // boxes.
        map.put(new Integer(CONTENTS_SPAN), timeSpan.getData());
        map.put(new Integer(CONTENTS_SAMPLING), sampling.getData());
        return map;
    }

    @Override
    public void setEnabledComponent(final boolean aFlag) {
        timeSpan.setEnabled(aFlag);
        sampling.setEnabled(aFlag);
    }

    /**
     * 文字列で表された時間を秒に変換するメソッド
     * 
     * @param aTimeText
     *            時間(文字列で表されたもの)
     * @return 時間(秒)。該当しない場合は-1
     * @throws IllegalArgumentException
     *             引数がnullの場合
     */
    public static int getSecondByStr(final String aTimeText) {
        if (null == aTimeText) {
            throw new IllegalArgumentException("Argument is null");
        }

        // Labels not in the list give -1; 60s and 1min both map to 60, and 12h maps to 43200.
        int second = -1;

        if (_1S.equals(aTimeText)) {
            second = 1;
        } else if (_2S.equals(aTimeText)) {
            second = 2;
        } else if (_5S.equals(aTimeText)) {
            second = 5;
        } else if (_30S.equals(aTimeText)) {
            second = 30;
        } else if (_60S.equals(aTimeText) || _1MIN.equals(aTimeText)) {
            second = 60;
        } else if (_5MIN.equals(aTimeText)) {
            second = 5 * 60;
        } else if (_30MIN.equals(aTimeText)) {
            second = 30 * 60;
        } else if (_1H.equals(aTimeText)) {
            second = 60 * 60;
        } else if (_12H.equals(aTimeText)) {
            second = 12 * 60 * 60;
        }
        return second;
    }

    /**
     * 両コンボボックスのラベルサイズを設定
     */
    public void setLabelSize(int labelSize) {
        timeSpan.setTextSize(labelSize);
        sampling.setTextSize(labelSize);
    }
}
