/*
 * Builds the viewer's playback control strip and keeps it in step with the source connector and
 * the players. Button, speed box, slider and Set button actions drive the source player and the
 * radar image, Ecdis and audio players. Listeners registered in initialize feed connection,
 * track-change, play-state and play-time events back into the widgets. The slider holds whole
 * seconds from the current track's start, and startValue and endValue, set for each track, bound
 * the Set button's input. A play request waits on a one-shot two-second Swing timer that playStop,
 * the player's paused and stopped events and a slider press all cancel; the flag picks a full
 * vertical layout (true) or a compact horizontal one (false).
 */
package jp.co.obsarex.vdr.ui.viewer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.controller.PlayEventListener;
import jp.co.obsarex.vdr.controller.PlaySpeed;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.controller.TrackChangeEventListener;
import jp.co.obsarex.vdr.model.PlayTime;
import jp.co.obsarex.vdr.source.LiveRemoteSource;
import jp.co.obsarex.vdr.source.LiveTrack;
import jp.co.obsarex.vdr.source.RecordTime;
import jp.co.obsarex.vdr.source.Track;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.obsarex.vdr.util.ImmutableDate;
import jp.co.melco.wrc.net.gnp.GNPDataTime;

import org.apache.log4j.Logger;

public class ControlAreaPanel extends JPanel {

	private static final long serialVersionUID = -7823995442751170064L;

	private static final Logger LOGGER = Logger.getLogger(ControlAreaPanel.class);

	/**
	 * Checked non-null in the constructor; every handler reaches the connector and the players
	 * through it.
	 */
	private final transient VDRViewerApp app;

	/**
	 * Not checked for null; used for the source selection and measuring dialogs and as the parent
	 * of error dialogs.
	 */
	private final VDRViewer viewer;

	/**
	 * Placeholder shown while no time is known; the slider change listener compares the time label
	 * against it to decide whether to keep updating that label.
	 */
	private static final String DEFAULT_DISPLAY_VALUE_DATE = "--/--/---- --:--:--";

	static final String DEFAULT_DISPLAY_VALUE_TIME = "--:--:--";
	/**
	 * Reproduction time, which is the track start plus the slider seconds. Only the full layout
	 * adds it to a panel, but both layouts update it.
	 */
	private final JLabel time = new JLabel(DEFAULT_DISPLAY_VALUE_DATE);

	private static final String NO_TRACK_LABEL = "No Track";

	// PANEL Source
	/** Speed Model */
	private DefaultComboBoxModel<PlaySpeed> playSpeedModel = new DefaultComboBoxModel<PlaySpeed>();
	/**
	 * Value is whole seconds from the track start; setTrack sets the maximum to the track length,
	 * and disabling the operations rewinds it to 0.
	 */
	private final JSlider slider = new JSlider();
	// Track Back Button
	private final JButton backButton = new JButton(GUIParts.LEFT_ICON);
	// Track Display Label
	private final JLabel trackLabel = new JLabel(NO_TRACK_LABEL);
	/** 次へボタン */
	private final JButton nextButton = new JButton(GUIParts.RIGHT_ICON);
	// Source Rocord Start Time Label
	private final JLabel startTime = new JLabel(DEFAULT_DISPLAY_VALUE_DATE);
	// Source Record Period Time Label
	private final JLabel periodTime = new JLabel(DEFAULT_DISPLAY_VALUE_TIME);
	// Source Rocord End Time Label
	private final JLabel endTime = new JLabel(DEFAULT_DISPLAY_VALUE_DATE);
	/** Source Reproduction Stop Button */
	private final JButton stopButton = new JButton(GUIParts.STOP_ICON);
	/** Source Reproduction Start Button */
	private final JButton playbackButton = new JButton(GUIParts.RIGHT_ICON);
	/** Source Reproduction Pause Button */
	private final JButton pauseButton = new JButton(GUIParts.PAUSE_ICON);
	// Live/Remoteの再生/一時停止ボタン設定ボタン
	private final JButton playSettingButton = new JButton("Play Settings");
	/**
	 * Only the compact layout adds it; it is shown and hidden together with the Play Settings
	 * button.
	 */
	private final JSeparator separator1 = new JSeparator(SwingConstants.VERTICAL);
	/**
	 * Must be set before initialize runs, because initialize reads it to choose the layout.
	 */
	private boolean flag = false;
	private final JButton fastRewind = new JButton(GUIParts.FASTREWIND_ICON);
	private final JButton fastForward = new JButton(GUIParts.FASTFORWARD_ICON);
	/**
	 * Shares playSpeedModel, so a selection here is what playStart reads from the model.
	 */
	private final JComboBox<PlaySpeed> speedSelect = new JComboBox<PlaySpeed>(playSpeedModel);
	// PANEL Source Connect
	// Source Connect Status
	public static final String NO_CONNECTION = "No Connection";
	// 接続状態表示ラベル
	private final JLabel statusLabel = new JLabel(NO_CONNECTION);
	// ソース選択ボタン
	private final JButton connectButton = new JButton("Connect...");
	/** Source Disconnect Button */
	private final JButton disconnectButton = new JButton("Disconnect");
	// Source Reproduction Start Time
	private transient ImmutableDate startValue;
	// Source Reproduction End Time
	private transient ImmutableDate endValue;
	// The play started by the play button, 2 s after it; a stop, pause or slider press cancels it.
	private Timer playTimer;
	// 再生時間設定ボタン
	private final JButton setButton = new JButton("Set");

	/**
	 * Date and time entry read by the Set button; setTrack seeds it with the track start.
	 */
	private final TimeSettingComponent startPanel = new TimeSettingComponent();

	/** 再生速度(1倍速) */
	private static final PlaySpeed SPEED1 = new PlaySpeed(1);

	/** 再生速度(2倍速) */
	private static final PlaySpeed SPEED2 = new PlaySpeed(2);

	/** 再生速度(4倍速) */
	private static final PlaySpeed SPEED4 = new PlaySpeed(4);

	/** 再生速度(8倍速) */
	private static final PlaySpeed SPEED8 = new PlaySpeed(8);

	/**
	 * Shared by setTrack, the slider change listener and the Set button to render times as
	 * day/month/year with a 24-hour clock.
	 */
	private final SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

	/**
	 * A null app is logged and rethrown as NullPointerException before any widget or listener is
	 * created.
	 */
	public ControlAreaPanel(final VDRViewerApp app, final VDRViewer viewer, final boolean flag) throws NullPointerException {
		super();
		if(null == app) {
			final NullPointerException NPE = new NullPointerException("Arugment is null");
			LOGGER.error(NPE, NPE);
			throw NPE;
		}
		this.app = app;
		this.viewer = viewer;
		this.flag = flag;
		// Temporary; initialize replaces it with the axis the flag selects.
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		initialize();
		final JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
		separator.setPreferredSize(new Dimension(5, 45));
		// Registered on the system-wide connector. It shows the Play Settings button and its
		// separator only while a LiveRemoteSource is connected, and hides both on disconnect.
		SourceConnectionListener connectionListener = new SourceConnectionListener() {
			@Override
			public void connected(final VDRDataSource source) {
				if (source instanceof LiveRemoteSource) {
					playSettingButton.setVisible(true);
					separator1.setVisible(true);
				} else {
					playSettingButton.setVisible(false);
					separator1.setVisible(false);
				}
				ControlAreaPanel.this.repaint();
			}

			@Override
			public void disconnected(final VDRDataSource source) {
				playSettingButton.setVisible(false);
				separator1.setVisible(false);
				ControlAreaPanel.this.repaint();
			}
		};
		VDRSystem.getSourceConnector().addConnectionListener(connectionListener);
	}

	/**
	 * Registers listeners on the app's connector and player before building the panels. The
	 * connection listener, the two track-change listeners and the play-event listener keep the
	 * widgets in step from then on.
	 */
	private void initialize() {
		app.getSourceConnector().addConnectionListener(new ConnectionListenerImpl());
		app.getSourcePlayer().addTrackChangeEventListener(new TrackChangeListenerImpl());
		app.getSourcePlayer().addTrackChangeEventListener(new TrackChangeEventListenerImple());
		// Pause and stop cancel any pending timed play. Played and paused swap which of the play
		// and pause buttons is visible, and paused and played recheck the enable states.
		app.getSourcePlayer().addPlayEventListener(new PlayEventListener() {
			@Override
			public void paused() {
				if (null != playTimer) {
					playTimer.stop();
				}
				updatePlaySettingButtonEnable(true);
				playbackButton.setVisible(true);
				pauseButton.setVisible(false);
				updatePlayButtonEnable();
			}
			@Override
			public void played(ImmutableDate startTime) {
				updatePlaySettingButtonEnable(false);
				playbackButton.setVisible(false);
				pauseButton.setVisible(true);
				updatePlayButtonEnable();
			}
			@Override
			public void stopped() {
				if (null != playTimer) {
					playTimer.stop();
				}
				playbackButton.setVisible(true);
				pauseButton.setVisible(false);
				// Skipping the reset while the user drags the slider keeps the position they are
				// choosing.
				if (!slider.getValueIsAdjusting()) {
					slider.setValue(0);
				}
				// Only a live remote source has its button states rechecked on stop.
				if (app.getSourceConnector().getConnectSource() instanceof LiveRemoteSource) {
					updatePlayButtonEnable();
				}
			}
		});
		// Full layout, stacked top to bottom: the connection row, the play and track controls,
		// then the time panel with the reproduction controls.
		if (flag) {
			this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			this.add(createSourceConnectPanel());
			this.add(createTrackPanel(flag));
			this.add(createFullPlayTimePanel());
		} else {
			// Compact layout, laid out left to right: track and play rows, play-time slider, then
			// the Play Settings button, which starts hidden and opens the viewer's live remote
			// play settings dialog.
			this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			JSeparator js1 = new JSeparator(SwingConstants.VERTICAL);
			js1.setPreferredSize(new Dimension(5, 30));
			this.add(createTrackPanel(flag));
			this.add(js1);
			this.add(createPlayTimePanel());
			separator1.setPreferredSize(new Dimension(5, 30));
			separator1.setVisible(false);
			this.add(separator1);
			final JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			playSettingButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent evt) {
					app.getViewer().getLiveRemotePlaySettingDialog().setVisible(true);
				}
			});
			playSettingButton.setVisible(false);
			panel.add(playSettingButton);
			this.add(panel);
		}
		this.setName("Control");
	}

	/**
	 * Create Source Connect Panel
	 * @return Panel of Source Connect Panel
	 */
	private JPanel createSourceConnectPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		TitledBorder titleBorder = new TitledBorder(" Source ");
		panel.setBorder(titleBorder);
		panel.add(createConnectStatusPanel(), BorderLayout.WEST);
		panel.add(createConnectButtonPanel(), BorderLayout.EAST);
		return panel;
	}

	/**
	 * Create Source Connect Status Panel
	 * @return PANEL Source Connect Status Label Panel
	 */
	private JPanel createConnectStatusPanel() {
		JPanel panel = new JPanel();
		JLabel connect = new JLabel("Connected to : ");
		statusLabel.setPreferredSize(new Dimension(400, 15));
		panel.add(connect);
		panel.add(statusLabel);
		return panel;
	}

	/**
	 * Create Source Connect Button Panel
	 * @return PANEL Source Connect Button Panel
	 */
	private JPanel createConnectButtonPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		// Connect only opens the source selection dialog; the actual connection arrives later
		// through ConnectionListenerImpl.connected, which swaps the two buttons.
		connectButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Connect button pressed.");
				}
				viewer.getSourceSelectionDialog().setVisible(true);
			}
		});

		disconnectButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Disconnect button pressed.");
				}
				disconnect();
			}
		});
		panel.add(connectButton);
		panel.add(disconnectButton);
		// Stays hidden until a source with at least one track connects.
		disconnectButton.setVisible(false);
		return panel;
	}

	/**
	 * Set Track Control Panel
	 * @return PANEL Track Control Panel
	 */
	private JPanel createTrackPanel(final boolean flag) {
		// In the full layout the play controls sit left of the track controls, which are flanked
		// by fast rewind and fast forward. In the compact layout the track row sits above the play
		// row, and the fast buttons are never added.
		JPanel panel = new JPanel();
		if (flag) {
			panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
			panel.add(createPlayControlPanel(flag));
			panel.add(createFullTrackControlPanel(flag));
		} else {
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			panel.add(createTrackControlPanel(flag));
			panel.add(createPlayControlPanel(flag));
		}
		return panel;
	}

	/**
	 * @return panel
	 */
	private JPanel createFullTrackControlPanel(final boolean flag) {
		JPanel panel = new JPanel();
		panel.add(fastRewind);
		panel.add(createTrackControlPanel(flag));
		panel.add(fastForward);
		panel.setBorder(new TitledBorder("Track"));

		// The fast buttons move the player first and then call playStop, whereas back and next
		// call playStop before moving.
		fastRewind.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				app.getSourcePlayer().fastRewind();
				playStop();
			}
		});

		fastForward.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				app.getSourcePlayer().fastForward();
				playStop();
			}
		});
		return panel;
	}

	/**
	 * Create PANEL Track Control Panel
	 * @return PANEL Track Control Panel
	 */
	private JPanel createTrackControlPanel(final boolean flag) {
		FlowLayout fl = new FlowLayout(FlowLayout.RIGHT);
		// A zero vertical gap keeps the track row as short as its 20-pixel-high buttons and label.
		fl.setVgap(0);
		JPanel panel = new JPanel(fl);
		trackLabel.setHorizontalAlignment(SwingConstants.CENTER);

		panel.add(backButton);
		panel.add(trackLabel);
		panel.add(nextButton);
		trackLabel.setPreferredSize(new Dimension(57, 20));
		if(! flag) {
			backButton.setPreferredSize(new Dimension(35, 20));
			nextButton.setPreferredSize(new Dimension(35, 20));
		}
		backButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				playStop();
				app.getSourcePlayer().back();
			}
		});

		nextButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				playStop();
				app.getSourcePlayer().next();
			}
		});
		return panel;
	}

	/**
	 * Create PANEL Play Control Panel
	 * @return PANEL Play Control Panel
	 */
	private JPanel createPlayControlPanel(final boolean flag) {
		// Each call appends the four speeds to the shared model, so it must run only once per
		// panel, which each layout path does through a single createTrackPanel call.
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		PlaySpeed[] speeds = {SPEED1, SPEED2, SPEED4, SPEED8};

		for (int i = 0, l = speeds.length; i < l; i++) {
			playSpeedModel.addElement(speeds[i]);
		}
		panel.add(speedSelect);
		panel.add(stopButton);
		panel.add(playbackButton);
		panel.add(pauseButton);
		// Only one of play and pause is visible at a time; the play-event listener swaps them.
		pauseButton.setVisible(false);

		if(flag) {
			panel.setBorder(new TitledBorder("Play"));
		}else{
			stopButton.setPreferredSize(new Dimension(35, 20));
			playbackButton.setPreferredSize(new Dimension(35, 20));
			pauseButton.setPreferredSize(new Dimension(35, 20));
		}
		stopButton.addActionListener(new ActionListener(){
			@SuppressWarnings("hiding")
			@Override
			public void actionPerformed(final ActionEvent e){
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("stop button pressed.");
				}
				playStop();
			}
		});

		playbackButton.addActionListener(new ActionListener(){
			@SuppressWarnings("hiding")
			@Override
			public void actionPerformed(final ActionEvent e){
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("play button pressed.");
				}
				// While the network quality measurement runs, play is refused and a warning is
				// shown later on the event thread.
				if (viewer.getMeasuringNetworkQualityDialog().isMeasuing()) {
					SwingUtilities.invokeLater(new Runnable(){
						@Override
						public void run() {
							JOptionPane.showMessageDialog(null,
									"Could not play during measuring.",
									"Warn",
									JOptionPane.WARNING_MESSAGE);
						}
					});
				} else {
					playStart();
				}
			}
		});

		pauseButton.addActionListener(new ActionListener(){
			@SuppressWarnings("hiding")
			@Override
			public void actionPerformed(final ActionEvent e){
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("pause button pressed.");
				}
				playPause();
			}
		});

		// Track navigation stays disabled until ConnectionListenerImpl.connected enables it for a
		// recorded source.
		setTrackControlButton(false);
		return panel;
	}

	/**
	 * Play Start Process
	 */
	private void playStart() {
		// Source がLIVEREMOTEの場合は再生前に停止する
		if (VDRSystem.getSourceConnector().getConnectSource() instanceof LiveRemoteSource) {
			// A live remote source is stopped before the new play is scheduled.
			app.getSourcePlayer().stop();
		}
		// The start point is the target track start plus the slider value in milliseconds; for
		// example, slider 90 gives start + 90000 ms. Nothing is scheduled without a target track
		// or when the selected item is not a PlaySpeed.
		final Track track = app.getSourcePlayer().getTargetTrack();
		if ((null != track) && (null != playSpeedModel)) {
			final ImmutableDate value = new ImmutableDate(track.getStart().getTime() + getSliderValue());
			final Object model = playSpeedModel.getSelectedItem();
			if (model instanceof PlaySpeed) {
				final PlaySpeed speed = (PlaySpeed)model;
				// Playback starts 2 s later without blocking the Swing thread, unless a stop comes first.
				if (null != playTimer) {
					playTimer.stop();
				}
				// Replacing the timer after stopping the old one means only the latest press
				// plays. When it fires, it plays the source at the chosen speed and starts the
				// radar image and Ecdis players; audio starts only at 1x, so 2x, 4x and 8x play
				// silently.
				playTimer = new Timer(2000, new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						app.getSourcePlayer().play(value, speed);
						if (SPEED1.equals(speed)) {
							VDRSystem.getAudioPlayConnector().play();
						}
						app.getRadarImagePlayer().play();
						app.getEcdisPlayer().play();
					}
				});
				// Without this the timer would call play again every two seconds.
				playTimer.setRepeats(false);
				playTimer.start();
			}
		}
	}

	/**
	 * Play Stop Process
	 */
	private void playStop() {
		// Cancelling first means a stop within two seconds of pressing play prevents that play
		// from ever starting.
		if (null != playTimer) {
			playTimer.stop();
		}
		// An already stopped player needs nothing more. A live remote source is paused instead of
		// stopped, and is left alone if it is already paused; any other source is stopped.
		if (! app.getSourcePlayer().isStopped()) {
			if (VDRSystem.getSourceConnector().getConnectSource() instanceof LiveRemoteSource) {
				if (! app.getSourcePlayer().isPaused()) {
					playPause();
				}
			} else {
				app.getSourcePlayer().stop();
			}
		}
	}

	/**
	 * VDRViewerAPPの再生一時停止を実行
	 *
	 */
	private void playPause() {
		// The source and audio are paused, while the radar image and Ecdis players are stopped;
		// playStart's timer restarts all of them.
		app.getSourcePlayer().pause();
		app.getRadarImagePlayer().stop();
		app.getEcdisPlayer().stop();
		VDRSystem.getAudioPlayConnector().pause();
	}

	/**
	 * @return 再生速度の選択インデックス
	 */
	public int getSpeedModel() {
		// Index into the speeds in the order 1x, 2x, 4x, 8x, or -1 with no selection.
		return speedSelect.getSelectedIndex();
	}

	/**
	 * @param selId 再生速度の選択インデックス
	 */
	public void setSpeedModel(final int selId) {
		// JComboBox throws IllegalArgumentException for an index below -1 or at or beyond the item
		// count.
		speedSelect.setSelectedIndex(selId);
	}

	/**
	 * @param value スライダーのセット値
	 */
	public void setSliderData(final int value) {
		// Value in seconds; JSlider clamps it into the current range and fires the change
		// listener, which refreshes the time label.
		slider.setValue(value);
	}

	/**
	 * @return スライダーの値
	 */
	public int getSliderData() {
		return slider.getValue();
	}

	/**
	 * Create PLAY TIME Panel
	 * @return PLAY TIME Panel
	 */
	private JPanel createFullPlayTimePanel() {
		// Header row with Start, Period and End captions above the time labels and slider, then
		// the reproduction time controls.
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(new TitledBorder("Time"));

		JPanel pnl = new JPanel(new BorderLayout());
		JPanel pnl1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pnl1.add(new JLabel("Start"));
		JPanel pnl2 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JLabel per = new JLabel("Period");
		per.setAlignmentX(0);
		pnl2.add(per);
		JPanel pnl3 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pnl3.add(new JLabel("End"));
		pnl.add(pnl1, BorderLayout.WEST);
		pnl.add(pnl2, BorderLayout.CENTER);
		pnl.add(pnl3, BorderLayout.EAST);

		panel.add(pnl);
		panel.add(createPlayTimePanel());
		panel.add(createReproductionPanel());
		return panel;
	}

	/**
	 * @return Panel
	 */
	private JPanel createPlayTimePanel() {
		JPanel panel = new JPanel();

		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		JPanel pnl = new JPanel(new FlowLayout(FlowLayout.CENTER, 3, 0));

		Dimension dim = new Dimension(40, 5);
		JSeparator sep = new JSeparator(SwingConstants.HORIZONTAL);
		sep.setPreferredSize(dim);
		JSeparator sep1 = new JSeparator(SwingConstants.HORIZONTAL);
		sep1.setPreferredSize(dim);
		pnl.add(startTime);
		pnl.add(sep);
		pnl.add(periodTime);
		pnl.add(sep1);
		pnl.add(endTime);

		// Entering config mode rewinds the slider to the track start; leaving it changes nothing.
		VDRConfigModeListener listener = new VDRConfigModeListener() {
			@Override
			public void startConfig() {
				slider.setValue(0);
			}
			@Override
			public void endConfig() {
			}
		};
		VDRSystem.getConfigModeManager().addConfigModeListener(listener);

		slider.setValue(0);

		slider.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent e) {
				// Pressing an enabled slider during playback, or before a pending play starts,
				// stops the player, so the next play starts from the new slider position.
				if ((slider.isEnabled()) && (null != playTimer)) {
					playTimer.stop();
				}
				if ((slider.isEnabled()) && ! app.getSourcePlayer().isStopped()) {
					app.getSourcePlayer().stop();
				}
			}
		});

		slider.addChangeListener(new ChangeListener(){
			@Override
			public void stateChanged(final ChangeEvent evt) {
				// The label is refreshed when a track has set startValue and either the slider is
				// enabled or the label already shows a real time, so a placeholder on a disabled
				// slider stays put.
				if((null != startValue) && ((slider.isEnabled())
						|| ! time.getText().equalsIgnoreCase(DEFAULT_DISPLAY_VALUE_DATE))) {
					// For example, slider 125 shows startValue + 125000 ms.
					long sliderValue = startValue.getTime() + getSliderValue();
					Date mydate = new Date(sliderValue);
					time.setText(TIME_FORMATTER.format(mydate));
				}
			}
		});

		// Controls start disabled with the slider at 0 until a source connects.
		setOperationEnable(false);

		panel.add(pnl);
		panel.add(slider);

		final PlayTime model = (PlayTime)app.getModelManager().getModel(PlayTime.class);
		// Play-time updates move the slider only while it is enabled, so a disabled or live
		// session ignores them.
		model.addObserver(new Observer() {
			@Override
			public void update(final Observable observable, final Object object) {
				if (slider.isEnabled()) {
					final Object date = model.getData();
					setStartTime(date, model);
				}
			}
		});
		return panel;
	}

	/**
	 * Set Start Time
	 * @param date GNPDate
	 * @param time PlayTime
	 */
	private void setStartTime(final Object date, final PlayTime time) {
		// Only GNPDataTime values are handled. PlayTime converts them to a date, and the slider is
		// set to the whole seconds between the target track's start and that date. A date at or
		// before the track start leaves the slider where it is.
		if (date instanceof GNPDataTime) {
			final ImmutableDate timeMillis = time.getTime(date);
			final ImmutableDate timeZero = app.getSourcePlayer().getTargetTrack().getStart();
			if(timeZero.before(timeMillis)) {
				final RecordTime recordTime = new RecordTime(timeZero, timeMillis);
				int recordSize = (int)recordTime.getRecordTimeSeconds();
				slider.setValue(recordSize);
			}
		}
	}

	/**
	 * Create Reproduction Panel
	 * @return ReproductionPANEL for Full View
	 */
	private Component createReproductionPanel() {
		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		JPanel pnl = new JPanel(new FlowLayout(FlowLayout.CENTER));
		pnl.add(time);

		final JPanel pnl1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		startPanel.setPanelName("Reproduction Time : ");
		// Only the start-time fields are used; its check box stays hidden.
		startPanel.setCheckBoxDisplay(false);
		final JPanel pnl2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		final TitledBorder border = new TitledBorder(new EmptyBorder(0,0,0,0), " ");
		pnl2.setBorder(border);
		pnl2.add(setButton);

		setButton.addActionListener(new ActionListener(){
			@SuppressWarnings("hiding")
			@Override
			public void actionPerformed(final ActionEvent e){
				// Ignored until a track has set startValue.
				if (null == startValue) {
					return;
				}
				int year = startPanel.getYear();
				int month = startPanel.getMonth();
				int day = startPanel.getDay();
				int hour = startPanel.getHour();
				int minute = startPanel.getMinute();
				int second = startPanel.getSecond();
				// GregorianCalendar months are zero-based, so an entered month of 3 becomes index
				// 2 (March).
				GregorianCalendar calender = new GregorianCalendar(year, month - 1, day, hour, minute, second);
				Date date = calender.getTime();
				ImmutableDate inputedDate = new ImmutableDate(date.getTime());

				// A time strictly inside the track stops the player, shows the time and moves the
				// slider. A time equal to the start calls playStop; before the start or after the
				// end, an error dialog is shown; a time equal to the end matches no branch and
				// does nothing.
				if (startValue.getTime() < inputedDate.getTime()
						&& endValue.getTime() > inputedDate.getTime()) {
					app.getSourcePlayer().stop();
					time.setText(TIME_FORMATTER.format(date));

					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("set Reproduction Time : " + time.getText());
					}

					ImmutableDate timeZero = app.getSourcePlayer().getTargetTrack().getStart();
					// The slider moves only when the input is after the target track's start; the
					// seconds are cut to int.
					if (timeZero.before(inputedDate)) {
						RecordTime recordTime = new RecordTime(timeZero, inputedDate);
						final int recordSize = (int)recordTime.getRecordTimeSeconds();
						slider.setValue(recordSize);
					}
				} else if (startValue.getTime() == inputedDate.getTime()) {
					playStop();
				} else if (startValue.getTime() > inputedDate.getTime()) {
					JOptionPane.showMessageDialog(viewer,
							"[FORMAT] Inputted time is ahead of start time.",
							"Error",
							JOptionPane.ERROR_MESSAGE);
				} else if (endValue.getTime() < inputedDate.getTime()) {
					JOptionPane.showMessageDialog(viewer,
							"[FORMAT] Inputted time is past beyond end time.",
							"Error",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		pnl1.add(startPanel);
		pnl1.add(pnl2);
		panel.add(pnl);
		panel.add(pnl1);
		return panel;
	}

	/**
	 * スライダー値を取得
	 *
	 * @return スライダー値(ミリ秒)
	 */
	private long getSliderValue() {
		// The 1000L factor makes the product long, so 3,000,000 seconds gives 3,000,000,000 ms
		// without int overflow.
		return slider.getValue() * 1000L;
	}

	/**
	 * @param enabled 使用許可フラグ(true:使用可)
	 */
	private void setTrackControlButton(final boolean enabled) {
		// Back, next, fast rewind and fast forward are always switched together.
		backButton.setEnabled(enabled);
		nextButton.setEnabled(enabled);
		fastRewind.setEnabled(enabled);
		fastForward.setEnabled(enabled);
	}

	/**
	 * Control Panel操作許可可否を設定
	 *
	 * @param enabled 許可可否フラグ
	 */
	private void setOperationEnable(final boolean enabled) {
		// Disabling also rewinds the slider to 0. ConnectionListenerImpl.connected calls this
		// before setTrack, so setTrack's length check has the last word on the slider, the Set
		// button and the start panel.
		stopButton.setEnabled(enabled);
		playbackButton.setEnabled(enabled);
		pauseButton.setEnabled(enabled);
		speedSelect.setEnabled(enabled);
		slider.setEnabled(enabled);
		setButton.setEnabled(enabled);
		if (! enabled) {
			slider.setValue(0);
		}
		startPanel.setStartEnabled(enabled);
	}

	/**
	 * Set Track
	 * @param track Track
	 * @throws NullPointerException arugment is null
	 */
	private void setTrack(final Track track) throws NullPointerException {
		// A null track is logged and rethrown as NullPointerException, leaving startValue and
		// endValue unchanged.
		if(null == track) {
			final NullPointerException NPE = new NullPointerException("Argument is null");
			LOGGER.error(NPE, NPE);
			throw NPE;
		}
		// The record length is cut to int seconds and becomes the slider maximum. A length of zero
		// or less gives a maximum of 0 and disables the slider, Set button and start panel. A
		// positive length re-enables them while the speed selector is enabled.
		int recordSize = (int)track.getRecordTime().getRecordTimeSeconds();
		startValue = track.getRecordTime().getStart();
		endValue = track.getRecordTime().getEnd();

		// For example, a 3600.7-second record gives a maximum of 3600; the time label and start
		// panel show the record start, and the slider rewinds to 0. The speed selector being
		// enabled serves as the sign that operations are allowed.
		if (recordSize > 0) {
			slider.setMaximum(recordSize);
			final Date date = new Date(startValue.getTime());
			time.setText(TIME_FORMATTER.format(date));
			startPanel.setStartTime(date);
			if (speedSelect.isEnabled()) {
				slider.setEnabled(true);
				setButton.setEnabled(true);
				startPanel.setStartEnabled(true);
			}
			slider.setValue(0);
		} else {
			slider.setMaximum(0);
			slider.setEnabled(false);
			setButton.setEnabled(false);
			startPanel.setStartEnabled(false);
		}
	}

	/**
	 * Disconnect Process
	 */
	private void disconnect() {
		// A connector still trying to reconnect gets a stop-reconnecting question instead.
		boolean trying = app.getSourceConnector().isTrying();

		String message = "Are you sure you want to disconnect ?";
		if (trying) {
			message =  "Are you sure you want to stop reconnecting ?";
		}

		// Any answer but Yes, including closing the dialog, keeps the connection.
		if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(this),
				message, "Disconnect ?", JOptionPane.YES_NO_OPTION)) {
			// The controls are disabled here directly as well as through the disconnected event.
			app.getSourceConnector().disconnect();
			setTrackControlButton(false);
			setOperationEnable(false);
		}
	}

	/**
	 * 再生停止処理
	 */
	public void setConfig() {
		// Cancels any pending timed play and stops or pauses the source as playStop decides.
		playStop();
	}

	/**
	 * 接続状態に応じて再生/一時停止/停止ボタンの使用可否を更新
	 */
	private void updatePlayButtonEnable() {
		LOGGER.info(">>>> updatePlayButtonEnable");
		VDRDataSource source = app.getSourceConnector().getConnectSource();

		// When disconnected, all three buttons are disabled. A connected source that is not a
		// LiveRemoteSource leaves them unchanged.
		if (!app.getSourceConnector().isConnect()) {
			LOGGER.info("***** Disconnect *****");
			playbackButton.setEnabled(false);
			pauseButton.setEnabled(false);
			stopButton.setEnabled(false);
		} else if (source instanceof LiveRemoteSource) {
			// ConfigFileが設定されていない場合はreturn
			if (!VDRSystem.getConfigManager().isImported()) {
				LOGGER.warn("***** Not Import *****");
				return;
			}
			LiveRemoteSource liveRemote = (LiveRemoteSource) source;
			// Reconnecting disables the buttons; otherwise they are enabled unless playback is
			// already running.
			boolean enabled = liveRemote.isReConnecting() ? false : true;
			// 再接続中でなく再生中の場合はボタン状態を変更しない
			if (liveRemote.isPlaying() && enabled) {
				LOGGER.info("***** isPlaying *****");
				return;
			}
			LOGGER.info("***** Button Enabled:[" + enabled + "] *****");
			playbackButton.setEnabled(enabled);
			pauseButton.setEnabled(enabled);
			stopButton.setEnabled(enabled);
		}
	}

	/**
	 * Play Settingsボタンの使用可否を更新(再接続中は使用不可)
	 */
	private void updatePlaySettingButtonEnable(boolean playVisible) {
		// Enabled only when playVisible is true and a live remote source is not reconnecting; for
		// any other source, playVisible alone decides. The paused event passes true and the played
		// event passes false.
		LOGGER.info(">>>> updatePlaySettingButtonEnable[" + playVisible +"]");
		VDRDataSource source = app.getSourceConnector().getConnectSource();
		boolean enabled = true;
		if (source instanceof LiveRemoteSource) {
			LiveRemoteSource liveRemote = (LiveRemoteSource) source;
			enabled = liveRemote.isReConnecting() ? false : true;
		}
		playSettingButton.setEnabled(playVisible && enabled);
	}

	/**
	 * Track Change Event Listener
	 */
	private class TrackChangeEventListenerImple implements TrackChangeEventListener {
		/**
		 * Recorded tracks fill the name, start, end and period labels from their values' text
		 * forms; a LiveTrack leaves the labels as they are.
		 */
		@Override
		public void changeTrack(final Track track) {
			if (! (track instanceof LiveTrack)) {
				trackLabel.setText(track.getTrackName());
				startTime.setText(track.getStart().toString());
				endTime.setText(track.getEnd().toString());
				periodTime.setText(track.getRecordTime().toString());
			}
		}
	}

	/**
	 * Track Change Listener
	 */
	private class TrackChangeListenerImpl implements TrackChangeEventListener {
		/**
		 * Passes the track to setTrack, so a null track makes this listener throw.
		 */
		@Override
		public void changeTrack(final Track track) {
			setTrack(track);
		}
	}

	/**
	 * Connection Listener Implemention
	 */
	private class ConnectionListenerImpl implements SourceConnectionListener {
		/**
		 * Operation controls are enabled here only for sources that are not LiveRemoteSource; for
		 * a live remote source, updatePlayButtonEnable decides the play, pause and stop buttons.
		 */
		@Override
		public void connected(final VDRDataSource source) {
			if(! (source instanceof LiveRemoteSource)) {
				setOperationEnable(true);
			}
			final Track[] ary = source.getAllTrack();
			// With no tracks (null or empty array), nothing below runs: the connect button stays
			// visible and the status label keeps its old text.
			if ((null != ary) && (ary.length > 0)) {
				app.getAudioPlayer().setSourceKind(source);
				app.getRadarImagePlayer().setSourceKind(source);
				app.getEcdisPlayer().setSourceKind(source);
				// The first track seeds the slider range, the time label and startValue and
				// endValue.
				setTrack(ary[0]);
				// For live sources, the labels that setTrack just filled are reset to
				// placeholders, speed is forced to 1x and the selector is locked. Only recorded
				// sources get track navigation.
				if(source.isLive() ||
						(source instanceof LiveRemoteSource)) {
					trackLabel.setText("");
					startTime.setText(DEFAULT_DISPLAY_VALUE_DATE);
					endTime.setText(DEFAULT_DISPLAY_VALUE_DATE);
					time.setText(DEFAULT_DISPLAY_VALUE_DATE);
					periodTime.setText(DEFAULT_DISPLAY_VALUE_TIME);
					final Object model = playSpeedModel.getSelectedItem();
					if(model instanceof PlaySpeed && !((PlaySpeed) model).equals(SPEED1)) {
						playSpeedModel.setSelectedItem(SPEED1);
					}
					speedSelect.setEnabled(false);
				} else {
					setTrackControlButton(true);
				}
				connectButton.setVisible(false);
				disconnectButton.setVisible(true);
				statusLabel.setText(source.getName());
			}
		}

		@Override
		public void disconnected(final VDRDataSource source) {
			// Every control is disabled and every label returns to its placeholder, so a later
			// connect starts from a known state.
			setOperationEnable(false);
			setTrackControlButton(false);
			trackLabel.setText(NO_TRACK_LABEL);
			startTime.setText(DEFAULT_DISPLAY_VALUE_DATE);
			endTime.setText(DEFAULT_DISPLAY_VALUE_DATE);
			periodTime.setText(DEFAULT_DISPLAY_VALUE_TIME);
			time.setText(DEFAULT_DISPLAY_VALUE_DATE);
			connectButton.setVisible(true);
			disconnectButton.setVisible(false);
			statusLabel.setText(NO_CONNECTION);
		}
	}
}
