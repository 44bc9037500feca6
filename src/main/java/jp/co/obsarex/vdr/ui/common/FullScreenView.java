/*
 * Shows content in a modal, undecorated dialog sized to one whole screen, and hides it again on a
 * double-click. Each public showFullScreen variant first calls initializeDialog, which replaces a
 * hidden dialog with a fresh one that has the same owner. It then sizes its content from
 * getDisplaySize and calls setVisible(true), which blocks until the dialog is hidden. The dialog,
 * the shared iconLabel and the viewer/fullPanel pair are state shared by these methods and by the
 * double-click listeners, which put components back and hide the dialog.
 */
package jp.co.obsarex.vdr.ui.common;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import jp.co.obsarex.vdr.dortavan.DortavanViewPanel;
import jp.co.obsarex.vdr.dortavan.sheet.AbstractVDRSheet;
import jp.co.obsarex.vdr.event.ConningHandler;
import jp.co.obsarex.vdr.ui.ais.viewer.AISRadarPanel;
import jp.co.obsarex.vdr.ui.viewer.CustomViewer;

import org.apache.log4j.Logger;

public class FullScreenView {

	/**
	 * ロガー
	 */
	private static final Logger LOGGER = Logger
	        .getLogger(FullScreenView.class);

	/**
	 * Replaced by initializeDialog whenever it is not showing, so listeners added to an earlier
	 * dialog are discarded with it.
	 */
	protected JDialog dialog = null;
	/**
	 * Created once and reused by every rebuilt dialog; a component has only one parent, so each
	 * initialize moves it into the new content pane.
	 */
	protected final ImageIconLabel iconLabel = new ImageIconLabel();
	protected CustomViewer viewer = null;
	protected JPanel fullPanel = null;

	public FullScreenView(Dialog aDialog) {
		super();
		// The dialog is modal, so every later setVisible(true) blocks the caller until the dialog
		// is hidden.
		dialog = new JDialog(aDialog, "Full Screen View", true);
		if (null == aDialog) {
			NullPointerException e = new NullPointerException(
			        "Argument is null");
			LOGGER.error(e, e);
			throw e;
		}
		// initialize calls getDisplaySize, which reads this dialog's bounds, so the field must be
		// assigned first.
		initialize(dialog);
	}

	public FullScreenView(Frame aFrame) {
		super();
		dialog = new JDialog(aFrame, "Full Screen View", true);
		if (null == aFrame) {
			NullPointerException e = new NullPointerException(
			        "Argument is null");
			LOGGER.error(e, e);
			throw e;
		}
		initialize(dialog);
	}

	/**
	 * Called from the constructors and from initializeDialog; an override runs while a subclass is
	 * still being constructed.
	 */
	protected void initialize(final JDialog aDialog)
	        throws NullPointerException {
		if (null == aDialog) {
			NullPointerException e = new NullPointerException(
			        "Argument is null");
			LOGGER.error(e, e);
			throw e;
		}
		aDialog.setSize(getDisplaySize());
		// setUndecorated only works while the dialog is not displayable, which holds for the
		// dialogs passed in here because none has been shown yet.
		aDialog.setUndecorated(true);
		aDialog.getContentPane().add(iconLabel);
		iconLabel.setHorizontalAlignment(SwingConstants.CENTER);

		aDialog.addMouseListener(new MouseAdapter() {
			/*
			 * (非 Javadoc)
			 * 
			 * @see
			 * java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent
			 * )
			 */
			@Override
			public void mouseClicked(MouseEvent e) {
				// ダブルクリックの場合
				if (2 <= e.getClickCount()) {
					// Hiding ends the blocking setVisible(true) call that opened the dialog.
					aDialog.setVisible(false);
				}
			}
		});
	}

	protected void initializeDialog() {
		// A showing dialog is kept as it is; otherwise the dialog is disposed and rebuilt with the
		// same Frame or Dialog owner, so each show gets a size recomputed for the current screen.
		// An owner of neither type keeps the existing dialog.
		if (isActiveFullScreen()) {
			LOGGER.debug("----- already fullscreen ------");
			return;
		}

		if (dialog.getOwner() instanceof Frame) {
			Frame owner = (Frame) dialog.getOwner();
			
			dialog.dispose();
			dialog = null;
			dialog = new JDialog(owner, "Full Screen View", true);
			initialize(dialog);
		} else 	if (dialog.getOwner() instanceof Dialog) {
			Dialog owner = (Dialog) dialog.getOwner();
			
			dialog.dispose();
			dialog = new JDialog(owner, "Full Screen View", true);
			initialize(dialog);
		}
	}

	/**
	 * @return Dimension
	 */
	protected Dimension getDisplaySize() {
		Dimension returnValue = null;
		GraphicsEnvironment environment = GraphicsEnvironment
		        .getLocalGraphicsEnvironment();
		Point centerPoint = new Point((int) dialog.getBounds().getCenterX(),
		        (int) dialog.getBounds().getCenterY());
		Point minPoint = new Point((int) dialog.getBounds().getMinX(),
		        (int) dialog.getBounds().getMinY());
		Point minMaxPoint = new Point((int) dialog.getBounds().getMaxX(),
		        (int) dialog.getBounds().getMinY());
		Point maxPoint = new Point((int) dialog.getBounds().getMaxX(),
		        (int) dialog.getBounds().getMaxY());
		Point maxMinPoint = new Point((int) dialog.getBounds().getMaxX(),
		        (int) dialog.getBounds().getMinY());
		Point tmpPoints[] = { maxMinPoint, maxPoint, minMaxPoint, centerPoint,
		        minPoint };

		GraphicsDevice actual = null;
		String tmpDeviceStr = "";
		GraphicsDevice[] devices = environment.getScreenDevices();

		// Each point that lies on some screen overwrites the remembered device, so the last
		// matching point in array order wins, and minPoint comes last. Example: a new dialog at
		// (0, 0) sized 1920x1080 on a 1920x1080 primary screen matches that screen, giving
		// 1920x1080.
		for (Point point : tmpPoints) {
			for (GraphicsDevice device : devices) {
				if (device.getDefaultConfiguration().getBounds().contains(point)) {
					tmpDeviceStr = device.toString();
					break;
				}
			}
		}
		
		for (GraphicsDevice device : environment.getScreenDevices()) {
			if (tmpDeviceStr.equals(device.toString())) {
				actual = device;
				break;
			}
		}

		// Falls back to the default screen when the lookup above found no device.
		if (actual == null) {
			actual = environment.getDefaultScreenDevice();
		}
		returnValue = actual.getDefaultConfiguration().getBounds().getSize();

		return returnValue;
	}

	/**
	 * frame用フルスクリーン設定を行います.
	 * 
	 * @param anImageIcon
	 */
	public void showFullScreen(ImageIcon anImageIcon) {
		initializeDialog();
		Dimension size = getDisplaySize();
		iconLabel.setIcon(anImageIcon, size);

		dialog.setVisible(true);
	}

	/**
	 * Moves panel into a scroll pane that fills the dialog, then blocks until the dialog closes. A
	 * double-click on the scroll pane or on the panel returns the panel to aViewer through
	 * removeFullPanel and reports the exit with ConningHandler.inactivateFullscreen(null).
	 */
	public void showFullScreen(final JPanel panel, final CustomViewer aViewer) {
		initializeDialog();
		Dimension size = getDisplaySize();
		viewer = aViewer;
		fullPanel = panel;
		final Container container = dialog.getContentPane();

		if (0 != container.getComponentCount()) {
			container.removeAll();
		}
		// Wrapping panel takes it out of the viewer, since a component has only one parent;
		// removeFullPanel puts it back.
		final JScrollPane basePanel = new JScrollPane(fullPanel);
		basePanel.setPreferredSize(size);
		basePanel.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		basePanel.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		container.add(basePanel);

		basePanel.addMouseListener(new MouseAdapter() {
			/*
			 * (非 Javadoc)
			 * 
			 * @see
			 * java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent
			 * )
			 */
			@Override
			public void mouseClicked(MouseEvent e) {
				// ダブルクリックの場合
				if (2 <= e.getClickCount()) {
					basePanel.removeMouseListener(this);
					removeFullPanel();
					ConningHandler.inactivateFullscreen(null);
				}
			}
		});

		final MouseAdapter panelListener = new MouseAdapter() {
			/*
			 * (非 Javadoc)
			 * 
			 * @see
			 * java.awt.event.MouseAdapter#mouseClicked(java.awt.event.
			 * MouseEvent )
			 */
			@Override
			public void mouseClicked(MouseEvent e) {
				// ダブルクリック
				if (2 <= e.getClickCount()) {
					panel.removeMouseListener(this);
					removeFullPanel();
					ConningHandler.inactivateFullscreen(null);
				}
			}
		};
		panel.addMouseListener(panelListener);

		// componentHidden fires after removeFullPanel has re-added the panel, so the viewer lays
		// itself out again with its content restored.
		dialog.addComponentListener(new ComponentListener() {
			/*
			 * (非 Javadoc)
			 * 
			 * @see
			 * java.awt.event.ComponentListener#componentHidden(java.awt.event
			 * .ComponentEvent)
			 */
			@Override
			public void componentHidden(ComponentEvent e) {
				// 再表示
				viewer.revalidate();
			}

			@Override
			public void componentShown(ComponentEvent e) {
			}

			@Override
			public void componentResized(ComponentEvent e) {
			}

			@Override
			public void componentMoved(ComponentEvent e) {
			}
		});
		// Blocks until the dialog is hidden; the panel listener is removed afterwards as well, so
		// the panel keeps no listener once it is back in the viewer.
		dialog.setVisible(true);
		panel.removeMouseListener(panelListener);
	}

	/**
	 * 切り替え用画面
	 */
	public void removeFullPanel() {
		final Container container = dialog.getContentPane();
		if (null != viewer && null != fullPanel) {
			container.remove(fullPanel);
			// Adding to viewer detaches fullPanel from the scroll pane; hiding the dialog then
			// ends the modal show.
			viewer.add(fullPanel);
		}
		dialog.setVisible(false);
	}

	/**
	 * Shows panel alone at screen size. On a double-click it copies the zoom of panel's own ship
	 * to comp, so comp keeps the zoom chosen in full screen. It then puts iconLabel back and hides
	 * the dialog.
	 */
	public void showFullScreen(final AISRadarPanel panel,
	        final AISRadarPanel comp) {
		initializeDialog();
		Dimension size = getDisplaySize();
		final JPanel conningPanel = new JPanel(null);

		panel.setPreferredSize(size);
		// iconLabel is swapped out here and restored on exit, so later icon views find it in
		// place.
		dialog.getContentPane().remove(iconLabel);
		dialog.getContentPane().add(panel);

		panel.addMouseListener(new MouseAdapter() {
			/*
			 * (非 Javadoc)
			 * 
			 * @see
			 * java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent
			 * )
			 */
			@Override
			public void mouseClicked(MouseEvent e) {
				if (2 <= e.getClickCount()) {

					panel.removeMouseListener(this);
					int zoom = panel.getOwnerShip().getZoom();
					comp.getOwnerShip().setZoom(zoom);

					dialog.getContentPane().remove(panel);
					dialog.getContentPane().add(iconLabel);
					dialog.setVisible(false);
				}
			}
		});

		conningPanel.addMouseListener(new MouseAdapter() {
			/*
			 * (非 Javadoc)
			 * 
			 * @see
			 * java.awt.event.MouseAdapter#mouseClicked(java.awt.event.
			 * MouseEvent )
			 */
			@Override
			public void mouseClicked(MouseEvent e) {
				// ダブルクリック
				if (2 <= e.getClickCount()) {
					conningPanel.removeMouseListener(this);
					dialog.getContentPane().remove(panel);
				}
			}
		});
		dialog.setVisible(true);
	}

	/**
	 * dooars用のフルスクリーン設定を行います.
	 * 
	 * @param aForm
	 */
	public void showFullScreen(final FullScreenForm aForm) {
		initializeDialog();
		Dimension size = getDisplaySize();

		AbstractVDRSheet sheet = aForm.getSheet();
		DortavanViewPanel dv = new DortavanViewPanel();

		dv.setBackground(Color.BLACK);
		dv.openSheet(sheet);

		final Container container = dialog.getContentPane();
		if (0 != container.getComponentCount()) {
			container.removeAll();
		}
		final JPanel basePanel = new JPanel();
		basePanel.setBackground(Color.BLACK);
		basePanel.setPreferredSize(size);
		basePanel.add(dv);
		container.add(basePanel);

		basePanel.addMouseListener(new MouseAdapter() {
			/*
			 * (非 Javadoc)
			 * 
			 * @see
			 * java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent
			 * )
			 */
			@Override
			public void mouseClicked(MouseEvent e) {
				// ダブルクリック
				if (2 <= e.getClickCount()) {
					basePanel.removeMouseListener(this);

					// Tells ConningHandler which form is leaving full screen before the dialog is
					// hidden.
					ConningHandler.inactivateFullscreen(aForm);
					dialog.setVisible(false);
				}
			}
		});

		aForm.setIconLabel(iconLabel);

		// scale
		Dimension sz = sheet.getPreferredSize();
		// Fits the sheet inside the screen while keeping its proportions, because the smaller
		// ratio wins. Example: a 1920x1080 screen and a 960x720 sheet give 2.0 and 1.5, so scale
		// 1.5 draws the sheet at 1440x1080.
		double v1 = size.getWidth() / sz.getWidth();
		double v2 = size.getHeight() / sz.getHeight();
		float scale = (float) Math.min(v1, v2);
		sheet.setScale(scale);

		dialog.setVisible(true);
	}

	/**
	 * @return dialog
	 */
	public JDialog getDialog() {
		return dialog;
	}

	/**
	 * @return return true if fullscreen view is active
	 */
	public boolean isActiveFullScreen() {
		// Because every show is modal, visibility marks an active view; initializeDialog relies on
		// it to leave a showing dialog alone.
		return dialog.isVisible();
	}
}
