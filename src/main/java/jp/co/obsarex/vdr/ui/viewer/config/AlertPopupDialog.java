/*
 * Non-modal popup that lists user alerts reported by the alert manager and plays a buzzer sound
 * for them. An occurrence event (type 1) creates a UserAlertModel keyed by alert name in the
 * alerts map and adds it to the unacknowledged table. A recovery event (type 2) marks it
 * recovered, refreshes or removes its row and drops it from the map. ACK moves every
 * unacknowledged entry to the pending table and stops the buzzer. When the source player stops or
 * pauses, the tables and the map are emptied, the buzzer stops and the dialog hides; the popup is
 * shown and the buzzer started only while the player is playing.
 */
package jp.co.obsarex.vdr.ui.viewer.config;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.controller.PlayEventListener;
import jp.co.obsarex.vdr.event.UserAlertEvent;
import jp.co.obsarex.vdr.event.UserAlertEventListener;
import jp.co.obsarex.vdr.ui.common.TableSorter;
import jp.co.obsarex.vdr.ui.common.VDRTable;
import jp.co.obsarex.vdr.ui.model.AlertPopupTableModel;
import jp.co.obsarex.vdr.ui.viewer.VDRViewer;
import jp.co.obsarex.vdr.useralert.UserAlert;
import jp.co.obsarex.vdr.util.IOUtils;
import jp.co.obsarex.vdr.util.ImmutableDate;

import org.apache.log4j.Logger;

/**
 * Alert Popupダイアログ
 */
public class AlertPopupDialog extends JDialog {
	private static final long serialVersionUID = -3091818260684041234L;
	/** ロガー */
	private static final Logger	LOGGER = Logger.getLogger(AlertPopupDialog.class);
	/**
	 * Alerts that have occurred and not been acknowledged, shown under "Alert".
	 */
	private final AlertPopupTableModel	noAckedTableModel;
	/**
	 * Acknowledged alerts, shown under "Pending Alert" until recoverAlert removes them.
	 */
	private final AlertPopupTableModel	ackedTableModel;
	
	/**
	 * Clip started by startBuzzer; transient, so it is skipped on serialization. stopBuzzer closes
	 * it and sets it back to null.
	 */
	private transient Clip myClip;
	
	/**
	 * Maps each alert name to its UserAlertModel until that alert recovers. addAlert ignores a
	 * name already present, so a repeated occurrence event adds no second row.
	 */
	private Map alerts = new HashMap();

	/**
	 * コンストラクタ
	 * @param owner VDRViewerクラス
	 * @exception NullPointerException
	 * @exception HeadlessException
	 */
	public AlertPopupDialog(VDRViewer owner) throws NullPointerException, HeadlessException {
		// false makes the popup non-modal, so the viewer stays usable while it is shown.
		super(owner, false);
		this.noAckedTableModel = new AlertPopupTableModel();
		this.ackedTableModel = new AlertPopupTableModel();
		initialize();
		VDRSystem.getSourcePlayer().addPlayEventListener(
			new PlayEventListener() {

				public void played(ImmutableDate fromDate) {
				}

				// Stopping or pausing playback discards all alert state, so playback that resumes
				// starts with empty tables.
				public void stopped() {
					clearAlerts();
				}

				/* (非 Javadoc)
				 * @see jp.co.obsarex.vdr.controller.PlayEventListener#paused()
				 */
				public void paused() {
					clearAlerts();
				}
			}
		);

	}

	/**
	 * クリア
	 */
	private void clearAlerts(){
		alerts.clear();
		ackedTableModel.clear();
		noAckedTableModel.clear();
		stopBuzzer();
		//ダイアログも終了
		this.setVisible(false);
	}
	/**
	 * ダイアログの初期化処理
	 */
	private void initialize() {
		setTitle("Alert Popup");
		setContentPane(createContentPanel());
		VDRSystem.getAlertManager().addUserAlertEventListener(
			new UserAlertEventListener() {
				/* (非 Javadoc)
				 * @see jp.co.obsarex.vdr.event.UserAlertEventListener#notifyUserAlert(jp.co.obsarex.vdr.event.UserAlertEvent)
				 */
				public void notifyUserAlert(UserAlertEvent event) {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("notifyUserAlert[CALL] type-> " +
							event.getEventType() + ",name->" +
							event.getUserAlert().getAlertName());
					}
					// 1 and 2 are the occurrence and recovery codes; any other event type is
					// ignored.
					switch (event.getEventType()) {
					case 1: // アラート発生
						AlertPopupDialog.this.addAlert(
							event.getUserAlert().getAlertName(), event);
						break;
					case 2: // アラート回復
						AlertPopupDialog.this.recoverAlert(
							event.getUserAlert());
						break;
					default:
					}
				}
			}
		);
		setResizable(false);
		pack();
	}

	/**
	 * Alert Popupコンソール用コンテントパネルの構築
	 * @return コンテントパネル
	 */
	private JPanel createContentPanel() {
		JPanel contentPane = new JPanel(new BorderLayout());
		contentPane.add(createAckButtonPanel(), BorderLayout.NORTH);
		contentPane.add(createAssumptionPanel(), BorderLayout.CENTER);
		contentPane.add(createButtonPanel(), BorderLayout.SOUTH);
		return contentPane;
	}

	private Component createAckButtonPanel() {
		JPanel ackButtonPanel =
			new JPanel(new FlowLayout(FlowLayout.RIGHT));
		final JButton buzzerStopButton = new JButton("Buzzer Stop");
		final JButton ackButton = new JButton("ACK");
		buzzerStopButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Buzzer Stop button pressed.");
				}
				AlertPopupDialog.this.stopBuzzer();
			}
		});
		ackButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("ACK button pressed");
				}
				//NoAckアラートのリストからACKアラートのリストに移動
				List sourceList = noAckedTableModel.getAckAlertList();
				List destList = ackedTableModel.getAckAlertList();
				// Entries are appended to the acked list before the source list is cleared, so
				// each one moves across instead of being lost.
				destList.addAll(sourceList);
				ackedTableModel.removeRecoverAlertPopup();
				sourceList.clear();
				noAckedTableModel.refresh();
				AlertPopupDialog.this.stopBuzzer();
			}
		});
		ackButtonPanel.add(buzzerStopButton);
		ackButtonPanel.add(ackButton);
		return ackButtonPanel;
	}

	/**
	 * アラート表示部分
	 * @return JPanelクラス(アラートテーブル情報)
	 */
	private Component createAssumptionPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		VDRTable noAckedTable  = createAlertPopupTable(noAckedTableModel);
		JScrollPane noAckedTablePanel = new JScrollPane(noAckedTable);
		noAckedTablePanel.setBorder(new TitledBorder("Alert"));
		// Both tables prefer 400x150, and pack() in initialize sizes the dialog from them.
		noAckedTablePanel.setPreferredSize(new Dimension(400, 150));
		VDRTable ackedTable  = createAlertPopupTable(ackedTableModel);
		JScrollPane  ackedTablePanel  = new JScrollPane(ackedTable);
		ackedTablePanel.setBorder(new TitledBorder("Pending Alert"));
		ackedTablePanel.setPreferredSize(new Dimension(400, 150));
		panel.add(noAckedTablePanel, BorderLayout.CENTER);
		panel.add(ackedTablePanel, BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * AlertPopupテーブルの生成
	 * @param tableModel AlertPopupTableModelクラス
	 * @return JTableクラス
	 */
	private VDRTable createAlertPopupTable(AlertPopupTableModel tableModel) {
		VDRTable popupTable = new VDRTable(tableModel);
		
		//レンダーの設定
		DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer(); 
		popupTable.setDefaultRenderer(ImageIcon.class, cellRenderer);
		
		//ソート機能の実装(降順)
		TableSorter TableSorter = new TableSorter(tableModel, popupTable.getTableHeader());
		// Column 0 is sorted in descending order from the start.
		TableSorter.setSortingStatus(0, -1);
		// The table's model becomes the sorter that wraps tableModel, so the order of rows on
		// screen can differ from the model's order.
		popupTable.setModel(TableSorter);

		//カラムワイドの設定
		popupTable.getColumnModel().getColumn(0).setPreferredWidth(140);
		// Column 0 is held at 140 pixels, as both its preferred and its maximum width.
		popupTable.getColumnModel().getColumn(0).setMaxWidth(140);
		return popupTable;
	}

	private Component createButtonPanel() {
		JPanel buttonPanel =
			new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Close button pressed.");
				}
				// Close only stops the sound and hides the dialog; alert state is kept, so the
				// next event can show the popup again with the same rows.
				AlertPopupDialog.this.stopBuzzer();
				AlertPopupDialog.this.setVisible(false);
			}
		});
		buttonPanel.add(closeButton);
		return buttonPanel;
	}

	/**
	 * アラートを追加します。
	 * @param alertName
	 * @param event UserAlertEventクラス
	 */
	protected void addAlert(String alertName, UserAlertEvent event) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("addAlert[CALL] alert-> " + event.getUserAlert());
		}
		// A name already tracked is ignored until recoverAlert removes it.
		if(!alerts.containsKey(alertName)) {
			//追加(1: 発生状態)
			UserAlertModel alertModel = new UserAlertModel(event.getUserAlert(),
				event.getCausedTime().toString(), 1);
			alerts.put(alertName, alertModel);
			//表示
			if(VDRSystem.getAlertManager().isDisplayAlertPopup()) {
				// The visibility change is queued onto the event dispatch thread. The playing
				// check runs again there, so an alert that arrives just before a stop does not
				// reopen the dialog.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if (!AlertPopupDialog.this.isVisible()
							&& VDRSystem.getSourcePlayer().isPlaying()) {
							AlertPopupDialog.this.setVisible(true);
						}
					}
				});
				if (VDRSystem.getSourcePlayer().isPlaying()) {
					this.startBuzzer(event.getUserAlert().getBuzzerFileName());
				}
			}
			// The row is added whether or not the popup is allowed to display.
			noAckedTableModel.addUserAlert(alertModel);
		}
	}

	/**
	 * リカバする（Popupはクリアされる）
	 * @param userAlert UserAlert
	 */
	protected void recoverAlert(UserAlert userAlert) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("removeAlert[CALL] alert-> " + userAlert);
		}
		// Recovery for a name that is not tracked, for example after clearAlerts, does nothing.
		if(alerts.containsKey(userAlert.getAlertName())) {
			UserAlertModel alert = getAlert(userAlert.getAlertName());
			// 2: 回復状態
			alert.setOccurred(2);

			// An unacknowledged alert keeps its row and its table is only refreshed; an
			// acknowledged alert is removed from the pending table.
			if(noAckedTableModel.isDuplicate(alert)) {
				noAckedTableModel.refresh();
			}
			if(ackedTableModel.isDuplicate(alert)) {
				ackedTableModel.removeUserAlert(alert);
				// The buzzer stops only when no unacknowledged alerts remain.
				if (noAckedTableModel.getAckAlertList().isEmpty()) {
					this.stopBuzzer();
				}
			}
			if(VDRSystem.getAlertManager().isDisplayAlertPopup()) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if (!AlertPopupDialog.this.isVisible()
							&& VDRSystem.getSourcePlayer().isPlaying()) {
							AlertPopupDialog.this.setVisible(true);
						}
					}
				});
				
			}
			// The name is removed from the map last, so the same alert occurring again is treated
			// as new.
			alerts.remove(userAlert.getAlertName());
		}
	}

	protected UserAlertModel getAlert(String alertName) {
		return (UserAlertModel)alerts.get(alertName);
	}

	/**
	 * 警告音の出力
	 * @param fileName 	警告音wavファイル名
	 */
	private synchronized void startBuzzer(String fileName) {
		// A null or empty name, a path that is not a regular file, or play mode 0 each return
		// before stopBuzzer is called, so any sound already playing keeps going.
		if (null == fileName || 0 == fileName.length()) {
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("buzzerFileName isn't set.");
			}
			return;
		}
		//再生ファイルチェック
		File buzzerFile = new File(fileName);
		if(!buzzerFile.isFile()) {
			LOGGER.warn("buzzerFileName is Directory or not found");
			return;
		}
		//再生開始(0: 鳴らさない, 1: 一回, 2: 連続)
		int playMode = VDRSystem.getAlertManager().getBuzzerPlayMode();
		if(playMode == 0) {
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("Buzzer mode is BUZZ_NONE");
			}
			return;
		}
		//予め停止
		stopBuzzer();
		if(playMode == 1 || playMode == 2) {
			AudioInputStream audioIn = null;
			try {
				audioIn =
					AudioSystem.getAudioInputStream(buzzerFile);
				AudioFormat format = audioIn.getFormat();
				DataLine.Info info = new DataLine.Info(Clip.class, format);
				this.myClip = (Clip) AudioSystem.getLine(info);
				// The clip is opened from the stream, and the finally block closes the stream
				// whether open returned or failed.
				this.myClip.open(audioIn);
				if(playMode == 1) {
					this.myClip.start();
				} else if(playMode == 2) {
					this.myClip.loop(Clip.LOOP_CONTINUOUSLY);
				}
			} catch (Exception ex) {
				LOGGER.error("Failed to open file! -> " + fileName, ex);
			} finally {
				IOUtils.closeQuietly(audioIn);
			}
		}
	}
	/**
	 * 警告音の停止
	 */
	public synchronized void stopBuzzer() {
		// Only an open clip is stopped and closed, but any non-null reference is then cleared;
		// with no clip the call does nothing.
		if(null != this.myClip && this.myClip.isOpen()) {
			this.myClip.stop();
			this.myClip.close();
		}
		if(null != this.myClip)
			this.myClip = null;
	}
}
