/*
 * Edits a direction display with one source port, shown as the base General tab plus an Azimuth
 * Promotion tab holding a North Angle field and a Primary source selector. At construction the
 * form is copied into these widgets. setFormValue validates the edits and writes them back to the
 * form. apply sends them to the component, to port 0 and to the north rotation of every Azimuth
 * sub-symbol.
 */
package jp.co.obsarex.vdr.ui.viewer.config.property;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

import jp.co.obsarex.vdr.decoder.VDRDecoderManager;
import jp.co.obsarex.vdr.dortavan.symbol.Azimuth;
import jp.co.obsarex.vdr.model.VDRModelManager;
import jp.co.obsarex.vdr.ui.common.SouceSelectComponent;
import jp.co.obsarex.vdr.ui.common.TextSetComponent;
import jp.co.obsarex.vdr.ui.viewer.config.property.form.AzimuthPromotionForm;

/**
 * 方位表示コンポーネント設定ダイアログに対応したクラス
 * 
 */
public class AzimuthPromotionProperty extends AbstractProperty {

    /** 設定パネルに表示する各テキストフィールドの大きさ */
    private static final int fieldSize = 80;
    /** コンポーネントのボーダー部分の設定値、方位角 */
    private TextSetComponent setNorth;
    /** Primary */
    private SouceSelectComponent primary;

    
    /**
     * The widgets are created during the super call through createPropertyPanels, and
     * createSetData fills them before this constructor returns.
     */
    public AzimuthPromotionProperty(final Frame frame, final VDRModelManager manager,
                                    final VDRDecoderManager decoderManager, final String key) throws NullPointerException,
                                                                                             ClassNotFoundException, InstantiationException,
                                                                                             IllegalAccessException {
        super(frame, manager, decoderManager, key);
    }

    @Override
    protected JComponent[] createPropertyPanels() {
        // Azimuth Panel を確保
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setName("Azimuth Promotion");

        // Direction パネルの作成、貼り付け
        panel.add(createDirectionPanel());

        // Sources フレームを作成 パネルの作成、貼り付け
        panel.add(createSourcePanel());

        // タブを返す
        return new JPanel[] { createGeneralPanel(), panel };
    }

    /**
     * Directionパネルの作成を行う。
     * 
     * @return Directionパネル
     */
    private Component createDirectionPanel() {
        // 設定/表示するコンポーネントのリスト
        Container panel = factory.createBorderPanel("Direction");

        // レイアウト設定
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        // TextSetComponent作成
        // MaxTextSize設定
        setNorth = factory.createTextComponent("North Angle", 30, 1);
        // The same fieldSize value is used as the label width of the Primary selector, so both
        // rows line up.
        setNorth.setTextSize(fieldSize);
        panel.add(setNorth);
        return panel;
    }

    /**
     * Sourcesパネルの作成を行う。
     * 
     * @return Sourcesパネル
     */
    private Component createSourcePanel() {
        // 設定/表示するコンポーネントのリスト
        Container panel = factory.createBorderPanel("Sources");

        // レイアウト設定
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        // ソース選択コンポーネント作成、ラベルサイズ設定
        primary = factory.createSouceSelectComponent(frame, "Primary");
        primary.setTitleLabelSize(fieldSize);
        panel.add(primary);

        return panel;
    }

    @Override
    public void createSetData() {
        // フォームデータを型変換して取得
        AzimuthPromotionForm azimuthForm = (AzimuthPromotionForm)form;

        // 基本パラメータの取得
        titleField.setText(azimuthForm.getTitle());
        primary.setSelectFilter(azimuthForm.getPrimary());
        // The form's north value is only a fallback: the loop below overwrites it from the
        // sub-symbols.
        setNorth.setData(azimuthForm.getNorth());

        // コンポーネント表示用フラグ配列
        showSelect[0].setSelected(azimuthForm.getFlag()[0]);

        // サブコンポーネント
        final int size = symbols.length;
        for (int i = 0; i < size; i++) {
            if (symbols[i] instanceof Azimuth) {
                Azimuth azimuth = (Azimuth)symbols[i];
                // The symbol's north rotation is cut to an int, e.g. 45.7 shows as "45". If there
                // are several Azimuth symbols, the last one wins.
                setNorth.setData(Integer.toString((int)azimuth.getNorthRotation()));
            }
        }
    }

    @Override
    public void apply() {
        // コンポーネントか全てのコンポーネントが設定されているか確認
        if ((null != component) && (form instanceof AzimuthPromotionForm)) {
            // フォームデータを型変換して取得
            AzimuthPromotionForm azimuthForm = (AzimuthPromotionForm)form;
            // 基本パラメータの取得
            component.setTitle(azimuthForm.getTitle());
            // 受信チャンネル、表示パラメータ設定
            component.setComponentVisible(azimuthForm.getFlag());
            // 選択されたチャンネルを設定
            this.setReceiveChannel(azimuthForm.getPrimary(), 0);
            // サブコンポーネント
            final int size = symbols.length;
            // Every Azimuth sub-symbol gets the same north value. Float.parseFloat throws
            // NumberFormatException if the stored text is not a float, so this relies on text that
            // setFormValue stored only after checkFormat accepted it.
            for (int i = 0; i < size; i++) {
                // コンポーネントがAzimuthならば
                if (symbols[i] instanceof Azimuth) {
                    Azimuth azimuth = (Azimuth)symbols[i];
                    azimuth.setNorthRotation(Float.parseFloat(azimuthForm.getNorth()));
                }
            }
        }
    }

    @Override
    public boolean setFormValue() {
        // 入力内容をフォームに反映
        // コンポーネントか全てのコンポーネントが設定されているか確認
        if (form instanceof AzimuthPromotionForm) {
            // For a form of any other type, nothing is written and the method still returns true.
            AzimuthPromotionForm azimuthForm = (AzimuthPromotionForm)form;
            // 基本パラメータの取得
            String title = titleField.getText();

            // タイトルの文字数制限チェック
            if (false == (this.checkStrLength(title))) {
                // 文字数が異常な場合で処理を抜ける
                return false;
            }

            // North Angle は数値である必要がある
            String north = (String)setNorth.getData();
            // Both checks run before any setter, so a refused entry leaves the form unchanged;
            // checkFormat also shows a dialog and clears closeFlag.
            if (!checkFormat(north)) {
                return false;
            }

            // Set取得
            azimuthForm.setTitle(title);
            // The flag array has one entry, matching the single Show Component box from the base
            // class.
            azimuthForm.setFlag(new boolean[] { showSelect[0].isSelected() });// コンポーネント表示用フラグ配列
            azimuthForm.setNorth(north);
            azimuthForm.setPrimary(primary.getSelectFilter());
        }
        return true;
    }

}
