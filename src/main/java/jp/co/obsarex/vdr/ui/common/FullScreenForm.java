/*
 * Holder for the objects that make up one full-screen display: the sheet, full-screen window, view
 * panel, popup menu, component drop panel, configuration form, icon label and viewer. It only
 * stores and returns references set by callers, with no checks, so each getter returns null until
 * its setter has run.
 */
package jp.co.obsarex.vdr.ui.common;

import javax.swing.JPopupMenu;

import jp.co.obsarex.vdr.dortavan.DortavanViewPanel;
import jp.co.obsarex.vdr.dortavan.sheet.AbstractVDRSheet;
import jp.co.obsarex.vdr.ui.viewer.ConfigurationForm;
import jp.co.obsarex.vdr.ui.viewer.CustomViewer;

import org.apache.log4j.Logger;

/**
 * 全画面表示用のフォームオブジェクト
 */
public class FullScreenForm   {

	private final static Logger LOGGER = Logger.getLogger(FullScreenForm.class);

 	/** コンポーネントのシート情報 */
	private AbstractVDRSheet sheet;

	/** フルスクリーンウィンドウ */
	private FullScreenView fullScreenView;

	/** 全画面ビューパネル */
	private DortavanViewPanel viewPanel;

	/** ポップアップメニュー */
	private JPopupMenu popupMenu;

	/** コンポーネントが配置されるパネル */
	private DropPanel componentPanel = null;

	/** コンフィギュレーションフォーム */
	private ConfigurationForm form;

	private ImageIconLabel iconLabel;

	private CustomViewer viewer;

	/**
	 * Most accessors are final, so subclasses cannot override them. Those for the icon label and
	 * the viewer are not final.
	 */
	public final FullScreenView getFullScreenView() {
		return fullScreenView;
	}

	public final void setFullScreenView(FullScreenView fullScreenView) {
		this.fullScreenView = fullScreenView;
	}

	public final JPopupMenu getPopupMenu() {
		return popupMenu;
	}

	public final void setPopupMenu(JPopupMenu popupMenu) {
		this.popupMenu = popupMenu;
	}

	public final AbstractVDRSheet getSheet() {
		return sheet;
	}

	public final void setSheet(AbstractVDRSheet sheet) {
		this.sheet = sheet;
	}

	public final DortavanViewPanel getViewPanel() {
		return viewPanel;
	}

	public final void setViewPanel(DortavanViewPanel viewPanel) {
		this.viewPanel = viewPanel;
	}

	public final DropPanel getComponentPanel() {
		return componentPanel;
	}

	public final void setComponentPanel(DropPanel componentPanel) {
		this.componentPanel = componentPanel;
	}

	public final ConfigurationForm getForm() {
		return form;
	}

	public final void setForm(ConfigurationForm form) {
		this.form = form;
	}

	public ImageIconLabel getIconLabel() {
		return iconLabel;
	}

	public void setIconLabel(ImageIconLabel label) {
		this.iconLabel = label;
	}

	public CustomViewer getViewer() {
		return viewer;
	}

	public void setViewer(CustomViewer viewer) {
		this.viewer = viewer;
	}

}
