/*
 * Builds the settings dialog for a four-bar vertical-bar gauge and moves values between its Swing
 * controls, a VerticalBarForm and the live component. createPropertyPanels first calls createPart
 * to allocate one slot per bar in every control array, then fills slot i while building the tab
 * for bar i. createSetData copies the form into the controls. setFormValue validates the controls
 * and only then writes them back into the form. apply pushes the stored form onto each VerticalBar
 * symbol and wires two receive channels per bar, with index i meaning the same bar throughout.
 */
package jp.co.obsarex.vdr.ui.viewer.config.property;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.decoder.VDRDecoderManager;
import jp.co.obsarex.vdr.dortavan.symbol.VerticalBar;
import jp.co.obsarex.vdr.event.filter.AbstractFilterData;
import jp.co.obsarex.vdr.model.VDRModelManager;
import jp.co.obsarex.vdr.ui.common.ColorComponent;
import jp.co.obsarex.vdr.ui.common.SouceSelectComponent;
import jp.co.obsarex.vdr.ui.common.TextSetComponent;
import jp.co.obsarex.vdr.ui.viewer.config.property.form.VerticalBarForm;

import org.apache.log4j.Logger;

/**
 * ゲージ「垂直バー」のダイアログクラス。
 *
 */
public class VerticalBarProperty extends AbstractProperty {

    /** ログ出力クラス */
    private static final Logger LOGGER =
        Logger.getLogger(VerticalBarProperty.class);

    /** 正の時の色選択コンポーネント */
    private ColorComponent[] positivColor;

    /** 負の時の色選択コンポーネント */
    private ColorComponent[] negativColor;

    /** 三角の色選択コンポーネント */
    private ColorComponent[] triangleColor;

    /** プライマリー選択コンポーネント */
    private SouceSelectComponent[] primary;

    /** セカンダリー選択コンポーネント */
    private SouceSelectComponent[] secondary;

    /** トップラベル名コンポーネント */
    private TextSetComponent[] topLabel;

    /** ボトムラベル名コンポーネント */
    private TextSetComponent[] bottomLabel;

    /** ミラーコンポーネント */
    private JCheckBox[] mirror;

    /** 開始値コンポーネント */
    private TextSetComponent[] startValue;

    /** 終了値コンポーネント */
    private TextSetComponent[] endValue;

    /** フォーマットコンポーネント */
    private TextSetComponent[] format;

    /** コードチェックコンポーネント */
    private JCheckBox[] code;

    /** グラフの設間数 */
    private static final int panelcount = 4;

    /**
     * コンストラクター。
     *
     * @param frame         メインフレームのFrame
     * @param model         モデル
     * @param decoder       デコーダ
     *
     * @param type
     * @throws              ClassNotFoundException
     * @throws              InstantiationException
     * @throws              IllegalAccessException
     */
    public VerticalBarProperty(Frame frame,
                               VDRModelManager model,
                               VDRDecoderManager decoder,
                               String type)
        throws NullPointerException, ClassNotFoundException,
            InstantiationException, IllegalAccessException {
        super(frame, model, decoder, type);
    }

    /**
     * Returns the general panel followed by four bar tabs. createPart must run first because each
     * createVerticalBarPanel call stores its controls at index 0 to 3 of the arrays createPart
     * allocates. Bar index i is named with i+1, so index 0 becomes Bar1 and index 3 becomes Bar4.
     */
    @Override
    protected JComponent[] createPropertyPanels() {

        createPart();

        JPanel verticalBar1 = createVerticalBarPanel(0);
        verticalBar1.setName("Bar1");

        JPanel verticalBar2 = createVerticalBarPanel(1);
        verticalBar2.setName("Bar2");

        JPanel verticalBar3 = createVerticalBarPanel(2);
        verticalBar3.setName("Bar3");

        JPanel verticalBar4 = createVerticalBarPanel(3);
        verticalBar4.setName("Bar4");

        return new JPanel[] {
            createGeneralPanel(),
            verticalBar1,
            verticalBar2,
            verticalBar3,
            verticalBar4,
        };
    }

    @Override
    protected Component createGaugesPanel() {

        // Relies on createPart having allocated showSelect with panelcount slots, so this loop
        // creates four checkboxes labelled Show Component1 to Show Component4 before the
        // superclass builds the panel.
        final int length = showSelect.length;

        for (int i = 0; i < length; i++) {
            showSelect[i] = new JCheckBox("Show Component" + (i + 1));
        }

        return super.createGaugesPanel();
    }

    /**
     * プロパティパーツ生成処理。<br>
     */
    private void createPart() {

        // Allocates every per-bar control array with panelcount slots, including the inherited
        // showSelect. The slots stay null until createVerticalBarPanel and createGaugesPanel fill
        // them, and calling this again discards any controls already built.
        positivColor = new ColorComponent[panelcount];
        negativColor = new ColorComponent[panelcount];
        triangleColor = new ColorComponent[panelcount];
        primary = new SouceSelectComponent[panelcount];
        secondary = new SouceSelectComponent[panelcount];
        topLabel = new TextSetComponent[panelcount];
        bottomLabel = new TextSetComponent[panelcount];
        mirror = new JCheckBox[panelcount];
        startValue = new TextSetComponent[panelcount];
        endValue = new TextSetComponent[panelcount];
        format = new TextSetComponent[panelcount];
        code = new JCheckBox[panelcount];
        showSelect = new JCheckBox[panelcount];
    }

    /**
     * 設定ダイアログの垂直バー用プロパティ画面を生成する。<br>
     *
     * @return 垂直バー用プロパティ画面のJComponent
     */
    private JPanel createVerticalBarPanel(int i) {

        // Stacks the sections of bar i top to bottom in a vertical box.
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        JPanel sources = createSourcePanel(i);
        JPanel labels = createLabelPanel(i);
        JPanel scale = createDataPanel(i);

        // The sections are built sources first but added labels, scale, sources, colours; only the
        // add order decides the on-screen order.
        panel.add(labels);
        panel.add(scale);
        panel.add(sources);
        panel.add(createColorsPanel(i));

        return panel;
    }

    /**
     * Sourcesパネル
     *
     * @return Sourcesパネル
     */
    private JPanel createSourcePanel(int i) {

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(new TitledBorder("Sources"));

        // The two selectors are stored at index i, where createSetData and setFormValue later read
        // and write them for bar i.
        primary[i] = factory.createSouceSelectComponent(
            frame, "Primary");

        secondary[i] = factory.createSouceSelectComponent(
            frame, "Secondary");

        // Both title labels get the same width of 100 so the two selectors line up.
        primary[i].setTitleLabelSize(100);
        secondary[i].setTitleLabelSize(100);

        panel.add(primary[i]);
        panel.add(secondary[i]);

        return panel;
    }

    /**
     * Labelsパネル
     *
     * @return Labelsパネル
     */
    private JPanel createLabelPanel(int i) {

        // The factory returns a bordered container; the cast requires it to be a JPanel, and its
        // layout is replaced with a vertical one.
        JPanel panel = (JPanel) factory.createBorderPanel("Labels");
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));

        // Top and bottom label fields for bar i; setFormValue requires both to pass checkStrLength
        // before anything is saved.
        topLabel[i] = factory.createTextComponent(
            "Top Label", 30, 0);

        bottomLabel[i] = factory.createTextComponent(
            "Bottom Label", 30, 0);

        topLabel[i].setTextSize(100);
        bottomLabel[i].setTextSize(100);

        panel.add(topLabel[i]);
        panel.add(bottomLabel[i]);

        return panel;
    }

    /**
     * Scale, Data パネル。<br>
     *
     * @return 垂直バー用プロパティ画面内の設定Scale
     */
    private JPanel createDataPanel(int i) {

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(new TitledBorder("Scale"));

        // Start and end values are checked together by setFormValue and later parsed as floats by
        // apply; format, code and mirror are stored without conversion.
        mirror[i] = new JCheckBox("Mirror Horizontally");
        startValue[i] = factory.createTextComponent(
            "Start Value", 30, 2);

        endValue[i] = factory.createTextComponent(
            "End Value", 30, 2);

        format[i] = factory.createTextComponent(
            "Format", 30, 6);

        code[i] = factory.createCheckBox();

        // One left-aligned FlowLayout instance serves both wrapper panels, so each checkbox is
        // laid out flush left in its own row.
        FlowLayout flowLeftLayout = new FlowLayout(FlowLayout.LEFT);

        JPanel mirrorPanel = new JPanel(flowLeftLayout);
        JPanel codePanel = new JPanel(flowLeftLayout);

        mirrorPanel.add(mirror[i]);
        codePanel.add(code[i]);

        startValue[i].setTextSize(100);
        endValue[i].setTextSize(100);
        format[i].setTextSize(100);

        // Display order is start value, end value, format, code, then mirror.
        panel.add(startValue[i]);
        panel.add(endValue[i]);
        panel.add(format[i]);
        panel.add(codePanel);
        panel.add(mirrorPanel);

        return panel;
    }

    /**
     * 垂直バー用のプロパティ画面内の色設定に関するコンポーネントを生成する。<br>
     * ColorComponent、JPanelなど複数のComponentが含まれる。<br>
     *
     * @return 垂直バー用プロパティ画面内の色設定に関するJComponent
     */
    public Component createColorsPanel(int i) {

        // Public builder for the colour section of bar i: three pickers seeded from the
        // VerticalBarForm defaults, plus a right-aligned default-colour button.
        JPanel colorPanle = (JPanel) factory.createBorderPanel("Colors");
        colorPanle.setLayout(
            new BoxLayout(colorPanle, BoxLayout.Y_AXIS));

        positivColor[i] = factory.createColorPanel(
            "Positive Bar Color(Primary)",
            VerticalBarForm.DEFAULT_POSITIVE_COLOR);

        negativColor[i] = factory.createColorPanel(
            "Negative Bar Color(Primary)",
            VerticalBarForm.DEFAULT_NEGATIVE_COLOR);

        triangleColor[i] = factory.createColorPanel(
            "Triangle Color(Secondary)",
            VerticalBarForm.DEFAULT_TRIANGLE_COLOR);

        // colorArray and defaultColors are parallel by position (positive, negative, triangle), so
        // any added picker needs its default at the same index in both arrays.
        ColorComponent[] colorArray = {
            positivColor[i], negativColor[i], triangleColor[i]
        };

        Color[] defaultColors = {
            VerticalBarForm.DEFAULT_POSITIVE_COLOR,
            VerticalBarForm.DEFAULT_NEGATIVE_COLOR,
            VerticalBarForm.DEFAULT_TRIANGLE_COLOR
        };

        JPanel defaultColorPanel = new JPanel(
            new FlowLayout(FlowLayout.RIGHT));

        defaultColorPanel.add(
            factory.createDefaultColorButton(
                colorArray, defaultColors));

        colorPanle.add(positivColor[i]);
        colorPanle.add(negativColor[i]);
        colorPanle.add(triangleColor[i]);
        colorPanle.add(defaultColorPanel);

        return colorPanle;
    }

    /**
     * Fills the dialog from the form: title, one visibility checkbox per showSelect slot, then
     * every per-bar control. The form is cast without a check, so another form type throws
     * ClassCastException.
     */
    @Override
    public void createSetData() {

        titleField.setText(form.getTitle());

        VerticalBarForm newForm = (VerticalBarForm) form;

        final int length = showSelect.length;

        for (int i = 0; i < length; i++) {
            // newForm.getFlag() must have at least showSelect.length entries, here 4.
            showSelect[i].setSelected(newForm.getFlag()[i]);
        }

        // These locals share names with the fields, so the loop reaches fields through this;
        // positivColor and negativColor are spelled differently from their locals and need no
        // qualifier.
        AbstractFilterData[] primary = newForm.getPrimary();
        AbstractFilterData[] secondary = newForm.getSecondary();
        Color[] positiveColor = newForm.getPositiveColor();
        Color[] negativeColor = newForm.getNegativeColor();
        Color[] triangleColor = newForm.getTriangleColor();
        String[] startvalue = newForm.getStartValue();
        String[] endvalue = newForm.getEndValue();
        boolean[] code = newForm.getCode();
        String[] topLabel = newForm.getTopLabel();
        String[] bottomLabel = newForm.getBottomLabel();
        boolean[] mirror = newForm.getMirror();
        String[] format = newForm.getFormat();

        // The loop runs over symbols.length rather than panelcount, so it relies on there being no
        // more symbols than the four control slots and form entries.
        int changeLength = symbols.length;

        for (int i = 0; i < changeLength; i++) {

            this.primary[i].setSelectFilter(primary[i]);
            this.secondary[i].setSelectFilter(secondary[i]);
            positivColor[i].setData(positiveColor[i]);
            negativColor[i].setData(negativeColor[i]);
            this.triangleColor[i].setData(triangleColor[i]);
            this.startValue[i].setData(startvalue[i]);
            this.endValue[i].setData(endvalue[i]);
            this.code[i].setSelected(code[i]);
            this.topLabel[i].setData(topLabel[i]);
            this.bottomLabel[i].setData(bottomLabel[i]);
            this.mirror[i].setSelected(mirror[i]);
            this.format[i].setData(format[i]);
        }
    }

    /**
     * Pushes the stored form onto the live gauge. It does nothing when there is no component or
     * the form is another type. Values come from the form, not the controls, so setFormValue must
     * have run first for edits to appear.
     */
    @Override
    public void apply() {

        if (null != component && form instanceof VerticalBarForm) {

            VerticalBarForm newForm = (VerticalBarForm) form;

            String[] startvalue = newForm.getStartValue();
            String[] endvalue = newForm.getEndValue();

            component.setTitle(newForm.getTitle());

            component.setComponentVisible(newForm.getFlag());

            Color[] positiveColor =
                newForm.getPositiveColor();

            Color[] negativeColor =
                newForm.getNegativeColor();

            Color[] triangleColor =
                newForm.getTriangleColor();

            AbstractFilterData[] primaryData =
                newForm.getPrimary();

            AbstractFilterData[] secondaryData =
                newForm.getSecondary();

            String[] topLabel =
                newForm.getTopLabel();

            String[] bottomLabel =
                newForm.getBottomLabel();

            boolean[] mirrors =
                newForm.getMirror();

            String[] formats =
                newForm.getFormat();

            boolean[] codes = newForm.getCode();

            int symbollength = symbols.length;

            // Symbol i takes entry i of each form array; symbols that are not VerticalBar are
            // skipped without error.
            for (int i = 0; i < symbollength; i++) {

                if (symbols[i] instanceof VerticalBar) {

                    VerticalBar symbol = (VerticalBar) symbols[i];

                    symbol.setPositiveColor(positiveColor[i]);

                    symbol.setNegativeColor(negativeColor[i]);

                    // The triangle colour becomes the symbol's secondary colour, matching the
                    // Triangle Color(Secondary) picker label.
                    symbol.setSecondaryColor(triangleColor[i]);

                    // Float.parseFloat throws NumberFormatException for non-numeric text and
                    // NullPointerException for null, so stored start and end values must be
                    // numeric strings.
                    symbol.setMinValue(Float.parseFloat(startvalue[i]));
                    symbol.setMaxValue(Float.parseFloat(endvalue[i]));
                    symbol.setCodes(codes[i]);
                    symbol.setTopText(topLabel[i]);
                    symbol.setBottomText(bottomLabel[i]);
                    symbol.setMirror(mirrors[i]);

                    symbol.setFormat(formats[i]);
                }
            }

            // Each bar uses two consecutive receive channels: bar i's primary source goes to
            // channel 2*i and its secondary to 2*i+1, so bar 2 uses channels 4 and 5. These eight
            // calls run whether or not any symbol is a VerticalBar, and both source arrays need
            // four entries.
            setReceiveChannel(primaryData[0], 0);
            setReceiveChannel(secondaryData[0], 1);
            setReceiveChannel(primaryData[1], 2);
            setReceiveChannel(secondaryData[1], 3);
            setReceiveChannel(primaryData[2], 4);
            setReceiveChannel(secondaryData[2], 5);
            setReceiveChannel(primaryData[3], 6);
            setReceiveChannel(secondaryData[3], 7);
        }
    }

    /**
     * Validates the controls and, only if every check passes, copies them into the form, returning
     * false on the first failure. All checks run before any setter, so a false return leaves the
     * form unchanged. If the form is not a VerticalBarForm, nothing is validated or saved and the
     * method still returns true.
     */
    @Override
    public boolean setFormValue() {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("VerticalBarProperty.setFormValue( ) Start");
        }

        if (form instanceof VerticalBarForm) {

            VerticalBarForm newForm = (VerticalBarForm) form;

            // Bars are checked from 0 to 3, and the first bar with a rejected start/end pair or
            // format stops the whole save.
            for (int i = 0; i < panelcount; i++) {

                String strTmp = (String) startValue[i].getData();
                String endTmp = (String) endValue[i].getData();

                // On a rejected start/end pair both fields are reset to the values last stored in
                // the form, discarding the user's entry for that bar.
                if (!checkStartValue(strTmp, endTmp)) {
                    startValue[i].setData(newForm.getStartValue()[i]);
                    endValue[i].setData(newForm.getEndValue()[i]);
                    return false;
                }

                String formatTmp = (String) format[i].getData();

                // A rejected format is likewise replaced by the stored one.
                if (!checkFormat(formatTmp)) {
                    format[i].setData(newForm.getFormat()[i]);
                    return false;
                }
            }

            String titleTmp = titleField.getText();

            // Title and label failures return false but, unlike the scale checks, leave the user's
            // text in the fields.
            if (false == checkStrLength(titleTmp)) {
                return false;
            }

            // topLabel.length equals panelcount, so this covers the same four bars.
            for (int i = 0; i < topLabel.length; i++) {

                String label1 = (String) topLabel[i].getData();
                String label2 = (String) bottomLabel[i].getData();

                if (false == checkStrLength(label1)
                        || false == checkStrLength(label2)) {

                    return false;
                }
            }

            newForm.setTitle(titleTmp);

            // From here each control is read into a fresh four-entry array indexed by bar and
            // handed to the form; entry 0 always comes from bar 0's control.
            boolean[] flagTmp = new boolean[] {
                showSelect[0].isSelected(),
                showSelect[1].isSelected(),
                showSelect[2].isSelected(),
                showSelect[3].isSelected()
            };

            newForm.setFlag(flagTmp);

            Color[] positiveColorTmp = new Color[] {
                (Color) positivColor[0].getData(),
                (Color) positivColor[1].getData(),
                (Color) positivColor[2].getData(),
                (Color) positivColor[3].getData()
            };

            newForm.setPositiveColor(positiveColorTmp);

            Color[] negativeColorTmp = new Color[] {
                (Color) negativColor[0].getData(),
                (Color) negativColor[1].getData(),
                (Color) negativColor[2].getData(),
                (Color) negativColor[3].getData()
            };

            newForm.setNegativeColor(negativeColorTmp);

            Color[] triangleTmp = new Color[] {
                (Color) triangleColor[0].getData(),
                (Color) triangleColor[1].getData(),
                (Color) triangleColor[2].getData(),
                (Color) triangleColor[3].getData()
            };

            newForm.setTriangleColor(triangleTmp);

            AbstractFilterData[] primaryTmp = new AbstractFilterData[] {
                primary[0].getSelectFilter(),
                primary[1].getSelectFilter(),
                primary[2].getSelectFilter(),
                primary[3].getSelectFilter()
            };

            newForm.setPrimary(primaryTmp);

            AbstractFilterData[] secondaryTmp = new AbstractFilterData[] {
                secondary[0].getSelectFilter(),
                secondary[1].getSelectFilter(),
                secondary[2].getSelectFilter(),
                secondary[3].getSelectFilter()
            };

            newForm.setSecondary(secondaryTmp);

            String[] topLabelTmp = new String[] {
                (String) topLabel[0].getData(),
                (String) topLabel[1].getData(),
                (String) topLabel[2].getData(),
                (String) topLabel[3].getData()
            };

            newForm.setTopLabel(topLabelTmp);

            String[] bottomLabelTmp = new String[] {
                (String) bottomLabel[0].getData(),
                (String) bottomLabel[1].getData(),
                (String) bottomLabel[2].getData(),
                (String) bottomLabel[3].getData()
            };

            newForm.setBottomLabel(bottomLabelTmp);

            boolean[] mirrorTmp = new boolean[] {
                mirror[0].isSelected(),
                mirror[1].isSelected(),
                mirror[2].isSelected(),
                mirror[3].isSelected()
            };

            newForm.setMirror(mirrorTmp);

            String[] strValue = new String[] {
                (String) startValue[0].getData(),
                (String) startValue[1].getData(),
                (String) startValue[2].getData(),
                (String) startValue[3].getData(),
            };

            newForm.setStartValue(strValue);

            // The local endValue hides the field of the same name, so the field is reached through
            // VerticalBarProperty.this.
            String[] endValue = new String[] {
                (String) VerticalBarProperty.this.endValue[0].getData(),
                (String) VerticalBarProperty.this.endValue[1].getData(),
                (String) VerticalBarProperty.this.endValue[2].getData(),
                (String) VerticalBarProperty.this.endValue[3].getData(),
            };

            newForm.setEndValue(endValue);

            String[] formatValue = new String[] {
                (String) format[0].getData(),
                (String) format[1].getData(),
                (String) format[2].getData(),
                (String) format[3].getData(),
            };

            newForm.setFormat(formatValue);

            boolean[] codeValue = new boolean[] {
                code[0].isSelected(),
                code[1].isSelected(),
                code[2].isSelected(),
                code[3].isSelected()
            };

            newForm.setCode(codeValue);
        }

        // The end message is logged only on this path; the early false returns skip it.
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("VerticalBarProperty.setFormValue( ) End , return / true");
        }

        return true;
    }
}
