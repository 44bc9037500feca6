/*
 * Builds a settings dialog for a display that holds two rudder meters, with a general tab plus one
 * tab per meter, and moves values between its widgets, a RudderForm and the displayed symbols.
 * createPropertyPanels first allocates two-slot arrays for every widget kind, then fills slot 0
 * and slot 1, one tab each. createSetData copies the form into the widgets, setFormValue checks
 * the titles and copies the widgets back into the form, and apply pushes the form onto the
 * component, each RudderMeter symbol and four receive channels. Each array index means the same
 * meter in the widget fields, the form's arrays and symbols.
 */
package jp.co.obsarex.vdr.ui.viewer.config.property;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.decoder.VDRDecoderManager;
import jp.co.obsarex.vdr.dortavan.component.RudderObject;
import jp.co.obsarex.vdr.dortavan.symbol.RudderMeter;
import jp.co.obsarex.vdr.event.filter.AbstractFilterData;
import jp.co.obsarex.vdr.model.VDRModelManager;
import jp.co.obsarex.vdr.ui.common.ColorComponent;
import jp.co.obsarex.vdr.ui.common.ComboBoxComponent;
import jp.co.obsarex.vdr.ui.common.SouceSelectComponent;
import jp.co.obsarex.vdr.ui.common.TextSetComponent;
import jp.co.obsarex.vdr.ui.viewer.config.property.form.RudderForm;

import org.apache.log4j.Logger;

/**
 * プロパティダイアログ ルダー・分度計プロパティ
 *
 */
public class RudderProperty extends AbstractProperty {
    // クラス共通変数 --------------------------------------------------------
    private static final Logger LOGGER = Logger.getLogger(RudderProperty.class);

    // プライベート変数 ------------------------------------------------------
    private ColorComponent[] positivColor;      //ポジティブ色
    /**
     * createPart gives each of these arrays two slots. Slot 0 holds the first rudder tab's widget
     * and slot 1 the second's, and that index selects the matching entry in the form arrays and in
     * symbols.
     */
    private ColorComponent[] negativColor;      //ネガティブ色
    private ColorComponent[] primaryColor;      //プライマリ表示色
    private ColorComponent[] secondaryColor;    //セカンダリ表示色
    private TextSetComponent[] objectTitle;     //オブジェクトタイトル
    private JCheckBox[] code;                   //方位符号表示
    private ComboBoxComponent[] angle;          //角度
    private ComboBoxComponent[] scale;          //目盛間隔
    private SouceSelectComponent[] primary;     //プライマリソース
    private SouceSelectComponent[] secondary;   //セカンダリソース

    // コンストラクタ --------------------------------------------------------
    /**
     * コンストラクタ
     *
     * @param frame メインフレームオブジェクト
     * @param modelManager DDSモデルクラスを管理するクラス
     * @param decoderManager DDSデコードを管理するクラス
     * @param title ダイアログのタイトル
     */
    public RudderProperty(Frame frame, VDRModelManager modelManager, VDRDecoderManager decoderManager, String title) throws NullPointerException, ClassNotFoundException, InstantiationException,
            IllegalAccessException {
        // All setup is left to the superclass, and the declared checked exceptions are the ones
        // that construction can throw.
        super(frame, modelManager, decoderManager, title);
    }

    // パブリックメソッド ----------------------------------------------------
    @Override
    protected JComponent[] createPropertyPanels() {
        // createPart has to run first, because every create method below, and createGaugesPanel,
        // writes into the arrays it allocates.
        createPart();
        JPanel primaryPanel = createRudderPanel(0);
        // Slot 0 widgets go into the panel named "Rudder1", and slot 1 widgets go into "Rudder2"
        // below.
        primaryPanel.setName("Rudder1");
        JPanel secondaryPanel = createRudderPanel(1);
        secondaryPanel.setName("Rudder2");
        // The general panel comes first in the returned array, but it is built last. By then,
        // createPart has allocated showSelect.
        return new JPanel[] { createGeneralPanel(), primaryPanel, secondaryPanel };
    }

    @Override
    protected Component createGaugesPanel() {
        // コンポーネント数を取得
        int count = showSelect.length;
        // The count comes from showSelect, so createPart must already have allocated it. Otherwise
        // showSelect.length throws NullPointerException. With two slots, the labels are "Show
        // Component1" and "Show Component2".
        for (int i = 0; i < count; i++) {
            showSelect[i] = new JCheckBox("Show Component" + (i + 1));
        }
        // The layout itself is left to the superclass once the checkboxes exist.
        return super.createGaugesPanel();
    }

    /**
     * プロパティダイアログのコンポーネントを生成
     */
    private void createPart() {

        // プロパティコントロールのインスタンス生成
        positivColor = new ColorComponent[2];
        // Every array has length 2, so any code that indexes 2 or more of these widgets throws
        // ArrayIndexOutOfBoundsException.
        negativColor = new ColorComponent[2];
        primaryColor = new ColorComponent[2];
        secondaryColor = new ColorComponent[2];
        objectTitle = new TextSetComponent[2];
        code = new JCheckBox[2];
        angle = new ComboBoxComponent[2];
        scale = new ComboBoxComponent[2];
        primary = new SouceSelectComponent[2];
        secondary = new SouceSelectComponent[2];
        // showSelect is declared in the superclass, but it is re-allocated here with one slot per
        // meter. createGaugesPanel fills it and setFormValue reads both slots.
        showSelect = new JCheckBox[2];
    }

    /**
     * ルダー・分度計プロパティパネル生成
     *
     * @param index コントローラーインデックス
     * @return プロパティパネル
     */
    private JPanel createRudderPanel(int index) {
        JPanel mainPanel = new JPanel();
        // The sections stack top to bottom in the order they are added: Labels, Scale, Sources,
        // Colors.
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));

        // オブジェクトタイトル --------------------------------------------------
        JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        titlePanel.setBorder(new TitledBorder("Labels"));
        // This fills only the given slot of objectTitle. Calling it with index 0 and then 1 fills
        // both slots, which setFormValue later reads.
        objectTitle[index] = factory.createTextComponent("Title", 25, 0);
        objectTitle[index].setTextSize(100);
        titlePanel.add(objectTitle[index]);
        mainPanel.add(titlePanel);

        // スケール --------------------------------------------------------------
        mainPanel.add(createScalePanel(index));

        // ソース設定 ------------------------------------------------------------
        mainPanel.add(createSourcesPanel(index));

        // カラー設定 ------------------------------------------------------------
        mainPanel.add(createColorsPanel(index));

        return mainPanel;
    }

    /**
     * プロパティダイアログのスケール設定パネルを生成
     *
     * @param index コントローラーインデックス
     * @return プロパティダイアログのスケール設定パネル
     */
    private Component createScalePanel(int index) {

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        JPanel checkPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        // コンポーネント生成
        code[index] = factory.createCheckBox();
        // The angle and scale combos differ only in the second factory argument. Their stored
        // values are strings, and apply parses the angle string as an int.
        angle[index] = factory.createComboBoxComponent(80, 8);
        scale[index] = factory.createComboBoxComponent(80, 0);

        // 部品レイアウト --------------------------------------------------------
        checkPanel.add(code[index]);
        mainPanel.add(angle[index]);
        mainPanel.add(scale[index]);
        mainPanel.add(checkPanel);

        mainPanel.setBorder(new TitledBorder("Scale"));

        return mainPanel;
    }

    /**
     * ソース設定パネルを生成します。
     *
     * @param index コントローラーインデックス
     * @return ソース設定パネル
     */
    private Component createSourcesPanel(int index) {
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        // コンポーネント生成
        primary[index] = factory.createSouceSelectComponent(frame, "Primary");
        // Primary and secondary sources are stored per meter here. apply later maps each of the
        // four to its own receive channel.
        secondary[index] = factory.createSouceSelectComponent(frame, "Secondary");
        primary[index].setTitleLabelSize(100);
        secondary[index].setTitleLabelSize(100);

        // コンポーネント配置
        mainPanel.add(primary[index]);
        mainPanel.add(secondary[index]);

        // 枠設定
        mainPanel.setBorder(new TitledBorder("Sources"));

        return mainPanel;
    }

    /**
     * カラーパネル生成
     *
     * @param index コントローラーインデックス
     * @return カラーパネル
     */
    private Component createColorsPanel(int index) {
        Container mainPanel = factory.createBorderPanel("Colors");
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.X_AXIS));

        // カレント表示配置用
        JPanel currentPanel = new JPanel();
        // The strut fills the third row of the left column, across from the default-color button
        // in the right column.
        Box strut = Box.createHorizontalBox();
        strut.setPreferredSize(new Dimension(20, 20));
        // コンポーネント生成 ------------------------------------------------------
        // プライマリ表示色
        primaryColor[index] = factory.createColorPanel("Primary Indicator Color", RudderForm.DEFAULT_PRIMARY_COLOR);
        // セカンダリ表示色
        secondaryColor[index] = factory.createColorPanel("Secondary Indicator Color", RudderForm.DEFAULT_SECONDARY_COLOR);
        // ポジティブ色
        positivColor[index] = factory.createColorPanel("Positive Scale Color", RudderForm.DEFAULT_POSITIVE_COLOR);
        // ネガティブ色
        negativColor[index] = factory.createColorPanel("Negative Scale Color", RudderForm.DEFAULT_NEGATIVE_COLOR);

        // data and colors are paired by position: data[k] belongs with colors[k]. Reordering one
        // array without the other would pair a widget with another widget's default.
        ColorComponent[] data = { primaryColor[index], secondaryColor[index], positivColor[index], negativColor[index] };
        Color[] colors = { RudderForm.DEFAULT_PRIMARY_COLOR, RudderForm.DEFAULT_SECONDARY_COLOR, RudderForm.DEFAULT_POSITIVE_COLOR, RudderForm.DEFAULT_NEGATIVE_COLOR };

        // カレント表示部品レイアウト --------------------------------------------------------
        currentPanel.setLayout(new BoxLayout(currentPanel, BoxLayout.Y_AXIS));
        currentPanel.add(primaryColor[index]);
        currentPanel.add(secondaryColor[index]);
        currentPanel.add(strut);

        // カラー表示部品レイアウト --------------------------------------------------------
        JPanel colorPanel = new JPanel();
        colorPanel.setLayout(new BoxLayout(colorPanel, BoxLayout.Y_AXIS));
        colorPanel.add(positivColor[index]);
        colorPanel.add(negativColor[index]);

        // The button receives only this meter's four widgets, so it affects just the tab of the
        // given index.
        colorPanel.add(factory.createDefaultColorButton(data, colors));
        mainPanel.add(currentPanel);
        mainPanel.add(colorPanel);

        return mainPanel;
    }

    @Override
    public void createSetData() {
        // The local form shadows the inherited field but refers to the same object cast to
        // RudderForm. The cast throws ClassCastException if the form is of another type.
        RudderForm form = (RudderForm) super.form;
        titleField.setText(form.getTitle());

        // 表示選択
        int componentCount = showSelect.length;
        for (int component = 0; component < componentCount; component++) {
            // The form's flag array must have at least as many entries as showSelect, which is
            // two.
            showSelect[component].setSelected(form.getFlag()[component]);
        }

        // 起動情報取得
        AbstractFilterData[] primary = form.getPrimary();
        AbstractFilterData[] secondary = form.getSecondary();
        Color[] positiveColor = form.getPositiveColor();
        Color[] negativColor = form.getNegativColor();
        Color[] primaryColor = form.getPrimaryColor();
        Color[] secondaryColor = form.getSecondaryColor();
        String[] objectTitle = form.getObjectTitle();
        boolean[] code = form.getCode();
        String[] angle = form.getAngle();
        String[] scale = form.getScale();

        // The loop bound comes from symbols, not from the widget arrays. Each form array and
        // widget array is read for indexes 0 through symbols.length - 1.
        int controldate = symbols.length;
        for (int i = 0; i < controldate; i++) {
            // アイテム設定
            this.primary[i].setSelectFilter(primary[i]);
            this.secondary[i].setSelectFilter(secondary[i]);
            this.positivColor[i].setData(positiveColor[i]);
            this.negativColor[i].setData(negativColor[i]);
            this.primaryColor[i].setData(primaryColor[i]);
            this.secondaryColor[i].setData(secondaryColor[i]);
            this.objectTitle[i].setData(objectTitle[i]);
            this.code[i].setSelected(code[i]);
            this.angle[i].setData(angle[i]);
            this.scale[i].setData(scale[i]);
        }
    }

    @Override
    public void apply() {
        // Nothing is applied if there is no component or if the form is not a RudderForm. Here
        // form still means the inherited field, because the local declaration comes later.
        if (null != component && form instanceof RudderForm) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(("RudderProperty component/" + component + ",\"form" + form));
            }
            RudderForm form = (RudderForm) super.form;

            component.setTitle(form.getTitle());
            // The visibility flags go to the component as a whole, not to each meter.
            component.setComponentVisible(super.form.getFlag());

            // 下位クラスにキャストして設定を変更
            if (component instanceof RudderObject) {

                // 起動情報取得
                Color[] positiveColor = form.getPositiveColor();
                Color[] negativColor = form.getNegativColor();
                Color[] primaryColor = form.getPrimaryColor();
                Color[] secondaryColor = form.getSecondaryColor();
                String[] objectTitle = form.getObjectTitle();
                boolean[] code = form.getCode();
                String[] angle = form.getAngle();
                String[] scale = form.getScale();

                AbstractFilterData[] primary = form.getPrimary();
                AbstractFilterData[] secondary = form.getSecondary();

                int controldate = symbols.length;
                for (int i = 0; i < controldate; i++) {
                    // Symbols that are not RudderMeter are skipped, but their index still counts.
                    // So meter i always takes entry i of each form array.
                    if (symbols[i] instanceof RudderMeter) {
                        // アイテム設定
                        RudderMeter setComponent = (RudderMeter) symbols[i];
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug(("RudderProperty Symbol/" + setComponent + ",\"Index" + i));
                        }

                        setComponent.setPositiveColor(positiveColor[i]);
                        setComponent.setNegativeColor(negativColor[i]);
                        setComponent.setPrimaryColor(primaryColor[i]);
                        setComponent.setSecondaryColor(secondaryColor[i]);
                        setComponent.setTitle(objectTitle[i]);
                        setComponent.setCode(code[i]);
                        // The angle is stored as text and parsed here. For example, "45" becomes
                        // 45. Text that is not a whole number throws NumberFormatException before
                        // the remaining setters and the redraw run.
                        setComponent.setAngle(Integer.parseInt(angle[i]));
                        setComponent.setScale(scale[i]);
                        // redrawLabels is called last, after the title, code, angle and scale
                        // above have been set.
                        setComponent.redrawLabels();
                    }
                }
                // 取込チャンネル設定
                setReceiveChannel(primary[0], 0);
                setReceiveChannel(secondary[0], 1);
                setReceiveChannel(primary[1], 2);
                setReceiveChannel(secondary[1], 3);
            }
        }

    }

    @Override
    public boolean setFormValue() {
        // If the form is not a RudderForm, nothing is written and the method still returns true.
        if (super.form instanceof RudderForm) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(("RudderProperty form/" + super.form));
            }
            RudderForm form = (RudderForm) super.form;

            // 入力されたタイトル文字のバイト数チェック
            if (false == checkStrLength(titleField.getText())) {
                return false;
            }
            // コントローラーの分回す
            for (int i = 0; i < objectTitle.length; i++) {
                // 入力されたタイトル文字のバイト数チェック
                if (false == checkStrLength((String) objectTitle[i].getData())) {
                    return false;
                }
            }

            // 変更データ設定 ----------------------------------------------------------
            form.setTitle(titleField.getText());
            // Every array written to the form has exactly two entries, built from slots 0 and 1 of
            // the widgets.
            form.setFlag(new boolean[] { showSelect[0].isSelected(), showSelect[1].isSelected() });
            form.setPositiveColor(new Color[] { (Color) positivColor[0].getData(), (Color) positivColor[1].getData() });
            form.setNegativColor(new Color[] { (Color) negativColor[0].getData(), (Color) negativColor[1].getData() });
            form.setPrimaryColor(new Color[] { (Color) primaryColor[0].getData(), (Color) primaryColor[1].getData() });
            form.setSecondaryColor(new Color[] { (Color) secondaryColor[0].getData(), (Color) secondaryColor[1].getData() });
            form.setObjectTitle(new String[] { (String) objectTitle[0].getData(), (String) objectTitle[1].getData() });
            form.setCode(new boolean[] { code[0].isSelected(), code[1].isSelected() });
            form.setAngle(new String[] { (String) angle[0].getData(), (String) angle[1].getData() });
            form.setScale(new String[] { (String) scale[0].getData(), (String) scale[1].getData() });

            // The selected filters are stored as they are. createSetData hands them back to the
            // same selectors, and apply turns them into channel settings.
            form.setPrimary(new AbstractFilterData[] { primary[0].getSelectFilter(), primary[1].getSelectFilter() });
            form.setSecondary(new AbstractFilterData[] { secondary[0].getSelectFilter(), secondary[1].getSelectFilter() });

        }
        // 変更データ設定完了 ------------------------------------------------------
        return true;
    }

}
