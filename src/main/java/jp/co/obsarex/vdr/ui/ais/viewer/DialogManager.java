/*
 * Keeps at most one detail dialog per ship MMSI in a single shared instance, so asking twice for
 * the same ship returns the dialog already made instead of a duplicate. A dialog's entry is
 * removed as soon as the dialog is hidden, so the next request for that ship builds a fresh one.
 */
package jp.co.obsarex.vdr.ui.ais.viewer;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.HashMap;
import java.util.Map;

import jp.co.obsarex.vdr.ui.ais.model.AISShipModel;

/**
 * 重複表示を抑制する為のDialogファクトリーです。
 *
 */
public class DialogManager {
    
    private final Map dialogs = new HashMap();
    private static DialogManager singleton = new DialogManager();
    
    private DialogManager() {
        super();
        
    }
    
    public static DialogManager getInstance() {
        return singleton;
    }
    
    public AISDetailDialog getDialog(AISShipModel ship, Window frame) {
        AISDetailDialog dlg = null;
        
        // The key is String.valueOf of the MMSI attribute, so a ship whose MMSI attribute is null
        // is keyed under the text "null".
        String mmsi = String.valueOf(ship.getAttribute("MMSI"));
        dlg = (AISDetailDialog) this.dialogs.get(mmsi);
        if (null == dlg) {
            dlg = createDialog(ship, frame);
            this.dialogs.put(mmsi, dlg);
        }
        
        return dlg;
    }

    /**
     * 船舶情報ダイアログオブジェクトを生成します。
     * @return 船舶情報ダイアログオブジェクト
     */
    public AISDetailDialog createDialog(AISShipModel ship, Window frame) {
        AISDetailDialog dlg = null;

        if (frame instanceof Frame) {
            dlg = new AISOtherShipDetailsDlg(
                    (Frame) frame, ship);
            final AISDetailDialog finalDlg = dlg;
            // Removing the entry on hide, not on dispose, means a closed dialog is forgotten and
            // rebuilt on the next request.
            dlg.addComponentListener(new ComponentAdapter() {
               public void componentHidden(ComponentEvent evt) {
                  DialogManager.this.dialogs.remove(
                          String.valueOf(finalDlg.getShip().getAttribute("MMSI")));
               }             
            });
        }

        return dlg;
    }
    
    public Map getAllDialogs() {
        return this.dialogs;
    }
}
