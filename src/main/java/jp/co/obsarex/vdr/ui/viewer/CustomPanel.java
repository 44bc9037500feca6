/*
 * Drag-capable panel holding a single DortavanViewPanel; sheets passed to addComponent are opened
 * in that view.
 */
package jp.co.obsarex.vdr.ui.viewer;

import jp.co.obsarex.vdr.dortavan.DortavanViewPanel;
import jp.co.obsarex.vdr.dortavan.sheet.AbstractVDRSheet;
import jp.co.obsarex.vdr.ui.common.DragPanel;

import org.apache.log4j.Logger;

/**
 * カスタムパネルクラス.<br>
 * 
 * <p>カスタムパネルクラス.
 * 寄港状態を表示する領域を作成し，それを管理する</p>
 * 
 */
public class CustomPanel extends DragPanel {
    
    /** ロガー. */
    private static final Logger LOGGER = Logger.getLogger(CustomPanel.class);
    
    /** 会話表示パネル. */
    final DortavanViewPanel viewPanel;
    
    /**
     * コンストラクタ.<br>
     */
    public CustomPanel() {
        
        super();
        this.viewPanel =  new DortavanViewPanel();
        initialize();
    }

    /**
     * 会話パネルの初期化を行うメソッド.<br>
     * 
     * <p>会話表示パネルを配置する.</p>
     */
    private void initialize() {
        this.add(this.viewPanel);
        // revalidate makes the layout pick up the child added just before.
        this.revalidate();
    }
    
    /**
     * 表示領域に寄港状態を追加する.<br>
     * 
     * @param sheet 追加する寄港状態
     */
    public void addComponent(AbstractVDRSheet sheet) {
        viewPanel.openSheet(sheet);
    }

    /**
     * Returns the same view panel that addComponent opens sheets in.
     */
    public DortavanViewPanel getDortavanViewPanel() {
    	return this.viewPanel;
    }    
}
