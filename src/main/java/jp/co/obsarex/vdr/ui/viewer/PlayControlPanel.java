/*
 * Provides the play controls: a slider over the current track, pause, stop and play buttons, and a
 * speed selector. The slider value is seconds from the track start. Play turns that value into a
 * date and starts the player there after a 2 second delay held in a one-shot Swing Timer. Pause,
 * stop and a slider press cancel that pending play. A PlayTime observer moves the slider as
 * playback data arrives. The connection listener enables or disables all controls and loads the
 * first track, and the track change listener resets the slider range.
 */
package jp.co.obsarex.vdr.ui.viewer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Observable;
import java.util.Observer;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.controller.PlaySpeed;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.controller.TrackChangeEventListener;
import jp.co.obsarex.vdr.model.PlayTime;
import jp.co.obsarex.vdr.source.RecordTime;
import jp.co.obsarex.vdr.source.Track;
import jp.co.obsarex.vdr.source.VDRDataSource;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.obsarex.vdr.util.ImmutableDate;
import jp.co.melco.wrc.net.gnp.GNPDataTime;

import org.apache.log4j.Logger;

/**
 * VDR Playerの再生コントロールパネルクラスです.
 *
 */
public class PlayControlPanel extends JPanel {
	private static final long serialVersionUID = -8718543331311286445L;
	/** ロガー */
	private static final Logger LOGGER = Logger.getLogger(PlayControlPanel.class);
	/** VDR Viewerアプリ */
	private final transient VDRViewerApp app;
	/**
	 * Position in whole seconds from the start of the target track; setTrack sets its maximum to
	 * the track length.
	 */
	private final JSlider sliderControl;
	private final JButton playButton;
	private final JButton pauseButton;
	private final JButton stopButton;
	/**
	 * Shared by the combo box and the play action; it holds only the PlaySpeed entries added in
	 * createSpeedSelectPanel.
	 */
	private final DefaultComboBoxModel playSpeedModel;
	/** The play started by the play button, 2 s after it; stop, pause or a slider press cancels it. */
	private Timer playTimer;

	/**
	 * コンストラクタ.
	 *
	 * @param app application
	 * @throws NullPointerException if application is null
	 */
	public PlayControlPanel(VDRViewerApp app) throws NullPointerException {
		sliderControl = new JSlider(JSlider.HORIZONTAL);
		playButton = new JButton(GUIParts.RIGHT_ICON);
		pauseButton = new JButton(GUIParts.PAUSE_ICON);
		stopButton = new JButton(GUIParts.STOP_ICON);
		playSpeedModel = new DefaultComboBoxModel();

		// The components are built before this check, but the listeners are registered only after
		// a non-null app has been stored.
		if (null == app) {
			NullPointerException nullpoint = new NullPointerException("Argument is null");
			LOGGER.error(nullpoint, nullpoint);
			throw nullpoint;
		}
		this.app = app;
		constructPlayControlPanel();

		app.getSourceConnector().addConnectionListener(new ConnectionListenerImpl());
		app.getSourcePlayer().addTrackChangeEventListener(new TrackChangeListenerImpl());
	}

	private void constructPlayControlPanel() {
		setPreferredSize(new Dimension(220, 140));
		setBorder(new TitledBorder(" Play "));

		sliderControl.setValue(0);
		sliderControl.addMouseListener(new MouseAdapter() {
			/*
			 * スライダ操作前に停止状態にします.
			 * 
			 * @param e mouse event
			 * 
			 * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
			 */
			@Override
			public void mousePressed(MouseEvent e) {
				// A press on the slider cancels a pending delayed play and stops the player, so a
				// play scheduled from the old slider position cannot start after the user moves
				// the slider.
				if (null != playTimer) {
					playTimer.stop();
				}
				app.getSourcePlayer().stop();
			}
		});
		add(sliderControl);

		add(createControlButtonPanel());
		add(createSpeedSelectPanel());

		final PlayTime model = (PlayTime) app.getModelManager().getModel(PlayTime.class);
		model.addObserver(new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				// The slider moves only while it is enabled and the data is a GNPDataTime later
				// than the track start. For example, a start of 10:00:00 and data at 10:01:30 set
				// the slider to 90.
				if (sliderControl.isEnabled()) {
					Object obj = model.getData();
					if (null != obj && obj instanceof GNPDataTime) {
						ImmutableDate date = model.getTime(obj);
						ImmutableDate startTime = app.getSourcePlayer().getTargetTrack().getStart();
						if (startTime.before(date)) {
							RecordTime rt = new RecordTime(startTime, date);
							sliderControl.setValue((int) rt.getRecordTimeSeconds());
						}
					}
				}
			}
		});
	}

	private JPanel createControlButtonPanel() {
		JPanel buttonPanel = new JPanel();

		pauseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("pause button pressed.");
				}
				// Pause cancels a pending delayed play, then pauses both the source player and the
				// audio connector.
				if (null != playTimer) {
					playTimer.stop();
				}
				app.getSourcePlayer().pause();
				VDRSystem.getAudioPlayConnector().pause();
			}
		});
		buttonPanel.add(pauseButton);

		stopButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("stop button pressed.");
				}
				if (null != playTimer) {
					playTimer.stop();
				}
				app.getSourcePlayer().stop();
			}
		});
		buttonPanel.add(stopButton);

		playButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("play button pressed.");
				}
				Track track = app.getSourcePlayer().getTargetTrack();
				if (null != track && null != playSpeedModel) {
					// The slider seconds become milliseconds past the track start; for example, a
					// slider value of 90 plays from 90000 ms after the start.
					final ImmutableDate date = new ImmutableDate(track.getStart().getTime() + getSliderValue());
					Object o = playSpeedModel.getSelectedItem();
					if (o instanceof PlaySpeed) {
						// 再生開始前に2秒待機
						final PlaySpeed playspeed = (PlaySpeed) o;
						// Any earlier pending play is stopped first, so repeated clicks start
						// playback only once, 2 seconds after the last click.
						if (null != playTimer) {
							playTimer.stop();
						}
						playTimer = new Timer(2000, new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent ev) {
								app.getSourcePlayer().play(date, playspeed);
							}
						});
						playTimer.setRepeats(false);
						playTimer.start();
					}
				}
			}
		});
		buttonPanel.add(playButton);

		return buttonPanel;
	}

	private JPanel createSpeedSelectPanel() {
		// Offers speeds 1, 2, 4 and 8; DefaultComboBoxModel selects the first element added, so
		// speed 1 is preselected.
		PlaySpeed[] speeds = new PlaySpeed[] {new PlaySpeed(1), new PlaySpeed(2), new PlaySpeed(4), new PlaySpeed(8)};
		JPanel sPanel = new JPanel();

		JLabel label = new JLabel("Speed : ");
		for (PlaySpeed s : speeds) {
			playSpeedModel.addElement(s);
		}
		JComboBox cb = new JComboBox(playSpeedModel);

		sPanel.add(label);
		sPanel.add(cb);

		return sPanel;
	}
	
	private long getSliderValue() {
		// Multiplying by 1000L converts seconds to milliseconds in long arithmetic, so large
		// slider values do not overflow an int.
		return sliderControl.getValue() * 1000L;
	}
	
	/**
	 * Enables or disables every control together; on disconnect the slider is also returned to
	 * zero.
	 */
	private void setOperationEnable(final boolean enabled) {
		pauseButton.setEnabled(enabled);
		stopButton.setEnabled(enabled);
		playButton.setEnabled(enabled);
		sliderControl.setEnabled(enabled);

		// 切断時の状態調整
		if (!enabled) {
			sliderControl.setValue(0);
		}
	}

	private void setTrack(Track coll) throws NullPointerException {
		if (null == coll) {
			NullPointerException nullpoint = new NullPointerException("Argument is null");
			LOGGER.error(nullpoint, nullpoint);
			throw nullpoint;
		}
		sliderControl.setValue(0);

		// The slider maximum is the track length in whole seconds. A length of zero or less sets 0
		// and disables the slider, and a later positive track re-enables it while play is enabled.
		int max = (int) coll.getRecordTime().getRecordTimeSeconds();
		if (max > 0) {
			sliderControl.setMaximum(max);
			// The slider follows the play button's state, so a track loaded while the controls are
			// disabled leaves the slider disabled too.
			sliderControl.setEnabled(playButton.isEnabled());
		} else {
			sliderControl.setMaximum(0);
			sliderControl.setEnabled(false);
		}
	}

	/**
	 * 何も読み込まないダミーメソッドです.
	 * 
	 * @param s object input stream
	 * @throws IOException In case it can not be read
	 * @throws ClassNotFoundException Class not found
	 */
	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
		// 何もしない
	}

	private class TrackChangeListenerImpl implements TrackChangeEventListener {
		@Override
		public void changeTrack(Track arg0) {
			// A null track reaches setTrack, which logs and throws NullPointerException.
			setTrack(arg0);
		}
	}

	private class ConnectionListenerImpl implements SourceConnectionListener {
		@Override
		public void connected(VDRDataSource ds) {
			// Controls are enabled on every connect, but the players' source kinds and the slider
			// range change only when the source has at least one track; the first track is used.
			setOperationEnable(true);
			Track[] colls = ds.getAllTrack();
			if (null != colls && colls.length > 0) {
				app.getAudioPlayer().setSourceKind(ds);
				app.getRadarImagePlayer().setSourceKind(ds);
				app.getEcdisPlayer().setSourceKind(ds);
				setTrack(colls[0]);
			}
		}

		@Override
		public void disconnected(VDRDataSource ds) {
			// Disabling also resets the slider to zero; the track range set earlier is kept.
			setOperationEnable(false);

		}
	}
}
