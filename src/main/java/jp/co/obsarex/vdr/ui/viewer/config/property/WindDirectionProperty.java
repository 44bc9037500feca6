/*
 * Builds the settings dialog for the wind-direction gauge and copies values between its Swing
 * controls, a WindDirectionForm and the live component. createPropertyPanels assigns every control
 * field through the section builders, so it must run before createSetData or setFormValue touch
 * them. setFormValue checks text lengths and stores the controls in the form. apply pushes the
 * form to the component: five receive channels, visibility, unit and format strings on a
 * WindDirectionObject, and the indicator colour on its first symbol.
 */
package jp.co.obsarex.vdr.ui.viewer.config.property;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

import jp.co.obsarex.vdr.decoder.VDRDecoderManager;
import jp.co.obsarex.vdr.dortavan.component.WindDirectionObject;
import jp.co.obsarex.vdr.dortavan.symbol.WindDirection;
import jp.co.obsarex.vdr.model.VDRModelManager;
import jp.co.obsarex.vdr.ui.common.ColorComponent;
import jp.co.obsarex.vdr.ui.common.SouceSelectComponent;
import jp.co.obsarex.vdr.ui.common.TextSetComponent;
import jp.co.obsarex.vdr.ui.viewer.config.property.form.WindDirectionForm;

/**
 *
 * ゲージ「風向情報」のダイアログクラス。<br>
 *
 */
public class WindDirectionProperty extends AbstractProperty {

    /** 指標の色選択コンポーネント */
    private ColorComponent windIndicatorColor;

    /** 風速測定単位のテキスト入力コンポーネント */
    private TextSetComponent wsMeasure;

    /** 風向測定単位のテキスト入力コンポーネント */
    private TextSetComponent wdirMeasure;

    /** 風速の出力時のフォーマットを設定するコンポーネント */
    private TextSetComponent wsFormat;

    /** 風向の出力時のフォーマットを設定するコンポーネント */
    private TextSetComponent wdirFormat;

    /** 真風向コンポーネント */
    private SouceSelectComponent trueWindDirection;

    /** 真風速コンポーネント */
    private SouceSelectComponent trueWindSpeed;

    /** 相対風向コンポーネント */
    private SouceSelectComponent relWindDirection;

    /** 相対風速コンポーネント */
    private SouceSelectComponent relWindSpeed;

    /** ログコンポーネント */
    private SouceSelectComponent log;

    /** タイトルラベルのサイズ */
    private static int titleSize = 150;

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
    public WindDirectionProperty(Frame frame,
                                 VDRModelManager model,
                                 VDRDecoderManager decoder,
                                 String type)
        throws NullPointerException,
            ClassNotFoundException,
            InstantiationException,
            IllegalAccessException {

        super(frame, model, decoder, type);
    }

    /**
     * Returns the general panel plus one Wind Direction tab stacking labels, scales, sources and
     * colours top to bottom; building these sections is what assigns all the control fields.
     */
    @Override
    protected JComponent[] createPropertyPanels() {

        JPanel windDirectionPanel = new JPanel();
        windDirectionPanel.setLayout(
            new BoxLayout(windDirectionPanel, BoxLayout.Y_AXIS));

        windDirectionPanel.setName("Wind Direction");
        windDirectionPanel.add(createLabelsPanel());
        windDirectionPanel.add(createScalePanel());
        windDirectionPanel.add(createSourcesPanel());
        windDirectionPanel.add(createColorsPanel());

        return new JPanel[] {
            createGeneralPanel(),
            windDirectionPanel,
        };
    }

    /**
     * Labelsパネル。<br>
     *
     * @return Labelsパネル
     */
    private Component createLabelsPanel() {

        Container labelsPanel = factory.createBorderPanel("Labels");
        labelsPanel.setLayout(new BoxLayout(labelsPanel, BoxLayout.Y_AXIS));

        wsMeasure = factory.createTextComponent(
            "Wind Speed Unit", 30, 0);

        wdirMeasure = factory.createTextComponent(
            "Wind Direction Unit", 30, 0);

        // The unit fields use a literal width of 150 rather than titleSize, so changing titleSize
        // resizes the format fields and source labels but not these two.
        wsMeasure.setTextSize(150);
        wdirMeasure.setTextSize(150);

        labelsPanel.add(wsMeasure);
        labelsPanel.add(wdirMeasure);

        return labelsPanel;
    }

    /**
     * Scalesパネル。<br>
     *
     * @return Scalesパネル
     */
    private Component createScalePanel() {

        Container scalePanel = factory.createBorderPanel("Scales");
        scalePanel.setLayout(new BoxLayout(scalePanel, BoxLayout.Y_AXIS));

        // Format strings are stored and applied as entered; setFormValue does not check them.
        wsFormat = factory.createTextComponent(
            "Wind Speed Format", 30, 6);

        wdirFormat = factory.createTextComponent(
            "Wind Direction Format", 30, 6);

        wsFormat.setTextSize(titleSize);
        wdirFormat.setTextSize(titleSize);

        scalePanel.add(wsFormat);
        scalePanel.add(wdirFormat);

        return scalePanel;
    }

    /**
     * Sourcesパネル。<br>
     *
     * @return Sourcesパネル
     */
    private Component createSourcesPanel() {

        Container sourcesPanel = factory.createBorderPanel("Sources");
        sourcesPanel.setLayout(new BoxLayout(sourcesPanel, BoxLayout.Y_AXIS));

        // The five selectors are created in one order but added with the log first. apply wires
        // them to channels in that on-screen order: log 0, true direction 1, true speed 2,
        // relative direction 3, relative speed 4.
        trueWindDirection = factory.createSouceSelectComponent(
            frame, "True Wind Direction");

        trueWindSpeed = factory.createSouceSelectComponent(
            frame, "True Wind Speed");

        relWindDirection = factory.createSouceSelectComponent(
            frame, "Relative Wind Direction");

        relWindSpeed = factory.createSouceSelectComponent(
            frame, "Relative Wind Speed");

        // The log selector is paired with the form's advance-rate value in createSetData,
        // setFormValue and apply.
        log = factory.createSouceSelectComponent(
            frame, "Log");

        trueWindDirection.setTitleLabelSize(titleSize);
        trueWindSpeed.setTitleLabelSize(titleSize);
        relWindDirection.setTitleLabelSize(titleSize);
        relWindSpeed.setTitleLabelSize(titleSize);
        log.setTitleLabelSize(titleSize);

        sourcesPanel.add(log);
        sourcesPanel.add(trueWindDirection);
        sourcesPanel.add(trueWindSpeed);
        sourcesPanel.add(relWindDirection);
        sourcesPanel.add(relWindSpeed);

        return sourcesPanel;
    }

    /**
     * Colorsパネル。<br>
     *
     * @return Colorsパネル
     */
    private Component createColorsPanel() {

        Container colorPanel = factory.createBorderPanel("Colors");
        colorPanel.setLayout(new BoxLayout(colorPanel, BoxLayout.Y_AXIS));

        windIndicatorColor = factory.createColorPanel(
                "Wind Indicator Color",
                WindDirectionForm.DEFAULT_WIND_INDICATOR_COLOR);

        // Single-entry parallel arrays: the picker and its default share index 0, as the default
        // colour button takes them by position.
        ColorComponent[] colorArray = {
                windIndicatorColor,
        };

        Color[] defaultColors = {
                WindDirectionForm.DEFAULT_WIND_INDICATOR_COLOR,
        };

        JPanel defaultColorPanel = new JPanel(
                new FlowLayout(FlowLayout.RIGHT));
        defaultColorPanel.add(
                factory.createDefaultColorButton(
                        colorArray, defaultColors));

        colorPanel.add(windIndicatorColor);
        colorPanel.add(defaultColorPanel);

        return colorPanel;
    }

    /**
     * Loads the form into the controls only when a component exists. The form is cast without a
     * check, so another form type throws ClassCastException.
     */
    @Override
    public void createSetData() {

        if (null != component) {

            titleField.setText(form.getTitle());

            WindDirectionForm newForm = (WindDirectionForm) form;
            // The gauge has one visibility checkbox, so only entry 0 of the flag array is read.
            showSelect[0].setSelected(newForm.getFlag()[0]);

            trueWindDirection.setSelectFilter(newForm.getTrueWindDirection());
            trueWindSpeed.setSelectFilter(newForm.getTrueWindSpeed());
            relWindDirection.setSelectFilter(newForm.getRelWindDirection());
            relWindSpeed.setSelectFilter(newForm.getRelWindSpeed());
            log.setSelectFilter(newForm.getAdvanceRate());

            wsMeasure.setData(newForm.getWsMeasure());
            wdirMeasure.setData(newForm.getWdirMeasure());
            wsFormat.setData(newForm.getWsFormat());
            wdirFormat.setData(newForm.getWdirFormat());
            windIndicatorColor.setData(newForm.getWindIndicatorColor());
        }
    }

    /**
     * Does nothing without a component or with another form type. Values come from the stored
     * form, so setFormValue must run first for edits to take effect.
     */
    @Override
    public void apply() {

        if (null != component && form instanceof WindDirectionForm) {

            WindDirectionForm newForm = (WindDirectionForm) form;

            component.setTitle(newForm.getTitle());

            setReceiveChannel(newForm.getAdvanceRate(), 0);
            setReceiveChannel(newForm.getTrueWindDirection(), 1);
            setReceiveChannel(newForm.getTrueWindSpeed(), 2);
            setReceiveChannel(newForm.getRelWindDirection(), 3);
            setReceiveChannel(newForm.getRelWindSpeed(), 4);

            component.setComponentVisible(newForm.getFlag());

            // Units and formats reach only a WindDirectionObject. The indicator colour is applied
            // only inside this check and only when symbols[0] is a WindDirection, so any other
            // component gets just the title, channels and visibility.
            if (component instanceof WindDirectionObject) {

                WindDirectionObject windDirectionObject
                    = (WindDirectionObject) component;

                windDirectionObject.setWsMeasure(newForm.getWsMeasure());
                windDirectionObject.setWdirMeasure(newForm.getWdirMeasure());
                windDirectionObject.setWsFormat(newForm.getWsFormat());
                windDirectionObject.setWdirFormat(newForm.getWdirFormat());

                if (symbols[0] instanceof WindDirection) {

                    WindDirection windIndicator
                        = (WindDirection) symbols[0];

                    windIndicator.setPrimaryColor(
                            newForm.getWindIndicatorColor());
                }
            }
        }
    }

    /**
     * Checks the title and both unit strings with checkStrLength and returns false before anything
     * is stored if one fails, leaving the user's text in the fields. Formats, colour and sources
     * are saved unchecked. A form of another type is left untouched, and the method still returns
     * true.
     */
    @Override
    public boolean setFormValue() {

        if (form instanceof WindDirectionForm) {

            WindDirectionForm newForm = (WindDirectionForm) form;

            String titleTmp = titleField.getText();

            String wSstr = (String) wsMeasure.getData();
            String wDirStr = (String) wdirMeasure.getData();

            if (false == checkStrLength(titleTmp)
                    || false == checkStrLength(wSstr)
                    || false == checkStrLength(wDirStr)) {

                return false;
            }

            // titleField is read again here; it holds the same text as titleTmp.
            newForm.setTitle(titleField.getText());

            // One flag for the single visibility checkbox, matching the one entry createSetData
            // reads.
            boolean[] flagTmp = new boolean[] {
                showSelect[0].isSelected(),
            };

            newForm.setFlag(flagTmp);

            newForm.setWsMeasure((String) wsMeasure.getData());
            newForm.setWdirMeasure((String) wdirMeasure.getData());

            newForm.setWsFormat((String) wsFormat.getData());
            newForm.setWdirFormat((String) wdirFormat.getData());

            newForm.setWindIndicatorColor((Color) windIndicatorColor.getData());

            newForm.setTrueWindDirection(trueWindDirection.getSelectFilter());
            newForm.setTrueWindSpeed(trueWindSpeed.getSelectFilter());
            newForm.setRelWindDirection(relWindDirection.getSelectFilter());
            newForm.setRelWindSpeed(relWindSpeed.getSelectFilter());
            newForm.setAdvanceRate(log.getSelectFilter());
        }
        return true;
    }
}
