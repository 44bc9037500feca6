/*
 * Lets a maintainer start a software backup download from the server the viewer last connected to,
 * and closes itself if the VDR connection drops. The constructor resolves an initial address,
 * builds the read-only IP field, wires the listeners in initialize and lays out the server and
 * button panels. While the dialog is visible, a SourceConnectionListener is registered; on
 * disconnect it stops the running backupTask and queues runner on the EDT, which shows one error
 * message per showing and hides both the execute dialog and this dialog. Pressing Download
 * Software asks for confirmation, creates a task through the application's uploader and passes it
 * to a lazily created SoftwareBackupExecuteDialog.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.MaintenanceViewerApp;
import jp.co.obsarex.vdr.conf.SoftwareBackupTask;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.common.IPTextField;
import jp.co.obsarex.vdr.ui.common.ThreadableMessageDialog;

import org.apache.log4j.Logger;

/**
 * Maintenance Viewer Application - ソフトウェアダウンロードダイアログ
 *
 */
public class SoftwareDownloadDialog extends JDialog {

    /** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** ロガーの取得 */
	private static final Logger LOGGER =
		Logger.getLogger(SoftwareDownloadDialog.class);

    /**
     * 親フレーム
     */
    private final transient MaintenanceViewerApp app;

    /**
     * 「Download Software...」ボタン押下で表示、バックアップの実行状態を表示するダイアログ
     */
    private SoftwareBackupExecuteDialog executeDialog = null;

    /**
     * 接続先サーバIPアドレスを表示する IPTextField
     */
    private final IPTextField ipText;

    /**
     * バックアップを行うタスク
     */
    private transient SoftwareBackupTask backupTask;

	/**
	 * JLabel 共用の Dimension
	 */
	private static final Dimension labelSize = new Dimension(90, 20);

	/**
	 * 切断時に EDT で実行する Runnable。
	 */
	private transient volatile Runnable runner;

	/**
	 * 切断メッセージを表示するかどうかを表すフラグ。
	 */
	private boolean show = true;

    /**
     * コンストラクタ
     *
     * @param app
     * 		このダイアログの親フレーム(MaintenanceViewerApp)
     * @param owner
     * 		このダイアログのオーナーウィンドウ(Frame)
     *
     * @throws NullPointerException
     * 		<code>app</code> または <code>owner</code> が
     * 		<code>null</code> の場合
     * @throws HeadlessException
     * 		ディスプレイが存在しない場合
     */
    public SoftwareDownloadDialog (MaintenanceViewerApp app, Frame owner)
    			throws NullPointerException, HeadlessException {
        // The call to super must come first, so the null check follows it; JDialog accepts a null
        // Frame owner, and only this check rejects it.
        super(owner, true);

        if (null == app || null == owner) {
        	final NullPointerException exception =
        		new NullPointerException("Argument is null");
        	LOGGER.error(exception, exception);
        	throw exception;
        }

        this.app = app;

        // set host name for initialize
        InetAddress address = null;
        try {
        	String hostname = VDRSystem.getCommunicator().properties.getProperty("lastconnect-server-hostname");
        	// ホスト名の取得に失敗したときのために、マスタファイルの値を利用
        	if(hostname == null) {
        		hostname = VDRSystem.getProperties().getProperty("server-hostname");
        	}
        	// If both properties are absent, getByName(null) resolves to the loopback address; if
        	// resolution fails, address stays null and is passed to IPTextField as it is.
        	address = InetAddress.getByName(hostname);
        } catch (UnknownHostException exception) {
        	LOGGER.warn(exception, exception);
        }

        ipText = new IPTextField(address);

        // initialize must run before the dialog is first shown, because the componentShown handler
        // it installs is what registers the connection listener.
        initialize();

        setTitle("Software Download");
        setContentPane(createContentPanel());

        setResizable(false);
        // pack sizes the dialog from the preferred sizes of the finished content pane, so it has
        // to come after setContentPane and after setResizable.
        pack();
    }

	/**
	 * 各種フィールドの初期化を行う
	 */
	private void initialize() {
		// 切断時に EDT で実行する Runnable
	    runner = new Runnable() {
    		/*
    		 * (非 Javadoc)
    		 *
    		 * @see java.lang.Runnable#run()
    		 */
	    	public void run() {
				// Acts only while this dialog is visible. The show flag limits the message to once
				// per showing; componentShown resets it.
				if (show && SoftwareDownloadDialog.this.isVisible()) {
					// 一度のみ表示、ダイアログが非表示の場合は無視
					show = false;

					// showMessageDialog blocks until the user dismisses it, so the execute dialog
					// and this dialog are hidden only afterwards.
					JOptionPane.showMessageDialog(
							SoftwareDownloadDialog.this,
							"[CONN] Connection error. No VDR connection.",
							"Disconnected",
							JOptionPane.ERROR_MESSAGE);

					// executeDialog stays null until the first download creates it through
					// getExecuteDialog.
					if(null != executeDialog) {
						executeDialog.setVisible(false);
					}
					// バックアップの実行中にエラーが発生し
					// 処理が中断された場合にダイアログを閉じる
					setVisible(false);

				}
	    	}
	    };

		// ConnectionListener
	    final SourceConnectionListener listener = new SourceConnectionListener() {
	    	/*
	    	 * (非 Javadoc)
	    	 *
	    	 * @see jp.co.obsarex.vdr.controller.SourceConnectionListener
	    	 *   #connected(jp.co.obsarex.vdr.source.VDRDataSource)
	    	 */
	    	public void connected(VDRDataSource source) {
	    	}

	    	/*
	    	 * (非 Javadoc)
	    	 *
	    	 * @see jp.co.obsarex.vdr.controller.SourceConnectionListener
	    	 *   #disconnected(jp.co.obsarex.vdr.source.VDRDataSource)
	    	 */
	    	public void disconnected(final VDRDataSource source){
	    		// The listener removes itself, so a single disconnect is handled once per showing;
	    		// componentShown registers it again the next time the dialog appears.
	    		VDRSystem.getSourceConnector().removeConnectionListener(this);
	    		// 現在実行されているバックアップタスクを停止させる。
	    		if(null != backupTask) {
	    			// The task is stopped directly in the callback, before the UI work is queued;
	    			// the null check covers a disconnect that comes before any download has been
	    			// started.
	    			backupTask.stop();
	    		}
	    		// EDT で Runnable を実行させる。
	    		SwingUtilities.invokeLater(runner);
	    	}
		};

		// Connection tracking is tied to visibility: the listener is added each time the dialog is
		// shown and removed each time it is hidden, and runner also checks isVisible, so a hidden
		// dialog does not react to a disconnect.
		this.addComponentListener( new ComponentAdapter() {
			/*
			 * (非 Javadoc)
			 *
			 * @see java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent)
			 */
			public void componentShown(ComponentEvent event){
				VDRSystem.getSourceConnector().addConnectionListener(listener);

	        	// The IP field is refreshed from the last-connect host on every showing; unlike
	        	// the constructor, this path has no fallback to server-hostname.
	        	String hostname = VDRSystem.getCommunicator().properties.getProperty("lastconnect-server-hostname");
	        	ipText.setInetAddressString(hostname);
	        	// show を true に戻す。
	        	show = true;
			}

			/*
			 * (非 Javadoc)
			 *
			 * @see java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent)
			 */
			public void componentHidden(ComponentEvent event){
        		// This also covers the Close button and runner, since their setVisible(false)
        		// calls fire componentHidden.
        		VDRSystem.getSourceConnector().removeConnectionListener(listener);
			}
		});
	}

    /**
     * コンテントパネルを作成する
     *
     * @return
     * 		コンテントパネル
     */
    private Container createContentPanel() {
        final JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(createDownloadServerPanel(), BorderLayout.CENTER);
        contentPanel.add(createButtonPanel(), BorderLayout.SOUTH);
        return contentPanel;
    }

    /**
     * 接続先の「Update Server」ラベル付きパネルを作成する
     *
     * @return
     * 		ソフトウェアダウンロード先サーバの接続先パネル
     */
    private Component createDownloadServerPanel() {
        JPanel serverPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        serverPanel.setBorder(new TitledBorder("Update Server"));

        JLabel ipaddressLabel = new JLabel("IPAddress");
        JLabel colonLabel = new JLabel(":");
        // Only the IPAddress label gets the shared 90x20 preferred size; the colon label keeps its
        // natural width.
        ipaddressLabel.setPreferredSize(labelSize);

        // IPTextField の編集を不可とする
        ipText.setEditable(false);

        serverPanel.add(ipaddressLabel);
        serverPanel.add(colonLabel);
        serverPanel.add(ipText);

        return serverPanel;
    }

    /**
     * ボタンパネルを作成する
     *
     * @return
     * 		「Download Software...」および「Close」ボタンが登録されたパネル
     */
    private Component createButtonPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        final JButton updateButton = new JButton("Download Software...");
        final JButton cancelButton = new JButton("Close");

        updateButton.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent event) {
            	if (LOGGER.isInfoEnabled()) {
            		LOGGER.info("[ Download Sotware ] button pressed.");
            	}
                // Only OK proceeds; Cancel or closing the confirmation leaves everything
                // unchanged.
                if (JOptionPane.OK_OPTION == JOptionPane.showConfirmDialog(
                			SoftwareDownloadDialog.this,
                			"Begin download?",
                			"Download Confirmation",
                			JOptionPane.OK_CANCEL_OPTION)
                		) {
                    downloadFile();
                }
            }
        });

        cancelButton.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent event) {
            	if (LOGGER.isInfoEnabled()) {
            		LOGGER.info("[ Close ] button pressed.");
            	}
            	// Hiding rather than disposing keeps the dialog and its lazily made execute dialog
            	// for reuse; componentHidden then unregisters the connection listener.
            	setVisible(false);
            }
        });

        panel.add(updateButton);
        panel.add(cancelButton);

        return panel;
    }

    /**
     * ファイルのダウンロードを行う
     *
     */
    private void downloadFile() {

    	// If getInetAddress() throws, the message shows the text of the IP field.
    	InetAddress address = null;

    	try {
        	// The three steps run in order inside one try: an address that cannot be parsed stops
        	// before a task is created, and the task is stored in backupTask before it starts so
        	// that the disconnect listener can stop it.
        	address = ipText.getInetAddress();
        	backupTask = app.getUploader().createBackupTask(address);
    		getExecuteDialog().showAndStart(backupTask);
        } catch (UnknownHostException exception) {
        	LOGGER.warn("Illegal IP address.", exception);
			ThreadableMessageDialog.showThreadableMessageDialog(this,
					"[CONN] Connection error. Host unknown ["
				   						 + ipText.getInetAddressString() + "]",
				    "Warning",
				    JOptionPane.WARNING_MESSAGE);
        } catch (Exception exception) {
        	// Any other failure, whether from task creation or from showing the execute dialog,
        	// gets a generic message; the details go only to the log.
        	LOGGER.warn(exception, exception);
			ThreadableMessageDialog.showThreadableMessageDialog(this,
					"[CONN] Could not download ",
				    "Warning",
				    JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * バックアップ実行状態を表示するダイアログを取得する
     *
     * @return
     * 		バックアップ実行状態を表示するダイアログ
     */
    private SoftwareBackupExecuteDialog getExecuteDialog() {
    	// Created on first use and reused for every later download; each run adds a new status
    	// listener to its own task.
    	if (null == executeDialog) {
    		executeDialog = new SoftwareBackupExecuteDialog(this);
    	}
    	return executeDialog;
    }
}
