/*
 * Adds a top bar to the full-screen radar image view, above an image sized to the rest of the
 * screen. The bar shows the image's name and update time, the current play time and a close
 * button. showFullScreen(RadarImageModel) rebuilds the dialog, registers a shared observer so the
 * label follows the model, and shows the dialog modally; hiding the dialog unregisters that
 * observer. A double-click opens a plain FullScreenView of the same image, owned by this dialog,
 * and closes this dialog when that view returns.
 */
package jp.co.obsarex.vdr.ui.common;

import com.sun.java.swing.plaf.windows.WindowsIconFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.model.PlayTime;
import jp.co.obsarex.vdr.model.multimedia.RadarImageModel;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.melco.wrc.net.gnp.GNPDataTime;

import org.apache.log4j.Logger;

public class FullScreenViewOverTimeBar extends FullScreenView {

	/** logger */
	private static final Logger LOGGER = Logger
	        .getLogger(FullScreenViewOverTimeBar.class);

	private RadarImageModel imageModel;
	private JPanel topPanel = null;
	private JLabel imageInformationLabel = null;
	/**
	 * One instance for every shown model, so componentHidden removes exactly the observer that
	 * showFullScreen added.
	 */
	private Observer observer = updateImageObserver();
	private FullScreenView fullScreen;
	private Observer playTimeObserver;

	public FullScreenViewOverTimeBar(Dialog aDialog) throws NullPointerException {
		super(aDialog);
		// initialize has already run once from the superclass constructor, before this class's
		// field initializers. Those initializers reset topPanel and imageInformationLabel to null,
		// so initialize runs again here. playTimeObserver has no initializer and keeps the first
		// observer, which the second run removes.
		initialize(dialog);
	}

	public FullScreenViewOverTimeBar(Frame aFrame) throws NullPointerException {
		super(aFrame);
		initialize(dialog);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * jp.co.obsarex.vdr.ui.common.FullScreenView#initialize(javax.swing.JDialog)
	 */
	@Override
	protected void initialize(final JDialog aDialog)
	        throws NullPointerException {
		if (null == aDialog) {
			NullPointerException e = new NullPointerException(
			        "Argument is null");
			LOGGER.error(e, e);
			throw e;
		}
		aDialog.setSize(getDisplaySize());
		aDialog.setUndecorated(true);
		// The content pane uses BorderLayout by default, so iconLabel takes the centre and
		// topPanel, added at PAGE_START, sits above it.
		aDialog.getContentPane().add(iconLabel);
		iconLabel.setHorizontalAlignment(SwingConstants.CENTER);

		imageInformationLabel = new JLabel();
		imageInformationLabel.setFont(GUIParts.getEmphasysFont());

		// ダイアログ用閉じるボタンの生成
		JButton closeButton = new JButton(new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Sends a window-closing event instead of hiding directly, so the dialog's close
				// operation decides the outcome; with JDialog's default of hiding, componentHidden
				// then unregisters the image observer.
				Window window = SwingUtilities.windowForComponent((Component) e
				        .getSource());
				if (window != null) {
					window.dispatchEvent(new WindowEvent(window,
					        WindowEvent.WINDOW_CLOSING));
				}
			}
		});
		Icon closeIcon = WindowsIconFactory.createFrameCloseIcon();
		closeButton.setIcon(closeIcon);
		// Sized to the icon and drawn without fill, border or focus ring, so only the icon shows.
		closeButton.setPreferredSize(new Dimension(closeIcon.getIconWidth(),
		        closeIcon.getIconHeight()));
		closeButton.setContentAreaFilled(false);
		closeButton.setBorderPainted(false);
		closeButton.setFocusPainted(false);

		JPanel controlPanel = new JPanel();
		final JLabel systemTimeLabel = new JLabel(
		        "System Time: --/--/---- --:--:-- ");
		systemTimeLabel.setFont(GUIParts.getEmphasysFont());
		controlPanel.add(systemTimeLabel);
		controlPanel.add(closeButton);
		topPanel = new JPanel(new BorderLayout());
		topPanel.add(imageInformationLabel);
		topPanel.add(controlPanel, BorderLayout.EAST);
		aDialog.getContentPane().add(topPanel, BorderLayout.PAGE_START);

		final PlayTime model = (PlayTime) VDRSystem.getModelManager()
		        .getModel(PlayTime.class);
		// Replaces the observer from the previous initialize call. Null shows the placeholder, a
		// GNPDataTime is shown day first, and anything else uses toString.
		if (null != playTimeObserver) {
			model.deleteObserver(playTimeObserver);
		}
		playTimeObserver = new Observer() {
			@Override
			public void update(Observable paramObservable, Object paramObject) {
				Object obj = model.getData();

				if (null == obj) {
					systemTimeLabel.setText("System Time: --/--/---- --:--:-- ");
				} else if (obj instanceof GNPDataTime) {
					Date date = model.getTime(obj).toDate();
					SimpleDateFormat format = new SimpleDateFormat(
					        "dd/MM/yyyy HH:mm:ss");
					systemTimeLabel.setText("System Time: "
					        + format.format(date) + " ");
				} else {
					systemTimeLabel.setText("System Time: " + obj.toString()
					        + " ");
				}
			}
		};
		model.addObserver(playTimeObserver);

		aDialog.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// ダブルクリックの場合
				if (2 <= e.getClickCount()) {
					if (!isActiveFullScreen()) {
						LOGGER.debug("isActiveFullScreen( ) is false");
						return;
					}
					// overtimebar フルスクリーン切り替え
					if (null != imageModel) {
						if (null != fullScreen) {
							// The previous child dialog is disposed before getFullScreenView
							// builds a new child owned by this dialog.
							fullScreen.dialog.dispose();
						}
						fullScreen = null;
						// This call is modal and returns only when the child view is hidden by its
						// own double-click; this dialog is hidden right after, so that
						// double-click closes both views.
						getFullScreenView().showFullScreen(
						        imageModel.getImageIcon());
					}
					aDialog.setVisible(false);
				}
			}
		});

		dialog.addComponentListener(new ComponentListener() {
			@Override
			public void componentShown(ComponentEvent e) {
			}

			@Override
			public void componentResized(ComponentEvent e) {
			}

			@Override
			public void componentMoved(ComponentEvent e) {
			}

			@Override
			public void componentHidden(ComponentEvent e) {
				if (null != imageModel) {
					imageModel.deleteObserver(observer);
				}
			}
		});

	}

	public FullScreenView getFullScreenView() {
		if (null == fullScreen) {
			fullScreen = new FullScreenView(dialog);
		}
		return fullScreen;
	}

	/**
	 * imageIconLabel用フルスクリーン設定を行います.
	 * 
	 * @param anImageModel
	 */
	public void showFullScreen(RadarImageModel anImageModel) {
		// Stored before the checks, so a null argument also clears the model that componentHidden
		// uses.
		imageModel = anImageModel;
		if (null == topPanel || null == imageModel) {
			LOGGER.info("Argument is null.");
			return;
		}
		// Must come before refleshLabel: rebuilding the dialog runs initialize again, which
		// creates a new imageInformationLabel, and text written to the old label would never be
		// shown.
		initializeDialog();
		refleshLabel();
		imageModel.addObserver(observer);
		refleshLabel();
		updateImage(imageModel);

		dialog.setVisible(true);
	}

	private void updateImage(RadarImageModel anImageMole) {
		if (null == anImageMole) {
			LOGGER.warn("RadarImageModel is null.");
			return;
		}
		Dimension size = getDisplaySize();
		int width = (int) size.getWidth();
		// The image gets the screen minus the top bar's preferred height. Example: a 1920x1080
		// screen with a 30-pixel bar gives a 1920x1050 image area.
		int height = (int) (size.getHeight() - topPanel.getPreferredSize()
		        .getHeight());
		Dimension imageSize = new Dimension(width, height);
		iconLabel.setIcon(anImageMole.getImageIcon(), imageSize);
	}

	private Observer updateImageObserver() {
		return new Observer() {
			@Override
			public void update(Observable paramObservable, Object paramObject) {
				// Only the label follows model updates; the image itself is set once in
				// showFullScreen.
				refleshLabel();
			}
		};
	}

	private void refleshLabel() {
		String name = imageModel.getName();
		// Needs imageModel set; a null update time shows the dashed placeholder, so name "A" with
		// no time gives " A  --/--/---- --:--:--".
		String updateTime = (null == imageModel.getUpdateTime()) ? "--/--/---- --:--:--"
		        : imageModel.getUpdateTime().toString();
		imageInformationLabel.setText(" " + name + "  " + updateTime);
	}
}
