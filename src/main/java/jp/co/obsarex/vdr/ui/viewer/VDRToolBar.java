/*
 * Builds a rollover toolbar holding a single 20x20 file-open icon button; no action listener is
 * attached here, so clicking it has no effect unless one is added elsewhere.
 */
package jp.co.obsarex.vdr.ui.viewer;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JToolBar;

import jp.co.obsarex.vdr.ui.GUIParts;

/**
 * The ToolBar to setup VDRViewer functions.<br>
 */
public class VDRToolBar extends JToolBar {
	/**
	 * construct this class.
	 */
    public VDRToolBar(){
        super();
        
        setRollover(true);
        
        JButton fileOpen = new JButton(GUIParts.FILE_OPEN_ICON);
        fileOpen.setPreferredSize(new Dimension(20, 20));
        add(fileOpen);
        
    }
}
