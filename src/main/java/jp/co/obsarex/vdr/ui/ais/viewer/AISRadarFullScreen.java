package jp.co.obsarex.vdr.ui.ais.viewer;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Toggle the entire screen to just show the radar component.
 */
public class AISRadarFullScreen {

	private static final long serialVersionUID = 1L;
	public static final boolean debug_mode = false;
	private static final Logger LOGGER = Logger.getLogger(AISRadarFullScreen.class);
	
	/**
	 * The view dialog.
	 */
	protected JDialog dialog;
	
	/**
	 * The original container.
	 */
	protected Container parent;
	
	/**
	 * Create the full screen dialog for the given container.
	 */
	public AISRadarFullScreen(Container parent) {
			
		initialize(parent);
		
	}
	
	protected void initialize(Container parent) throws NullPointerException {
		// The parent's window must be a Frame, otherwise the cast throws. A parent with no window
		// gets a logged NullPointerException.
		Frame frame = (Frame) SwingUtilities.getWindowAncestor(parent);
		
		if (null == frame) {
			NullPointerException ex = new NullPointerException("Argument is null");
			LOGGER.error(ex, ex);
			throw ex;
		}
		
		dialog = new JDialog(frame, "Full Screen View", true);
		dialog.setBounds(frame.getGraphicsConfiguration().getBounds());
		this.parent = parent;
		
		// getDisplaySize reads the dialog's bounds, so the dialog must exist before this call.
		dialog.setSize(getDisplaySize());
		
		dialog.setUndecorated(true);
	}
	
	/**
	 * Toggle the full screen from the panel
	 * @param panel
	 */
	public void showFullScreen(AISRadarPanel panel) {
		
		
		//clear any existing contents:
		initializeDialog();

		IAISRadarControl control = panel;
		//Explicitly disallow symbol selection while full-screen is active
		control.enableShipSymbolSelection(false);
		//Allow zooming with the mouse wheel while full-screen is active
		control.enableMouseWheel(true);
		
		//take the radar and insert it into the dialog
		dialog.getContentPane().add(panel);
		
		// The dialog is modal, so this call blocks until exitFullScreen hides it.
		dialog.setVisible(true);
		
	}
	
	public void exitFullScreen(AISRadarPanel panel) {
		
		dialog.getContentPane().removeAll();
		
		IAISRadarControl control = panel;
		control.enableShipSymbolSelection(true);
		control.enableMouseWheel(false);
		
		//take the radar and insert it back into the original panel
		parent.add(panel);
		// Re-lays out the panel after it moves back into the parent.
		panel.updateUI();
		
		dialog.setVisible(false);
	}
	
	public void toggle(AISRadarPanel panel) {
		
		// A visible dialog means full screen is active.
		if(dialog.isVisible()) {
			exitFullScreen(panel);
		} else {
			showFullScreen(panel);
		}
	}

	protected void initializeDialog() {
		dialog.dispose();
		dialog = null;
		
		initialize(parent);
	}
	
	/**
	 * Tests the dialog's corners and centre against each screen. The outer loop does not stop at a
	 * match, so the last listed point that lies on a screen decides. The screen is found again by
	 * its toString name; when nothing matches, the default screen is used.
	 */
	protected Dimension getDisplaySize() {
		Dimension size = null;
		
		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		
		Point cp = new Point((int)(dialog.getBounds().getCenterX()), (int)(dialog.getBounds().getCenterY()));
        Point ul = new Point((int)(dialog.getBounds().getMinX()), (int)(dialog.getBounds().getMinY()));
        Point ur = new Point((int)(dialog.getBounds().getMaxX()), (int)(dialog.getBounds().getMinY()));
        Point ll = new Point((int)(dialog.getBounds().getMinX()), (int)(dialog.getBounds().getMaxY()));
        Point lr = new Point((int)(dialog.getBounds().getMaxX()), (int)(dialog.getBounds().getMaxY()));
        Point[] points = new Point[] {lr, ll, ur, cp, ul};
        
        GraphicsDevice gd = null;
        GraphicsDevice[] gds = env.getScreenDevices();
        
        String screenName = "";
        for (Point p : points) {
           for (GraphicsDevice gdItr : gds) {
                if (gdItr.getDefaultConfiguration().getBounds().contains(p)) {
                     screenName = gdItr.toString();
                     break;
                }
           }
        }
        
        for (GraphicsDevice gdItr : env.getScreenDevices()) {
             if (screenName.equals(gdItr.toString())) {
                  gd = gdItr;
                  break;
             }
        }
        
        if (gd == null) {
             gd = env.getDefaultScreenDevice();
        }
        
        size = gd.getDefaultConfiguration().getBounds().getSize();
        
        return size;
	}
}
