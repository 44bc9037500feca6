/*
 * Frame that accepts drops and moves a dropped JButton to the drop point. setDropTarget installs a
 * fresh DropTarget with the frame as its listener, and drops reach drop only after it has been
 * called. On a drop, the first offered flavor is used to fetch the data. A JButton result is
 * moved, and its parent panel is laid out again.
 */
package jp.co.obsarex.vdr.ui.common;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.util.TooManyListenersException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 *  ドロップ可能枠
 */
public class DropFrame extends JFrame implements  DropTargetListener {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** ロガー */
	private final static Logger LOGGER = Logger.getLogger(DropFrame.class);

	/** ドロップターゲット */
	private DropTarget dropTarget  = new DropTarget();

	/**
	 * ドロップターゲット生成
	 */
	protected void setDropTarget() {

		dropTarget = new DropTarget();
		this.setDropTarget(dropTarget);
		try {
			// A DropTarget takes a single listener, hence the TooManyListenersException catch. On
			// the fresh target built just above, this frame is the first listener.
			dropTarget.addDropTargetListener(this);
		} catch (TooManyListenersException e) {
			LOGGER.error(e, e);
		}
	}

	/* (非 Javadoc)
	 * @see java.awt.dnd.DropTargetListener#dragEnter(java.awt.dnd.DropTargetDragEvent)
	 */
	public void dragEnter(DropTargetDragEvent arg0) {
	}

	/* (非 Javadoc)
	 * @see java.awt.dnd.DropTargetListener#dragOver(java.awt.dnd.DropTargetDragEvent)
	 */
	public void dragOver(DropTargetDragEvent arg0) {
	}

	/* (非 Javadoc)
	 * @see java.awt.dnd.DropTargetListener#dropActionChanged(java.awt.dnd.DropTargetDragEvent)
	 */
	public void dropActionChanged(DropTargetDragEvent arg0) {
	}

	/* (非 Javadoc)
	 * @see java.awt.dnd.DropTargetListener#drop(java.awt.dnd.DropTargetDropEvent)
	 */
	public void drop(DropTargetDropEvent evt) {

		final DataFlavor[] dfs = evt.getCurrentDataFlavors(); /* ドラッグされたデータの種類 */

		if(LOGGER.isDebugEnabled()) {
			for(int i = 0; i < dfs.length; i++)
				LOGGER.debug(dfs[i].getMimeType());
		}
		// The drop is accepted as a copy before the data is read, so a later failure shows only
		// through dropComplete.
		evt.acceptDrop(DnDConstants.ACTION_COPY); /* ドロップ操作を承認 */
		boolean completed = false;
		try{
			Object comp = null;
			// Only the first flavor is used. Data that is not a button is accepted without any
			// change.
			if(evt.getTransferable().getTransferData(dfs[0]) instanceof JButton){
				JButton jbutton = (JButton)evt.getTransferable().getTransferData(dfs[0]);
				// The drop location, in the frame's coordinates, is applied directly to the
				// button.
				jbutton.setLocation(evt.getLocation());

				if( jbutton.getParent() instanceof JPanel ){ // 親をパネルへダウンキャスト
					JPanel panel = (JPanel)jbutton.getParent();
					// Adding the button to its current parent again moves it to the end of the
					// panel's children. revalidate and repaint then refresh the layout.
					panel.add(jbutton);
					panel.revalidate();
					panel.repaint();

				}
			}
			// Set only when nothing was thrown. The finally block reports it, so any exception
			// ends the drop as failed.
			completed = true;

		} catch(UnsupportedFlavorException e) {
			LOGGER.warn(e, e);
		} catch(IOException e) {
			LOGGER.warn(e, e);
		} finally {
			evt.dropComplete(completed);
		}
	}

	/* (非 Javadoc)
	 * @see java.awt.dnd.DropTargetListener#dragExit(java.awt.dnd.DropTargetEvent)
	 */
	public void dragExit(DropTargetEvent arg0) {
	}

}
