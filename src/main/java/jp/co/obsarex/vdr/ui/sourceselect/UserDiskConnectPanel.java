/*
 * Supplies the dialog card for replaying from a user disk over USB, sharing the dialog's model so
 * that the disk name shown on every panel stays in step. The Analyze Track button starts an
 * analysis through the app's source agent and, at the same time, asks for the disk name using
 * media type 304. The reply is parsed by the subscriber and written into the model. Connect is
 * refused while an analysis topic is still held; otherwise the source is analyzed if needed and
 * then connected. Showing the card hides the dialog's PDF checkbox, resets the disk info and puts
 * the app into direct mode.
 */
package jp.co.obsarex.vdr.ui.sourceselect;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.io.ObjectInputStream;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.model.SystemInformationModel;
import jp.co.obsarex.vdr.net.AbstractSimpleTopicAction;
import jp.co.obsarex.vdr.net.TopicActions;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.obsarex.vdr.source.StoredDataSource;
import jp.co.obsarex.vdr.source.UserDiskSource;
import jp.co.obsarex.vdr.ui.common.IPTextField;
import jp.co.obsarex.vdr.ui.common.VDRTable;
import jp.co.obsarex.vdr.ui.model.StoredTrackTableModel;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataValue;

import org.apache.log4j.Logger;

/******************************************************************************/
/**
 * 再生データの接続元を選択するダイアログのうち、
 * USBデバイスから再生を行なうパネルです。
 */
public class UserDiskConnectPanel extends AbstractConnectPanel{
   /** SerialVersionUID */
    private static final long serialVersionUID = 446443234785011702L;
    /** ロガー */
    private static final Logger LOGGER = Logger.getLogger(UserDiskConnectPanel.class);

    /** USBのデータ源 */
    private final transient UserDiskSource userDisk;

    /** データ源の種別 */
    public static final String SOURCE_TYPE = "User Disk(USB)";

    /** アナライズしたファイルの概略を表すモデル */
    private final StoredTrackTableModel trackModel = new StoredTrackTableModel();

    /** モデル */
    private final transient SystemInformationModel model;
    /** GNPDataの値 */
	private static final GNPDataValue MEDIA_TYPE =
						new GNPDataValue(304);

    /**************************************************************************/
    /**
     * コンストラクタです。
     * @param app1 アプリ
     * @param model 機器情報
     * @throws NullPointerException 引数のアプリがnullの場合
     */
    public UserDiskConnectPanel(final VDRViewerApp app1, final SystemInformationModel model)
    		throws NullPointerException{

    	// Only the app is checked for null; a null model is accepted here and fails only once it
    	// is used.
    	if (null == app1) {
    		final NullPointerException e = new NullPointerException("Argument is null");
    		LOGGER.error(e, e);
    		throw e;
    	}

    	this.app = app1;
    	this.model = model;
    	viewer = this.app.getViewer();
    	setName(SOURCE_TYPE);
    	// The 304 passed here matches the value held in MEDIA_TYPE, which the vessel-name request
    	// uses.
    	userDisk = new UserDiskSource(SOURCE_TYPE, 304, 1, this);

        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(final ComponentEvent e) {
                LOGGER.info("UserDiskConnectPanel opened.");
                // The dialog is reached through the viewer, so the viewer's source selection
                // dialog must already exist by the time this card is first shown.
                app.getViewer().getSourceSelectionDialog().setPdfDownloadCheckboxVisible(false);
                model.setUserDiskInfoValue("not connected");
                model.notifyObservers();
                app.setDirect(true);
            }
        });
        constractPanel();
    }

    /**************************************************************************/
    /**
     * このパネルを構成します。
     */
    private void constractPanel() {
        // BoxLayout ignores the BorderLayout constraints used in the add calls below, so the two
        // sub-panels simply stack top to bottom in the order they are added.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        final JPanel panel = new JPanel(new BorderLayout());
        final JPanel panel1 = new JPanel(new BorderLayout());

        panel.add(createVesselPanel(), BorderLayout.NORTH);

        final JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel2.add(trackAnalyzeButton);

        final VDRTable table = new VDRTable(trackModel);
        table.getTableHeader().setReorderingAllowed(false);
        table.setRowSelectionAllowed(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        // The first column is capped at 90 pixels, and the remaining columns share the rest of the
        // width.
        table.getColumnModel().getColumn(0).setMaxWidth(90);
        table.getColumnModel().getColumn(0).setPreferredWidth(90);

        final JScrollPane pane = new JScrollPane(table);

        panel1.add(panel2, BorderLayout.NORTH);
        panel1.add(pane, BorderLayout.CENTER);

        add(panel, BorderLayout.NORTH);
        add(panel1, BorderLayout.SOUTH);
    }

	/*
     * (非 Javadoc)
     * @see jp.co.obsarex.vdr.ui.sourceselect.AbstractConnectPanel#clear()
     */
    @Override
    protected void clear() {
        // Empties the table and brings the buttons back to their state before analysis: Analyze is
        // enabled and Connect is disabled. The disk info is also reset, so every observing label
        // shows "not connected".
        trackModel.setSource(null);
        trackModel.refresh();
        trackAnalyzeButton.setEnabled(true);
        connectAction.setEnabled(false);
        clearTopic();
        model.setUserDiskInfoValue("not connected");
        model.notifyObservers();
    }

    /*
     * (非 Javadoc)
     * @see jp.co.obsarex.vdr.ui.sourceselect.AbstractConnectPanel#getVesselNameSubscriber()
     */
    @Override
    protected VDRTopicSubscriber getVesselNameSubscriber() {


        return new VDRTopicSubscriber() {

            @Override
            protected void receiveArray(final GNPData[] getDatas) {
            	if(LOGGER.isDebugEnabled()) {
            		LOGGER.debug("[CALL] array's length => " + getDatas.length);
            	}
            	// An empty reply is logged and ignored, leaving the model's current disk name
            	// unchanged.
            	if(getDatas.length < 1){
            		LOGGER.error("Message format Error!");
            		return;
            	}

            	String vesselName = "";
            	// Null entries are skipped, and entries that do not start with "User Disk" leave
            	// the name as it is. If several match, the last one wins. When none match, the
            	// empty string is stored.
            	for (int i = 0, length = getDatas.length; i < length; i++) {
                	GNPData data = getDatas[i];
                	if(LOGGER.isDebugEnabled()) {
                		LOGGER.debug(data);
                	}
                	if(null != getDatas[i]) {
                        if(LOGGER.isDebugEnabled()) {
                        	LOGGER.debug(getDatas[i].getValue());
                        }
                		String temp = getDatas[i].getValue().toString();
            			// ディスク名にUser Disk文字列がなければ更新しない
            			// 「User Disk|<ディスク名>」で取得しているため、
                		// "|"以降を抽出
            			if(temp.startsWith("User Disk")){
                			// "User Disk|DISK01" gives "DISK01". With no "|", indexOf returns -1,
                			// so the substring starts at 0 and the whole string is kept.
                			vesselName = temp.substring(temp.indexOf("|") + 1);
            			}
                	}
                }
            	LOGGER.info("Get Vessel Name[" + vesselName +"]");
            	model.setUserDiskInfoValue(vesselName);
            	model.notifyObservers();
            }
        };
    }

	/*
     * (非 Javadoc)
     * @see jp.co.obsarex.vdr.ui.sourceselect.AbstractConnectPanel#createTrackAnalyzeButton()
     */
    @Override
    protected JButton createTrackAnalyzeButton() {
        final JButton button = new JButton("Analyze Track");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {

                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Analyze Track button pressed.");
                }

                // Connect and Analyze are both disabled for the rest of the run, and the table is
                // pointed at this panel's source so that it can show the result.
                connectAction.setEnabled(false);
                model.setUserDiskInfoValue("not connected");
                model.notifyObservers();
                button.setEnabled(false);
                trackModel.setSource(userDisk);
                final TopicActions actions = new TopicActions();
                actions.setReceiveAction(trackAnalyzedAction);
                actions.setTimeoutAction(trackAnalyzeTimeoutAction);
                // The returned topic is kept in executingTopic, and doConnect refuses to connect
                // while that field is non-null.
                executingTopic = app.getSourceAgent().analyze(userDisk, actions);
                // The vessel-name request is sent alongside the analysis, passing the previous
                // topic together with MEDIA_TYPE.
                vesselTopic = getVesselName(vesselTopic, MEDIA_TYPE);
            }
        });

        return button;
    }

    @Override
    protected void doConnect() {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("Connect button pressed. connect to [" + userDisk + "]");
        }

        // Analyze is locked while connecting, and it is unlocked again only when connecting is
        // refused.
        trackAnalyzeButton.setEnabled(false);

        if (null != executingTopic) {
            trackAnalyzeButton.setEnabled(true);
            return;
        }

        doConnect(userDisk);
    }

    /**************************************************************************/
    /**
     * 接続を行います。
     * データ源をアナライズ済みでない場合、アナライズの後に接続を行います。<br/>
     * アナライズ済みである場合、そのまま接続を行います。<br/>
     * @param source 接続を行う対象
     */
    private void doConnect(final StoredDataSource source) {

        // When the source is not yet analyzed, a fresh analysis runs with its own receive action
        // in place of trackAnalyzedAction, and the connection is made only from inside that
        // callback.
        if (!source.isAnalyzed()) {
            final TopicActions actions = new TopicActions();
            actions.setReceiveAction(new AbstractSimpleTopicAction() {
                @Override
                protected void doExecute(final VDRTopic topic1) {

                    // Analysis state is checked again after the reply. A failed analysis resets
                    // the table and topic and re-enables Analyze rather than connecting.
                    if (!source.isAnalyzed()) {
                        trackModel.setSource(null);
                        trackModel.refresh();
                        clearTopic();
                        trackAnalyzeButton.setEnabled(true);
                    }
                    else {
                        actualConnect(source);
                    }
                }
            });
            actions.setTimeoutAction(trackAnalyzeTimeoutAction);
            executingTopic = app.getSourceAgent().analyze(source, actions);
        }
        else {
            actualConnect(source);
        }
    }

    /*
     * (非 Javadoc)
     * @see
     * jp.co.obsarex.vdr.ui.sourceselect.AbstractConnectPanel#initialVesselName()
     */
    @Override
    public void initialVesselName() {
    	// Resets the model's device info first, so the label shows the reset value rather than a
    	// name left over from the last session.
    	model.initialDeviceInfoValue();
    	updateLabel();
    }

	/* (非 Javadoc)
	 * @see jp.co.obsarex.vdr.ui.sourceselect.AbstractConnectPanel#updateLabel()
	 */
    @Override
    protected void updateLabel() {
    	// Called for each notify through the dialog's model observer, so this label follows
    	// whatever value any panel last stored.
    	vesselName.setText(model.getUserDiskInfoValue());

    }

	/* (非 Javadoc)
	 * @see jp.co.obsarex.vdr.ui.sourceselect.AbstractConnectPanel#getIpTextField()
	 */
	@Override
	IPTextField getIpTextField() {
		// A new field is built on each call, seeded with the current address.
		return new IPTextField(getIPAddress());
	}

    /**************************************************************************/
    /**
     * デシリアライズの制限をかけるためのメソッドです。
     * @param in 入力ストリーム
     */
    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {

    }

}
