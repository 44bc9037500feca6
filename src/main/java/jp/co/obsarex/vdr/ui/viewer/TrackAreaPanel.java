/*
 * Shows the current recorded track's name, start, end and length in an absolutely positioned
 * panel, with back and next buttons that forward to the application's source player. Two listeners
 * registered in the constructor keep it current: track changes fill in the labels, and connection
 * events enable the buttons for non-live sources, blank the labels for live ones, and restore the
 * placeholders and disable the buttons on disconnect. The buttons start disabled until a non-live
 * source connects.
 */
package jp.co.obsarex.vdr.ui.viewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.controller.TrackChangeEventListener;
import jp.co.obsarex.vdr.source.LiveTrack;
import jp.co.obsarex.vdr.source.Track;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.GUIParts;

import org.apache.log4j.Logger;

/**
 * This class display track-area panel to select track that is played.<br>
 * This panel has two buttons that are moved next and previous track from
 * currently playing track.<br>
 */
public class TrackAreaPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(TrackAreaPanel.class);
	/**
	 * Supplies the source player and connector; transient, so it is not written out if the panel
	 * is serialized.
	 */
	private final transient VDRViewerApp app;

	/**
	 * Placeholder texts shown before any track is known and again after each disconnect.
	 */
	private static final String DEFAULT_DATE_TIME = "--/--/----  --:--:--";
	private static final String NO_TRACK_LABEL = "Not Selected";

	final JLabel startTime = new JLabel(DEFAULT_DATE_TIME);
	final JLabel endTime = new JLabel(DEFAULT_DATE_TIME);
	final JLabel periodTime = new JLabel("--:--:--");
	final JLabel trackNo = new JLabel(NO_TRACK_LABEL);

	final JButton backButton = new GUIParts.BackButton();
	final JButton nextButton = new GUIParts.NextButton();

	public TrackAreaPanel(VDRViewerApp app) {
		super();
		// A null app is logged with its stack trace and rethrown before any listener is
		// registered.
		if(null == app){
			NullPointerException exception = new NullPointerException("Argument is null");
			LOGGER.error(exception,exception);
			throw exception;
		}
		this.app = app;
		//construct
		constructTrackInformationPanel();

		//set listener
		this.app.getSourcePlayer().addTrackChangeEventListener(new TrackChangeEventListenerImple());
		this.app.getSourceConnector().addConnectionListener(new ConnectionListenerImpl());

		//initialize
		setTrackControlButton(false);
	}

	private void constructTrackInformationPanel() {
		// With a null layout every child is placed by setBounds, and the fixed 220x160 preferred
		// size is what an enclosing layout sees.
		setLayout(null);
		setPreferredSize(new Dimension(220,160));
		setBorder(new TitledBorder(" Track Information "));

		// Captions sit at x=20, colons at x=68 and values at x=75, on rows y=80, 100 and 120.
		JLabel start = new JLabel("Start   ");
		JLabel end = new JLabel("End     ");
		JLabel period = new JLabel("Period  ");

		add(start);
		add(start);
		add(end);
		add(period);
		start.setBounds(95,20,60,20);
		start.setBounds(20,80,60,20);
		end.setBounds(20,100,60,20);
		period.setBounds(20,120,60,20);

		JLabel jlStart = new JLabel(":");
		JLabel jlEnd = new JLabel(":");
		JLabel jlPeriod = new JLabel(":");
		JLabel jlTrackNo = new JLabel(":");

		add(jlTrackNo);
		add(jlStart);
		add(jlEnd);
		add(jlPeriod);

		jlStart.setBounds(68,80,10,20);
		jlEnd.setBounds(68,100,10,20);
		jlPeriod.setBounds(68,120,10,20);

		JPanel trackControl = createTrackControlPanel();
		add(trackControl);
		// The back/name/next strip fills the band from y=38 to y=73, between the border title and
		// the rows below.
		trackControl.setBounds(10,38,200,35);

		add(startTime);
		add(endTime);
		add(periodTime);
		startTime.setBounds(75,80,150,20);
		endTime.setBounds(75,100,150,20);
		periodTime.setBounds(75,120,150,20);

	}

	private JPanel createTrackControlPanel() {
		JPanel trackPanel = new JPanel();

		// A fixed 80x20 box for the track name keeps the buttons from shifting as names change
		// length.
		this.trackNo.setPreferredSize(new Dimension(80,20));
		this.trackNo.setBorder(new LineBorder(Color.BLACK,1));
		this.trackNo.setHorizontalAlignment(SwingConstants.CENTER);
		this.backButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				TrackAreaPanel.this.app.getSourcePlayer().back();
			}
		});
		this.nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				TrackAreaPanel.this.app.getSourcePlayer().next();
			}
		});

		trackPanel.add(this.backButton);
		trackPanel.add(this.trackNo);
		trackPanel.add(this.nextButton);

		return trackPanel;

	}

	/**
	 * Back and next always change enabled state together.
	 */
	private void setTrackControlButton(boolean enabled){
		this.backButton.setEnabled(enabled);
		this.nextButton.setEnabled(enabled);
	}

	private class TrackChangeEventListenerImple implements TrackChangeEventListener{
		public void changeTrack(Track sourceTrack) {
			// Live tracks are skipped, so after a live connection the labels stay blank; otherwise
			// each value's toString is shown without further formatting.
			if(!(sourceTrack instanceof LiveTrack)){ //track
				TrackAreaPanel.this.trackNo.setText(sourceTrack.getTrackName());
				TrackAreaPanel.this.startTime.setText(sourceTrack.getStart().toString());
				TrackAreaPanel.this.endTime.setText(sourceTrack.getEnd().toString());
				TrackAreaPanel.this.periodTime.setText(sourceTrack.getRecordTime().toString());
			}
		}
	}

	private class ConnectionListenerImpl implements SourceConnectionListener{
		public void connected(VDRDataSource source) {
			// For a live source the buttons are left alone, which after construction or a
			// disconnect means they stay disabled.
			if(source.isLive()){//live
				TrackAreaPanel.this.trackNo.setText("");
				TrackAreaPanel.this.startTime.setText("");
				TrackAreaPanel.this.endTime.setText("");
				TrackAreaPanel.this.periodTime.setText("");
			}else{
				setTrackControlButton(true);
			}
		}

		public void disconnected(VDRDataSource source) {
			setTrackControlButton(false);
			TrackAreaPanel.this.trackNo.setText(NO_TRACK_LABEL);
			TrackAreaPanel.this.startTime.setText(DEFAULT_DATE_TIME);
			TrackAreaPanel.this.endTime.setText(DEFAULT_DATE_TIME);
			TrackAreaPanel.this.periodTime.setText("--:--:--");
		}
	}
}
