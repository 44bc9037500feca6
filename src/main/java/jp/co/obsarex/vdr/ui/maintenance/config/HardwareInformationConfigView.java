/*
 * Shows the hardware information settings for the HARDWARE_INFORMATION category. On construction,
 * and on every config-manager change, it reloads the components and channel contexts, selects the
 * first channel (or -1 when there are none), and refreshes the components. Editing is allowed only
 * while an import is running and the user is logged in as administrator. The component with id
 * "15" is shown only for certain software versions.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import java.util.Observable;
import java.util.Observer;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.component.ConfigComponent;

/**
 * ハードウェア情報設定をするためのパネルです。
 * 
 * 
 */
public class HardwareInformationConfigView extends AbstractConfigView {

	/**
	 * Generated Serial Version UID
	 */
	private static final long serialVersionUID = -6307454157034763963L;

	/**
	 * コンストラクタです。
	 */
	public HardwareInformationConfigView() {

		// モデルの状態変化を監視します。
		VDRSystem.getConfigManager().addObserver(new Observer() {
			@Override
			public void update(Observable arg0, Object arg1) {
				// The components are refreshed before the contexts are reloaded and a channel is
				// selected, the same order the constructor uses.
				updateConfigComponents();
				// チャンネル設定一覧の再取得
				contexts = VDRSystem.getConfigManager()
						.getChannelContexts(Category.HARDWARE_INFORMATION);
				
				// 先頭の項目を選択
				if (null != contexts && 0 < contexts.length) {
					// -1 is selected when the list is null or empty, so no index into an empty
					// array is attempted.
					selectedChannel(0);
				} else {
					selectedChannel(-1);
				}
				updateComponents();
			}
		});

		this.configComponents = VDRSystem.getConfigManager()
				.getConfigComponents(getCategory());

		this.contexts = VDRSystem.getConfigManager()
				.getChannelContexts(getCategory());
		if (null != contexts && 0 < contexts.length) {
			selectedChannel(0);
		} else {
			selectedChannel(-1);
		}

		setName("Hardware");
	}

	/*
	 * (非 Javadoc)
	 * @see
	 * jp.co.obsarex.vdr.ui.maintenance.config.AbstractConfigView#getCategory()
	 */
	@Override
	protected Category getCategory() {
		return Category.HARDWARE_INFORMATION;
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.obsarex.vdr.ui.maintenance.config.AbstractConfigView#isOperatable()
	 */
	@Override
	protected boolean isOperatable() {
		// インポート実行中、かつ管理者権限でログインしている場合のみOperatableになる。
		boolean importing = VDRSystem.getConfigManager().isImported();
		boolean adminLogin = VDRSystem.getCertificationAgent().isLoginAsAdmin();
		
		// Both conditions must hold, so an administrator outside an import still cannot operate
		// the panel.
		return (importing && adminLogin);
	}

	/*
	 * (非 Javadoc)
	 * @see
	 * jp.co.obsarex.vdr.ui.maintenance.config.AbstractConfigView#setVisibleComponents
	 * ()
	 */
	@Override
	protected void setVisibleComponents() {
		int[] verInfo = VDRSystem.getModelManager().getSoftwareVersion();
		boolean flag = false;
		
		// ソフトウェアバージョンによる表示判定
		if (verInfo[0] == 1) { // major version number
			// Component "15" is visible only for major version 1 with a minor version below 43, or
			// exactly 60 or 99. For example, 1.42 shows it and 1.43 hides it.
			if (verInfo[1] < 43 // minor version number
					|| verInfo[1] == 60 || verInfo[1] == 99) {
				flag = true;
			}
		}
		
		ConfigComponent component = getConfigComponent("15");
		// A missing component is skipped without error.
		if (component != null) {
			component.setVisible(flag);
		}
	}

}
