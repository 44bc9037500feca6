/*
 * Shows the Software configuration category together with version details read from files named by
 * the first channel context. When the config manager changes, the observer refreshes the config
 * components, then the channel contexts, then the UI components. updateChannelContexts finds the
 * parameters named version.xml and the two VIDEO LAN CONVERTER entries, downloads each named file,
 * parses it into a VersionConverter and turns its components into arrays. selectedChannel then
 * fills those arrays with version data and lays out the VDR, VLC1 and VLC2 version components
 * before the config components. Setting values checks numeric fields before the base class is
 * notified.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.conf.component.ConfigNumber;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * ソフトウェア情報表示設定画面
 * 
 *
 */
public class SoftwareInformationConfigView extends AbstractConfigView {

	/**
	 * {@link java.io.Serializable}のバージョンID
	 */
	private static final long serialVersionUID = -8929428886864528684L;

	/**
	 * ロガー
	 */
	private static final Logger LOGGER =
			Logger.getLogger(SoftwareInformationConfigView.class);

	/**
	 * 自パネルのタイトル<br>
	 */
	public static final String TITLE = "Software";

	/**
	 * バージョン情報コンポーネント配列
	 */
	private transient VersionComponent[] versionComponents = new VersionComponent[0];
	
	private transient VersionComponent[] vlc1VersionComponents = new VersionComponent[0];
	
	private transient VersionComponent[] vlc2VersionComponents = new VersionComponent[0];

	/**
	 * version.xml読み込み用クラス<br>
	 * 本クラスのオブジェクトはVDRのバージョンが変更されるたびに新しく生成されて更新される<br>
	 * オブジェクトのフィールドは更新されない
	 */
	private transient VersionConverter versionConverter;
	
	/**
	 * Parsed version data and components for the two video LAN converters; the converters are null
	 * when the parameter is missing, the file cannot be read, or the user is not logged in.
	 */
	private transient VersionConverter vlc1VersionConverter;
	
	private transient VersionConverter vlc2VersionConverter;

	/**
	 * バージョン情報を持つファイルのパス
	 */
	private static final String VDR_VERSION = "version.xml";
	
	/**
	 * These names are matched exactly against the parameter names of the first channel context.
	 */
	private static final String VLC1_VERSION ="VIDEO LAN CONVERTER1 Version";
	
	private static final String VLC2_VERSION ="VIDEO LAN CONVERTER2 Version";

	public SoftwareInformationConfigView() {

		VDRSystem.getConfigManager().addObserver(new Observer() {

			@Override
			public void update(Observable o, Object arg) {

				// コンフィグマネージャの設定項目配列参照を更新
				updateConfigComponents();
				// コンフィグマネージャのコンテキスト配列参照を更新
				updateChannelContexts();
				// UIコンポーネントを更新
				updateComponents();
			}
		});

		addComponentListener(new ComponentAdapter() {

			@Override
			public void componentHidden(ComponentEvent e) {

				// コンフィグ画面が表示されなくなったら注視ターゲットをリセット
				if ((null != contexts) && (0 < contexts.length)) {

					// With at least one context the view returns to the first channel; otherwise
					// -1 only rebuilds the panel without selecting a context.
					selectedChannel(0);
				} else {

					selectedChannel(-1);
				}
			}
		});

		// configComponents must be set before updateChannelContexts, because that method ends in
		// selectedChannel, which reads configComponents.length.
		configComponents =
				VDRSystem.getConfigManager().getConfigComponents(getCategory());
		updateChannelContexts();
		
		this.setName("Software");
	}

	@Override
	protected void updateComponents() {
		super.updateComponents();
		updateSpecialSettingComponent();
	}
	
	
	 public void updateSpecialSettingComponent(){
		 for (int i = 0; i < configComponents.length; i++) {
			 String id = configComponents[i].getId();
			 // Only config items with ids 28 and 29 follow the system's special-setting flag; the
			 // ids are compared as strings.
			 if(id.equals("28") || id.equals("29") ){
				 configComponents[i].setEnable(VDRSystem.isSpecialSettingEnable());
			 }
		 }
	 }

	private void updateChannelContexts() {

		contexts = VDRSystem.getConfigManager().getChannelContexts(getCategory());

		// バージョンコンバータも更新する
		versionConverter = null;
		
		// With all six fields cleared first, a missing parameter, a failed download or a
		// logged-out state leaves them null, and selectedChannel then adds no version components
		// for them.
		vlc1VersionConverter = null;
		
		vlc2VersionConverter = null;
		
		// 設定項目コンポーネントリストを更新する
		versionComponents = null;
		
		vlc1VersionComponents = null;
		
		vlc2VersionComponents = null;

		if (0 < contexts.length) {

			// ログインしている場合のみバージョンコンバーターを更新する
			if (VDRSystem.getCertificationAgent().isLogined()) {

				// Only the first context's parameters are scanned; if a name matches twice, the
				// file read last wins.
				for (int i = 0; i < contexts[0].getParameterIds().size(); i++) {

					String parameterId = (String) contexts[0].getParameterIds().get(i);

					if (contexts[0].getName(parameterId).equals(VDR_VERSION)) {

						versionConverter =
								readVdrVersion(contexts[0].getValue(parameterId));
					}else if(contexts[0].getName(parameterId).equals(VLC1_VERSION)){
						vlc1VersionConverter =
								readVdrVersion(contexts[0].getValue(parameterId));
					}else if(contexts[0].getName(parameterId).equals(VLC2_VERSION)){
						vlc2VersionConverter =
								readVdrVersion(contexts[0].getValue(parameterId));
					}
				}
				
				// A converter without a component list leaves its array null, so that section is
				// left out of the panel.
				if (null != versionConverter) {
					final List<VersionComponent> list =
							versionConverter.getVersionComponents();

					if (null != list) {

						versionComponents = list.toArray(new VersionComponent[list.size()]);
					}
				}
				
				if (null != vlc1VersionConverter) {
					final List<VersionComponent> list =
							vlc1VersionConverter.getVersionComponents();

					if (null != list) {

						vlc1VersionComponents = list.toArray(new VersionComponent[list.size()]);
					}
				}
				if (null != vlc2VersionConverter) {
					final List<VersionComponent> list =
							vlc2VersionConverter.getVersionComponents();

					if (null != list) {

						vlc2VersionComponents = list.toArray(new VersionComponent[list.size()]);
					}
				}
			}

			// Selecting the first channel rebuilds the panel with the newly read versions.
			selectedChannel(0);

		} else {

			selectedChannel(-1);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * このクラスでは、バージョンコンポーネントも設定する
	 */
	@Override
	protected void selectedChannel(int index) {

		// An out-of-range index such as -1 skips every reset but still rebuilds the panel below
		// from the current arrays.
		if ((0 <= index) && (contexts.length > index)) {

			selectedContext = contexts[index];

			if (null != versionConverter) {

				VersionContext context = versionConverter.getVersionContext();

				if (null != context) {

					// When both the converter and its version context exist, the version
					// components are filled before the channel's values are applied; otherwise
					// only the channel's values are applied.
					reset(contexts[index], context, versionComponents);
				} else {

					reset(contexts[index]);
				}
			} else {

				reset(contexts[index]);
			}
			
			// The VLC1 and VLC2 sections repeat the same choice, and each ends by applying the
			// channel context again.
			if (null != vlc1VersionConverter) {

				VersionContext context = vlc1VersionConverter.getVersionContext();

				if (null != context) {

					reset(contexts[index], context, vlc1VersionComponents);
				} else {

					reset(contexts[index]);
				}
			} else {
				reset(contexts[index]);
			}
			if (null != vlc2VersionConverter) {

				VersionContext context = vlc2VersionConverter.getVersionContext();

				if (null != context) {

					reset(contexts[index], context, vlc2VersionComponents);
				} else {

					reset(contexts[index]);
				}
			} else {
				reset(contexts[index]);
			}
		}

		// Example: 5 config components, 3 VDR version components, VLC1 null and 2 VLC2 components
		// give count 10.
		int count = configComponents.length;

		if (null != versionComponents) {

			count += versionComponents.length;
		}
		if(null != vlc1VersionComponents){
			count += vlc1VersionComponents.length; 
		}
		
		if(null != vlc2VersionComponents){
			count += vlc2VersionComponents.length;
		}

		Component[] components = new Component[count];

		int componentIndex = 0;

		if (null != versionComponents) {

			for (int i = 0; i < versionComponents.length; i++, componentIndex++) {

				// i equals componentIndex here because this section always starts at slot 0.
				components[i] = versionComponents[i].getComponent();
			}
		}
		if(null != vlc1VersionComponents){
			
			// Continuing the example, VLC1 adds nothing, VLC2 fills slots 3 and 4, and
			// componentIndex reaches 5.
			for(int i = componentIndex, j=0; j < vlc1VersionComponents.length; i++,j++, componentIndex++){
				components[i] = vlc1VersionComponents[j].getComponent();
			}
		}
		
		if(null != vlc2VersionComponents){
			
			for(int i = componentIndex, j=0; j < vlc2VersionComponents.length; i++,j++, componentIndex++){
				components[i] = vlc2VersionComponents[j].getComponent();
			}
		}

		// Config components go last, into slots 5 to 9 in the example.
		for (int i = componentIndex, j = 0; j < configComponents.length; i++, j++, componentIndex++) {

			components[i] = configComponents[j].getComponent();
		}

		setConfigPanel(components);
	}

	/**
	 * バージョンコンテキストの情報でコンポーネントをリセットする。
	 * @param channelContext リセットに用いるチャンネルコンテキスト
	 * @param versionContext バージョンコンテキスト
	 * @param components バージョンコンテキストをインポートするバージョンコンポーネント配列
	 */
	protected void reset(ChannelContext channelContext, VersionContext versionContext,
			VersionComponent[] components) {

		for (int i = 0; i < components.length; i++) {

			// Each component takes its values from the version context before the base reset
			// applies the channel context.
			components[i].importData(versionContext);
		}
		super.reset(channelContext);
	}

	/**
	 * {@inheritDoc}
	 * このメソッドは、{@link Category#SOFTWARE}を返す。
	 */
	@Override
	protected Category getCategory() {

		return Category.SOFTWARE;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * システムがオンライン（コンフィグデータを入手・所有している状態）であるかつ、
	 * 認証機構に管理者認証されている場合にのみ操作可能。
	 */
	@Override
	protected boolean isOperatable() {

		// Both conditions must hold: config data has been imported and the user is logged in as
		// administrator.
		final boolean IS_IMPORTED = VDRSystem.getConfigManager().isImported();

		final boolean IS_LOGIN_AS_ADMIN =
				VDRSystem.getCertificationAgent().isLoginAsAdmin();

		return IS_IMPORTED && IS_LOGIN_AS_ADMIN;
	}

	/**
	 * オブジェクトをストリームから読み込み時に呼び出される。<br>
	 * 本クラスでは何も読み込まない。
	 * @param in 入力ストリーム
	 * @throws IOException 入力ストリームの読み取りに失敗した場合に発生
	 * @throws ClassNotFoundException 逆シリアライズできない場合に発生
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <code>ConfigNumber</code>にマッチするコンポーネントは数値チェックを受ける。
	 */
	@Override
	protected void notifySet() {
		int length = configComponents.length;
		for (int i = 0; i < length; i ++) {
			if (configComponents[i] instanceof ConfigNumber) {
				// The first numeric field that fails checkParameters ends the method, so the base
				// notifySet does not run at all.
				if (!checkParameters(i)) {
					return;
				}
			}
		}
		super.notifySet();
	}
	
	private VersionConverter readVdrVersion(String value) {

		VersionConverter versionConverter;

		// A null or empty path logs an error and returns null without any transfer.
		if (null == value || value.equals("")) {

			versionConverter = null;

			LOGGER.error("value is empty.");
		} else {

			versionConverter = new VersionConverter();

			try {

				ByteArrayOutputStream byteArrayOutputStream =
						new ByteArrayOutputStream();

				// The value is used as the remote file name; the whole file is downloaded into
				// memory before it is parsed.
				VDRSystem.getFileTransporter().retrieveFile(value,
						byteArrayOutputStream);

				ByteArrayInputStream byteArrayInputStream =
						new ByteArrayInputStream(byteArrayOutputStream.toByteArray());

				versionConverter.importXML(byteArrayInputStream);

			} catch (SAXException e) {

				// A parse or transfer failure discards the partly filled converter and returns
				// null, so callers get either a fully imported converter or null.
				versionConverter = null;

				LOGGER.error("Exception occured in reading version.xml file.");

			} catch (IOException e) {

				versionConverter = null;

				LOGGER.error("Exception occured in openning version.xml file.");

			}

		}

		return versionConverter;

	}

}
