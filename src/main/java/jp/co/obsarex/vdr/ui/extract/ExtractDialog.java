package jp.co.obsarex.vdr.ui.extract;

import dortavan.beans.Dortavan;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.model.ExtractTrackModel;
import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.obsarex.vdr.net.VDRSession;
import jp.co.obsarex.vdr.net.VDRTopic;
import jp.co.obsarex.vdr.net.VDRTopicSubscriber;
import jp.co.obsarex.vdr.source.AreaDataSource;
import jp.co.obsarex.vdr.source.LanConnectLTDSource;
import jp.co.obsarex.vdr.source.RecordTime;
import jp.co.obsarex.vdr.source.StoredDataSource;
import jp.co.obsarex.vdr.source.StoredTrack;
import jp.co.obsarex.vdr.source.Track;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.GUILayout;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.obsarex.vdr.ui.common.ComponentTitledBorder;
import jp.co.obsarex.vdr.ui.common.GlassPanel;
import jp.co.obsarex.vdr.ui.common.VDRTable;
import jp.co.obsarex.vdr.ui.model.ExtractTrackTableModel;
import jp.co.obsarex.vdr.ui.viewer.TimeSettingComponent;
import jp.co.obsarex.vdr.util.FileUtil;
import jp.co.obsarex.vdr.util.ImmutableDate;
import jp.co.obsarex.vdr.util.ProgressValue;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPData;
import jp.co.melco.wrc.net.gnp.GNPDataTag;
import jp.co.melco.wrc.net.gnp.GNPDataTime;
import jp.co.melco.wrc.net.gnp.GNPDataValue;
import jp.co.melco.wrc.net.gnp.GNPTopicSubscriber;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Audio 
 *  VHF 1/ VHF 2
 *  MIC 1/ MIC 2
 *  MIC 3/ MIC 4
 *  MIC 5/ MIC 6
 *  MIC 7/ MIC 8
 *
 * Image 
 *  RADAR 1 Visual Data
 *  RADAR 2 Visual Data
 *  ECDIS Visual Data
 *  General 1 Visual Data
 *  General 2 Visual Data
 *  Additional Visual Data
 */
public class ExtractDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/** logger */
	private static final Logger LOGGER = Logger.getLogger(ExtractDialog.class);

	/** The coefficient. */
	private static final double COEFFICIENT = 1.1;

	/** The viewer application. */
	private final transient VDRViewerApp app;

	/** The extraction track table model. */
	private final ExtractTrackTableModel tableModel = new ExtractTrackTableModel();

	/** The video track table component. */
	final VDRTable trackTable = new VDRTable( tableModel );

	/** The video track model[]. */
	private transient ExtractTrackModel[] extractModels = null;

	/** The video track selected by user. */
	private transient ExtractTrackModel selectModel = null;

	/** The extraction start component. */
	private final SpinnerDateModel extractStart = new SpinnerDateModel();

	/** The extraction end component. */
	private final SpinnerDateModel extractEnd = new SpinnerDateModel();

	/** The time component which calculate extraction duration. */
	private final JTextField duration = new JTextField();

	/** The extraction track number component. */
	private final JTextField trackNo = new JTextField();

	/** The output folder component. */
	final JTextField text = new JTextField();

	/** The start button component. */
	final JButton start = new JButton( "Start" );

	/** The close button component. */
	final JButton close = new JButton( "Close" );

	/** The resume button component. */
	final JButton resume = new JButton( "Resume" );

	/** The select period button component. */
	final JButton select = new JButton( "Select Period..." );

	/** The extraction process dialog. */
	private ExtractProcessDialog extractProcessDialog = null;

	/** This dialog has a source file. if this is null, this dilaog can not be shown. */
	private transient StoredDataSource dataSource = null;

	/** The local communicator. */
	private final transient GNPCommunicator localCommunicator;

	/** The data selection check component. */
	private final JCheckBox dataSelection = new JCheckBox();
	/**
	 * This text is appended to the Data Selection checkbox label in createDataSelectPanel, so it
	 * is shown above the stream checkboxes whenever the panel is built.
	 */
	private final String EXTRACT_WARNING_MESSAGE = "All other data is automatically selected for extraction.";

	/** The audio stream. */
	private static final String[] AUDIO_STREAM = {
		"VHF1/VHF2", "MIC1/MIC2", "MIC3/MIC4", "MIC5/MIC6", "MIC7/MIC8"
	};

	/** The image stream. */
	private static final String[] IMAGE_STREAM = {
		"Radar1", "Radar2", "ECDIS", "General1",	"General2", "Additional"
	};

	/** The image stream info on radar1. */
	private static final int RADAR1_STREAM_INFO_ON = 0x0001;

	/** The image stream info on radar2. */
	private static final int RADAR2_STREAM_INFO_ON = 0x0002;

	/** The image stream info on ecdis. */
	private static final int ECDIS_STREAM_INFO_ON = 0x0004;

	/** The image stream info on general1. */
	private static final int GENERAL1_STREAM_INFO_ON = 0x0200;

	/** The image stream info on general2. */
	private static final int GENERAL2_STREAM_INFO_ON = 0x0400;

	/** The image stream info on additional. */
	private static final int ADDITIONAL_STREAM_INFO_ON = 0x0008;

	/** The audio stream info on VHF1/VHF2. */
	private static final int VHF1_VHF2_STREAM_INFO_ON = 0x0010;

	/** The audio stream info on MIC1/MIC2. */
	private static final int MIC1_MIC2_STREAM_INFO_ON = 0x0020;

	/** The audio stream info on MIC3/MIC4. */
	private static final int MIC3_MIC4_STREAM_INFO_ON = 0x0040;

	/** The audio stream info on MIC5/MIC6. */
	private static final int MIC5_MIC6_STREAM_INFO_ON = 0x0080;

	/** The audio stream info on MIC7/MIC8. */
	private static final int MIC7_MIC8_STREAM_INFO_ON = 0x0100;

	/** The image stream info. */
	public static final int[] IMAGE_STREAM_INFO = {
		RADAR1_STREAM_INFO_ON,
		RADAR2_STREAM_INFO_ON,
		ECDIS_STREAM_INFO_ON,
		GENERAL1_STREAM_INFO_ON,
		GENERAL2_STREAM_INFO_ON,
		ADDITIONAL_STREAM_INFO_ON
	};

	/** The audio stream info. */
	public static final int[] AUDIO_STREAM_INFO = {
		VHF1_VHF2_STREAM_INFO_ON,
		MIC1_MIC2_STREAM_INFO_ON,
		MIC3_MIC4_STREAM_INFO_ON,
		MIC5_MIC6_STREAM_INFO_ON,
		MIC7_MIC8_STREAM_INFO_ON
	};

	/** The audio check component. */
	private final JCheckBox[] audioCheck = new JCheckBox[AUDIO_STREAM.length];

	/** The image check component. */
	private final JCheckBox[] imageCheck = new JCheckBox[IMAGE_STREAM.length];

	/** The line info until "Audio" */
	private final int LINE_BYLINE_AUDIO_COUNT = 3;

	/** The line info until "Image" */
	private static final int LINE_BYLINE_IMAGE_COUNT = 3;

	/** The all selection information.*/
	public static final int ALL_SELECE_INFOMAITON = -1;

	/** The software setting information.*/
	public static final int SOFTWARE_SETTING = 0;

	/** The mic equipment. */
	private final JLabel[] micEquipment = new JLabel[AUDIO_STREAM.length];
	/**
	 * Placeholder for MIC equipment labels 1 to 4 when no configuration is imported;
	 * reflectMicEquipment writes it back in that case, while label 0 (VHF1/VHF2) stays empty.
	 */
	private String defaultMicEquipment = "   (/)";
	/**
	 * Maximum width passed to StringUtils.abbreviate for each equipment name; a longer name is cut
	 * to its first 10 characters plus "...", so each half of a label is at most 13 characters.
	 */
	private static final int MIC_EQUIPMENT_LENGTH = 13;

	/** The identification character & String for creating. */
	private static final String STR_TRACK_COMMAND_IDENTIFICATION = "|";
	/** The formatter for date. */
	protected final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat( "<yyyy/MM/dd HH:mm:ss:SSS>" );
	/** The size of data in track creating. */
	private static final int SIZE_TRACK_COMMAND_DATA_SIZE = 5;

	/**  The date selection panel */
	private JPanel dataSelectPanel;

	/**
	 * Both radio buttons go into one ButtonGroup in createContentPanel and serve as the titles of
	 * the track panel and the direct selection panel; their listeners switch which controls are
	 * live through setComponentEneble.
	 */
	final JRadioButton selectTrack = new JRadioButton("Track Selection");
	final JRadioButton selectPeriod = new JRadioButton("Direct Selection");
	/**
	 * Holds the target time for Direct Selection; createDirectSelectExtractModels reads it as the
	 * centre of the extraction window.
	 */
	final TimeSettingComponent directSelect = new TimeSettingComponent();

	/**
	 * Half-width of the direct selection window in minutes, limited to 1..120 and starting at 30;
	 * with 30 the window runs from 30 minutes before to 30 minutes after the target, 60 minutes in
	 * total.
	 */
	private final SpinnerNumberModel period = createSpinnerModel(1, 120);
	/**
	 * The "0" number pattern shows whole minutes only; the spinner is enabled only in Direct
	 * Selection mode.
	 */
	private final JSpinner periodSpinner = createSpinner(period, "0");

	/** ExtractInfo.dat相対パス */
	private static final String EXTRACT_INFO_PATH = File.separator + "ExtractInfo.dat";
	/** ExtractInfo.datデータのキーリスト */
	private static final String[] keyList = {
			"path", "period", "start", "end", "progress", "track", "startTrackNo", "endTrackNo", "extractInfo", "md5"
	};
	/** プロパティファイル */
	private transient ExtractInformation extractInformation = null;

	/**
	 * Constructs.
	 * @param app the parent viewer application
	 * @param owner the parent frame
	 * @throws NullPointerException 引数がnullの場合
	 */
	public ExtractDialog( final VDRViewerApp app, final Frame owner ) throws NullPointerException {
		// Modal owner dialog: setVisible(true) on it blocks the caller until the dialog is hidden.
		super( owner, true );

		// The MIC equipment labels are built before initialize() because createDataSelectPanel
		// places them in the grid and changeCheckBoxEnabled toggles them; label 0 sits under
		// VHF1/VHF2 and gets no equipment text.
		for( int i = 0; i < AUDIO_STREAM.length; i++ ){
			if( i == 0 ){
				micEquipment [i] = new JLabel( "" );
			} else {
				micEquipment[i] = new JLabel( defaultMicEquipment );
			}
			micEquipment[i].setVerticalAlignment(JLabel.TOP);
		}

		// The check comes after the labels but before any use of app, so a null argument is logged
		// and rethrown before the table model, the communicator or any listener is touched.
		if( null == app ){
			final NullPointerException exception =
					new NullPointerException( "Argument is null" );
			LOGGER.error( "Assert", exception );
			throw exception;
		}

		// Every request session in this dialog is added to this communicator, and releaseSession
		// removes sessions that cannot be closed.
		localCommunicator = VDRSystem.getLocalCommunicator();
		this.app = app;
		this.tableModel.setApp( this.app );

		// initialize() builds the whole content pane, so every component field must already exist;
		// the field initializers guarantee that.
		initialize();

		// The glass pane is shown while a size or track request is outstanding and hidden again by
		// the reply subscribers, blocking input to the dialog in between.
		final GlassPanel panel = new GlassPanel( this );
		setGlassPane( panel );

		// Registered only while the dialog is shown over a stored source; on disconnect it hides
		// the process dialog and this dialog, and hiding runs componentHidden, which clears the
		// source and removes this listener again.
		final SourceConnectionListener listener = new SourceConnectionListener(){
			/** {@inheritDoc} */
			@Override
			public void connected( VDRDataSource source ){};
			/** {@inheritDoc} */
			@Override
			public void disconnected( VDRDataSource source ){
				if( null != extractProcessDialog ){
					extractProcessDialog.setVisible( false );
				}
				setVisible(false);
			}
		};

		addComponentListener( new ComponentAdapter(){
			public void componentShown( ComponentEvent e ){
				// Every show returns to Direct Selection mode, which also clears any table
				// selection left from before.
				selectPeriod.doClick();

				final VDRDataSource source = app.getSourceConnector().getConnectSource();
				// Only a StoredDataSource loads tracks; for any other source the table and
				// extractModels stay as componentHidden left them, with the source cleared.
				if( source instanceof StoredDataSource ){
							VDRSystem.getSourceConnector().addConnectionListener(
									listener );
							setStoredSource( (StoredDataSource)source );
							// InitialDirectSelect reads extractModels, so it must run after
							// setStoredSource has refreshed them.
							InitialDirectSelect();
				}
				InitialDataSelection();
				// Re-evaluated on every show because the connected source may have changed since
				// construction.
				resume.setEnabled(isValidResumeSource());
			}
			@Override
			public void componentHidden(final ComponentEvent e) {
				// Passing null clears the table model and extractModels, so the next show reloads
				// from whatever source is then connected.
				setStoredSource(null);
				InitialDataSelection();

				VDRSystem.getSourceConnector().removeConnectionListener(listener);

				// extract progress を外しておく。
				if( null != extractProcessDialog ){
					extractProcessDialog.setVisible( false );
				}
			}
		} );

		// Configのモニタに追加
		VDRSystem.getConfigManager().addObserver( new Observer() {
			/** {@inheritDoc} */
			@Override
			public void update(Observable o, Object arg) {
				// Configの変更を画面に反映する
				dataSelection.setEnabled(isDataSelectionEnable());
				// A configuration change can alter both whether data selection is allowed and the
				// MIC equipment names, so both are refreshed before the repaint.
				reflectMicEquipment();
				ExtractDialog.this.repaint();
			}
		});

		// Mic Equipmentの表示更新
		reflectMicEquipment();
	}

	/**
	 * Initializes this screen.
	 */
	private void initialize(){
		// createContentPanel fills and returns the dialog's existing content pane, so this sets
		// the same container back; pack() then sizes the dialog from the panels' preferred sizes.
		setContentPane( createContentPanel() );
		setTitle( "Extraction" );
		setResizable( false );

		pack();
	}

	/**
	 * Sets stored source which shows video track of stored source.
	 * @param source the stored source
	 */
	public void setStoredSource(final StoredDataSource source) {
		// The table and extractModels are refreshed from one source in one call; doTrackSelect
		// indexes extractModels with the table row, so the two must stay in step.
		dataSource = source;
		tableModel.setStoredSource(source);
		extractModels = tableModel.getExtractModel();
	}

	/**
	 * Creates the content panel for this dialog.
	 * @return the content panel
	 */
	private Container createContentPanel(){
		final Container content = getContentPane();
		// Panels are stacked top to bottom: track table, Select Period button, direct selection,
		// data selection, folder, then the operation buttons.
		content.setLayout( new BoxLayout( content, BoxLayout.Y_AXIS ) );
		final JPanel trackPanel = createTrackPanel();
		final JPanel periodPanel = createDirectSelectionPanel();
		final JPanel filePanel = createFileSelectPanel();
		final JPanel operationPanel = createOperationPanel();

		content.add( trackPanel );
		content.add( createSelectPeriodPanel() );
		content.add( periodPanel );
		// The group makes the two modes exclusive; the doClick on selectPeriod below fires its
		// listener, so the controls start in Direct Selection state.
		final ButtonGroup group = new ButtonGroup();
		group.add( selectTrack );
		group.add( selectPeriod );
		selectTrack.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				setComponentEneble(true);
				repaint();
			}
		});
		selectPeriod.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				setComponentEneble(false);
				repaint();
			}
		});
		selectPeriod.doClick();
		//  Data Selection & Mic Equipment according to ConfigManager
		dataSelectPanel = createDataSelectPanel();
		content.add( dataSelectPanel );
		content.add( filePanel );
		// Operation Panel
		content.add( operationPanel );
		return content;
	}

	/**
	 * true is Track Selection mode: the table and Select Period are live while the direct start
	 * time and the period spinner are disabled; false reverses this and first clears the table
	 * selection so no track stays chosen.
	 */
	private void setComponentEneble(final boolean enable){
		if(enable == false){
			trackTable.clearSelection();
		}
		trackTable.setEnabled(enable);
		select.setEnabled(enable);
		directSelect.setStartEnabled(enable == false);
		periodSpinner.setEnabled(enable == false);
	}

	/**
	 * Creates the track panel for this dialog.
	 */
	private JPanel createTrackPanel(){
		final JPanel panel = new JPanel();
		panel.setBorder(
				new ComponentTitledBorder( selectTrack, panel,
						BorderFactory.createEtchedBorder() ) );
		// Single selection, because doTrackSelect and selectModel work on exactly one track.
		trackTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		final ListSelectionListener listener = new ListSelectionListener(){
			/** {@inheritDoc} */
			public void valueChanged( ListSelectionEvent e ){
				// Events fired while the selection is still being dragged are ignored, so
				// doTrackSelect runs once per settled selection.
				if( false == e.getValueIsAdjusting() ){
					final int selectedRow = trackTable.getSelectedRow();
					doTrackSelect( selectedRow );
				}
			}
		};
		trackTable.getSelectionModel().addListSelectionListener( listener );

		final TableColumnModel columnModel = trackTable.getColumnModel();
		// Each width is both preferred and maximum, so columns cannot be widened; the table needs
		// at least as many columns as GUILayout.EXTRACT_COLNUMS has entries.
		final int[] columnWidth = GUILayout.EXTRACT_COLNUMS;
		for( int index = 0; index < columnWidth.length; index++ ){
			columnModel.getColumn( index ).setPreferredWidth( columnWidth[index] );
			columnModel.getColumn( index ).setMaxWidth( columnWidth[index] );
		}
		final JScrollPane scroll = new JScrollPane( trackTable );
		panel.add( scroll );
		scroll.setPreferredSize( new Dimension( 840 + 40, 270 ) );
		scroll.setEnabled( false );
		return panel;
	}

	private JPanel createDirectSelectionPanel(){
		final JPanel panel = new JPanel();
		panel.setBorder(
				new ComponentTitledBorder(selectPeriod, panel,
						BorderFactory.createEtchedBorder() ));
		final JPanel timePanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );

		directSelect.setPanelName( "Target Date and Time" );
		directSelect.setCheckBoxDisplay(false);
		//End Time setting.
		final Calendar now = Calendar.getInstance();
		// The target time starts at the current local time; InitialDirectSelect later replaces it
		// from the last track when a stored source is shown.
		setComponent(directSelect, now);
		timePanel.add(directSelect);

		final JPanel periodPanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
		final String label = " ";
		periodPanel.setBorder( new TitledBorder( new EmptyBorder( 0, 0, 0, 0 ), label ) );

		periodPanel.add(new JLabel("Extract Period (1-120 minute) \u00b1"));
		periodPanel.add(periodSpinner);

		panel.add(timePanel);
		panel.add(periodPanel);
		return panel;
	}

	/**
	 * Calendar.MONTH counts from zero, hence the +1 before the month is handed to the component.
	 */
	private void setComponent(final TimeSettingComponent component, final Calendar time){
		component.setHour( new Integer( time.get( Calendar.HOUR_OF_DAY ) ) );
		component.setMinute( new Integer( time.get( Calendar.MINUTE ) ) );
		component.setSecond( new Integer( time.get( Calendar.SECOND )) );
		component.setDay( new Integer( time.get( Calendar.DATE ) ) );
		component.setMonth( new Integer( time.get( Calendar.MONTH ) + 1 ) );
		component.setYear( new Integer( time.get( Calendar.YEAR )  ));
	}

	/**
	 * Processes the track selection.
	 * @param rowIndex the track index selected
	 */
	private void doTrackSelect( final int rowIndex ){
		// rowIndex is -1 when the selection is cleared and lands in the warning branch;
		// extractModels must already be set by setStoredSource, since a null array here would
		// throw.
		if( 0 <= rowIndex && extractModels.length > rowIndex ){

			// The track number is one-based: row 0 shows "1"; ExtractSelectPeriodDialog receives
			// this text.
			trackNo.setText( String.valueOf( rowIndex + 1 ) );
			selectModel = extractModels[ rowIndex ];
			update();
		} else {
			LOGGER.warn( "Illegal track index[" + rowIndex + "] selected" );
		}
	}

	/**
	 * Updates extraction period if track changed.
	 */
	private void update(){
		// Copies the selected track's start and end into the two date models; updateSpinnerLimit
		// then writes them back and recomputes the duration text.
		if( null != selectModel ){
			final Date begin = selectModel.getStart().toDate();
			final Date end = selectModel.getEnd().toDate();
			extractStart.setValue( begin );
			extractEnd.setValue( end );
			updateSpinnerLimit();
		}
	}

	/**
	 * Updates spinner's limits based on track's time period.
	 */
	private void updateSpinnerLimit(){
		if( null != selectModel ){
			try{
				// Writing the model values back into selectModel makes the period chosen here
				// replace the track's bounds; if RecordTime rejects the pair, the duration field
				// is emptied and the track keeps whatever was already set.
				selectModel.setStart( new ImmutableDate( extractStart.getDate() ) );
				selectModel.setEnd( new ImmutableDate( extractEnd.getDate().getTime() ) );
				final RecordTime time = new RecordTime( selectModel.getStart(), selectModel.getEnd() );
				duration.setText( time.toString() );
			} catch( IllegalArgumentException e ){
				duration.setText( "" );
			}
		}
	}

	/**
	 * Creates the file selection panel.
	 * @return the file selection panel
	 */
	private JPanel createFileSelectPanel(){
		final JPanel panel = new JPanel();
		panel.setLayout( new FlowLayout( FlowLayout.LEFT ) );
		panel.setBorder( new TitledBorder( "Folder" ) );
		// The output folder defaults to the user's home directory; Start, Resume and several
		// resume helpers read this field again each time.
		text.setText( System.getProperty( "user.home" ));
		text.setColumns( 80 );
		final JButton button = new JButton( "Select..." );
		final JFileChooser filechooser = new JFileChooser();
		filechooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
		// Only directories can be picked; the chosen path replaces the field text only when the
		// user approves.
		filechooser.setDialogType( JFileChooser.SAVE_DIALOG );
		button.addActionListener( new ActionListener(){

			@Override
			public void actionPerformed( ActionEvent e ){
				if( LOGGER.isInfoEnabled() ) {
					LOGGER.info("Select button pressed.");
				}
				final int result = filechooser.showOpenDialog( text );
				if( result == JFileChooser.APPROVE_OPTION ){
					text.setText( filechooser.getSelectedFile().getPath() );
				}
			}

		});
		panel.add( text );
		panel.add( button );
		return panel;
	}

	/**
	 * Creates the select period button panel.
	 * @return the select period panel
	 */
	private JPanel createSelectPeriodPanel(){
		final JPanel panel = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
		select.addActionListener( new ActionListener(){
			public void actionPerformed( ActionEvent e ){
				if( LOGGER.isInfoEnabled() ) {
					LOGGER.info("Select Period button pressed.");
				}

				// Without a stored source there is nothing for the period dialog to show, so the
				// click does nothing.
				if( null == dataSource ){
					return;
				}
				final VDRSession session = app.getSourceAgent().getextractSession();
				// A session that is still closable counts as a running extraction, during which
				// the period must not change.
				if(session != null && session.isClosable()) {
					// 抽出中は期間変更出来ない。
					JOptionPane.showMessageDialog( ExtractDialog.this,
							"Period cannot be changed during extraction" );
					return;
				}

				createPeriodDialog().setVisible( true );
			}
		} );
		panel.add( select );
		return panel;
	}

	/**
	 * Creates the button panel.
	 * @return the button panel
	 */
	private JPanel createOperationPanel(){

		// Initial state follows the source present at construction; componentShown re-evaluates it
		// on each show.
		resume.setEnabled( isValidResumeSource() );
		resume.addActionListener( new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Resume order: refuse while the source is still downloading files, then require
				// ExtractInfo.dat, load it, compare its configuration checksum, check validity,
				// and only then estimate the size.
				LOGGER.info("Resume button pressed.");
				// ダウンロードが完了していない場合は処理を抜ける
				if( dataSource != null && dataSource.isFileDownloaded() == false ){
					LOGGER.info("During downloading some files.");
					SwingUtilities.invokeLater(new Runnable() {
						
						@Override
						public void run() {
							JOptionPane.showMessageDialog( ExtractDialog.this, "During downloading some files.", "Warn", JOptionPane.WARNING_MESSAGE);
						}
					});
					return;
				}

				// 選択されたパスのインスタンスを生成
				File targetDir = new File( text.getText() );
				// 選択されたパスのExtractInfo.dat
				File extractInfo = new File(text.getText() + EXTRACT_INFO_PATH);
				// ExtractInfo.dat must sit directly in the chosen folder; Start writes it into the
				// time-stamped folder it creates, so that folder is the one to select.
				if( extractInfo.exists() == false ) {
					// ExtractInfo.datが存在しない場合はエラー
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							String msg = "For resuming information can not found." + System.getProperty( "line.separator" );
							String msg2 = "Please select the folder which failed extraction.";
							JOptionPane.showMessageDialog( null, msg + msg2, "Error", JOptionPane.ERROR_MESSAGE );
							LOGGER.error( msg + msg2);
						}
					});
					return;
				}
				// プロパティファイルの読み込み
				try {
					// extractInformation must be loaded before everything that follows, since
					// checkMd5's input, isValid, getResumPartSize, parseExtractTrackInfo and
					// createDialog all read it.
					extractInformation = new ExtractInformation(targetDir);
				} catch (NullPointerException | IOException e1) {
					SwingUtilities.invokeLater(new Runnable() {
						
						@Override
						public void run() {
							String msg = "[FILE] Could not load " + extractInfo.getName();
							JOptionPane.showMessageDialog( null, msg, "Error", JOptionPane.ERROR_MESSAGE );
							LOGGER.error( msg );
						}
					});
					return;
				}

				// 設定ファイル情報の比較
				// 抽出時のVdrConfigMd5を取得
				String extractCondifMd5 = extractInformation.getVdrConfigMd5();
				// 異なれば処理しない
				if( checkMd5(extractCondifMd5) == false ) {
					SwingUtilities.invokeLater(new Runnable() {
						
						@Override
						public void run() {
							String msg = "VDR Config is different. Resume canceled.";
							JOptionPane.showMessageDialog( null, msg, "Error", JOptionPane.ERROR_MESSAGE );
							LOGGER.error( msg );
						}
					});
					return;
				}

				// 有効判定
				if( extractInformation.isValid() == false ) {
					SwingUtilities.invokeLater(new Runnable() {
						
						@Override
						public void run() {
							String msg = "ExtractInfo.dat is Invalid.";
							JOptionPane.showMessageDialog( null, msg, "Error", JOptionPane.ERROR_MESSAGE );
							LOGGER.error( msg );
						}
					});
					return;
				}

				// blockファイルから抽出サイズを概算する
				int size = getResumPartSize(new File(text.getText()));
				// A negative size means no recording block exists in the folder or the saved
				// tracks could not be parsed; every saved track is then restarted from scratch
				// through a fresh size request.
				if( size < 0 ) {
					// recordingブロックが存在しない場合
					// ExtractInfo.datのprogressを0に修正
					String[] progresses = extractInformation.getExtractProgress();
					// Each saved progress is reset to 0 and written back to ExtractInfo.dat before
					// the track models are rebuilt from it.
					for(int i = 0; i < progresses.length; i++) {
						// progress値を0にする
						extractInformation.setExtractProgress(i, 0);
					}
					// 設定をプロパティファイルに反映
					extractInformation.reflectProperty();
					// ExtractInfo.datのデータから全選択トラックのモデルを生成する
					final ExtractTrackModel[] allTrackModel = parseExtractTrackInfo(extractInfo);
					// 中途半端なファイルが残っている可能性があるため、削除する
					String[] deletePaths = new String[] {
							"Track.txt",
							"TrackInfo.txt",
							"VdrCheckFile.dat",
							"VdrCheckList.dat"
					};
					// These output files are removed before the restart; a failed delete is only
					// logged and does not stop the resume.
					for(String delPath : deletePaths) {
						File delFile = new File( text.getText() + File.separator + delPath );
						if( delFile.exists() && delFile.delete() == false ) {
							LOGGER.warn( "delete failed. [" + delFile.getAbsolutePath() + "]" );
						}
					}
					// additionalのblockファイルは削除する
					File[] listFiles = targetDir.listFiles();
					// Only files whose names start with "block." and end with "_hdd" are deleted
					// here; recording blocks without that suffix are kept.
					if( listFiles != null ) {
						for(File file : listFiles) {
							if( file != null && file.isDirectory() == false ) {
								String filename = file.getName();
								if( filename.startsWith( "block." ) == false ) {
									LOGGER.debug( filename + " is not Recording-block.");
									continue;
								}
								if( filename.endsWith( "_hdd" ) == false ) {
									LOGGER.debug( filename + " is not additional-block.");
									continue;
								}
								if( file.delete() == false ) {
									LOGGER.error( "delete failed. [" + file.getAbsolutePath() + "]" );
									continue;
								}
							} else {
								LOGGER.debug( "This is not file." );
							}
						}
					}
					// The saved models go to the size request, so its reply continues with
					// extractRequest(path, models, models) in this folder instead of creating a
					// new one.
					getPartSizeResumeRequest(allTrackModel);
				} else {
					// Shows the estimate against free space; only a Yes continues to the track
					// recovery.
					boolean result = jugdgeResume(size, new File(text.getText()));
					//false の場合は処理しない
					if( result == true ) {
						// 抽出開始日時・終了日時の解析
						String[] startTimeStrings = extractInformation.getExtractStartTime();
						String[] endTimeStrings = extractInformation.getExtractEndTime();
						try {
							// Every saved start and end string is parsed only to reject a
							// malformed ExtractInfo.dat before any output file is deleted; the
							// parsed values are just logged.
							SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
							for(int i = 0; i < startTimeStrings.length; i++) {
								// 文字列を取得
								Date startTime = sdf.parse( startTimeStrings[i] );
								Date endTime = sdf.parse( endTimeStrings[i] );
								LOGGER.debug("Track " + (i+1) + " : startTime[" + startTimeStrings[i] + "] startDate[" + startTime.getTime() + "]");
								LOGGER.debug("Track " + (i+1) + " : endTime  [" + endTimeStrings[i] + "] endDate  [" + endTime.getTime() + "]");
							}
						} catch(Exception e1) {
							LOGGER.warn( e1, e1 );
							SwingUtilities.invokeLater(new Runnable() {
								
								@Override
								public void run() {
									String msg = "ExtractInfo.dat is Invalid.";
									JOptionPane.showMessageDialog( null, msg, "Error", JOptionPane.ERROR_MESSAGE );
									LOGGER.error( msg );
								}
							});
							return;
						}
							
						// Unlike the restart branch, block files are kept here; mergedExtractTrack
						// later deletes those after the first track that no longer matches.
						String[] deletePaths = new String[] {
								"Track.txt",
								"TrackInfo.txt",
								"VdrCheckFile.dat",
								"VdrCheckList.dat"
						};
						for(String delPath : deletePaths) {
							File delFile = new File( text.getText() + File.separator + delPath );
							if( delFile.exists() && delFile.delete() == false ) {
								LOGGER.warn( "delete failed. [" + delFile.getAbsolutePath() + "]" );
							}
						}
						
						// リカバリデータリストの生成を試みる
						getTrackList(text.getText());
					}
				}
			}
		} );


		// preCheckExtractRequest validates the receive state, the folder, the selection and the
		// duration; only then is a size request sent.
		start.addActionListener( new ActionListener(){
			public void actionPerformed( ActionEvent e ){
				if( LOGGER.isInfoEnabled() ) {
					LOGGER.info("Start button pressed.");
				}

				// ダウンロードが完了していない場合は処理を抜ける
				if( dataSource != null && dataSource.isFileDownloaded() == false ){
					LOGGER.info("During downloading some files.");
					SwingUtilities.invokeLater(new Runnable() {
						
						@Override
						public void run() {
							JOptionPane.showMessageDialog( ExtractDialog.this, "During downloading some files.", "Warn", JOptionPane.WARNING_MESSAGE);
						}
					});
					return;
				}

				if( false == preCheckExtractRequest() ) {
					return;
				}

				final VDRSession session = app.getSourceAgent().getextractSession();
				// A new size request is sent unless a process dialog is visible and the extract
				// session is still closable; in that case nothing is sent and the dialog reference
				// is dropped.
				if( ( null == extractProcessDialog ) || ( extractProcessDialog.isVisible() == false ) || ( session == null ) || ( session.isClosable() == false ) ){
					// 抽出実行
					getPartSizeRequest();
				} else {
					// 二重抽出防止
					extractProcessDialog = null;
				}
			}
		} );
		close.addActionListener( new ActionListener(){
			public void actionPerformed( ActionEvent e ){
				if( LOGGER.isInfoEnabled() ) {
					LOGGER.info("Close button pressed.");
				}
				// Hiding runs componentHidden, which clears the source and hides any process
				// dialog.
				setVisible( false );
			}

		} );
		final JPanel panel = new JPanel( new BorderLayout());
		final JPanel left = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
		final JPanel right = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );

		left.add( resume );
		right.add( start );
		right.add( close );
		panel.add(left,BorderLayout.WEST);
		panel.add(right,BorderLayout.EAST);
		return panel;
	}

	/**
	 * 選択されたパスの抽出情報のMD5が、現在設定されているVDRConfigファイルのMD5と一致しているかチェックします。<br>
	 * ExtractInfo.datの情報は事前に読み込まれている必要があります。
	 * 
	 */
	private boolean checkMd5(String extractCondifMd5) {
		// An empty or missing checksum on either side counts as a mismatch, so the resume is
		// refused instead of comparing against nothing.
		if( extractCondifMd5 == null || extractCondifMd5.isEmpty() ){
			LOGGER.warn("extractCondifMd5 is null or empty.");
			return false;
		}
		
		// 現在の設定でのMD5を生成して比較
		String vdrConfigMd5 = VDRSystem.getConfigManager().createMd5();
		if( vdrConfigMd5 == null || vdrConfigMd5.isEmpty() ){
			LOGGER.warn("vdrConfigMd5 is null or empty.");
			return false;
		}
		// Exact string equality: any configuration change since the extraction gives a different
		// checksum and cancels the resume.
		return extractCondifMd5.equals( vdrConfigMd5 );
	}

	/**
	 * レジューム時に抽出サイズを要求します。
	 * @param trackModel ExtractInfo.datから生成したトラックモデル
	 */
	private void getPartSizeResumeRequest( final ExtractTrackModel[] trackModel ){
		// Resume counterpart of getPartSizeRequest: same payload layout and topic, but the end
		// time, record numbers and stream selection come from the saved models and
		// ExtractInfo.dat, not from the current controls.
		if( trackModel == null ) {
			LOGGER.warn( "trackModel is null." );
			return;
		}

		// Buttons and the glass pane stay blocked until the reply subscriber re-enables them.
		setEnabledButton( false );
		getGlassPane().setVisible( true );
		long endTime = 0;
		String startTrackRecordNo = "";
		String endTrackRecordNo = "";
		for( int index = 0; index < trackModel.length; index++ ){
			// End time and record numbers come from the first track whose duration is known (not
			// -1); if there is none, the request carries time 0 and empty record numbers.
			if( -1 != trackModel[index].getRecordTimeSecond() ){
				endTime = trackModel[index].getEnd().getTime();
				startTrackRecordNo = trackModel[index].getTrack().getStartTrackRecordNo();
				endTrackRecordNo = trackModel[index].getTrack().getEndTrackRecordNo();
				break;
			}
		}
		// chain appends each value after the previous one, giving the order: end time, 0, start
		// record number, end record number, stream selection.
		final GNPDataValue dataSisteImage = new GNPDataValue( 0 );
		final GNPDataValue dataEndTime = new GNPDataValue( new GNPDataTime( endTime ) );
		dataEndTime.chain( dataSisteImage );
		final GNPDataValue dataStartTrack = new GNPDataValue( startTrackRecordNo );
		final GNPDataValue dataEndTrack = new GNPDataValue( endTrackRecordNo );
		dataEndTime.chain( dataStartTrack );
		dataEndTime.chain( dataEndTrack );
		// The selection bits stored at extraction time are reused, so a resume extracts the same
		// streams whatever the checkboxes now show.
		int selectInformation = extractInformation.getExtractInfoNumber();
		dataEndTime.chain( new GNPDataValue( selectInformation ) );
		LOGGER.info("Select:[0x" + Integer.toHexString(selectInformation) + "](" + Integer.toBinaryString(selectInformation) + ")" );
		LOGGER.info("Extract Total Time: " + getTotalSec(trackModel) + " sec" );
		final VDRSession session = new VDRSession();
		localCommunicator.addSession( session );
		GNPDataTag tagExtractSizeRequest = null;
		// An AreaDataSource uses the size request tag of its save area, looked up by instance id;
		// every other source uses the default EXTRACT_SIZE_REQUEST tag.
		if( dataSource instanceof AreaDataSource ){
			tagExtractSizeRequest = VDRSystem.getSaveAreaData(
					( (AreaDataSource)dataSource ).getAreaData().getInstanceId() ).getExtractSizeRequeatTag();
		}else{
			tagExtractSizeRequest = VDRProtocolDefine.EXTRACT_SIZE_REQUEST;
		}
		final VDRTopic topic =
			new VDRTopic(
					3,
					12,
					tagExtractSizeRequest,
					(byte) 10,
					dataEndTime,
					12000,
					-1,
					createSubscriber(session, trackModel));
		// The subscriber holds trackModel, which makes its reply continue as a resume rather than
		// a new extraction.
		session.subscribeTopic(
				topic.createTopicKey(),
				topic );
		session.flush();
	}

	
	/**
	 * recordingブロックから抽出データサイズを概算し、結果をMB単位で返却します。
	 * @param blockAddHdd 抽出先フォルダ
	 * @return 抽出データサイズ(MB)、recordingブロックが存在しない場合は-1
	 */
	private int getResumPartSize(final File blockAddHdd) {
		// Starts at 0, so a folder that cannot be listed yields 0 MB and takes the confirm path,
		// not the -1 restart path.
		int size = 0;
		File[] listFiles = blockAddHdd.listFiles();
		// File.listFiles returns null when the path is not a directory or cannot be read.
		if( listFiles == null ) {
			// listFiles()の結果がnullの場合はsizeの値をそのまま返す。
			return size;
		}

		File recordingFile = null;
		File additionalFile = null;
		// The first plain file whose name contains "block" but not "_hdd" is the recording block;
		// the second pass takes the first containing both as the additional block, so listing
		// order decides when several match.
		for(File file : listFiles) {
			if( file.isFile() == false ) {
				// ファイルではない場合スキップ
				continue;
			}
			// recordingデータファイル判定
			if( file.getName().contains( "block" ) && file.getName().contains( "_hdd" ) == false ) {
				recordingFile = file;
				break;
			}
		}
		for(File file : listFiles) {
			if( file.isFile() == false ) {
				// ファイルではない場合スキップ
				continue;
			}
			// additionalデータファイル判定
			if( file.getName().contains( "block" ) && file.getName().contains( "_hdd" ) ) {
				additionalFile = file;
				break;
			}
		}

		// Saved periods are read through parseExtractTrackInfo, which needs extractInformation
		// loaded; a null result is treated like a missing recording block.
		ExtractTrackModel[] trackModel = parseExtractTrackInfo(new File(blockAddHdd.getAbsolutePath() + EXTRACT_INFO_PATH));

		if( recordingFile == null || trackModel == null ) {
			LOGGER.warn("Recording-block is not exist.");
			return -1;
		}

		// Estimate base: the recording block counted twice plus the additional block once. A
		// 10,000,000-byte recording block and a 1,000,000-byte additional block give 21,000,000,
		// which getCalcByte then scales with the total seconds and COEFFICIENT.
		int blockSize = (int)recordingFile.length();
		blockSize *= 2;
		if( additionalFile != null ) {
			blockSize += (int) additionalFile.length();
		}

		long totalTime = getTotalSec(trackModel);
		double extractDataSize0 = ExtractAnalyzeDataDialog.getCalcByte(blockSize, totalTime, COEFFICIENT);
		// 1.048576E06 is 1024 × 1024, so the byte estimate becomes whole mebibytes, truncated:
		// 5,242,880 bytes gives 5.
		size = (int) (extractDataSize0 / 1.048576E06);
		LOGGER.info( "***** Total:" + totalTime + " *****" );
		LOGGER.info( "***** partByte:" + blockSize + " *****" );
		LOGGER.info( "***** calcMByte:" + size + " *****" );

		return size;
	}

	/**
	 * 抽出サイズと保存先の空き容量を表示し、抽出を続行するか確認します。
	 * @param calcByte 抽出サイズ(MB)
	 * @param destPath 保存先
	 * @return 続行する場合はtrue
	 */
	private boolean jugdgeResume(final int calcByte, final File destPath){
		// A null folder counts as a cancel.
		if( destPath == null ) {
			return false;
		}
		// 保存先の空き容量を確認
		double freeSpace = destPath.getFreeSpace();
		// サイズ表示用
		int extractMB = calcByte;
		// The message shows at least 1 MB so a tiny estimate does not read as 0; the comparison
		// below still uses the unrounded calcByte.
		if( extractMB < 1 ) {
			extractMB = 1;
		}
		final StringBuffer strExtractSize = new StringBuffer();
		
		strExtractSize.append( "\n" );
		strExtractSize.append( "  Extract size  " );
		strExtractSize.append( extractMB );
		strExtractSize.append( " MB.\n" );
		strExtractSize.append( "  Disk space  " );
		strExtractSize.append( ((int)(freeSpace / 1.048576E06 )));
		strExtractSize.append( " MB.\n" );
		LOGGER.info( "Extract size: " + ( calcByte ) + " [Byte], Disk space: " + freeSpace + " [Byte]" );
		// Free bytes are divided by 1,048,576 to compare in MB with calcByte: 524,288,000 free
		// bytes is 500 MB, so an estimate of 600 MB takes the warning branch.
		int result = 0;
		// 抽出サイズはMB単位のため、空き容量もMB単位で比較する
		if( ( freeSpace / 1.048576E06 ) < ( calcByte ) ) {
			// 空き容量不足
			strExtractSize.insert( 0, "Over disk space. Do you continue extract?" );
			LOGGER.info("Over disk space.");
			result = JOptionPane.showConfirmDialog( ExtractDialog.this, strExtractSize, "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE );
		} else {
			strExtractSize.insert( 0, "Do you continue extract?" );
			result = JOptionPane.showConfirmDialog( ExtractDialog.this, strExtractSize, "Question", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE );
		}
		// showConfirmDialog returns 0 for Yes; No or closing the message box cancels.
		if( 0 != result ){
			LOGGER.info("Exstract Cancel.");
			return false;
		}
		return true;
	}
	
	/**
	 * Builds one ExtractTrackModel per saved period from extractInformation, each with progress 0
	 * and marked for execution; the file is only opened and loaded, so an unreadable file returns
	 * null through the catch.
	 */
	private ExtractTrackModel[] parseExtractTrackInfo(final File extractInfoFile) {
		// Without loaded ExtractInfo.dat data there is nothing to build from; callers treat null
		// as failure.
		if( extractInformation == null ) {
			return null;
		}
		ExtractTrackModel[] extractTrackModels = null;
		FileInputStream fis = null;
		try	{
		    fis = new FileInputStream(extractInfoFile);
			Properties prop = new Properties();
			prop.load(fis);
			
			String path = extractInformation.getExtractPath();
			String[] extractPeriods = extractInformation.getExtractPeriod();
			String[] startTimes = extractInformation.getExtractStartTime();
			String[] endTimes = extractInformation.getExtractEndTime();
			String[] progresses = extractInformation.getExtractProgress();
			String[] tracks = extractInformation.getTrackName();
			String[] startTracks = extractInformation.getExtractStartTrack();
			String[] endTracks = extractInformation.getExtractEndTrack();
			// The period array sets the track count and every other array is read with the same
			// index, so a shorter one throws and the whole result becomes null.
			extractTrackModels = new ExtractTrackModel[extractPeriods.length];
			
			LOGGER.debug("Path      :" + path );
			
			for(int i = 0; i < extractPeriods.length; i++) {
				LOGGER.debug("**************************************************" );
				LOGGER.debug("Track      :" + tracks[i] );
				LOGGER.debug("Period     :" + extractPeriods[i] );
				LOGGER.debug("Start Time :" + startTimes[i] );
				LOGGER.debug("End Time   :" + endTimes[i] );
				LOGGER.debug("Progress   :" + progresses[i] );
				LOGGER.debug("Start Track:" + startTracks[i] );
				LOGGER.debug("End Track  :" + endTracks[i] );
				LOGGER.debug("**************************************************" );

				// Saved times are read as "dd/MM/yyyy HH:mm:ss", so milliseconds are not restored.
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				// 抽出期間の生成
				long starttime = sdf.parse( startTimes[i] ).getTime();
				long endtime = sdf.parse( endTimes[i] ).getTime();
				ImmutableDate start = new ImmutableDate(starttime);
				ImmutableDate end = new ImmutableDate(endtime);
				RecordTime record = new RecordTime(start, end);
				// 進捗状況の生成
				ProgressValue value = new ProgressValue(0);
				// 抽出トラック設定モデルの生成
				StoredTrack track = new StoredTrack(tracks[i], start, end,
						record, value, startTracks[i], endTracks[i]);
				extractTrackModels[i] = new ExtractTrackModel(track);
				extractTrackModels[i].setExcution( true );
			}

			
		} catch (Exception e) {
			LOGGER.error("Another process is set to use.", e);
			// Any read or parse failure discards all models; a partly filled array is never
			// returned.
			extractTrackModels = null;
		} finally	{
			try	{
				if( fis != null ){ 
					fis.close();
				}
			}catch (IOException ex){
			}
		}
			
		return extractTrackModels;
	}

	/**
	 * Closes the session, or hangs it and removes it from the communicator.
	 * @param session the session of the request
	 */
	private void releaseSession( final VDRSession session ){
		// A closable session is closed; otherwise it is hung and detached from the local
		// communicator so it stops receiving data; null is ignored.
		if( null != session ){
			if( session.isClosable() ){
				session.close();
			} else {
				session.hang();
				localCommunicator.removeSession( session );
			}
		}
	}

	/**
	 * リカバリーデータのリストを CREATE_TRACK_REQUEST で取得します。
	 * @param path 抽出先フォルダのパス
	 */
	private void getTrackList( final String path ){

		// The glass pane stays up through both requests of the recovery chain and is hidden only
		// in getTrackAnalyzeSubscriber.
		getGlassPane().setVisible( true );

		final GNPDataTag request = VDRProtocolDefine.CREATE_TRACK_REQUEST;
		// Payload: the extraction folder path followed by the integer 1.
		final GNPDataValue dataPath = new GNPDataValue( path );
		dataPath.chain( new GNPDataValue( new Integer( 1 ) ) );

		final VDRSession session = new VDRSession();
		final GNPTopicSubscriber subscriber =
			createTrackListSubscriber( path, session );
		final VDRTopic topic =
			new VDRTopic(
					1,
					12,
					request.typeId,
					request.instId,
					request.attrId,
					(byte) 10,
					dataPath,
					-1,
					1,
					subscriber );

		// The session is added to the communicator before subscribing, so the flush goes out over
		// a registered session.
		localCommunicator.addSession( session );
		session.subscribeTopic(
				topic.createTopicKey(),
				topic );
		session.flush();
	}
	
	/**
	 * Returns the record data subscriber.
	 * @return the record data subscriber
	 */
	protected GNPTopicSubscriber createTrackListSubscriber(final String path, final VDRSession session) {
		if( LOGGER.isDebugEnabled() ){
			LOGGER.debug("getSubscriber[CALL]");
		}
		return new VDRTopicSubscriber(){

			/** {@inheritDoc} */
			protected void receiveArray( final GNPData[] array ){
				// The reply contents are not inspected: any answer ends this session and starts
				// the second step, the analyze request for the same folder.
				releaseSession( session );
				getAnalyzeTopic( path );
			}
		};
	}

	
	/**
	 * 取得したリカバリートラック情報と抽出トラック情報を比較して、
	 * 同一のトラック情報だった場合のみ抽出処理を行います。
	 * @param path 抽出先フォルダのパス
	 * @return 送信したトピック
	 */
	public VDRTopic getAnalyzeTopic( final String path ){
		// Second step of the resume chain: asks for the tracks recovered from the folder;
		// getTrackAnalyzeSubscriber compares them with ExtractInfo.dat.
		final GNPDataTag request = VDRProtocolDefine.EXTRACT_TRACK_REQUEST;
		final GNPDataValue dataPath = new GNPDataValue( path );

		final VDRSession session = new VDRSession();
		final GNPTopicSubscriber subscriber =
			getTrackAnalyzeSubscriber( session );
		final VDRTopic topic =
			new VDRTopic(
					1,
					12,
					request.typeId,
					request.instId,
					request.attrId,
					(byte) 10,
					dataPath,
					-1,
					1,
					subscriber );

		localCommunicator.addSession( session );
		session.subscribeTopic(
				topic.createTopicKey(),
				topic );
		session.flush();
		return topic;
	}

	/**
	 * Returns the record data subscriber.
	 * @return the record data subscriber
	 */
	protected GNPTopicSubscriber getTrackAnalyzeSubscriber(final VDRSession session) {
		if( LOGGER.isDebugEnabled() ){
			LOGGER.debug("getSubscriber[CALL]");
		}
		return new VDRTopicSubscriber(){

			/** {@inheritDoc} */
			protected void receiveArray( final GNPData[] array ){

				// The UI is unblocked and the session released before any validation, so every
				// early return below still leaves the dialog usable.
				getGlassPane().setVisible( false );
				releaseSession( session );

				// 要素数チェック
				if(array.length <= 1) {
					// Fewer than two elements cannot carry both the status flag and the response
					// kind, so nothing is resumed.
					LOGGER.error("array's length is " + array.length +".");
					for (int i = 0; i < array.length; i++) {
						LOGGER.info("array["+i+"] is "+array[i]+".");
					}
					return;
				}
				// 状態フラグ取得
				GNPDataValue result = (GNPDataValue)array[0];
				final Object parityResult = result.getValue();
				if( parityResult instanceof Integer == false ){
					LOGGER.warn( "Format Error!! data[0] is not parity data" );
					return;
				}
				
				// Status 1 is reported to the user as a failed analysis; any other integer lets
				// processing continue.
				final int parityError = 1;
				if( ((Integer)parityResult).intValue()== parityError ) {
					// 状態フラグが正常ではない場合
					SwingUtilities.invokeLater(new Runnable() {
						
						@Override
						public void run() {
							String msg = "[ANALYZE] Could not analyze: saved file";
							JOptionPane.showMessageDialog( null, msg, "Error", JOptionPane.ERROR_MESSAGE );
							LOGGER.error( msg );
						}
					});
					return;
				}

				if( array[1] instanceof GNPDataValue == false ){
					LOGGER.warn( "Format Error!! data[1] is not response kind" );
					return;
				}
				final Object response = ((GNPDataValue)array[1]).getValue();
				if( response instanceof Integer == false ){
					LOGGER.warn( "Format Error!! data[1] is not response kind" );
					return;
				}
				
				String message = null;

				// Only response kind 0 continues; kinds 1 to 5 are logged as errors, and any other
				// value is logged only as a warning, with no message box in either case.
				switch( ((Integer)response).intValue()){
				case 1:
					message = "initialized file.";
					break;
				case 2:
					message = "read-only file.";
					break;
				case 3:
					message = "formatted file.";
					break;
				case 5:
					message = "connected file.";
					break;
				case 4:
					message = "Float DRU data. Reading failed.";
					break;
				case 0:
					message = null;
					break;
				default:
					message = "Illegal response kind.";
					break;
				}

				// 正常ではない場合
				if( null != message ){
					if ("Illegal response kind.".equals(message)) {
						// 想定外の応答種別はメッセージを出力するが画面に表示しない
						LOGGER.warn("[ANALYZE] Could not analyze: " + message);
						
					} else {
						
						message = "[ANALYZE] Could not analyze: " + message;
						LOGGER.error( message );
					}
					return;
				}

				// 一旦コピー
				final List<StoredTrack> tracks =
						Collections.synchronizedList(new LinkedList<StoredTrack>());
				StoredTrack track = null;
				final int count = array.length;
				// Entries from index 2 on are track lines in the format read by parse; values that
				// are not strings are skipped.
				for( int index = 2; index < count; index++ ){
					if( array[index] instanceof GNPDataValue ){
						final Object trackData = ((GNPDataValue)array[index]).getValue();
						if( trackData instanceof String ){
							track = ExtractDialog.this.parse(trackData.toString());
							tracks.add(track);
						}
					}
				}

				// ExtractInfo.datからトラック情報を取得する
				String path = text.getText();
				// The folder is read from the text field at reply time, and the saved tracks come
				// from the extractInformation loaded by the Resume button.
				File propertyFile = new File( path + EXTRACT_INFO_PATH );
				final ExtractTrackModel[] extractTracks = parseExtractTrackInfo(propertyFile);

				// The list is copied in received order because mergedExtractTrack pairs saved and
				// recovered tracks by index.
				final StoredTrack[] storedTracks = new StoredTrack[tracks.size()];
				int count2 = 0;

				for (StoredTrack st : tracks) {
					LOGGER.info("**********************************" );
					LOGGER.info("StoredTrack: " + st.getTrackName() );
					LOGGER.info("Period     : " + st.getRecordTime() );
					LOGGER.info("Start Time : " + st.getStart() );
					LOGGER.info("End Time   : " + st.getEnd() );
					LOGGER.info("Progress   : " + st.getProgress() );
					LOGGER.info("Start Track: " + st.getStartTrackRecordNo() );
					LOGGER.info("End Track  : " + st.getEndTrackRecordNo() );
					LOGGER.info("**********************************" );

					storedTracks[count2] = st;
					count2++;
				}

				// マージ処理
				ExtractTrackModel[] merge = mergedExtractTrack(extractTracks, storedTracks);
				// null means the saved tracks could not be parsed or a later block file could not
				// be removed.
				if( merge == null ) {
					SwingUtilities.invokeLater(new Runnable() {
						
						@Override
						public void run() {
							String msg = "[ANALYZE] Could not resume: saved file";
							JOptionPane.showMessageDialog( null, msg, "Error", JOptionPane.ERROR_MESSAGE );
							LOGGER.error( msg );
						}
					});
					return;
				}

				LOGGER.info("###############################################" );
				// Extraction resumes only if at least one merged track is still marked to run; the
				// saved models go in as the original list and the merged ones as the work list.
				if( isResumeCompleted(merge) != true ) {
					// 完了していない場合

					// Resume処理開始
					extractRequest(text.getText(), extractTracks, merge);

				} else {
					// 完了している場合
					// メッセージ表示

					SwingUtilities.invokeLater(new Runnable() {
						
						@Override
						public void run() {
							String filename = new File(text.getText()).getName();
							String msg =  "Extracting data to " + filename + " has already completed. ";
							LOGGER.info(msg);
							JOptionPane.showMessageDialog( null, msg );
						}
					});
				}

			}
		};
	}

	/**
	 * Pairs saved track i with recovered track i. While starts match, a recovered track reaching
	 * or passing the saved end is marked done at 100, and a shorter one resumes from its recovered
	 * end. At the first start mismatch, block files numbered above that index are deleted and that
	 * track and all later ones restart from their saved start.
	 */
	private ExtractTrackModel[] mergedExtractTrack(final ExtractTrackModel[] extractTracks, final StoredTrack[] storedTracks) {
		if( extractTracks == null )
		{
			LOGGER.warn("extractTracks is null.");
			return null;
		}
		ExtractTrackModel[] outputTracks = new ExtractTrackModel[extractTracks.length];

		ImmutableDate startDate = null;
		ImmutableDate endDate = null;
		ProgressValue progress = null;
		// 前回の抽出結果と一致しないトラックが見つかったかどうかのフラグ
		boolean nextTrackFlag = false;
		// 実行可否フラグ（一度trueになると以降のトラックもtrueのまま）
		boolean execution = false;
		
		// Example: saved A, B, C and recovered A in full plus B ending at 10:20 while saved B ends
		// at 10:45. A gets progress 100 and does not run; B restarts at 10:20 and turns execution
		// on; C has no recovered entry, keeps progress 0 and inherits execution true.
		for(int i = 0; i < extractTracks.length; i++) {
			Track track = extractTracks[i].getTrack();
			// 開始時刻の設定
			startDate = new ImmutableDate( track.getStart().getTime() );
			// 終了時刻の設定
			endDate = new ImmutableDate( track.getEnd().getTime() );
			// 進捗の設定
			progress = new ProgressValue( 0 );
			// 抽出トラックが存在する かつ 前の抽出トラックまで前回と一致している場合
			if( i < storedTracks.length && nextTrackFlag == false ) {
				if( track.getStart().equals( storedTracks[i].getStart() ) == true ) {
					// 開始時刻が同じ
					if( track.getEnd().equals( storedTracks[i].getEnd() ) == true ||
							track.getEnd().before(storedTracks[i].getEnd()) == true ){
						// 終了日時が一致 or 過ぎている（データがない）
						progress = new ProgressValue( 100 );
					} else {
						// 途中（今回の方が長い）
						startDate = new ImmutableDate( storedTracks[i].getEnd().getTime() );
						// execution is never reset, so every later track is also marked to run.
						execution = true;
					}
				} else {
					// Once the flag is set, later indexes skip the comparison and keep their full
					// saved period.
					nextTrackFlag = true;
					execution = true;
					// 前回途中だったトラック以降のblockファイルを削除する
					File extractDir = new File(text.getText());
					File[] listFiles = extractDir.listFiles();
					if( listFiles != null ) {
						for(File file : listFiles) {
							if( file == null || file.isDirectory() == true ) {
								// ディレクトリは除外
								LOGGER.debug( "This is not file." );
								continue;
							}
							String filename = file.getName();
							if( filename.startsWith( "block." ) == false ) {
								LOGGER.debug( filename + " is not Recording-block.");
								continue;
							}
							String regex = ".";
							// The name is split on literal dots through Pattern.quote; only
							// three-part names count, and the middle part is the block number, so
							// "block.3.x" gives 3 while a two-part name is skipped.
							String[] split = filename.split( Pattern.quote( regex ) );
							if( split == null || split.length != 3 ) {
								LOGGER.debug( filename + " is not Recording-block (format).");
								continue;
							}
							try {
								int blockNumber = Integer.valueOf(split[1]);
								// Only blocks after the mismatching track are removed: for a
								// mismatch at index 1, block numbers 2 and up are deleted and 0
								// and 1 stay.
								if( i < blockNumber ) {
									if( file.exists() == false ) {
										// ファイルが存在しない場合
										continue;
									}
									if( file.delete() == false ) {
										LOGGER.error( "delete failed. [" + file.getAbsolutePath() + "]" );
										// A failed delete or a non-numeric part returns null,
										// which the caller reports as an error.
										return null;
									}
								}
							} catch( Exception e ) {
								LOGGER.error(e, e);
								return null;
							}
						}
					}
				}
			}

			// 抽出期間の生成
			RecordTime recordTime = new RecordTime( startDate, endDate );
			// 進捗状況の生成
			StoredTrack outputTrack = new StoredTrack( track.getTrackName(), startDate, endDate,
					recordTime, progress, track.getStartTrackRecordNo(), track.getEndTrackRecordNo() );
			outputTracks[i] = new ExtractTrackModel( outputTrack );
			outputTracks[i].setProgress( progress );
			// 実行可否フラグ
			outputTracks[i].setExcution( execution );
		}

		return outputTracks;
	}

	/**
	 * true when no merged track is marked for execution; a null array also counts as complete.
	 */
	private boolean isResumeCompleted(final ExtractTrackModel[] merge){
		boolean result = true;
		if( merge == null ) {
			result = true;
		} else {
			for(int i = 0; i < merge.length; i++) {
				if( merge[i].isExcution() == true ) {
					result = false;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns a track data parsed from the text.
	 * @param text the text to parse
	 * @return the track data
	 * @throws NullPointerException if the value is <code>null.</code>
	 */
	protected StoredTrack parse( final String text ) throws NullPointerException{
		// Returns null for null input, for fewer than five "|"-separated fields, or on any parse
		// failure; fields after the fifth are ignored.
		StoredTrack track = null;
		if( null == text ){
			LOGGER.error( "Agent is null" );
			return track;
		}
		if( LOGGER.isInfoEnabled() ){
			LOGGER.info( "Receive value: " + text );
		}
		try{
			// StringTokenizer skips empty fields, so two adjacent "|" yield no empty token and the
			// remaining fields shift left.
			final StringTokenizer tokenizer = new StringTokenizer( text, STR_TRACK_COMMAND_IDENTIFICATION );
			if( ( null != tokenizer ) &&
					( SIZE_TRACK_COMMAND_DATA_SIZE <= tokenizer.countTokens() ) ){
				final String trackName = tokenizer.nextToken();
				// Field order is name, start, end, start record number, end record number; both
				// times use DATE_FORMAT, with angle brackets and milliseconds.
				final ImmutableDate startDate = new ImmutableDate( DATE_FORMAT.parse( tokenizer.nextToken() ) );
				final ImmutableDate endDate = new ImmutableDate( DATE_FORMAT.parse( tokenizer.nextToken() ) );
				final RecordTime recordTime = new RecordTime( startDate, endDate );
				final String startTrackRecordNo = tokenizer.nextToken();
				final String endTrackRecordNo = tokenizer.nextToken();
				track = new StoredTrack( trackName, startDate, endDate, recordTime,
						new ProgressValue( 0 ), startTrackRecordNo, endTrackRecordNo );
			} else {
				LOGGER.warn( "Illegal data: " + text );
			}
		} catch( Exception exception ){
			LOGGER.warn( exception, exception );
		}
		return track;
	}
	
	/**
	 * Requests extraction video track to GNP.
	 */
	private void extractRequest(final String path, final ExtractTrackModel[] extractTracks, final ExtractTrackModel[] trackModel) {
		
		// Resume variant: reuses the given folder and hands both the saved and the merged track
		// lists to the process dialog.
		final ExtractProcessDialog dialog  = createDialog(path, extractTracks, trackModel);
		if( null != dialog ){
			// setVisible runs on a new thread so this method, called from a reply subscriber,
			// returns at once; dispose follows when setVisible returns.
			final Thread extract =
				new Thread( new Runnable(){
					public void run() {
						dialog.setVisible( true );
						dialog.dispose();
					}
				});
			extract.start();
		}
	}


	/**
	 * Creates extract process dialog.
	 * @return the extract process dialog
	 */
	private ExtractProcessDialog createDialog(final String path, final ExtractTrackModel[] extractTracks,
			final ExtractTrackModel[] trackModel) {
		SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyyMMddHHmmss" );
		dateFormat.setTimeZone( VDRSystem.getOriginalDefaultTimeZone() );
		// The folder is created when absent, and a failed mkdir is only logged; an existing entry
		// of that name that is not a directory aborts with an error.
		File file2 = new File( path );
		//ファイルを取得できなかった場合、新規作成する。
		if(!file2.exists()){
			//ディレクトリ作成
			if(!file2.mkdir()){
				LOGGER.debug( "Directory creation failure. :" + file2.getPath());
			}
			
		} else {
			//存在した場合それはディレクトリかを判断する。
			if(!file2.isDirectory()){
				JOptionPane.showMessageDialog( ExtractDialog.this,
														"[EXTRACT] " + "Extraction failed. File name already exists."
														+ System.getProperty( "line.separator" ) +  "Name : " + path,
														"Error", JOptionPane.ERROR_MESSAGE );
				return null;
			}
		}
		// The stream selection comes from ExtractInfo.dat, matching the extraction being resumed.
		int extractInfo = extractInformation.getExtractInfoNumber();
		extractProcessDialog = new ExtractProcessDialog(app, this, dataSource, extractTracks, trackModel, file2, null, null, extractInfo);
		// When the process dialog is hidden it is disposed, and both it and selectModel are
		// cleared so the next Start builds a new one.
		extractProcessDialog.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentHidden(final ComponentEvent e) {
				extractProcessDialog.removeComponentListener(this);
				extractProcessDialog.dispose();
				extractProcessDialog = null;
				selectModel = null;

			}
		});
		return extractProcessDialog;
	}

	/**
	 * Checks the conditions before the extraction request.
	 * @return if false, the extraction is not requested
	 */
	private boolean preCheckExtractRequest() {
		// While the receive state is 3 this polls up to 10 times at 500 ms, 5 seconds at most,
		// blocking the calling thread; if the state persists, a warning is logged and the checks
		// go on.
		int receiveState = app.getSourceAgent().getReceiveState();
		int retry = 0;
		// 停止要求の処理中は待機する
		while( receiveState == 3 && retry < 10 ){
			retry++;
			LOGGER.info( "[ Extract ] Stop Request is processing... (" + retry + ")" );
			try {
				Thread.sleep( 500 );
			} catch( InterruptedException e ){
			}
			receiveState = app.getSourceAgent().getReceiveState();
		}
		if( receiveState == 3 ){
			LOGGER.warn( "[ Extract ] Stop Request is processing... (" + retry + ")" );
		}
		// The folder check may rewrite the field with the trimmed path, so it runs before the
		// selection and duration checks.
		if( false == isFilePath() ){
			return false;
		}
		if( isTrackExecution() ){
			return false;
		}
		// 抽出期間は13時間以内
		final long seconds = getTotalSec();
		// 46,800 seconds is 13 × 3600; only Track Selection is limited, since getTotalSec() sums
		// the table selection.
		if( 46800 < seconds && selectTrack.isSelected() ){
			LOGGER.warn( "recording term is over. : " + seconds + "[s]" );
			JOptionPane.showMessageDialog( ExtractDialog.this,
					"[OPERATION] " + "Please set a recording term within 13 hours." );
			return false;
		}
		return true;
	}

	/**
	 * Sets the enabled state of the operation buttons.
	 * @param enable true to enable
	 */
	private void setEnabledButton( final boolean enable ){
		// Resume comes back only when the current source can still resume.
		resume.setEnabled( enable && isValidResumeSource() );
		start.setEnabled( enable );
		close.setEnabled( enable );
	}

	/**
	 * Requests the extraction size to GNP.
	 */
	private void getPartSizeRequest(){
		// New-extraction size request: models come from the table selection in Track mode or from
		// the direct window, and the stream bits come from the current checkboxes.
		setEnabledButton( false );
		getGlassPane().setVisible( true );
		final ExtractTrackModel[] trackModel = selectTrack.isSelected() ? tableModel.getSelectedExtractModels()
				: createDirectSelectExtractModels();
		long endTime = 0;
		String startTrackRecordNo = "";
		String endTrackRecordNo = "";
		for( int index = 0; index < trackModel.length; index++ ){
			if( -1 != trackModel[index].getRecordTimeSecond() ){
				endTime = trackModel[index].getEnd().getTime();
				startTrackRecordNo = trackModel[index].getTrack().getStartTrackRecordNo();
				endTrackRecordNo = trackModel[index].getTrack().getEndTrackRecordNo();
				break;
			}
		}
		final GNPDataValue dataSisteImage = new GNPDataValue( 0 );
		final GNPDataValue dataEndTime = new GNPDataValue( new GNPDataTime( endTime ) );
		dataEndTime.chain( dataSisteImage );
		final GNPDataValue dataStartTrack = new GNPDataValue( startTrackRecordNo );
		final GNPDataValue dataEndTrack = new GNPDataValue( endTrackRecordNo );
		dataEndTime.chain( dataStartTrack );
		dataEndTime.chain( dataEndTrack );
		int selectInformation = getSelectInformation();
		dataEndTime.chain( new GNPDataValue( selectInformation ) );
		LOGGER.info("Select:[0x" + Integer.toHexString(selectInformation) + "](" + Integer.toBinaryString(selectInformation) + ")" );
		LOGGER.info("Extract Total Time: " + getTotalSec() + " sec" );
		final VDRSession session = new VDRSession();
		localCommunicator.addSession( session );
		GNPDataTag tagExtractSizeRequest = null;
		if( dataSource instanceof AreaDataSource ){
			tagExtractSizeRequest = VDRSystem.getSaveAreaData(
					( (AreaDataSource)dataSource ).getAreaData().getInstanceId() ).getExtractSizeRequeatTag();
		}else{
			tagExtractSizeRequest = VDRProtocolDefine.EXTRACT_SIZE_REQUEST;
		}
		// The subscriber gets no resume models, so its reply leads to extractRequest() and a new
		// time-stamped folder.
		final VDRTopic topic =
			new VDRTopic(
					3,
					12,
					tagExtractSizeRequest,
					(byte) 10,
					dataEndTime,
					12000,
					-1,
					createSubscriber(session, null));
		session.subscribeTopic(
				topic.createTopicKey(),
				topic );
		session.flush();
	}

	/**
	 * Returns the subscriber which receives the extraction size.
	 * @param session the session of the request
	 * @param trackModel the track models for resume, or null for a new extraction
	 * @return the subscriber
	 */
	private GNPTopicSubscriber createSubscriber( final VDRSession session, final ExtractTrackModel[] trackModel ){
		return new VDRTopicSubscriber(){

			/** {@inheritDoc} */
			protected void receiveArray( final GNPData[] array ){
				// These steps run before the visibility check, so a reply arriving after the
				// dialog closed still unblocks the buttons and releases the session.
				getGlassPane().setVisible( false );
				setEnabledButton( true );
				releaseSession( session );
				if( false == ExtractDialog.this.isVisible() ){
					return;
				}
				boolean calcSize = true;
				// A reply that is too short or whose first value is not 1 carries no size; the
				// user may still go on, skipping the disk space check.
				if( array.length < 2 ){
					LOGGER.error( "array's length is " + array.length + "." );
					if( 0 != JOptionPane.showConfirmDialog( ExtractDialog.this,
							"[EXTRACT] Get size failed. Do you continue extract?", "Warning",
							JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE ) ){
						return;
					}
					calcSize = false;
				} else if( 1 != Dortavan.obj2num( array[0].getValue() ).intValue() ){
					LOGGER.error( "result is faild" );
					if( 0 != JOptionPane.showConfirmDialog( ExtractDialog.this,
							"[EXTRACT] Get size failed. Do you continue extract?", "Warning",
							JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE ) ){
						return;
					}
					calcSize = false;
				}
				if( calcSize ){
					// array[1] is the part size fed to getCalcByte with the total seconds and
					// COEFFICIENT; a third value, when present, is added to the estimate in bytes.
					final int partSize = Dortavan.obj2num( array[1].getValue() ).intValue();
					long totalSec;
					// The seconds come from the same source as the request: the table selection, a
					// freshly built direct window, or the resume models.
					if( trackModel == null ){
						totalSec = selectTrack.isSelected() ? getTotalSec()
								: getTotalSec( createDirectSelectExtractModels() );
					} else {
						totalSec = getTotalSec( trackModel );
					}
					double calcByte = ExtractAnalyzeDataDialog.getCalcByte( partSize, totalSec, COEFFICIENT );
					if( array.length > 2 ){
						final double viewerConfigSize = Dortavan.obj2num( array[2].getValue() ).doubleValue();
						LOGGER.info( "extractDataSize :[" + (int)( calcByte / 1.048576E06 ) + " MB]" );
						LOGGER.info( "viewerConfigSize:[" + (int)( viewerConfigSize / 1.048576E06 ) + " MB]" );
						calcByte += viewerConfigSize;
					}
					final File destPath = new File( text.getText() );
					if( destPath != null ){
						// 保存先の空き容量を確認
						final double freeSpace = destPath.getFreeSpace();
						// サイズ表示用
						int extractMB = (int)( calcByte / 1.048576E06 );
						// The message shows at least 1 MB, so a small extraction never reads as 0
						// MB.
						if( extractMB < 1 ){
							extractMB = 1;
						}
						final StringBuffer strExtractSize = new StringBuffer();
						strExtractSize.append( "\n" );
						strExtractSize.append( "  Extract size  " );
						strExtractSize.append( extractMB );
						strExtractSize.append( " MB.\n" );
						strExtractSize.append( "  Disk space  " );
						strExtractSize.append( (int)( freeSpace / 1.048576E06 ) );
						strExtractSize.append( " MB.\n" );
						LOGGER.info( "Extract size: " + calcByte + " [Byte], Disk space: " + freeSpace + " [Byte]" );
						// Unlike jugdgeResume, this compares bytes: 629,145,600 bytes needed (600
						// MB) against 524,288,000 free (500 MB) takes the warning branch.
						if( freeSpace < calcByte ){
							// 空き容量不足
							strExtractSize.insert( 0, "Over disk space. Do you continue extract?" );
							LOGGER.info( "Over disk space." );
							if( 0 != JOptionPane.showConfirmDialog( ExtractDialog.this, strExtractSize, "Warning",
									JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE ) ){
								LOGGER.info( "Exstract Cancel." );
								return;
							}
						} else {
							strExtractSize.insert( 0, "Do you continue extract?" );
							if( 0 != JOptionPane.showConfirmDialog( ExtractDialog.this, strExtractSize, "Question",
									JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE ) ){
								LOGGER.info( "Exstract Cancel." );
								return;
							}
						}
					}
				}
				// Without resume models createDialog() makes a new folder and ExtractInfo.dat;
				// with them the resume overload reuses the chosen folder.
				if( trackModel == null ){
					extractRequest();
				} else {
					extractRequest( text.getText(), trackModel, trackModel );
				}
			}
		};
	}

	/**
	 * Returns the total record seconds of the selected tracks.
	 * @return the total seconds
	 */
	private long getTotalSec(){
		// Always sums the table selection, whatever mode is active.
		return getTotalSec( tableModel.getSelectedExtractModels() );
	}

	/**
	 * Returns the total record seconds of the tracks.
	 * @param trackModel the tracks
	 * @return the total seconds
	 */
	private long getTotalSec( final ExtractTrackModel[] trackModel ){
		long total = 0;
		// Unknown durations (-1) are skipped: 120, -1 and 60 seconds total 180.
		for( int index = 0; index < trackModel.length; index++ ){
			final long seconds = trackModel[index].getRecordTimeSecond();
			if( -1 != seconds ){
				total += seconds;
			}
		}
		return total;
	}

	/**
	 * Requests extraction video track to GNP.
	 */
	private void extractRequest(){
		final ExtractProcessDialog dialog = createDialog();
		if( null != dialog ){
			final Thread extract =
				new Thread( new Runnable(){
					public void run() {
						dialog.setVisible( true );
						dialog.dispose();
					}
				});
			extract.start();
		}
	}

	/**
	 * Creates extract process dialog.
	 * @return the extract process dialog
	 */
	private ExtractProcessDialog createDialog(){
		final SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyyMMddHHmmss" );
		dateFormat.setTimeZone( VDRSystem.getOriginalDefaultTimeZone() );
		// The new folder is named from the current time as yyyyMMddHHmmss in the original default
		// time zone, under the chosen folder.
		final String path = text.getText();
		final String dirName = dateFormat.format( new Date() );
		final File file = new File( path + "/" + dirName );
		if( file.exists() ){
			//存在した場合それはディレクトリかを判断する。
			if( !file.isDirectory() ){
				JOptionPane.showMessageDialog( ExtractDialog.this,
						"[EXTRACT] " + "Extraction failed. File name already exists."
						+ System.getProperty( "line.separator" ) + "Name : " + path + "/" + dirName,
						"Error", JOptionPane.ERROR_MESSAGE );
				return null;
			}
			// An existing empty folder is accepted; one holding any entry is rejected so earlier
			// output is not mixed in.
			final String[] children = file.list();
			if( null != children && 0 < children.length ){
				JOptionPane.showMessageDialog( ExtractDialog.this,
						"[EXTRACT] Extraction failed. Extracted data already exists.",
						"Error", JOptionPane.ERROR_MESSAGE );
				return null;
			}
		} else if( !file.mkdir() ){
			LOGGER.debug( "Directory creation failure. :" + file.getPath() );
		}
		// The models are rebuilt from the mode at this moment; in Direct Selection the window is
		// recomputed from the current controls.
		final ExtractTrackModel[] trackModel = selectTrack.isSelected() ? tableModel.getSelectedExtractModels()
				: createDirectSelectExtractModels();
		// ExtractInfo.datに保存する抽出情報
		final StringBuilder periods = new StringBuilder();
		final StringBuilder starts = new StringBuilder();
		final StringBuilder ends = new StringBuilder();
		final StringBuilder progresses = new StringBuilder();
		final StringBuilder trackNames = new StringBuilder();
		final StringBuilder startTracks = new StringBuilder();
		final StringBuilder endTracks = new StringBuilder();
		// Each field becomes a comma-terminated list with one entry per track in the same order,
		// for example "a,b," for two track names; ExtractInformation reads them back by index.
		for( int index = 0; index < trackModel.length; index++ ){
			periods.append( trackModel[index].getRecordTimeSecond() );
			periods.append( "," );
			starts.append( trackModel[index].getStart() );
			starts.append( "," );
			ends.append( trackModel[index].getEnd() );
			ends.append( "," );
			progresses.append( trackModel[index].getProgress() );
			progresses.append( "," );
			trackNames.append( trackModel[index].getTrack().getTrackName() );
			trackNames.append( "," );
			startTracks.append( trackModel[index].getTrack().getStartTrackRecordNo() );
			startTracks.append( "," );
			endTracks.append( trackModel[index].getTrack().getEndTrackRecordNo() );
			endTracks.append( "," );
		}
		final String md5 = VDRSystem.getConfigManager().createMd5();
		LOGGER.info( "md5:[" + md5 + "]" );
		// keyListと同じ順序で格納する
		final List<String> list = new ArrayList<String>();
		// The order must match keyList: path, period, start, end, progress, track, startTrackNo,
		// endTrackNo, extractInfo, md5.
		list.add( file.getAbsolutePath() );
		list.add( periods.toString() );
		list.add( starts.toString() );
		list.add( ends.toString() );
		list.add( progresses.toString() );
		list.add( trackNames.toString() );
		list.add( startTracks.toString() );
		list.add( endTracks.toString() );
		list.add( String.valueOf( getSelectInformation() ) );
		list.add( md5 );
		// ExtractInfo.dat is written before the process dialog is built, so a later Resume can
		// find it even if extraction stops early.
		reflectProperty( file + EXTRACT_INFO_PATH, list );
		extractProcessDialog = new ExtractProcessDialog( app, this, dataSource, trackModel, file, null, null,
				getSelectInformation() );
		extractProcessDialog.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentHidden(final ComponentEvent e) {
				extractProcessDialog.removeComponentListener(this);
				extractProcessDialog.dispose();
				extractProcessDialog = null;
				selectModel = null;
			}
		});
		return extractProcessDialog;
	}

	/**
	 * プロパティファイルに情報を保存します。
	 * @param value ExtractInfo.datのパス
	 * @param list keyListの順に並べた保存する値
	 */
	private void reflectProperty(final String value, final List<String> list){
		// Creates the file when absent, loads the current properties, then rewrites the file with
		// them overlaid by list; keys not in list survive because they were loaded before the
		// output stream truncated the file.
		File saveFile = new File( value );
		
		// プロパティデータの保存先を作成
		try {
			if( saveFile.createNewFile() ) {
				LOGGER.debug( "Since the specified file does not exist, a file is created. :" + value );
			}
		} catch (Exception e0) {
			LOGGER.error( e0, e0 );
			return;
		}

		// プロパティ値を読み込む
		FileInputStream fis = null;
		try {
			fis = new FileInputStream( saveFile );
			FileOutputStream fos = null;
			try {
				Properties prop = new Properties();
				prop.load(fis);
				fos = new FileOutputStream( saveFile.getAbsolutePath() );
				for( int index = 0; index < list.size(); index++ ) {
					// Value i is stored under keyList[i]; more than ten values would throw, and
					// the catch below only logs it.
					prop.setProperty( keyList[index], list.get( index ) );
				}
				prop.store(fos, "");
			} finally {
				// 生成したファイルを閉じる
				if( fos != null ) {
					fos.close();
				}
			}

		} catch (Exception e) {
			LOGGER.error("Another process is set to use.", e);
		} finally	{
			// 開いたファイルを閉じる
			try	{
				if( fis != null ){ 
					fis.close();
				}
			}catch (IOException e){
			}
		}
	}
	/**
	 * Creates and returns the select period dialog which modify extraction period.
	 * @return the select period dialog
	 */
	private ExtractSelectPeriodDialog createPeriodDialog(){
		// The period dialog gets the shared table model and selectModel, so its changes appear in
		// this dialog.
		return new ExtractSelectPeriodDialog( app, this, trackNo.getText(), dataSource, tableModel, selectModel );
	}

	/**
	 * Gets the track number which user selected.
	 * @return the track number string
	 */
	public String gettrackNo() {
		return trackNo.getText();
	}

	/**
	 * Checks executing track.
	 * @return if true, extract process dialog cannot be shown
	 */
	private boolean isTrackExecution() {
		// Returns true, blocking Start, when no chosen model is marked for execution; in Direct
		// Selection every built model is marked, so it blocks only when no track overlaps the
		// window.
		boolean result = false;
		boolean isSelect = false;
		ExtractTrackModel[] selectedExtractModels = null;
		if( selectTrack.isSelected() ){
			selectedExtractModels = tableModel.getSelectedExtractModels();
		} else {
			selectedExtractModels = createDirectSelectExtractModels();
		}
		for( ExtractTrackModel selectedExtractModel : selectedExtractModels ){
			if( null != selectedExtractModel){
				if( selectedExtractModel.isExcution() ){
					isSelect =  true;
				}
			}
		}
		if(isSelect == false ){
			JOptionPane.showMessageDialog( ExtractDialog.this,
					"[FORMAT] " + "Please select the executed track" );
			result = true;
		}
		return result;
	}


	/**
	 * Checks File path.
	 * @return if false, extract process dialog cannot be shown
	 */
	private boolean isFilePath() {
		boolean result = true;
		// 前後の空白を除去する
		String filePath = text.getText().trim();
		// The trimmed text is written back, so every later read of the field sees the trimmed
		// path.
		text.setText(filePath);
		if( filePath.length() == 0 ) {
			JOptionPane.showMessageDialog( ExtractDialog.this,
					"Output folder is not specified.", "Path Error", JOptionPane.ERROR_MESSAGE );
			result = false;
			return result;
		}

		File file = new File( text.getText() );
		
		if(!file.exists()){
			// A path that does not exist yet goes to FileUtil.checkSavePath; only a false result
			// stops here, and afterwards the path must be a directory.
			final boolean check = FileUtil.checkSavePath( file.getPath(), 1, false, this );
			if( check == false ){
				result = false;
				JOptionPane.showMessageDialog( ExtractDialog.this,
						"[OPERATION] " + "File unavailable." + file, "Warning", JOptionPane.WARNING_MESSAGE );
				return result;
			}
		}

		if(!file.isDirectory()){
			result = false;
			JOptionPane.showMessageDialog( ExtractDialog.this,
					"[OPERATION] " + "Directory unavailable." + file);
			return result;
		}
		return result;
	}

	/**
	 * Creates the control panel for this dialog.
	 */
	private JPanel createDataSelectPanel(){
		
		// Layout trace: the Audio label and the first three audio boxes fill row 0; the fourth box
		// triggers a wrap that puts MIC labels 0 to 2 in row 1 from column 1 and moves the boxes
		// on to row 2; after the loop MIC labels 3 and 4 fill row 3, so each label sits under its
		// box.
		final GridBagLayout layout = new GridBagLayout();
		final GridBagConstraints gridBag = new GridBagConstraints();
		gridBag.fill = GridBagConstraints.NONE;
		gridBag.anchor = GridBagConstraints.WEST;
		gridBag.gridx = GridBagConstraints.RELATIVE;
		gridBag.gridy = 0;
		gridBag.insets = new Insets( 0, 15, 5, 0 );
		gridBag.gridwidth = 1;
		gridBag.gridheight = 1;
		gridBag.weightx = 1;
		gridBag.weighty = 1;
		
		final JPanel panel = new JPanel(layout);
		
		// Ticking Data Selection enables the stream boxes and their labels; unticking disables
		// them but leaves their ticks as they were.
		dataSelection.setAction( new AbstractAction( "Data Selection (" + EXTRACT_WARNING_MESSAGE + ")"){
			/**
			 * serialVersionUID
			 */
			private static final long serialVersionUID = 1L;
			//@Override
			public void actionPerformed( ActionEvent e ) {
				if( dataSelection.isSelected() == true ) {
					changeCheckBoxEnabled(true);
				} else {
					changeCheckBoxEnabled(false);
				}
			}
		} );
		
		// Enabled only when isDataSelectionEnable allows it, and always starts unticked.
		dataSelection.setEnabled(isDataSelectionEnable());
		dataSelection.setSelected( false );

		panel.setBorder(new ComponentTitledBorder( dataSelection, panel,
				BorderFactory.createEtchedBorder() ));
		
		final JLabel audioLabel = new JLabel("Audio");
		layout.setConstraints(audioLabel, gridBag );

		panel.add( audioLabel);
		int count = 0;
		for( int audio = 0; audio < AUDIO_STREAM.length; audio++ ){
			audioCheck[audio] = new JCheckBox( AUDIO_STREAM[audio] );
			audioCheck[audio].setEnabled(dataSelection.isSelected());
			micEquipment[audio].setEnabled( audioCheck[audio].isEnabled() );

			//3つ終わったら折り返し
			if( count >= LINE_BYLINE_AUDIO_COUNT ){
				//折り返し（Mic Equipmentの行）
				gridBag.gridy ++;
				// Column 1 is the one right after the label column, so wrapped rows line up under
				// the first box.
				gridBag.gridx = +1;
				for( int mic = 0;mic < LINE_BYLINE_AUDIO_COUNT;mic++ ){
					layout.setConstraints( micEquipment[mic] , gridBag );
					panel.add( micEquipment[mic] );
					gridBag.gridx = GridBagConstraints.RELATIVE;
				}
				//折り返し
				gridBag.gridy ++;
				gridBag.gridx = +1;
				count = 0;
			}
			layout.setConstraints(audioCheck[audio], gridBag );
			panel.add( audioCheck[audio] );
			if( count < LINE_BYLINE_AUDIO_COUNT ){
				gridBag.gridx = GridBagConstraints.RELATIVE;
				count++;
			}
		}
		//折り返し
		gridBag.gridy ++;
		gridBag.gridx = +1;
		//micEquipment
		for( int mic = LINE_BYLINE_AUDIO_COUNT;mic < AUDIO_STREAM.length;mic++ ){
			layout.setConstraints( micEquipment[mic] , gridBag );
			panel.add( micEquipment[mic] );
			gridBag.gridx = GridBagConstraints.RELATIVE;
		}
		gridBag.gridy ++;
		
		final JLabel imageLabel = new JLabel("Image");
		layout.setConstraints(imageLabel, gridBag );
		panel.add( imageLabel );

		// Image boxes wrap every three: indexes 0 to 2 share the Image label's row, and 3 to 5 go
		// to the next row starting at column 1.
		for( int image = 0; image < IMAGE_STREAM.length; image++ ){
			imageCheck[image] = new JCheckBox( IMAGE_STREAM[image] );
			imageCheck[image].setEnabled(dataSelection.isSelected());

			//折り返し
			if( 0 != image && 0 == image % LINE_BYLINE_IMAGE_COUNT ){
				gridBag.gridy ++;
				gridBag.gridx = +1;
			}
			layout.setConstraints(imageCheck[image],gridBag);
			panel.add( imageCheck[image] );
			
			if( 0 != image && 0 == image % LINE_BYLINE_IMAGE_COUNT ){
				gridBag.gridx = GridBagConstraints.RELATIVE ;
			}
		}

		return panel;
	}

	/**
	 *  Get Select Infomation(use GNP Attribute)
	 * @return select information
	 */
	private int getSelectInformation(){

		// Unless Data Selection is both allowed and ticked, -1 is sent, which has every bit set.
		boolean usedEnableDataSelection = isDataSelectionEnable() && dataSelection.isSelected();		
		if( usedEnableDataSelection == false ){
			return ALL_SELECE_INFOMAITON;
		}

		// Each ticked box adds the bit from IMAGE_STREAM_INFO or AUDIO_STREAM_INFO at its own
		// index; the arrays follow display order, not bit order, so General1 is 0x0200 while
		// Additional is 0x0008. Ticking Radar1 and MIC1/MIC2 gives 0x0001 | 0x0020 = 0x0021;
		// ticking nothing gives 0.
		int imageBits = 0;
		for( int c = 0; c < imageCheck.length; c++ ){
			if( imageCheck[c].isSelected() ){
				imageBits |= IMAGE_STREAM_INFO[c];
			}
		}

		int audioBits = 0;
		for( int c = 0; c < audioCheck.length; c++ ){
			if( audioCheck[c].isSelected() ){
				audioBits |= AUDIO_STREAM_INFO[c];
			}
		}

		return imageBits | audioBits;
	}

	/**
	 * Run on each show and hide: Data Selection is re-evaluated and unticked, and every stream box
	 * is cleared and disabled.
	 */
	private void InitialDataSelection() {

		dataSelection.setEnabled(isDataSelectionEnable());
		dataSelection.setSelected(false);
		changeCheckBoxEnabled(false);

		for( int c = 0; c < audioCheck.length; c++ ){
			audioCheck[c].setSelected( false );
		}
		for( int c = 0; c < imageCheck.length; c++ ){
			imageCheck[c].setSelected( false );
		}
	}

	/**
	 * チェックボックスの制御判定を行ないます。<br>
	 * 有効／無効を設定します。
	 * @param isSelected 無効の場合にfalse指定
	 */
	private void changeCheckBoxEnabled( final boolean isSelected ) {
		// Each MIC label follows the enabled state of the audio box at the same index.
		for( int c = 0; c < audioCheck.length; c++ ){
			audioCheck[c].setEnabled( isSelected );
			micEquipment[c].setEnabled(audioCheck[c].isEnabled());
		}
		
		for( int c = 0; c < imageCheck.length; c++ ){
			imageCheck[c].setEnabled( isSelected );
		}
		
	}

	private boolean isConnectedLAN() {
		// 接続種別 1 : LAN
		return VDRSystem.getCertificationAgent().getConnectedType() == 1;
	}
	
	/**
	 * Allowed only when a configuration is imported, the first SOFTWARE channel context holds
	 * "true" (any case) under key "28", and the connection type is LAN; with no SOFTWARE contexts
	 * it stays off.
	 */
	private boolean isDataSelectionEnable(){
		int aValue = 0;
		if( VDRSystem.getConfigManager().isImported() ) {
			ChannelContext[] contexts = VDRSystem.getConfigManager().getChannelContexts(Category.SOFTWARE);
			if( contexts.length > 0 ) {
				String attrValue = contexts[0].getValue("28");
				if( Boolean.TRUE.toString().equalsIgnoreCase(attrValue) ) {
					aValue = 1;
				} else {
					aValue = 0;
				}
			}
		} else {
			aValue = 0;
		}
		
		return (aValue == 1)  && isConnectedLAN() == true;
	}

	/**
	 * Mic 装置設定の反映
	 */
	private void reflectMicEquipment(){

		// Audio contexts from index 1 on fill MIC labels from index 1 on; context 0 and label 0
		// are skipped, matching the empty VHF1/VHF2 label.
		if( VDRSystem.getConfigManager().isImported() ){
			//Load設定
			final ChannelContext[] audioContext = VDRSystem.getConfigManager().getChannelContexts( Category.AUDIO );
			//Audio 装置名の取得
			for( int i = 1;i < audioContext.length;i++ ){
				String mic1Equipment = audioContext[i].getValue( "11" );
				String mic2Equipment = audioContext[i].getValue( "12" );
				// Names pass through GUIParts.replaceInvalidCharacter before abbreviation; the
				// label reads "   (first/second)".
				mic1Equipment = GUIParts.replaceInvalidCharacter( mic1Equipment );
				mic2Equipment = GUIParts.replaceInvalidCharacter( mic2Equipment );
				final String text = String.format( "   (%s/%s)" , StringUtils.abbreviate( mic1Equipment, MIC_EQUIPMENT_LENGTH ) , StringUtils.abbreviate( mic2Equipment, MIC_EQUIPMENT_LENGTH ) );
				micEquipment[i].setText( text );
			}
		}else{
			for( int i = 1;i < micEquipment.length;i++ ){
				micEquipment[i].setText( defaultMicEquipment );
			}
		}
	}

	private JSpinner createSpinner( SpinnerNumberModel spinnerModel, String format ){
	    final JSpinner spinner = new JSpinner( spinnerModel );
	    spinner.setEditor(new JSpinner.NumberEditor(spinner, format));
		return spinner;
	}

	/**
	 * Creates spinner model for the extract period.
	 * @param minValue min value
	 * @param maxValue max value 
	 * @return the spinner model
	 */
	private SpinnerNumberModel createSpinnerModel( int minValue, int maxValue ){
		// The default step is 1, and the initial value 30 lies inside 1..120.
		SpinnerNumberModel model = new SpinnerNumberModel();
		Integer min = new Integer( minValue );
		Integer max = new Integer( maxValue );
		model.setMaximum( max );
		model.setMinimum( min );
		model.setValue( 30 );
		return model;
	}

	/**
	 * Sets the direct selection target to 30 minutes before the end of the last track, so with the
	 * default period of 30 the window ends exactly at that end; setStoredSource must have filled
	 * extractModels first.
	 */
	private void InitialDirectSelect() {
		if( null == extractModels ){
			LOGGER.warn( "extractModels is null." );
			return;
		}
		if( 0 == extractModels.length ){
			LOGGER.warn( "extractModels is empty." );
			return;
		}
		final int last = extractModels.length -1;
		//End Time setting.
		final ImmutableDate endTime = extractModels[last].getEnd();
		final GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(endTime.toDate());
		gc.add( Calendar.MINUTE, -30  );
		directSelect.setStartTime( gc.getTime() );
	}

	/**
	 * The window is target ± period minutes, and each overlapping track is clipped to it: target
	 * 12:00 with period 30 gives 11:30 to 12:30, so a track from 11:00 to 12:10 gets record time
	 * 11:30 to 12:10 while keeping its full start and end.
	 */
	private ExtractTrackModel[] createDirectSelectExtractModels() {
		final Object value = periodSpinner.getValue();
		final Integer spinValue = (Integer)value;
		final int spinPeriodValue = spinValue.intValue();
		final ImmutableDate getePurposeTime = new ImmutableDate( directSelect.getTime() );
		final ImmutableDate startTime = addTimeToDate( getePurposeTime, spinPeriodValue * -1 );
		final ImmutableDate endTime = addTimeToDate( getePurposeTime, spinPeriodValue );
		final List<ExtractTrackModel> periodTracks = new ArrayList<ExtractTrackModel>();
		// dataSource must be non-null here, since its full track list is scanned.
		final Track[] allTrack = dataSource.getAllTrack();
		
		for( int num = 0;num < allTrack.length; num++ ){
			if( isContainDate( allTrack[num] , startTime, endTime ) ){
				final ImmutableDate trackStartTime = allTrack[num].getStart();
				final ImmutableDate trackEndTime = allTrack[num].getEnd();
				ImmutableDate startDate;
				ImmutableDate endDate;
				if( trackStartTime.getTime() < startTime.getTime() ){
					startDate = startTime;
				}else{
					startDate = trackStartTime;
				}
				if( endTime.getTime() < trackEndTime.getTime()){
					endDate = endTime;
				}else{
					endDate = trackEndTime;
				}
				final RecordTime dataTime = new RecordTime( startDate, endDate );
				final StoredTrack track = new StoredTrack( allTrack[num].getTrackName(), trackStartTime, trackEndTime,
						dataTime, new ProgressValue( 0 ), allTrack[num].getStartTrackRecordNo(), allTrack[num].getEndTrackRecordNo());
				final ExtractTrackModel model = new ExtractTrackModel( track );
				model.setExcution( true );
				periodTracks.add( model );
			}
		}
			
		// Tracks keep source order; an empty array means nothing overlaps, which isTrackExecution
		// then rejects.
		return periodTracks.toArray( new ExtractTrackModel[ periodTracks.size() ] );
	}

	/**
	 * Check Record period is out of ragnge 
	 * Record StartTime or EndTime on Extract Range Date ?
	 * @param track Check Track
	 * @param extractStart Extract Start
	 * @param extractEnd Extract End
	 * @return true : in Range , else false
	 */
	boolean isContainDate(final Track track, final ImmutableDate extractStart , final ImmutableDate extractEnd ){
		// Overlap test with open bounds: a window that only touches a track, such as a track
		// ending at 11:00 and a window starting at 11:00, does not count.
		final ImmutableDate trackStart = track.getStart();
		final ImmutableDate trackEnd = track.getEnd();
		//Compare Date
		//　抽出開始時刻がトラック終了時刻以降にある
		if( extractStart.after( trackEnd) || extractStart.equals(trackEnd) ) return false;
		//　抽出終了時刻がトラック開始時刻以前にある
		if( extractEnd.before(trackStart) || extractEnd.equals(trackStart) ) return false;
		
		return true;
	}
		
	/**
	 * Date add time.
	 * @param target Add Date 
	 * @param minutes minutes
	 * @return Add Minutes Date
	 */
	private ImmutableDate addTimeToDate( final ImmutableDate target, final int minutes ) {
		// GregorianCalendar.add handles day rollover, so 23:50 plus 30 minutes becomes 00:20 of
		// the next day.
		final GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(target.toDate());
		gc.add( Calendar.MINUTE, minutes);
		return new ImmutableDate(gc.getTime());
	}

	/**
	 * プロパティ設定時に利用するためのアクセッサ
	 */
	public void setImageCheck(final JCheckBox[] imageCheck) {
		// Copies only each box's tick, not the boxes; a null array or one whose length differs
		// from the six image boxes is logged and ignored.
		if( imageCheck == null || this.imageCheck.length != imageCheck.length ) {
			LOGGER.warn( "Argument error." );
			return;
		}
		for( int c = 0; c < this.imageCheck.length; c++ ){
			this.imageCheck[c].setSelected( imageCheck[c].isSelected() );
		}
	}

	/**
	 * プロパティ設定時に利用するためのアクセッサ
	 */
	public JCheckBox[] getImageCheck() {
		// Returns the live array, so callers act on the dialog's own boxes.
		return this.imageCheck;
	}

	/**
	 * プロパティ設定時に利用するためのアクセッサ
	 */
	public void setImageCheckEnable(final boolean enable) {
		for( int c = 0; c < imageCheck.length; c++ ){
			imageCheck[c].setEnabled( enable );
		}
	}

	/**
	 * プロパティ設定時に利用するためのアクセッサ
	 */
	public void setAudioCheck(final JCheckBox[] audioCheck) {
		// Same as setImageCheck, for the five audio boxes.
		if( audioCheck == null || this.audioCheck.length != audioCheck.length ) {
			LOGGER.warn( "Argument error." );
			return;
		}
		for( int c = 0; c < this.audioCheck.length; c++ ){
			this.audioCheck[c].setSelected( audioCheck[c].isSelected() );
		}
	}

	/**
	 * プロパティ設定時に利用するためのアクセッサ
	 */
	public JCheckBox[] getAudioCheck() {
		return this.audioCheck;
	}

	/**
	 * プロパティ設定時に利用するためのアクセッサ
	 */
	public void setAudioCheckEnable(final boolean enable) {
		// Each MIC label follows its audio box's enabled state, as in changeCheckBoxEnabled.
		for( int c = 0; c < audioCheck.length; c++ ){
			audioCheck[c].setEnabled( enable );
			micEquipment[c].setEnabled( audioCheck[c].isEnabled() );
		}
	}

	/**
	 * @param dataSelection the selection state of dataSelection
	 */
	public void setDataSelection(boolean dataSelection) {
		// Sets only the tick; unlike a click it does not run the action that enables or disables
		// the stream boxes.
		this.dataSelection.setSelected(dataSelection);
	}

	/**
	 * @return the dataSelection
	 */
	public JCheckBox getDataSelection() {
		return dataSelection;
	}

	/**
	 * @return the dataSelectPanel
	 */
	public JPanel getDataSelectPanel() {
		return dataSelectPanel;
	}

	/**
	 * @param dataSelection the dataSelection to set
	 */
	public void setDataSelectionEnable( boolean dataSelection ) {
		this.dataSelection.setEnabled(dataSelection);
	}

	// 選択されたデータソースがレジューム可能なものかどうかを判定します。
	private boolean isValidResumeSource() {
		boolean result = false;
		// Only area sources and LAN-connected LTD sources can resume; null and every other source
		// give false.
		if( dataSource instanceof AreaDataSource || dataSource instanceof LanConnectLTDSource ) {
			result = true;
		}
		return result;
	}
	
}
