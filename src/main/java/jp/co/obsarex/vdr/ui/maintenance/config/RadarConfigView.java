/*
 * Maintenance view for radar image-record settings that lists the IMAGE_RECORD_SETTING channel
 * contexts and shows live counter values for the selected channel. Selecting a channel builds five
 * GNP data tags, and setTags subscribes them through a fresh VDRSession, whose model links repaint
 * the measurement table on each update. A config-manager observer reloads the contexts whenever
 * the shared configuration changes. The Check button and notifySet both write parameter "38" into
 * contexts, then save locally, notify remote observers and refresh the local table, in that order.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.conf.component.ConfigComponent;
import jp.co.obsarex.vdr.conf.component.ConfigNumber;
import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.event.CirculateEventListener;
import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.net.VDRSession;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.ui.maintenance.ImageCaptureDialog;
import jp.co.obsarex.vdr.ui.maintenance.RadarSaveDialog;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPTopic;

import org.apache.log4j.Logger;

public class RadarConfigView extends AbstractConfigView {
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -1337330653209040782L;

	/** ロガー */
	private final static Logger LOGGER = Logger.getLogger(RadarConfigView.class);

	/**
	 * チャンネル選択テーブルモデル
	 */
	private final RadarChannelSelectTableModel tableModel = new RadarChannelSelectTableModel();
	
	/**
	 * 測定値テーブルモデル
	 */
	private final RadarMeasurementTableModel measurementModel = new RadarMeasurementTableModel();

	/** イメージキャプチャダイアログ */
	private ImageCaptureDialog captureDialog = null;

	/** レーダー記録ダイアログ */
	private RadarSaveDialog saveDialog = null;
	
	/**
	 * Current subscription for the selected channel, or null when no channel is selected; setTags
	 * tears it down before building a new one.
	 */
	private transient VDRSession session;

	/**
	 * GNP Communicator
	 */
	private final transient GNPCommunicator communicator;

	//GNPTAGに指定するパラメータ定義
	/** Horizontal LOW Counter */
	private static final String H_LOW_COUNTER = "Horizontal LOW Counter";
	/** Horizontal HIGH Counter */
	private static final String H_HIGH_COUNTER = "Horizontal HIGH Counter";
	/** Vertical LOW Counter */
	private static final String V_LOW_COUNTER ="Vertical LOW Counter";
	/** Vertical HIGH Counter */
	private static final String V_HIGH_COUNTER ="Vertical HIGH Counter";
	/** HD/VD Phase Counter */
	private static final String HDVD_PHASE_COUNTER = "HD/VD Phase Counter";

	/** パラメータ配列 測定値：測定値テーブル、パラメータ値：generateTagに利用 */
	private final String [] parameterStrs = {H_LOW_COUNTER, H_HIGH_COUNTER, V_LOW_COUNTER, V_HIGH_COUNTER, HDVD_PHASE_COUNTER};
	//パラメータ数分のモデルリンク
	private VDRModelLink [] modelLinks = new VDRModelLink[parameterStrs.length];

	/**
	 * GNPTag用のリスナ生成
	 */
	private final transient CirculateEventListener linkListener = new CirculateEventListener() {
		public void notifyCirculate(final CirculateEvent ev) {
			// Any single link update repaints the whole measurement table, not just its row.
			measurementModel.fireTableDataChanged();
		}
	};
	
	/**
	 * DB参照に使用するTypeId
	 */
	private static final short TYPE_ID = 214; //0xD6
	/**
	 * DB参照に使用するAttributeId 10から
	 */
	private static final short ATTR_ID = 0x0a;
	
	/**
	 * Initialize spec.
	 */
	public RadarConfigView() {

		// Later config changes re-read the contexts through getCategory(), the same category the
		// constructor loads, and push them into the channel table before the components are
		// refreshed.
		VDRSystem.getConfigManager().addObserver(new Observer() {
			public void update(final Observable o, final Object arg) {

				contexts = VDRSystem.getConfigManager().getChannelContexts(getCategory());
				tableModel.setChannelContexts(contexts);
				updateConfigComponents();
				updateComponents();
			}
		});

		// The observer only reacts to later changes, so the initial contexts and components are
		// loaded here directly.
		contexts = VDRSystem.getConfigManager().getChannelContexts(Category.IMAGE_RECORD_SETTING);
		tableModel.setChannelContexts(contexts);
		communicator = VDRSystem.getCommunicator();
		configComponents = VDRSystem.getConfigManager().getConfigComponents(Category.IMAGE_RECORD_SETTING);
		setName("Radar");
	}

	@Override
	protected TableCellRenderer createChannelSelectTableRenderer() {
		final InfoCellRenderer renderer = new InfoCellRenderer();
		renderer.setHorizontalAlignment(SwingConstants.CENTER);
		return renderer;
	}

	@Override
	protected TableModel createChannelSelectTableModel() {
		return tableModel;
	}
	
	/**
	 * 測定値テーブルモデル取得
	 * @return 測定値テーブルモデル
	 */
	@Override
	protected TableModel createMeasurementTableModel(){
		return measurementModel;
	}

	@Override
	protected Component[] createOperationComponents() {

		LOGGER.debug("[CALLED]");
		

		final JButton recordingMode = new JButton("Recording Mode...");
		recordingMode.setEnabled(false);
		final JButton imageCaptureButton = new JButton("Image Capture...");
		imageCaptureButton.setEnabled(false);
		final JButton selectEquipmentButton = new JButton("Select Equipment...");
		selectEquipmentButton.setEnabled(false);
		final JButton reflectEquipmentButton = new JButton("Reflect Equipment");
		reflectEquipmentButton.setEnabled(false);
		
		final JButton checkButton = new JButton("Check");
		checkButton.setName("Check");
		checkButton.setEnabled(false);

		/** レーダー記録設定ダイアログ表示リスナー */
		recordingMode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("[ RecordingMode ] button pressed.");
				}
					getRadarSaveDialog().showDialog();
			}
		});

		/** レーダー画像取込設定ダイアログ表示リスナー */
		imageCaptureButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("[ ImageCapture ] button pressed.");
				}
				if (null != selectedContext) { // 選択されたチャンネルが適用されたかどうか状態で判別
					getImageCaptureDialog().setContext(selectedContext);
					getImageCaptureDialog().setLocationRelativeTo(imageCaptureButton); // ボタンを起点として位置決め
					getImageCaptureDialog().showDialog();
				} else {
					JOptionPane.showMessageDialog(imageCaptureButton, "[OPERATION] Channel unavailable.", "Warning", JOptionPane.WARNING_MESSAGE);
				}
			}
		});

		/** カテゴリ別機器選択リスナー */
		selectEquipmentButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("[ SelectEquipment ] button pressed.");
				}
				// A null result leaves the table and context untouched.
				final ChannelContext cc = showEquipmentSelectionDialog(selectEquipmentButton);
				if (null != cc) {
					reset(cc);
					// Channel ids are 1-based strings mapped to 0-based rows, e.g. "3" refreshes
					// row 2.
					final int row = Integer.parseInt(cc.getChannelId()) - 1;
					tableModel.fireTableRowsUpdated(row, row);
				}
			}
		});

		/** Reflect Equipmentリスナー */
		reflectEquipmentButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("[ Reflect Equipment ] button pressed");
				}
				reflectEquipmentDB();
			}
		});

		/** Checkリスナー */
		checkButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("[ Check ] button pressed.");
				}
				// The Status column is located by its header text, so the check still works if
				// columns move; with no such column the button does nothing.
				final String[] cols = tableModel.getColumnStrings();
				int statusIndex = -1;
				int size = cols.length;
				for (int i = 0; i < size; i++) {
					if (cols[i].equals("Status")) {
						statusIndex = i;
						break;
					}
				}
				if (-1 != statusIndex) {
					boolean changed = false;
					size = contexts.length;
					for (int i = 0; i < size; i++) {
						int checkValue = -1;
						final String status = (String) tableModel.getValueAt(i, statusIndex);
						// OK and None map to 0, Fail maps to 1, and any other status keeps -1 so
						// that row is skipped.
						if (status.equals("OK") || status.equals("None")) {
							checkValue = 0;
						} else if (status.equals("Fail")) {
							checkValue = 1;
						}
						if (-1 != checkValue) {
							final String newValue = String.valueOf(checkValue);
							// setValue returns the previous value, so only contexts whose "38"
							// actually changed, e.g. from "0" to "1", are saved and broadcast.
							final String oldValue = contexts[i].setValue("38", newValue);
							if (!oldValue.equals(newValue)) {
								VDRSystem.getConfigManager().setChannelContext(contexts[i]); // メモリ保存
								contexts[i].notifyObservers(); // リモートテーブルへ差分を通知
								VDRSystem.getConfigManager().notifyObservers(); // ローカルテーブルを更新
								changed = true;
							}
						}
					}

					// The reset runs once after the loop, and only when at least one context was
					// written.
					if (changed) {
						notifyReset();
					}
				}
			}
		});

		// Only the first of the superclass's operation components is kept, followed by this view's
		// five buttons.
		final Component[] superComponents = super.createOperationComponents();
		return new Component[] { superComponents[0], recordingMode, imageCaptureButton, selectEquipmentButton, reflectEquipmentButton, checkButton };
	}

	/**
	 * イメージキャプチャダイアログ取得
	 * 
	 * @return イメージキャプチャダイアログ
	 */
	private ImageCaptureDialog getImageCaptureDialog() {
		// Created lazily and only when the ancestor window is a Frame; otherwise nothing is cached
		// and null is returned, so a later call tries again.
		ImageCaptureDialog ret = null;
		if (null == captureDialog) {
			final Window window = SwingUtilities.getWindowAncestor(this);
			if (window instanceof Frame) {
				ret = captureDialog = new ImageCaptureDialog((Frame) window);
			}
		} else {
			ret = captureDialog;
		}
		return ret;
	}
	
	
	/**
	 * レーダー記録ダイアログ取得
	 * 
	 * @return レーダー記録ダイアログ
	 */
	private RadarSaveDialog getRadarSaveDialog() {
		RadarSaveDialog ret = null;
		if (null == saveDialog) {
			final Window window = SwingUtilities.getWindowAncestor(this);
			if (window instanceof Frame) {
				ret = saveDialog = new RadarSaveDialog((Frame) window);
			}
		} else {
			ret = saveDialog;
		}
		return ret;
	}

	@Override
	protected Category getCategory() {
		return Category.IMAGE_RECORD_SETTING;
	}
	
	@Override
	protected void selectedChannel(final int selectedIndex) {
		super.selectedChannel(selectedIndex);
		// A negative index means no selection, which drops the subscription and empties the
		// measurement rows.
		if(0 <= selectedIndex){
			// Row labels carry the 1-based channel number, e.g. index 0 gives "CH1 ".
			final String prefix = "CH" + (selectedIndex+1) + " ";
			//CH値を渡す
			final GNPDataTag[] tags = createTags(selectedIndex);
			// setTags must run before the loop below, since it fills modelLinks that each row
			// reads.
			setTags(tags);
			// 測定値を表示
			for (short i = 0; i < parameterStrs.length; i++) {
				// Row i pairs parameter name i with link i, because tags and links are built in
				// parameterStrs order.
				final MeasurementContext model = new MeasurementContext(prefix + parameterStrs[i], modelLinks[i]);
				measurementModel.setModel(i, model);
			}
		}else{
			setTags(null);
			measurementModel.clear();
		}
	}

	//チャンネル番号からGNPタグを生成する
	private GNPDataTag[] createTags(final int channel){
		// The instance id grows with the channel index, e.g. index 2 gives 1048579; all tags share
		// TYPE_ID.
		final int _initId = 1048577 + channel;
		//ParameterStringsからパラメータタグを生成
		final GNPDataTag[] tags = new GNPDataTag[parameterStrs.length];
		for(short i =0;i<parameterStrs.length;i++){
			// Attribute ids run from 10 upward, one per parameter, so the five counters use 10
			// through 14.
			tags[i] = new GNPDataTag(TYPE_ID, _initId, ATTR_ID+i);
			if(LOGGER.isDebugEnabled()){
				LOGGER.debug("CH["+channel+"] createTag"+"[typeId : "+ TYPE_ID+", initId : "+_initId+", attrId : "+(ATTR_ID+i));
			}
		}
		return tags;
	}
	
	/**
	 * 測定値タグを設定する。
	 * 既存のセッションを破棄し、VDRSessionにタグのトピックを登録してリスナーを設定する。
	 * @param tags 測定値タグ
	 */
	public void setTags(final GNPDataTag[] tags){
		// A closable session is closed; otherwise it is hung and removed from the communicator so
		// it stops being served.
		if(null != session){
			if(session.isClosable()){
				session.close();
			}else{
				session.hang();
				communicator.removeSession(session);
			}
			session = null;
			for(int i = 0;i< modelLinks.length;i++){
				// Detaching the listener stops old links from repainting the table after the
				// channel changes.
				modelLinks[i].removeCirculateEventListener(linkListener);
				modelLinks[i] = null;
			}
		}
		// Null or empty tags leave no session, so no values arrive until a channel is selected
		// again.
		if(null!=tags && 0 != tags.length){
			session = new VDRSession();
			communicator.addSession(session);
			for(int i = 0;i<tags.length;i++){
				modelLinks[i] = new VDRModelLink(tags[i]);
				modelLinks[i].addCirculateEventListener(linkListener);
				final GNPTopic topic = new VDRTopic(1, 12, modelLinks[i]);
				session.subscribeTopic(topic.createTopicKey(), topic);
				
			}
			// Flushed once, after every topic in this session has been subscribed.
			session.flush();
		}
	}
	
	/**
	 * ConfigComponentのパラメータをコンテキストにエクスポートし、
	 * ローカル保持のDBとリモート参照のDBを更新してリセットする。
	 */
	@Override
	protected void notifySet() {
		// With no selected context nothing is stored, but the reset below still runs with null.
		if (null != selectedContext){
			ConfigComponent checkComponentMemory = null; /** Checkのコンポーネント */
			boolean changed = false;
			final int size = configComponents.length;
			for (int i = 0; i < size; i++) {
				if (configComponents[i] instanceof ConfigNumber) {
					// Every numeric component is validated before anything is exported, so one bad
					// value aborts the whole set with no partial write and no reset.
					if (!checkParameters(i)) return;
				}
			}
			for (int i = 0; i < size; i++) {
				final String paramId = configComponents[i].getId();
				// Parameter "38" is held aside instead of being compared with the context.
				if (paramId.equals("38")) {
					checkComponentMemory = configComponents[i];
				} else {
					final String compValue = configComponents[i].getValue();
					final String contextValue = selectedContext.getValue(paramId);
					if (!compValue.equals(contextValue)) {
						configComponents[i].exportData(selectedContext);
						changed = true;
					}
				}
			}
			// Any edited parameter forces "38" to "2"; when nothing else changed, the "38"
			// component's own value is exported instead.
			if (changed) {
				selectedContext.setValue("38", "2");
			} else {
				checkComponentMemory.exportData(selectedContext);
			}
			VDRSystem.getConfigManager().setChannelContext(selectedContext); // メモリ保存
			selectedContext.notifyObservers(); // リモートテーブルへ差分を通知
			VDRSystem.getConfigManager().notifyObservers(); // ローカルテーブルを更新
		}
		// The reset refreshes the components from the context just saved.
		reset(selectedContext);
	}

	private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
	}
}
