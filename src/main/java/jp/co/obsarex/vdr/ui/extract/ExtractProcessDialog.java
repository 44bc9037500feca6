/*
 * Modal dialog that shows export progress for each track and overall, and lets the user stop the
 * running export or close the window. Each constructor builds the UI and resets every stored
 * track's progress to zero. It then loads the tracks into the table model and finally asks the
 * application's source agent to run extractBackup, passing this dialog and the table's extract
 * model. The overall progress bar is static, so all instances share it, and it is reset to 0 when
 * a dialog is hidden. Stop and Close are never shown together: buttonDisplaySwitch picks one, and
 * the window close box acts like whichever is visible.
 */
package jp.co.obsarex.vdr.ui.extract;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.controller.extract.AbstractAnalyzeRequest;
import jp.co.obsarex.vdr.model.ExtractTrackModel;
import jp.co.obsarex.vdr.source.StoredDataSource;
import jp.co.obsarex.vdr.source.StoredTrack;
import jp.co.obsarex.vdr.source.Track;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.GUILayout;
import jp.co.obsarex.vdr.ui.common.VDRTable;
import jp.co.obsarex.vdr.ui.model.ExtractProcessTableModel;
import jp.co.obsarex.vdr.util.ProgressValue;

import org.apache.log4j.Logger;

/**
 * <pre>
 * データ書き出し進行度確認ダイアログオブジェクトのクラスです。
 * </pre>
 */
public class ExtractProcessDialog
extends JDialog
{
	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = Logger.getLogger(ExtractProcessDialog.class);

	/**
	 * Used to reach the source agent that starts and stops the export, and to build the
	 * ExtractDialog whose data-selection panel is borrowed.
	 */
	private final transient VDRViewerApp app;
	/**
	 * Its extract model is passed to extractBackup, so the table rows and the export work with the
	 * same model object.
	 */
	private final ExtractProcessTableModel tableModel
								= new ExtractProcessTableModel("PLOSSES");

	private final JButton close = new JButton("Close");
	private final JButton stop  = new JButton("Stop");
	/**
	 * Replaced by a new label in createExtractorPanel, so setStatusValue always writes to the
	 * label that is actually on screen.
	 */
	private JLabel status = new JLabel("0%");

	/**
	 * Static, so one bar is shared by every instance of this dialog; callers reach it through
	 * getProgressBar, and componentHidden sets it back to 0.
	 */
	private static final JProgressBar progressBar = new JProgressBar();

	/**
	 * Bit masks tested against videoFlags in createContentPanel to decide which image and audio
	 * check boxes appear ticked.
	 */
	private static final int[] IMAGE_STREAM_INFO = ExtractDialog.IMAGE_STREAM_INFO;
	private static final int[] AUDIO_STREAM_INFO = ExtractDialog.AUDIO_STREAM_INFO;

	/**
	 * <pre>
	 * コンストラクタです。
	 * </pre>
	 * @exception	NullPointerException		引数がnullの場合。
	 *
	 */
	public ExtractProcessDialog(
			final VDRViewerApp app,
			final Dialog source,
			final StoredDataSource storedSource,
			final ExtractTrackModel[] extractTrack
			 , File xmlBackupPath
			 , File aroundZipMediaPath
			 , AbstractAnalyzeRequest[] analyze
			 , int videoFlags
			)
	throws NullPointerException {
		// Modal on the calling dialog, so that dialog is blocked while this one is shown.
		super(source, true);
		if (null == app){
			NullPointerException iae
				= new NullPointerException("Argument is null");
			LOGGER.error("Assert",iae);
			throw iae;
		}
		// The close box does not dispose directly; the window listener in initialize chooses
		// between stop and close.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		this.app = app;
		// Builds the whole UI before any track data is loaded or the export is started.
		initialize(source, videoFlags);
		// 書出し進行度を0に戻す
		List<StoredTrack> trackList = storedSource.getTrackList();
		Track[] allTrack = storedSource.getAllTrack();
		int trackListNum = trackList.size();
		// Walks trackList by index and reads allTrack[i], so both must list tracks in the same
		// order and allTrack must be at least as long; a null storedSource fails here, before
		// setStoredSource checks it.
		for(int i = 0; i < trackListNum; i++){
			// Only tracks with non-zero progress are replaced; each copy keeps all other fields
			// and gets ProgressValue(0).
			if(0 != allTrack[i].getProgress().toValue()){
				trackList.set(i,
					new StoredTrack(
						allTrack[i].getTrackName(),
						allTrack[i].getStart(),
						allTrack[i].getEnd(),
						allTrack[i].getRecordTime(),
						new ProgressValue(0),
						allTrack[i].getStartTrackRecordNo(),
						allTrack[i].getEndTrackRecordNo()));
			}
		}
		// Called after the reset so the table starts from zero progress.
		setStoredSource(storedSource,extractTrack);

		// Started last, once the dialog and table model are ready to receive progress.
		this.app.getSourceAgent().extractBackup(extractTrack, tableModel.getExtractModel(), xmlBackupPath, aroundZipMediaPath, this, storedSource, analyze, videoFlags);
	}

	/**
	 * @param app		アプリケーションインスタンス
	 * @param dialog	ダイアログインスタンス。
	 * @param storedSource		ストレージインスタンス。
	 * @param extractTrack			書き出し対象トラック。
	 * @param extractTrack2			書き出し対象トラック2。
	 * @param zipInPath				XMLバックアップパスインスタンス。
	 * @param extractZipPath		書き出しパスインスタンス。
	 * @param analyze				カレントAnalyze情報。
	 * @param videoFlags			計測データ選択フラグ。
	 * @exception	NullPointerException		引数がnullの場合。
	 *
	 */
	public ExtractProcessDialog(
			final VDRViewerApp app,
			final Dialog dialog
			, final StoredDataSource storedSource
			, final ExtractTrackModel[] extractTrack
			, final ExtractTrackModel[] extractTrack2
			, File zipInPath
			, File extractZipPath
			, AbstractAnalyzeRequest[] analyze
			, int videoFlags
			)
	throws NullPointerException {
		// Same sequence as the other constructor; the only difference is that extractTrack2 is
		// passed as the last argument to extractBackup.
		super(dialog, true);
		if (null == app){
			NullPointerException iae
				= new NullPointerException("Argument is null");
			LOGGER.error("Assert",iae);
			throw iae;
		}
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.app = app;
		initialize(dialog, videoFlags);
		// 書出し進行度を0に戻す
		List<StoredTrack> trackList = storedSource.getTrackList();
		Track[] allTrack = storedSource.getAllTrack();
		int trackListNum = trackList.size();
		for(int i = 0; i < trackListNum; i++){
			if(0 != allTrack[i].getProgress().toValue()){
				trackList.set(i,
					new StoredTrack(
						allTrack[i].getTrackName(),
						allTrack[i].getStart(),
						allTrack[i].getEnd(),
						allTrack[i].getRecordTime(),
						new ProgressValue(0),
						allTrack[i].getStartTrackRecordNo(),
						allTrack[i].getEndTrackRecordNo()));
			}
		}
		setStoredSource(storedSource,extractTrack);
		// extractTrack2 goes only to the agent; the table still shows extractTrack.
		this.app.getSourceAgent().extractBackup(extractTrack, tableModel.getExtractModel(), zipInPath, extractZipPath, this, storedSource, analyze, videoFlags, extractTrack2);
	}

	/**
	 * <pre>
	 * 画面の構成を行います。
	 * </pre>
	 * @param source	このフレームを呼び出したオブジェクト。
	 */
	private void initialize(final Dialog source, int videoFlags) {
		this.addWindowListener(new WindowAdapter() {
			/**
			 * <pre>
			 * ダイアログが閉じられた際の処理を行います。
			 * </pre>
			 * @param event WindowEventオブジェクト
			 */
			public void windowClosing(WindowEvent event) {
				// Stop visible means the export is running, so closing asks for cancel
				// confirmation instead of disposing.
				if (stop.isVisible()) {
					notifyStopped();
				} else
					if (close.isVisible()){
						notifyClosed();
					}
			}
		});
		// Both callbacks are empty; the listener is registered here and removed again when the
		// dialog is hidden.
		final SourceConnectionListener listener = new SourceConnectionListener() {

			public void connected(VDRDataSource source) {
			}

			public void disconnected(VDRDataSource source) {
			}

		};
		VDRSystem.getSourceConnector().addConnectionListener(listener);
		this.addComponentListener(new ComponentAdapter() {
			public void componentHidden(ComponentEvent e) {
				// Unregisters the listener and clears the shared bar so the next dialog instance
				// starts at 0.
				VDRSystem.getSourceConnector().removeConnectionListener(listener);
				ExtractProcessDialog.getProgressBar().setValue(0);
			}
		});

		this.setContentPane(createContentPanel(source, videoFlags));
		this.setTitle("Extraction Process");
		this.setResizable(false);
		this.pack();
	}

	/**
	 * 抽出対象ソースの設定を行います。
	 * @param storedSource	設定する抽出対象ソースオブジェクト。
	 * @exception	NullPointerException		引数がnullの場合。
	 */
	public void setStoredSource(final StoredDataSource storedSource,final ExtractTrackModel[] extractTrack) {
		if (null == storedSource) {
			NullPointerException iae
				= new NullPointerException("Argument is null");
			LOGGER.error("Assert",iae);
			throw iae;
		}
		tableModel.setStoredSource(storedSource,extractTrack);
	}

	/**
	 * <pre>
	 * 画面のコンポーネントを作成します。
	 * </pre>
	 * @param source	ダイアログソース情報。
	 *
	 * @return 作成したコンポーネント。
	 */
	private Container createContentPanel(final Dialog source, int videoFlags){
		LOGGER.info(">>>>> createContentPanel");

		// Reuses the dialog's existing content pane, and setContentPane then installs that same
		// pane again.
		Container pane = getContentPane();
		pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
		pane.add(createTrackPanel());
		pane.add(createExtractorPanel());

		/*
		 * データ選択のパネルも表示する
		 */
		if(source instanceof ExtractDialog){
			ExtractDialog dlg = new ExtractDialog(app, app.getViewer());

			// -1 means no data selection was made, and then no box is ticked.
			boolean selected = (videoFlags != -1);
			dlg.setDataSelection(selected);

			if(selected)	{
				JCheckBox[] checkBox = dlg.getImageCheck();
				for( int i = 0; i < IMAGE_STREAM_INFO.length && i < checkBox.length; i++ )	{
					// A box is ticked only if all bits of its mask are set, e.g. mask 6 with flags
					// 7 gives 6, so it is ticked; with flags 4 it gives 4, so it is not.
					if ((videoFlags&IMAGE_STREAM_INFO[i]) == IMAGE_STREAM_INFO[i])	{
						checkBox[i].setSelected(true);
					}
				}

				JCheckBox[] audioCheckBox = dlg.getAudioCheck();
				for( int i = 0; i < AUDIO_STREAM_INFO.length && i < audioCheckBox.length; i++ )	{
					if ((videoFlags&AUDIO_STREAM_INFO[i]) == AUDIO_STREAM_INFO[i])	{
						audioCheckBox[i].setSelected(true);
					}
				}
				dlg.setImageCheck(checkBox);
				dlg.setAudioCheck(audioCheckBox);
			}
			// Disabled in both cases so the selection cannot be changed during the export.
			dlg.setImageCheckEnable(false);
			dlg.setAudioCheckEnable(false);
			dlg.setDataSelectionEnable(false);

			pane.add(dlg.getDataSelectPanel());
		}

		pane.add(createOperationPanel());
		return pane;
	}


	/**
	 * トラック指定コンポーネントを作成します。
	 * @return 作成したコンポーネント。
	 */
	private JPanel createTrackPanel() {
		JPanel trackPanel = new JPanel();
		VDRTable trackTable = new VDRTable(tableModel);
		ProgressCellRenderer progressCellRenderer = new ProgressCellRenderer();
		trackTable.setDefaultRenderer(ProgressValue.class,
		progressCellRenderer);
		trackTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		ListSelectionListener trackSelectListener = new ListSelectionListener(){
			public void valueChanged(final ListSelectionEvent event) {
			}
		};
		trackTable.getSelectionModel().addListSelectionListener(trackSelectListener);

		TableColumnModel tableColumnModel = trackTable.getColumnModel();
		// Widths are applied by position to the first columns, so this array must not be longer
		// than the table's column count.
		int[] exportColNumbers = GUILayout.EXTRACT_PROESS_COLNUMS;
		int j=0;
		for (int w:exportColNumbers) {
			tableColumnModel.getColumn(j).setPreferredWidth(w);
			tableColumnModel.getColumn(j).setMaxWidth(w);
			++j;
		}
		JScrollPane scrollTrack = new JScrollPane(trackTable);
		trackPanel.add(scrollTrack);

		scrollTrack.setPreferredSize(new Dimension(900,270));

		return trackPanel;

	}


	/**
	 * <pre>
	 * 全体の書出し進行度表示コンポーネントを作成します。
	 * </pre>
	 *
	 */
	private Component createExtractorPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel label = new JLabel("Progress of ALL :");
		// Replaces the field's label so the label placed in this panel is the one setStatusValue
		// updates.
		status = new JLabel("0%");
		// Sets the size of the shared static bar, so this runs again for every dialog created.
		progressBar.setPreferredSize(new Dimension(400,20));
		panel.add(label);
		panel.add(progressBar);
		panel.add(status);

		return panel;
	}

    private JPanel createOperationPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        close.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                notifyClosed();
            }
        });
        stop.addActionListener(new ActionListener() {
        	public void actionPerformed(final ActionEvent event) {
        	notifyStopped();
            }
    		});
		panel.add(close);
		panel.add(stop);
		// Starts with Stop shown and Close hidden, because the export begins in the constructor.
		buttonDisplaySwitch(true);
		return panel;
	}

	private void notifyClosed() {
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Close button pressed.");
		}
		dispose();
	}

	private void notifyStopped() {
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Stop button pressed.");
		}
		// Returns 0 (YES_OPTION) for yes; No or closing the prompt leaves the export running.
		int i = JOptionPane.showConfirmDialog(null,
		"Cancel process?", "Warning", JOptionPane.YES_NO_OPTION);
		if(0 == i)	{
			// Only asks the agent to stop; the dialog stays open.
			app.getSourceAgent().extractStop();
		}
	}
	/**
	 * Exactly one of the two buttons is visible after each call.
	 */
	public void buttonDisplaySwitch(boolean stopVisible) {
		close.setVisible(!stopVisible);
		stop.setVisible(stopVisible);
	}

	/**
	 * Static accessor to the shared bar.
	 */
	public static JProgressBar getProgressBar(){
		return progressBar;
	}

	/**
	 * Shows the value with a percent sign, e.g. 42 becomes "42%".
	 */
	public void setStatusValue(int value){
		LOGGER.info("set Status:"+value+" %");
		status.setText(Integer.toString(value)+"%");
	}
}
