/*
 * Serves as the shared base for a component's property dialog. The constructor builds the
 * subclass's tabs, creates the display component by reflection from the key, fetches the matching
 * form and then lets the subclass copy form values into its widgets. Subclasses move edits from
 * widgets to the form in setFormValue, and from the form to the component in apply. apply routes
 * each port's selected channel through setReceiveChannel. For each port, one data filter is kept
 * in selectMap under the port number as a string, and arrayList records those keys so that
 * componentInitialization and deletionProcessing can reach every stored filter.
 */
package jp.co.obsarex.vdr.ui.viewer.config.property;

import dortavan.beans.Dortavan;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.decoder.VDRDecoderManager;
import jp.co.obsarex.vdr.dortavan.AbstractVDRSymbol;
import jp.co.obsarex.vdr.dortavan.component.AbstractVDRComponent;
import jp.co.obsarex.vdr.event.filter.AMSFilter;
import jp.co.obsarex.vdr.event.filter.AMSFilterData;
import jp.co.obsarex.vdr.event.filter.AbstractDataFilter;
import jp.co.obsarex.vdr.event.filter.AbstractFilterData;
import jp.co.obsarex.vdr.event.filter.AnalogFilter;
import jp.co.obsarex.vdr.event.filter.AnalogFilterData;
import jp.co.obsarex.vdr.event.filter.ConfigFilter;
import jp.co.obsarex.vdr.event.filter.ConfigFilterData;
import jp.co.obsarex.vdr.event.filter.DigitalFilter;
import jp.co.obsarex.vdr.event.filter.DigitalFilterData;
import jp.co.obsarex.vdr.event.filter.SensorFilter;
import jp.co.obsarex.vdr.event.filter.SensorFilterData;
import jp.co.obsarex.vdr.event.filter.SerialFilter;
import jp.co.obsarex.vdr.event.filter.SerialFilterData;
import jp.co.obsarex.vdr.model.AMSChannelModel;
import jp.co.obsarex.vdr.model.AMSModel;
import jp.co.obsarex.vdr.model.AMSModelLinkManager;
import jp.co.obsarex.vdr.model.AnalogChannelModel;
import jp.co.obsarex.vdr.model.AnalogModel;
import jp.co.obsarex.vdr.model.DigitalChannelModel;
import jp.co.obsarex.vdr.model.DigitalModel;
import jp.co.obsarex.vdr.model.SensorChannelModel;
import jp.co.obsarex.vdr.model.SensorModel;
import jp.co.obsarex.vdr.model.SensorModelLinkManager;
import jp.co.obsarex.vdr.model.SerialChannelModel;
import jp.co.obsarex.vdr.model.SerialModel;
import jp.co.obsarex.vdr.model.SerialModelLinkManager;
import jp.co.obsarex.vdr.model.VDRModelManager;
import jp.co.obsarex.vdr.ui.PackageForm;
import jp.co.obsarex.vdr.ui.common.ComponentFactory;
import jp.co.obsarex.vdr.ui.viewer.config.property.form.AbstractForm;
import jp.co.obsarex.vdr.ui.viewer.config.property.form.FormFactory;
import jp.co.obsarex.vdr.util.VDRChannel;
import jp.co.obsarex.vdr.util.VDRChannelConverter;

import org.apache.log4j.Logger;

/**
 * プロパティクラスの基底クラス
 * 
 */
public abstract class AbstractProperty {

    /** ロガー */
    private static final Logger LOGGER = Logger.getLogger(AbstractProperty.class);
    /** Titleフィールドに許可されている最大文字列サイズ */
    public static final int STRING_MAX_SIZE = 100;
    /** Alignment Left */
    public static final byte ALIGN_LEFT = 0;
    /** Alignment Center */
    public static final byte ALIGN_CENTER = 1;
    /** Alignment Right */
    public static final byte ALIGN_RIGHT = 2;
    /** デコーダマネージャ */
    protected final VDRDecoderManager decoderManager;
    /** VDRModel Manager */
    protected final VDRModelManager manager;
    /** ComponentFactory */
    protected ComponentFactory factory;
    /**　サブコンポーネント　*/
    protected AbstractVDRSymbol[] symbols;
    /**　コンポーネント　*/
    protected final AbstractVDRComponent component;
    /**　フォーム　*/
    protected AbstractForm form;
    /** Owner **/
    protected final Frame frame;
    /** Titleの情報を保持/設定するTextField */
    protected final JTextField titleField = new JTextField();
    /** コンポーネント表示選択用チェックボックス */
    protected JCheckBox[] showSelect = { new JCheckBox("Show Component") };
    /** 形式の違うタブを保持する配列 */
    protected JComponent[] tabPanels;
    /**　Title設定ボーダーコンポーネント　*/
    JPanel titleBorderPanel;
    /**　Layout設定ボーダーコンポーネント　*/
    JPanel layoutBorderPanel;
    /** 設定のクローズ判定用　*/
    protected boolean closeFlag = true;
    /** 設定されたチャンネル保持用　*/
    private final List<Object> arrayList = new ArrayList<Object>();
    /** 設定されたチャンネル保持用　*/
    private final Map<Object, AbstractDataFilter> selectMap = new HashMap<Object, AbstractDataFilter>();

    /**
     * コンストラクタ
     * 
     * @param frame フレーム
     * @param manager VDRModel Manager
     * @param decoderManager デコーダマネージャ
     * @param key コンポーネントのキー
     * @throws IllegalAccessException
     * @throws InstantiationException
     * @throws ClassNotFoundException
     */
    public AbstractProperty(final Frame frame, final VDRModelManager manager,
                            final VDRDecoderManager decoderManager, final String key) throws NullPointerException,
                                                                                     ClassNotFoundException, InstantiationException,
                                                                                     IllegalAccessException {
        // 引数の妥当性チェック
        if (null == manager || null == frame || null == key) {
            // 例外を生成
            NullPointerException e = new NullPointerException("Arugment is null");
            // エラーログ出力
            LOGGER.error(e, e);
            // 例外スロー
            throw e;
        }

        // Only manager, frame and key are checked above; a null decoderManager is stored as is and
        // handed on to the ComponentFactory.
        this.manager = manager;
        this.frame = frame;
        this.decoderManager = decoderManager;
        factory = new ComponentFactory(this.decoderManager);// 設定画面のコンポーネント作成用ファクトリ
        // createPropertyPanels runs before component, form and symbols are assigned, so subclass
        // panel builders can only use the factory, the frame and the base widgets. The shown
        // subclasses declare their widget fields without initializers, so values they store here
        // survive the return from super.
        tabPanels = createPropertyPanels();// プロパティタブ作成

        // The concrete class is found from the key through PackageForm and created with its
        // no-argument constructor. A missing or non-instantiable class ends construction with the
        // declared exceptions, and a class that is not an AbstractVDRComponent raises
        // ClassCastException.
        component = (AbstractVDRComponent)Class.forName(PackageForm.getClassName(key)).newInstance();// コンポーネント情報
        form = FormFactory.getForm(key);
        // The manager is given to the component before its sub-components are read, and the form
        // then records the component's class name and the key.
        component.setManager(this.manager);
        symbols = component.getSubComponents();// サブコンポーネント情報
        form.setComponent(component.getClass().getName());
        form.setKey(key);
        // Must come last: subclasses fill the widgets built in createPropertyPanels from the form
        // fetched above.
        createSetData();// フォーム設定データ
    }

    /**
     * Pushes the form's values onto the component; the shown subclasses call setReceiveChannel
     * here for each source port.
     */
    public abstract void apply();

    /**
     * 全てのタブを作成しそれを格納した配列の作成を行う
     * 
     * @return 描画用配列
     */
    protected abstract JComponent[] createPropertyPanels();

    /**
     * フォームに値を設定する
     */
    public abstract boolean setFormValue();

    /**
     * フォームに初期値のデータを作成する
     */
    public abstract void createSetData();

    /**
     * コンポーネントの取得を行う
     * 
     * @return コンポーネント
     */
    public AbstractVDRComponent getVDRComponent() {
        return component;
    }

    /**
     * フォームの取得を行う
     * 
     * @return フォーム
     */
    public AbstractForm getVDRComponentForm() {
        return form;
    }

    /**
     * フォームの設定を行う
     * 
     * @param form フォーム
     */
    public void setVDRComponentForm(AbstractForm form) {
        this.form = form;
    }

    /**
     * General パネルの作成 TitleとLayoutに関するコンポーネントをはりつけたGeneralパネルを作成する。
     * 
     * @return General パネル
     */
    protected JPanel createGeneralPanel() {
        // GeneralPanelの確保
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        // Title配置コンポーネント
        titleBorderPanel = new JPanel();
        titleBorderPanel.setLayout(new BoxLayout(titleBorderPanel, BoxLayout.Y_AXIS));
        titleBorderPanel.setBorder(new TitledBorder("Title"));
        JPanel fieldPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        titleField.setColumns(40);
        fieldPanel.add(titleField);
        // These maximum sizes stop BoxLayout from stretching the title field and both bordered
        // panels across the whole tab.
        titleField.setMaximumSize(new Dimension(800, 20));
        titleBorderPanel.add(fieldPanel);
        titleBorderPanel.setMaximumSize(new Dimension(800, 100));

        // Gauges配置コンポーネント
        layoutBorderPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        layoutBorderPanel.setBorder(new TitledBorder("Gauges"));
        layoutBorderPanel.setMaximumSize(new Dimension(800, 150));
        // Lists one check box per entry of showSelect, so a subclass that replaces the array with
        // more boxes gets all of them shown here.
        layoutBorderPanel.add(createGaugesPanel());

        // GeneralPanelへ貼り付け
        panel.add(titleBorderPanel);
        panel.add(layoutBorderPanel);
        panel.setName("General");

        return panel;
    }

    /**
     * Layout パネルの作成
     * 
     * @return Layout パネル
     */
    protected Component createGaugesPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        final int length = showSelect.length;
        for (int index = 0; index < length; index++) {
            panel.add(showSelect[index]);
        }
        return panel;
    }

    /**
     * プロパティタブの取得を行う
     * 
     * @return プロパティタブ
     */
    public JComponent[] getTabPanels() {
        return tabPanels;
    }

    /**
     * 再描画を行う <br/>
     * 実際の再描画処理はVDRComponentの各クラスの実装とする
     */
    public void setRepaint() {
        // setSampleData runs before repaint so the component is drawn with sample values after a
        // settings change; the owner frame is repainted as well.
        component.setSampleData();
        component.repaint();
        frame.repaint();
    }

    /**
     * 受信チャンネルを設定する。
     * 
     * @param data フィルタデータ
     * @param component 対象コンポーネント
     * @param flag コンポーネント内のポート番号
     */
    protected void setChannelModel(final AbstractFilterData data, final AbstractVDRComponent component, final int flag) {
        // Each port has at most one filter in selectMap, keyed by its number as a string, e.g.
        // flag 1 gives key "1". The key is appended to arrayList on every call with an effective
        // channel, including replacements, so a port set twice is recorded twice.
        final String seletChannel = data.getSeletChannel();

        // 有効な文字列か判定を行う
        if (false == isEffectiveChannel(seletChannel)) {
            // Reached only by callers that skip the check in setReceiveChannel; the port's current
            // filter is then left in place.
            LOGGER.warn("SelectChannel is null.");
        } else {
            // 既存フィルタの取り外し
            final String indexKey = Integer.toString(flag);
            // Detaching the previous filter mirrors deletionProcessing: every filter gets
            // removeListener, SerialFilter also drops its play event listener, and ConfigFilter
            // drops both its play event listener and its observer.
            if (selectMap.containsKey(indexKey)) {
                // 既存フィルタ取り出し
                final AbstractDataFilter filter = selectMap.get(indexKey);

                // Listener削除
                filter.removeListener();
                if (filter instanceof SerialFilter) {
                    ((SerialFilter)filter).removePlayEventListener();
                } else if (filter instanceof ConfigFilter) {
                    // リスナ削除
                    ((ConfigFilter)filter).removePlayEventListener();
                    ((ConfigFilter)filter).removeObserver();
                }
                selectMap.remove(indexKey);
            }
            // 描画フラグ更新
            component.setSwitchingDisplayFlagList(flag);
            // VDRModelManagerから指定ポートを取り出す
            if (data instanceof ConfigFilterData) {
                // ConfigFilterData needs no channel model, so it is handled before the channel
                // string is parsed.
                final ConfigFilterData filterData = (ConfigFilterData)data;
                final ConfigFilter filter = new ConfigFilter(filterData, flag);
                filter.setComponent(component);
                selectMap.put(indexKey, filter);
            } else {
                // チャンネル番号の取得
                final VDRChannel channelByString = VDRChannelConverter.getChannelByString(seletChannel);
                // The converter's channel number becomes a zero-based index, e.g. channel number 3
                // selects index 2 in the model.
                final int channelNumberByString = VDRChannelConverter.getChannelNumberByString(seletChannel) - 1;
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Select Channel :" + channelByString);
                    LOGGER.debug("Select Channel No :" + channelNumberByString);
                }
                // チャンネル種別ごとにフィルタを作成
                if (1 == channelByString.getType()) {
                    final AnalogModel analogModel = (AnalogModel)manager.getModel(AnalogModel.class);
                    final AnalogChannelModel analogChannelModel = analogModel
                        .getAnalogChannelModel(channelNumberByString);
                    final AnalogFilterData filterData = (AnalogFilterData)data;
                    final AnalogFilter filter = new AnalogFilter(analogChannelModel, flag, filterData);
                    filter.setComponent(component);
                    selectMap.put(indexKey, filter);
                } else if (2 == channelByString.getType()) {
                    final DigitalModel digitalModel = (DigitalModel)manager.getModel(DigitalModel.class);
                    final DigitalChannelModel digitalChannelModel = digitalModel
                        .getDigitalChannelModel(channelNumberByString);
                    final DigitalFilterData filterData = (DigitalFilterData)data;
                    final DigitalFilter filter = new DigitalFilter(digitalChannelModel, flag, filterData);
                    filter.setComponent(component);
                    selectMap.put(indexKey, filter);
                } else if (4 == channelByString.getType()) {
                    final SerialModel model = (SerialModel)manager.getModel(SerialModel.class);
                    final SerialChannelModel channelModel = model.getModel(channelNumberByString);
                    final SerialFilterData filterData = (SerialFilterData)data;
                    final SerialModelLinkManager linkManager = model.getModelLinkManager();
                    // Serial, sensor and AMS data are registered with their model's link manager
                    // under the channel's model link before the filter is built, and the filter
                    // also keeps that link manager.
                    linkManager.addDecoder(channelModel.getModelLink(), filterData);
                    final SerialFilter filter = new SerialFilter(channelModel, flag, filterData, linkManager);
                    filter.setComponent(component);
                    selectMap.put(indexKey, filter);
                } else if (14 == channelByString.getType()) {
                    final SensorModel model = (SensorModel)manager.getModel(SensorModel.class);
                    final SensorChannelModel channelModel = model.getModel(channelNumberByString);
                    final SensorFilterData filterData = (SensorFilterData)data;
                    final SensorModelLinkManager linkManager = model.getModelLinkManager();
                    linkManager.addDecoder(channelModel.getModelLink(), filterData);
                    final SensorFilter filter = new SensorFilter(channelModel, flag, filterData, linkManager);
                    filter.setComponent(component);
                    selectMap.put(indexKey, filter);
                } else if (10 == channelByString.getType()) {
                    final AMSModel model = (AMSModel)manager.getModel(AMSModel.class);
                    final AMSChannelModel channelModel = model.getModel(channelNumberByString);
                    final AMSFilterData filterData = (AMSFilterData)data;
                    final AMSModelLinkManager linkManager = model.getModelLinkManager();
                    linkManager.addDecoder(channelModel.getModelLink(), filterData);
                    final AMSFilter filter = new AMSFilter(channelModel, flag, filterData, linkManager);
                    filter.setComponent(component);
                    selectMap.put(indexKey, filter);
                }
            }
            // 設定しているチャンネルの積み込み
            arrayList.add(indexKey);
        }
    }

    /**
     * 有効なチャンネル情報なのかを判別する。
     * 
     * @param selectChannel チャンネル情報
     * @return 有効なチャンネルならtrue
     */
    protected boolean isEffectiveChannel(String selectChannel) {
        // The null test comes first so that the string calls cannot throw; "Source Disabled" is
        // matched ignoring case, and empty text is refused as well.
        return (null != selectChannel)
                && !selectChannel.equalsIgnoreCase("Source Disabled")
                && 0 != selectChannel.length();
    }

    /**
     * コンポーネントを閉じる際のクローズフラグ
     * 
     * @return 閉じるならtrue
     */
    public boolean isCloseFlag() {
        // Starts true and is cleared only by checkFormat and checkStartValue; nothing in this
        // class sets it back to true.
        return closeFlag;
    }

    /**
     * 受信チャンネルを設定する。<br>
     * 
     * @param data フィルタデータ
     * @param flag コンポーネント内のポート番号
     */
    public void setReceiveChannel(AbstractFilterData data, final int flag) {
        // 有効なチャンネルが設定されているか判定
        final boolean isEffectiveChannel = this.isEffectiveChannel(data.getSeletChannel());

        // data must not be null, since getSeletChannel is called on it above. An ineffective
        // channel only clears the port's display flag, and a filter already stored for that port
        // stays in selectMap. Either way, the port's visibility then follows the check.
        if (isEffectiveChannel) {
            // 選択されたチャンネルに基づいて、VDRModelManager内の該当するモデルを取得し、ポートに情報をセット
            this.setChannelModel(data, component, flag);
        } else {
            // 無効なチャンネルの場合は、描画フラグよりindex番目のデータを除去
            component.removeDisplayFlag(Integer.toString(flag));
        }
        // 有効/無効の切り替え
        component.setVisible(isEffectiveChannel, flag);
    }

    /**
     * 再描画する <br/>
     * 実際の再描画処理はVDRComponentの各クラスの実装とする
     */
    public final void redraw() {
        component.redraw();
    }

    /**
     * 終了処理
     */
    public void deletionProcessing() {
        // Walks every recorded key, so a port recorded twice is detached twice through its current
        // filter. Neither selectMap nor arrayList is cleared afterwards. Filters that were
        // replaced earlier were already detached in setChannelModel.
        final int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            // The instanceof test also skips keys whose channel type stored no filter, because get
            // returns null for them.
            if (selectMap.get(arrayList.get(i)) instanceof AbstractDataFilter) {
                selectMap.get(arrayList.get(i)).removeListener();
            }
            if (selectMap.get(arrayList.get(i)) instanceof SerialFilter) {
                ((SerialFilter)selectMap.get(arrayList.get(i))).removePlayEventListener();
            } else if (selectMap.get(arrayList.get(i)) instanceof ConfigFilter) {
                final ConfigFilter filter = ((ConfigFilter)selectMap.get(arrayList.get(i)));
                filter.removePlayEventListener();
                filter.removeObserver();
            }
        }
    }

    /**
     * 各コンポーネントの初期化設定を呼び出す。
     */
    public void componentInitialization() {
        // Calls initializationSetting on each stored filter in recording order, once for each time
        // its port was recorded.
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            if (selectMap.get(arrayList.get(i)) instanceof AbstractDataFilter) {
                selectMap.get(arrayList.get(i)).initializationSetting();
            }
        }
    }

    /**
     * 文字列の長さ チェック
     * 
     * @param title 文字列
     * @return 常にtrue
     */
    protected boolean checkStrLength(final String title) {
        // Accepts every title, so the setFormValue title checks never stop here unless a subclass
        // overrides this.
        return true;
    }

    /**
     * [V]GeneralProperty共通
     * 入力された数値が有効であるか判定する。
     * 
     * @param inputValue 入力値
     * @return 有効な数値 is true
     */
    protected boolean checkFormat(final String inputValue) {
        // A null from Dortavan.obj2num counts as unparseable. On rejection a dialog is shown and
        // closeFlag is cleared, so isCloseFlag then returns false.
        if (null == Dortavan.obj2num(inputValue)) {
            JOptionPane.showMessageDialog(frame, "[OPERATION] Invalid value ,Format");
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Property.setFormValue( ) End , return / false");
            }
            closeFlag = false;
            return false;
        }
        return true;
    }

    /**
     * [V]GeneralProperty共通 <br>
     * 入力された値が有効なメーターの値なんか判定する。<br>
     * 
     * @param startValue 開始値
     * @param endValue 終了値
     * @return trueは有効
     */
    protected boolean checkStartValue(String startValue, String endValue) {
        // Both texts must parse; after that only equality is refused, compared as floats. So a
        // start of 10 with an end of 10 fails, while 10 and 0 pass, since the order of start and
        // end is not checked.
        Number startData = Dortavan.obj2num(startValue);
        Number endData = Dortavan.obj2num(endValue);
        if ((null != startData) && (null != endData)) {
            // startValue等しい
            if (startData.floatValue() == endData.floatValue()) {
                // 等しい場合、ダイアログを出して処理を抜ける
                JOptionPane.showMessageDialog(frame,
                                              "[OPERATION] Scale start value and end value cannot be equal.",
                                              "Error", JOptionPane.ERROR_MESSAGE);
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Property.setFormValue( ) End , return / false");
                }
                closeFlag = false;
                return false;
            }
        } else {
            // null の場合、ダイアログを出して処理を抜ける
            JOptionPane.showMessageDialog(frame,
                                          "[OPERATION] Invalid value ,StartValue or EndValue ");
            // One message covers either value failing to parse, without saying which one.
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Property.setFormValue( ) End , return / false");
            }
            closeFlag = false;
            return false;
        }
        return true;
    }

}
