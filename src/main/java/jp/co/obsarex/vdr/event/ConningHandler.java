/*
 * Switches a conning form between its normal place on the sheet and a full-screen dialog, using a
 * state object held by one shared instance. The static mouse methods forward to whichever of
 * NORMAL, FULLSCREEN or ALL_FULLSCREEN is current. A double-click in NORMAL opens full screen, and
 * a double-click in either full-screen state calls inactivate, which puts the view back and sets
 * NORMAL again. Double-clicks are ignored in config mode, while the popup menu opens only in
 * config mode.
 */
package jp.co.obsarex.vdr.event;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.JDialog;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.ui.common.FullScreenForm;
import jp.co.obsarex.vdr.ui.viewer.CustomViewer;

import org.apache.log4j.Logger;

/**
 * コンニングフォームを全画面で表示するためのハンドラクラス
 *
 * 
 */
public class ConningHandler {

    private static final Logger LOGGER = Logger.getLogger(ConningHandler.class);

    /**
     * Holds the one current state for the whole application; every static method reads or writes
     * it.
     */
    protected static final ConningHandler singleton = new ConningHandler();

    public static final ComponentState FULLSCREEN = new ComponentState() {

        public void mouseClicked(MouseEvent event, FullScreenForm form) throws IOException {
            inactivate(form);
        }

        public void inactivate(FullScreenForm form) {

        	// コンポーネントを元に戻す
            JDialog dialog = form.getFullScreenView().getDialog();
            // This snapshot is taken before any component moves, so both loops below walk the
            // original components even while the content pane changes.
            Component[] comps = dialog.getContentPane().getComponents();

            // When the sheet width is 300, the whole sheet is rescaled to 1 and reopened in the
            // view panel. Otherwise each component taken from the dialog is put back into the
            // form's component panel.
            if (form.getSheet().getWidth() == 300) {
                form.getSheet().setScale(1.f);
                form.getViewPanel().openSheet(form.getSheet());
            } else {
                for (int i = 0; i < comps.length; i++) {
                	form.getComponentPanel().add(comps[i]);
                }
            }
            // Clears whatever is left in the dialog. A component already added to the component
            // panel was taken out of the dialog by Swing's add, so removing it here changes
            // nothing.
            for (int i = 0; i < comps.length; i++) {
            	dialog.getContentPane().remove(comps[i]);
            }

            //ダイアログを閉じる
            dialog.getContentPane().add(form.getIconLabel());

            dialog.setVisible(false);
            // Set last, after the view has been restored, so the next double-click is handled by
            // NORMAL.
            ConningHandler.setState(ConningHandler.NORMAL);
        }

        public String toString() {
            return "FULLSCREEN";
        }
    };

    public static final ComponentState NORMAL = new ComponentState() {

        public void mouseClicked(MouseEvent event, FullScreenForm form) throws IOException {

            // The state changes before the views are shown. If showing throws IOException, the
            // state stays FULLSCREEN and ConningHandler only logs the error.
            setState(ConningHandler.FULLSCREEN);
            form.getViewer().showFullScreenView(form);
            form.getFullScreenView().showFullScreen(form);

        }

        public void mouseReleased(MouseEvent event, FullScreenForm form) {
        	// ポップアップメニューの表示
        	if( form.getPopupMenu().isPopupTrigger(event) && true == VDRSystem.getConfigModeManager().isConfig() ) {
        		if( (event.getModifiers() & MouseEvent.BUTTON3_MASK) != 0 ) {    // 右クリック
        			form.getPopupMenu().show(form.getViewPanel(), event.getX(), event.getY());
        		}
        	}
        }

        public void inactivate(FullScreenForm form) {
        	// do nothing
        }

        public String toString() {
            return "NORMAL";
        }
    };

    public static final ComponentState ALL_FULLSCREEN = new ComponentState() {

        public void mouseClicked(MouseEvent event, FullScreenForm form) throws IOException {
            inactivate(form);
        }

        public void inactivate(FullScreenForm form) {
        	// A null form is accepted here: the full panel is left as it is, but the state still
        	// returns to NORMAL.
        	if ( form != null ) {
        		form.getViewer().getFullScreenView().removeFullPanel();
        	}
            ConningHandler.setState(ConningHandler.NORMAL);
        }

        public String toString() {
            return "ALL_FULLSCREEN";
        }
    };

    private ComponentState state = NORMAL;

    public static void mouseClicked(MouseEvent event, FullScreenForm form)  {

        // Double-clicks are left alone in config mode, so the form only switches views outside it.
        if(VDRSystem.getConfigModeManager().isConfig()) { //コンフィグモード中ならハンドルしない。
            return;
        }

        // Needs at least two clicks and a sheet. A single click, or a double-click on a form with
        // no sheet, changes nothing.
        if (2 <= event.getClickCount() && null != form.getSheet()) {
            try {
                singleton.state.mouseClicked(event, form);
            } catch (IOException e) {
                LOGGER.warn(e, e);
            }
        }
    }

    public static void mouseReleased(MouseEvent event, FullScreenForm form)  {
        try {
			// Only NORMAL overrides mouseReleased, so in the other states this call does nothing.
			singleton.state.mouseReleased(event, form);
		} catch (IOException e) {
			LOGGER.warn(e, e);
		}
    }

    public static void activateAllFullscreen(CustomViewer viewer) {
        // The state is set before showing, so the next double-click goes to ALL_FULLSCREEN and
        // closes the full panel.
        setState(ALL_FULLSCREEN);
        viewer.showFullScreen();
    }

    public static void inactivateFullscreen(FullScreenForm form) {
        // In NORMAL this does nothing. In a full-screen state it restores the view and resets the
        // state to NORMAL.
        singleton.state.inactivate(form);
    }

    /**
     * Replaces the one shared state used by all forms.
     */
    public static void setState(ComponentState comp) {
        singleton.state = comp;
    }

    public static ComponentState getState() {
        return singleton.state;
    }

    /**
     * Each state handles a double-click, an optional mouse release and inactivate. A state moves
     * to another state itself by calling setState.
     */
    public static abstract class ComponentState {

        public abstract void mouseClicked(MouseEvent e, FullScreenForm form) throws IOException;

        public void mouseReleased(MouseEvent e, FullScreenForm form) throws IOException {
        	// インプリメントしたい場合に使う
        }

        public abstract void inactivate(FullScreenForm form);
    }
}
