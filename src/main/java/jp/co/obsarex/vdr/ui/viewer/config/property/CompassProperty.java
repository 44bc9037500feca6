/*
 * Edits a compass display with two source ports, a scale format and two indicator colors, shown as
 * the base General tab plus a Compass tab. createSetData copies a CompassForm into the widgets.
 * setFormValue copies them back after the title check alone. apply sends the title, ports 0 and 1
 * and the visibility flags to the component, and, when the first sub-symbol is a GyroCompass, the
 * colors and the scale to that symbol.
 */
package jp.co.obsarex.vdr.ui.viewer.config.property;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.decoder.VDRDecoderManager;
import jp.co.obsarex.vdr.dortavan.symbol.GyroCompass;
import jp.co.obsarex.vdr.model.VDRModelManager;
import jp.co.obsarex.vdr.ui.common.ColorComponent;
import jp.co.obsarex.vdr.ui.common.SouceSelectComponent;
import jp.co.obsarex.vdr.ui.common.TextSetComponent;
import jp.co.obsarex.vdr.ui.viewer.config.property.form.CompassForm;

/**
 * 方位表示コンポーネント設定ダイアログに対応したクラス
 * 
 */
public class CompassProperty extends AbstractProperty {

    /** Primary Indicator Color */
    private ColorComponent primaryColor;
    /** Secondary Indicator Color */
    private ColorComponent secondaryColor;
    /** Compass Scale */
    private TextSetComponent scalePanel;
    /** Primary */
    private SouceSelectComponent primary;
    /** Secondary */
    private SouceSelectComponent secondary;

    
    /**
     * The parameter named component carries the component key that the base constructor resolves.
     */
    public CompassProperty(final Frame frame, final VDRModelManager manager,
                           final VDRDecoderManager decoderManager, final String component) throws NullPointerException,
                                                                                          ClassNotFoundException, InstantiationException,
                                                                                          IllegalAccessException {
        super(frame, manager, decoderManager, component);
    }

    @Override
    protected JComponent[] createPropertyPanels() {
        // Compass Panel を確保
        JPanel panel = new JPanel();
        // The tab keeps JPanel's default flow layout and only wraps the column built by
        // createCompassPanel.
        panel.setName("Compass");

        // Compass パネルの作成、貼り付け
        panel.add(createCompassPanel());

        // タブを返す
        return new JPanel[] { createGeneralPanel(), panel };
    }

    /**
     * Compass表示 設定パネルの生成
     * 
     * @return Compass表示 設定パネル
     */
    public Component createCompassPanel() {
        // 設定/表示するコンポーネントのリスト
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        // Scale 設定パネル
        scalePanel = factory.createTextComponent("Format", 30, 6);
        scalePanel.setBorder(new TitledBorder("Scale"));
        panel.add(scalePanel);

        // Sources パネル
        JPanel sourcesPanel = new JPanel();
        sourcesPanel.setBorder(new TitledBorder("Sources"));
        // 上下配置のレイアウトに設定
        sourcesPanel.setLayout(new BoxLayout(sourcesPanel, BoxLayout.Y_AXIS));

        // ソース選択コンポーネント作成
        primary = factory.createSouceSelectComponent(frame, "Primary");
        secondary = factory.createSouceSelectComponent(frame, "Secondary");

        // MaxTextSize設定
        scalePanel.setTextSize(80);
        // All three rows share a label width of 80, so the Format, Primary and Secondary labels
        // line up.
        primary.setTitleLabelSize(80);
        secondary.setTitleLabelSize(80);

        // パネルへ貼り付け
        sourcesPanel.add(primary);
        sourcesPanel.add(secondary);
        panel.add(sourcesPanel);

        // Colorパネル
        JPanel colorsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

        // カラーパネル
        JPanel colorPanel = new JPanel();
        colorPanel.setLayout(new BoxLayout(colorPanel, BoxLayout.Y_AXIS));

        primaryColor = factory.createColorPanel("Primary Indicator Color",
                                                CompassForm.DEFAULT_PRIMARY_COLOR);
        colorPanel.add(primaryColor);

        secondaryColor = factory.createColorPanel("Secondary Indicator Color",
                                                  CompassForm.DEFAULT_SECONDARY_COLOR);
        colorPanel.add(secondaryColor);

        // ボタン以外のカラーコンポーネント
        ColorComponent[] colorComponent = { primaryColor, secondaryColor };
        // 各コンポーネントの初期設定時のカラー
        Color[] defaultColor = { CompassForm.DEFAULT_PRIMARY_COLOR,
                CompassForm.DEFAULT_SECONDARY_COLOR };
        // ボタンパネル
        final JPanel defaultButtonPanel = new JPanel();
        // The default button gets the color components and their defaults as two arrays matched by
        // position, so both arrays must keep the same order.
        defaultButtonPanel.add(factory.createDefaultColorButton(colorComponent, defaultColor));

        colorsPanel.add(colorPanel);
        colorsPanel.add(defaultButtonPanel);

        colorsPanel.setBorder(new TitledBorder("Colors"));
        panel.add(colorsPanel);

        return panel;
    }

    @Override
    public void apply() {
        // コンポーネントか全てのコンポーネントが設定されているか確認
        if ((null != component) && (form instanceof CompassForm)) {
            // フォームデータを型変換して取得
            CompassForm compassForm = (CompassForm)this.form;
            // 基本パラメータの取得
            component.setTitle(compassForm.getTitle());
            // 選択されたチャンネルを設定
            this.setReceiveChannel(compassForm.getPrimary(), 0);// １番
            // The port numbers fix which slot each source takes, primary 0 and secondary 1, and
            // they become the keys "0" and "1" in selectMap.
            this.setReceiveChannel(compassForm.getSecondary(), 1);// 2番
            component.setComponentVisible(compassForm.getFlag());
            // コンポーネントがGyroCompassならば
            if (symbols[0] instanceof GyroCompass) {
                // Only the first sub-symbol is checked, so symbols must have at least one entry;
                // colors and scale are skipped when it is not a GyroCompass.
                GyroCompass compass = (GyroCompass)symbols[0];
                // プライマリカラーの設定
                compass.setPrimaryColor(compassForm.getPrimaryColor());
                // セカンダリカラーの設定
                compass.setSecondaryColor(compassForm.getSecondaryColor());
                // 目盛りの設定
                compass.setFormat(compassForm.getScale());
            }
        }
    }

    @Override
    public void createSetData() {
        // フォームにデータを設定する
        titleField.setText(form.getTitle());

        // The title above is set for any form type, but the flags, sources, scale and colors are
        // set only for a CompassForm, whose getFlag must return at least one entry.
        if (form instanceof CompassForm) {
            // 基本パラメータの設定
            // コンポーネント表示用フラグ配列
            showSelect[0].setSelected(form.getFlag()[0]);

            CompassForm compassForm = (CompassForm)form;

            primary.setSelectFilter(compassForm.getPrimary());
            secondary.setSelectFilter(compassForm.getSecondary());
            scalePanel.setData(compassForm.getScale());
            primaryColor.setData(compassForm.getPrimaryColor());
            secondaryColor.setData(compassForm.getSecondaryColor());
        }
    }

    @Override
    public boolean setFormValue() {
        // 入力内容をフォームに反映
        // コンポーネントか全てのコンポーネントが設定されているか確認
        if (form instanceof CompassForm) {
            // For a form of any other type, nothing is written and the method still returns true.
            CompassForm compassForm = (CompassForm)form;
            // 基本パラメータの取得
            final String title = titleField.getText();

            // タイトルの文字数制限チェック
            if (false == (this.checkStrLength(title))) {
                // 文字数が異常な場合で処理を抜ける
                return false;
            }

            compassForm.setTitle(title);
            // コンポーネント表示用フラグ配列
            compassForm.setFlag(new boolean[] { showSelect[0].isSelected() });

            // The getData results are cast to Color and String, so the color widgets must hold a
            // Color and the scale widget must hold text.
            compassForm.setPrimaryColor((Color)primaryColor.getData());
            compassForm.setSecondaryColor((Color)secondaryColor.getData());
            // The scale text is stored without any format check, unlike the north angle in the
            // azimuth dialog.
            compassForm.setScale((String)scalePanel.getData());
            compassForm.setPrimary(primary.getSelectFilter());
            compassForm.setSecondary(secondary.getSelectFilter());
        }
        return true;
    }

}
