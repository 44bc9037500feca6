/*
 * Makes a Swing panel a drop target that repositions a dragged sheet view or DragPanel inside the
 * DropPanel that holds it, snapping the drop point to a fixed grid. Both constructors register the
 * panel as its own DropTarget listener, so all drops arrive at drop. drop fetches the dragged
 * object through the first data flavor and chooses a branch by its runtime type; each branch
 * brings the moved component to the front, places it at the snapped point from addPoint and copies
 * that position into the related form. addPoint picks one of three grid tables by the type of this
 * panel's parent, and each table then pulls the snapped cell origin slightly left and up by its
 * column and row index.
 */
package jp.co.obsarex.vdr.ui.common;

import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;

import javax.swing.JPanel;

import jp.co.obsarex.vdr.dortavan.DortavanViewPanel;
import jp.co.obsarex.vdr.dortavan.sheet.AbstractVDRSheet;
import jp.co.obsarex.vdr.ui.viewer.CustomViewer;
import jp.co.obsarex.vdr.ui.viewer.CustomViewerWith4K;
import jp.co.obsarex.vdr.ui.viewer.CustomViewerWithWUXGA;

import org.apache.log4j.Logger;

/**
 * This class is used for dropping.
 */
public class DropPanel extends JPanel implements DropTargetListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared by every instance; drop writes the offered MIME types here and addPoint writes each
	 * raw drop point and the grid it chose.
	 */
	private static final Logger LOGGER = Logger.getLogger(DropPanel.class);

	/**
	 * Default constructor.
	 * @see javax.swing.JPanel#JPanel()
	 */
	public DropPanel() {
		super();
		// Registration runs once the JPanel constructor has finished, so the drop target is bound
		// to a fully built component; without it the panel never receives drop events.
		setDropTarget();
	}

	/**
	 * Constructor.
	 * @param layout layout
	 * @see javax.swing.JPanel#JPanel(LayoutManager layout)
	 */
	public DropPanel(LayoutManager layout) {
		super(layout);
		// Ends the same way as the default constructor, so every DropPanel listens for drops
		// whatever layout it is given.
		setDropTarget();
	}

	/**
	 * Create drop target.
	 */
	protected void setDropTarget() {
		// The panel is both the component the DropTarget guards and its listener, so drop events
		// come back to drop in this class. Both constructors call this overridable method, so a
		// subclass override runs before that subclass's own fields are initialised.
		setDropTarget(new DropTarget(this, this));
	}

	/* (non-Javadoc)
	 * @see java.awt.dnd.DropTargetListener#dragEnter(java.awt.dnd.DropTargetDragEvent)
	 */
	@Override
	public void dragEnter(DropTargetDragEvent e) {}

	/* (non-Javadoc)
	 * @see java.awt.dnd.DropTargetListener#dragOver(java.awt.dnd.DropTargetDragEvent)
	 */
	@Override
	public void dragOver(DropTargetDragEvent e) {}

	/* (non-Javadoc)
	 * @see java.awt.dnd.DropTargetListener#dropActionChanged(java.awt.dnd.DropTargetDragEvent)
	 */
	@Override
	public void dropActionChanged(DropTargetDragEvent e) {}

	/**
	 * Dropping the panel. Position setting and moving the panel.
	 */
	@Override
	public void drop(DropTargetDropEvent e) {
		// Only the first flavor is used to fetch the dragged object; the whole list is read so it
		// can be logged.
		DataFlavor[] df = e.getCurrentDataFlavors();

		// The MIME types are written out only when debug output is enabled for this logger.
		if (LOGGER.isDebugEnabled()) {
			for (int i = 0; i < df.length; i++) {
				LOGGER.info(df[i].getMimeType());
			}
		}
		// The drop has to be accepted before the transfer data may be read, and it is accepted as
		// a copy whatever action the source offered; the component itself is then moved by hand
		// below.
		e.acceptDrop(DnDConstants.ACTION_COPY);
		try {
			Object obj = null;
			// The runtime type of this object chooses the branch below; an object of any other
			// type skips both branches and the drop is still reported as complete with nothing
			// moved.
			obj = e.getTransferable().getTransferData(df[0]);
			// Dragging the sheet
			if (obj instanceof AbstractVDRSheet) {
				AbstractVDRSheet ob = (AbstractVDRSheet)e.getTransferable().getTransferData(df[0]);
				// A sheet is moved only when it sits inside a DortavanViewPanel that in turn sits
				// inside a DropPanel. In any other arrangement the drop is accepted but nothing
				// moves.
				if (ob.getParent() instanceof DortavanViewPanel) {
					// fp is the view panel wrapping the sheet, and it, not the sheet, is the
					// component that gets moved and snapped.
					DortavanViewPanel fp = (DortavanViewPanel)ob.getParent();
					if (fp.getParent() instanceof DropPanel) {
						DropPanel dropPanel = (DropPanel)fp.getParent();
						// Removing and re-adding fp puts it last; the loop then removes and
						// re-adds each other child in snapshot order, so fp ends at index 0 and
						// the rest keep their old relative order. Swing paints index 0 on top, so
						// the moved panel is drawn over its neighbours. For example [A, fp, B]
						// becomes [A, B, fp] and then [fp, A, B].
						dropPanel.remove(fp);
						dropPanel.add(fp);
						Component[] comps = dropPanel.getComponents();
						for (int i = 0; i < comps.length; i++) {
							if (comps[i] != fp) {
								dropPanel.remove(comps[i]);
								dropPanel.add(comps[i]);
							}
						}
						// The drop location is in this panel's coordinates and addPoint snaps it
						// by the type of this panel's parent; the result is then applied to fp
						// inside dropPanel.
						Point point = addPoint(e.getLocation());
						fp.setLocation(point);
						// Without revalidate and repaint the new child order and position would
						// not show until some later layout or paint.
						dropPanel.revalidate();
						dropPanel.repaint();
						// The form receives fp's position after snapping, so its stored X and Y
						// hold the grid cell origin less the per-column and per-row offset, not
						// the raw mouse point.
						if (fp.getSheet() instanceof AbstractVDRSheet) {
							AbstractVDRSheet vdrSheet = (AbstractVDRSheet)fp.getSheet();
							vdrSheet.getVDRForm().setX(fp.getX());
							vdrSheet.getVDRForm().setY(fp.getY());
						}
					}
				}
			} else if (obj instanceof DragPanel) {
				// setMove repositions only when the DragPanel's parent is a DropPanel; otherwise
				// the panel stays put and the next lines copy its unchanged location into the
				// form.
				setMove((DragPanel)obj, e);
				DragPanel fp = (DragPanel)obj;
				Point point = fp.getLocation();
				// A DragPanel with no form is still moved; only the position record is skipped.
				if (fp.getForm() != null) {
					fp.getForm().setX(point.x);
					fp.getForm().setY(point.y);
				}
			}
			// Reported as successful on every path that threw nothing, including an object of
			// neither handled type and a sheet outside the expected nesting.
			e.dropComplete(true);
		} catch (UnsupportedFlavorException ex) {
			// Both exceptions come from fetching the transfer data, which happens before any
			// component is moved, so a failed drop is logged and reported without changing the
			// layout.
			LOGGER.warn(ex, ex);
			e.dropComplete(false);
		} catch (IOException ex) {
			LOGGER.warn(ex, ex);
			e.dropComplete(false);
		}
	}

	/**
	 * Moving the panel.
	 * @param panel DragPanel
	 * @param e DropTargetDropEvent
	 */
	private void setMove(DragPanel panel, DropTargetDropEvent e) {
		Object obj = null;
		// Same reordering and snapping as the sheet branch of drop, applied to the DragPanel
		// itself; a panel whose parent is not a DropPanel is left where it is.
		if (panel.getParent() instanceof DropPanel) {
			DropPanel dropPanel = (DropPanel)panel.getParent();
			// As in drop, the panel finishes at index 0 of its parent so it paints above the other
			// children.
			dropPanel.remove(panel);
			dropPanel.add(panel);
			Component[] comps = dropPanel.getComponents();
			for (int i = 0; i < comps.length; i++) {
				if (comps[i] != panel) {
					dropPanel.remove(comps[i]);
					dropPanel.add(comps[i]);
				}
			}
			Point point = addPoint(e.getLocation());
			panel.setLocation(point);
			dropPanel.revalidate();
			dropPanel.repaint();
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.dnd.DropTargetListener#dragExit(java.awt.dnd.DropTargetEvent)
	 */
	@Override
	public void dragExit(DropTargetEvent e) {}

	/**
	 * Adding the point.
	 * @param before Point
	 * @return Point
	 */
	private Point addPointSXGA(Point before) {
		// Snaps a drop point to a 4-column by 7-row grid. Column origins are 10, 320, 630 and 940
		// with boundaries at x 315, 620 and 930; row origins run from 0 to 720 in steps of 120
		// with boundaries at y 115, 230, 355, 480, 605 and 730. Negative coordinates fall into the
		// first column or row, so every input maps to a cell. For example (700, 400) lies in
		// column 3 and row 4, giving (630, 360) before the offset below.
		Point after = new Point();
		// COLUMN1
		if (315 > before.x) {
			// ROW1
			if (115 > before.y) {
				after.setLocation(10, 0);
			} else if (230 > before.y) {
				after.setLocation(10, 120);
			} else if (355 > before.y) {
				after.setLocation(10, 240);
			} else if (480 > before.y) {
				after.setLocation(10, 360);
			} else if (605 > before.y) {
				after.setLocation(10, 480);
			} else if (730 > before.y) {
				after.setLocation(10, 600);
			} else if (730 <= before.y) {
				// By this point the test is always true, so any y of 730 or more, however large,
				// snaps to the row at 720.
				after.setLocation(10, 720);
			}
		// COLUMN2
		} else if (620 > before.x) {
			if (115 > before.y) {
				after.setLocation(320, 0);
			} else if (230 > before.y) {
				after.setLocation(320, 120);
			} else if (355 > before.y) {
				after.setLocation(320, 240);
			} else if (480 > before.y) {
				after.setLocation(320, 360);
			} else if (605 > before.y) {
				after.setLocation(320, 480);
			} else if (730 > before.y) {
				after.setLocation(320, 600);
			} else if (730 <= before.y) {
				after.setLocation(320, 720);
			}
		// COLUMN3
		} else if (930 > before.x) {
			if (115 > before.y) {
				after.setLocation(630, 0);
			} else if (230 > before.y) {
				after.setLocation(630, 120);
			} else if (355 > before.y) {
				after.setLocation(630, 240);
			} else if (480 > before.y) {
				after.setLocation(630, 360);
			} else if (605 > before.y) {
				after.setLocation(630, 480);
			} else if (730 > before.y) {
				after.setLocation(630, 600);
			} else if (730 <= before.y) {
				after.setLocation(630, 720);
			}
		// COLUMN4
		} else if (930 <= before.x) {
			// Reached for every x of 930 or more, so a drop beyond the right edge still snaps to
			// the column at 940.
			if (115 > before.y) {
				after.setLocation(940, 0);
			} else if (230 > before.y) {
				after.setLocation(940, 120);
			} else if (355 > before.y) {
				after.setLocation(940, 240);
			} else if (480 > before.y) {
				after.setLocation(940, 360);
			} else if (605 > before.y) {
				after.setLocation(940, 480);
			} else if (730 > before.y) {
				after.setLocation(940, 600);
			} else if (730 <= before.y) {
				after.setLocation(940, 720);
			}
		}

		// k is the column index 0 to 3 and j the row index 0 to 6, recovered from the snapped
		// origin; each column shifts left 7 pixels and each row up 2, giving an effective pitch of
		// 303 across and 118 down. For example (630, 360) gives k = 2 and j = 3, so the result is
		// (616, 354).
		int k = (after.x - 10) / 310;
		int j = after.y / 120;
		after.x -= (k * 7);
		after.y -= (j * 2);

		return after;
	}

	/**
	 * Adding the point.
	 * @param before Point
	 * @return Point
	 */
	private Point addPointWUXGA(Point before) {
		// This snaps a drop point to a 6-column by 8-row grid. Columns start every 310 pixels from
		// 10 to 1560, and rows start every 120 pixels from 0 to 840. Columns 5 and 6 split at
		// 1550, and the last branch catches everything beyond that.
		Point after = new Point();
		// COLUMN1
		if (315 > before.x) {
			// ROW1
			if (115 > before.y) {
				after.setLocation(10, 0);
			} else if (230 > before.y) {
				after.setLocation(10, 120);
			} else if (355 > before.y) {
				after.setLocation(10, 240);
			} else if (480 > before.y) {
				after.setLocation(10, 360);
			} else if (605 > before.y) {
				after.setLocation(10, 480);
			} else if (730 > before.y) {
				after.setLocation(10, 600);
			} else if (855 > before.y) {
				after.setLocation(10, 720);
			} else if (855 <= before.y) {
				after.setLocation(10, 840);
			}
		// COLUMN2
		} else if (620 > before.x) {
			if (115 > before.y) {
				after.setLocation(320, 0);
			} else if (230 > before.y) {
				after.setLocation(320, 120);
			} else if (355 > before.y) {
				after.setLocation(320, 240);
			} else if (480 > before.y) {
				after.setLocation(320, 360);
			} else if (605 > before.y) {
				after.setLocation(320, 480);
			} else if (730 > before.y) {
				after.setLocation(320, 600);
			} else if (855 > before.y) {
				after.setLocation(320, 720);
			} else if (855 <= before.y) {
				after.setLocation(320, 840);
			}
		// COLUMN3
		} else if (930 > before.x) {
			if (115 > before.y) {
				after.setLocation(630, 0);
			} else if (230 > before.y) {
				after.setLocation(630, 120);
			} else if (355 > before.y) {
				after.setLocation(630, 240);
			} else if (480 > before.y) {
				after.setLocation(630, 360);
			} else if (605 > before.y) {
				after.setLocation(630, 480);
			} else if (730 > before.y) {
				after.setLocation(630, 600);
			} else if (855 > before.y) {
				after.setLocation(630, 720);
			} else if (855 <= before.y) {
				after.setLocation(630, 840);
			}
		// COLUMN4
		} else if (1240 > before.x) {
			if (115 > before.y) {
				after.setLocation(940, 0);
			} else if (230 > before.y) {
				after.setLocation(940, 120);
			} else if (355 > before.y) {
				after.setLocation(940, 240);
			} else if (480 > before.y) {
				after.setLocation(940, 360);
			} else if (605 > before.y) {
				after.setLocation(940, 480);
			} else if (730 > before.y) {
				after.setLocation(940, 600);
			} else if (855 > before.y) {
				after.setLocation(940, 720);
			} else if (855 <= before.y) {
				after.setLocation(940, 840);
			}
		// COLUMN5
		} else if (1550 > before.x) {
			if (115 > before.y) {
				after.setLocation(1250, 0);
			} else if (230 > before.y) {
				after.setLocation(1250, 120);
			} else if (355 > before.y) {
				after.setLocation(1250, 240);
			} else if (480 > before.y) {
				after.setLocation(1250, 360);
			} else if (605 > before.y) {
				after.setLocation(1250, 480);
			} else if (730 > before.y) {
				after.setLocation(1250, 600);
			} else if (855 > before.y) {
				after.setLocation(1250, 720);
			} else if (855 <= before.y) {
				after.setLocation(1250, 840);
			}
		// COLUMN6
		} else if (1550 <= before.x) {
			if (115 > before.y) {
				after.setLocation(1560, 0);
			} else if (230 > before.y) {
				after.setLocation(1560, 120);
			} else if (355 > before.y) {
				after.setLocation(1560, 240);
			} else if (480 > before.y) {
				after.setLocation(1560, 360);
			} else if (605 > before.y) {
				after.setLocation(1560, 480);
			} else if (730 > before.y) {
				after.setLocation(1560, 600);
			} else if (855 > before.y) {
				after.setLocation(1560, 720);
			} else if (855 <= before.y) {
				after.setLocation(1560, 840);
			}
		}

		// Same offset as the SXGA table, with k from 0 to 5 and j from 0 to 7. For example (1560,
		// 840) gives k = 5 and j = 7, so the result is (1525, 826).
		int k = (after.x - 10) / 310;
		int j = after.y / 120;
		after.x -= (k * 7);
		after.y -= (j * 2);

		return after;
	}

	/**
	 * Adding the point.
	 * @param before Point
	 * @return Point
	 */
	private Point addPoint4K(Point before) {
		// Snaps a drop point to a 12-column by 16-row grid. Column origins run from 10 to 3420 in
		// steps of 310, with boundaries at x 315, 615, 920, 1220, 1525, 1828, 2130, 2433, 2737,
		// 3040 and 3345; row origins run from 0 to 1800 in steps of 120, with boundaries at y 115,
		// 230, 355, 480, 595, 710, 830, 945, 1065, 1180, 1300, 1415, 1535, 1650 and 1770. The
		// boundaries are unevenly spaced, so a cell's catch zone is not centred on its origin. For
		// example (2000, 900) falls between 1828 and 2130 and between 830 and 945, giving (1870,
		// 840).
		Point after = new Point();

		// COLUMN1
		if (315 > before.x) {
			// ROW1
			if (115 > before.y) {
				after.setLocation(10, 0);
			} else if (230 > before.y) {
				after.setLocation(10, 120);
			} else if (355 > before.y) {
				after.setLocation(10, 240);
			} else if (480 > before.y) {
				after.setLocation(10, 360);
			} else if (595 > before.y) {
				// From this row on the boundaries differ from the SXGA and WUXGA tables (595 and
				// 710 instead of 605 and 730), so the same y can land in another row: y = 600
				// snaps to 480 there but to 600 here.
				after.setLocation(10, 480);
			} else if (710 > before.y) {
				after.setLocation(10, 600);
			} else if (830 > before.y) {
				after.setLocation(10, 720);
			} else if (945 > before.y) {
				after.setLocation(10, 840);
			} else if (1065 > before.y) {
				after.setLocation(10, 960);
			} else if (1180 > before.y) {
				after.setLocation(10, 1080);
			} else if (1300 > before.y) {
				after.setLocation(10, 1200);
			} else if (1415 > before.y) {
				after.setLocation(10, 1320);
			} else if (1535 > before.y) {
				after.setLocation(10, 1440);
			} else if (1650 > before.y) {
				after.setLocation(10, 1560);
			} else if (1770 > before.y) {
				after.setLocation(10, 1680);
			} else if (1770 <= before.y) {
				// Any y of 1770 or more snaps to the last row at 1800.
				after.setLocation(10, 1800);
			}
		// COLUMN2
		} else if (615 > before.x) {
			// This column's upper boundary is 615, not the 620 used by the other two tables, so x
			// from 615 to 619 snaps to column 3 here.
			if (115 > before.y) {
				after.setLocation(320, 0);
			} else if (230 > before.y) {
				after.setLocation(320, 120);
			} else if (355 > before.y) {
				after.setLocation(320, 240);
			} else if (480 > before.y) {
				after.setLocation(320, 360);
			} else if (595 > before.y) {
				after.setLocation(320, 480);
			} else if (710 > before.y) {
				after.setLocation(320, 600);
			} else if (830 > before.y) {
				after.setLocation(320, 720);
			} else if (945 > before.y) {
				after.setLocation(320, 840);
			} else if (1065 > before.y) {
				after.setLocation(320, 960);
			} else if (1180 > before.y) {
				after.setLocation(320, 1080);
			} else if (1300 > before.y) {
				after.setLocation(320, 1200);
			} else if (1415 > before.y) {
				after.setLocation(320, 1320);
			} else if (1535 > before.y) {
				after.setLocation(320, 1440);
			} else if (1650 > before.y) {
				after.setLocation(320, 1560);
			} else if (1770 > before.y) {
				after.setLocation(320, 1680);
			} else if (1770 <= before.y) {
				after.setLocation(320, 1800);
			}
		// COLUMN3
		} else if (920 > before.x) {
			if (115 > before.y) {
				after.setLocation(630, 0);
			} else if (230 > before.y) {
				after.setLocation(630, 120);
			} else if (355 > before.y) {
				after.setLocation(630, 240);
			} else if (480 > before.y) {
				after.setLocation(630, 360);
			} else if (595 > before.y) {
				after.setLocation(630, 480);
			} else if (710 > before.y) {
				after.setLocation(630, 600);
			} else if (830 > before.y) {
				after.setLocation(630, 720);
			} else if (945 > before.y) {
				after.setLocation(630, 840);
			} else if (1065 > before.y) {
				after.setLocation(630, 960);
			} else if (1180 > before.y) {
				after.setLocation(630, 1080);
			} else if (1300 > before.y) {
				after.setLocation(630, 1200);
			} else if (1415 > before.y) {
				after.setLocation(630, 1320);
			} else if (1535 > before.y) {
				after.setLocation(630, 1440);
			} else if (1650 > before.y) {
				after.setLocation(630, 1560);
			} else if (1770 > before.y) {
				after.setLocation(630, 1680);
			} else if (1770 <= before.y) {
				after.setLocation(630, 1800);
			}
		// COLUMN4
		} else if (1220 > before.x) {
			if (115 > before.y) {
				after.setLocation(940, 0);
			} else if (230 > before.y) {
				after.setLocation(940, 120);
			} else if (355 > before.y) {
				after.setLocation(940, 240);
			} else if (480 > before.y) {
				after.setLocation(940, 360);
			} else if (595 > before.y) {
				after.setLocation(940, 480);
			} else if (710 > before.y) {
				after.setLocation(940, 600);
			} else if (830 > before.y) {
				after.setLocation(940, 720);
			} else if (945 > before.y) {
				after.setLocation(940, 840);
			} else if (1065 > before.y) {
				after.setLocation(940, 960);
			} else if (1180 > before.y) {
				after.setLocation(940, 1080);
			} else if (1300 > before.y) {
				after.setLocation(940, 1200);
			} else if (1415 > before.y) {
				after.setLocation(940, 1320);
			} else if (1535 > before.y) {
				after.setLocation(940, 1440);
			} else if (1650 > before.y) {
				after.setLocation(940, 1560);
			} else if (1770 > before.y) {
				after.setLocation(940, 1680);
			} else if (1770 <= before.y) {
				after.setLocation(940, 1800);
			}
		// COLUMN5
		} else if (1525 > before.x) {
			if (115 > before.y) {
				after.setLocation(1250, 0);
			} else if (230 > before.y) {
				after.setLocation(1250, 120);
			} else if (355 > before.y) {
				after.setLocation(1250, 240);
			} else if (480 > before.y) {
				after.setLocation(1250, 360);
			} else if (595 > before.y) {
				after.setLocation(1250, 480);
			} else if (710 > before.y) {
				after.setLocation(1250, 600);
			} else if (830 > before.y) {
				after.setLocation(1250, 720);
			} else if (945 > before.y) {
				after.setLocation(1250, 840);
			} else if (1065 > before.y) {
				after.setLocation(1250, 960);
			} else if (1180 > before.y) {
				after.setLocation(1250, 1080);
			} else if (1300 > before.y) {
				after.setLocation(1250, 1200);
			} else if (1415 > before.y) {
				after.setLocation(1250, 1320);
			} else if (1535 > before.y) {
				after.setLocation(1250, 1440);
			} else if (1650 > before.y) {
				after.setLocation(1250, 1560);
			} else if (1770 > before.y) {
				after.setLocation(1250, 1680);
			} else if (1770 <= before.y) {
				after.setLocation(1250, 1800);
			}
		// COLUMN6
		} else if (1828 > before.x) {
			// Column 6 ends at 1828 rather than on a 310 step from 1525, and the following
			// boundaries (2130, 2433, 2737) vary between 302 and 305 apart.
			if (115 > before.y) {
				after.setLocation(1560, 0);
			} else if (230 > before.y) {
				after.setLocation(1560, 120);
			} else if (355 > before.y) {
				after.setLocation(1560, 240);
			} else if (480 > before.y) {
				after.setLocation(1560, 360);
			} else if (595 > before.y) {
				after.setLocation(1560, 480);
			} else if (710 > before.y) {
				after.setLocation(1560, 600);
			} else if (830 > before.y) {
				after.setLocation(1560, 720);
			} else if (945 > before.y) {
				after.setLocation(1560, 840);
			} else if (1065 > before.y) {
				after.setLocation(1560, 960);
			} else if (1180 > before.y) {
				after.setLocation(1560, 1080);
			} else if (1300 > before.y) {
				after.setLocation(1560, 1200);
			} else if (1415 > before.y) {
				after.setLocation(1560, 1320);
			} else if (1535 > before.y) {
				after.setLocation(1560, 1440);
			} else if (1650 > before.y) {
				after.setLocation(1560, 1560);
			} else if (1770 > before.y) {
				after.setLocation(1560, 1680);
			} else if (1770 <= before.y) {
				after.setLocation(1560, 1800);
			}
		// COLUMN7
		} else if (2130 > before.x) {
			if (115 > before.y) {
				after.setLocation(1870, 0);
			} else if (230 > before.y) {
				after.setLocation(1870, 120);
			} else if (355 > before.y) {
				after.setLocation(1870, 240);
			} else if (480 > before.y) {
				after.setLocation(1870, 360);
			} else if (595 > before.y) {
				after.setLocation(1870, 480);
			} else if (710 > before.y) {
				after.setLocation(1870, 600);
			} else if (830 > before.y) {
				after.setLocation(1870, 720);
			} else if (945 > before.y) {
				after.setLocation(1870, 840);
			} else if (1065 > before.y) {
				after.setLocation(1870, 960);
			} else if (1180 > before.y) {
				after.setLocation(1870, 1080);
			} else if (1300 > before.y) {
				after.setLocation(1870, 1200);
			} else if (1415 > before.y) {
				after.setLocation(1870, 1320);
			} else if (1535 > before.y) {
				after.setLocation(1870, 1440);
			} else if (1650 > before.y) {
				after.setLocation(1870, 1560);
			} else if (1770 > before.y) {
				after.setLocation(1870, 1680);
			} else if (1770 <= before.y) {
				after.setLocation(1870, 1800);
			}
		// COLUMN8
		} else if (2433 > before.x) {
			if (115 > before.y) {
				after.setLocation(2180, 0);
			} else if (230 > before.y) {
				after.setLocation(2180, 120);
			} else if (355 > before.y) {
				after.setLocation(2180, 240);
			} else if (480 > before.y) {
				after.setLocation(2180, 360);
			} else if (595 > before.y) {
				after.setLocation(2180, 480);
			} else if (710 > before.y) {
				after.setLocation(2180, 600);
			} else if (830 > before.y) {
				after.setLocation(2180, 720);
			} else if (945 > before.y) {
				after.setLocation(2180, 840);
			} else if (1065 > before.y) {
				after.setLocation(2180, 960);
			} else if (1180 > before.y) {
				after.setLocation(2180, 1080);
			} else if (1300 > before.y) {
				after.setLocation(2180, 1200);
			} else if (1415 > before.y) {
				after.setLocation(2180, 1320);
			} else if (1535 > before.y) {
				after.setLocation(2180, 1440);
			} else if (1650 > before.y) {
				after.setLocation(2180, 1560);
			} else if (1770 > before.y) {
				after.setLocation(2180, 1680);
			} else if (1770 <= before.y) {
				after.setLocation(2180, 1800);
			}
		// COLUMN9
		} else if (2737 > before.x) {
			if (115 > before.y) {
				after.setLocation(2490, 0);
			} else if (230 > before.y) {
				after.setLocation(2490, 120);
			} else if (355 > before.y) {
				after.setLocation(2490, 240);
			} else if (480 > before.y) {
				after.setLocation(2490, 360);
			} else if (595 > before.y) {
				after.setLocation(2490, 480);
			} else if (710 > before.y) {
				after.setLocation(2490, 600);
			} else if (830 > before.y) {
				after.setLocation(2490, 720);
			} else if (945 > before.y) {
				after.setLocation(2490, 840);
			} else if (1065 > before.y) {
				after.setLocation(2490, 960);
			} else if (1180 > before.y) {
				after.setLocation(2490, 1080);
			} else if (1300 > before.y) {
				after.setLocation(2490, 1200);
			} else if (1415 > before.y) {
				after.setLocation(2490, 1320);
			} else if (1535 > before.y) {
				after.setLocation(2490, 1440);
			} else if (1650 > before.y) {
				after.setLocation(2490, 1560);
			} else if (1770 > before.y) {
				after.setLocation(2490, 1680);
			} else if (1770 <= before.y) {
				after.setLocation(2490, 1800);
			}
		// COLUMN10
		} else if (3040 > before.x) {
			if (115 > before.y) {
				after.setLocation(2800, 0);
			} else if (230 > before.y) {
				after.setLocation(2800, 120);
			} else if (355 > before.y) {
				after.setLocation(2800, 240);
			} else if (480 > before.y) {
				after.setLocation(2800, 360);
			} else if (595 > before.y) {
				after.setLocation(2800, 480);
			} else if (710 > before.y) {
				after.setLocation(2800, 600);
			} else if (830 > before.y) {
				after.setLocation(2800, 720);
			} else if (945 > before.y) {
				after.setLocation(2800, 840);
			} else if (1065 > before.y) {
				after.setLocation(2800, 960);
			} else if (1180 > before.y) {
				after.setLocation(2800, 1080);
			} else if (1300 > before.y) {
				after.setLocation(2800, 1200);
			} else if (1415 > before.y) {
				after.setLocation(2800, 1320);
			} else if (1535 > before.y) {
				after.setLocation(2800, 1440);
			} else if (1650 > before.y) {
				after.setLocation(2800, 1560);
			} else if (1770 > before.y) {
				after.setLocation(2800, 1680);
			} else if (1770 <= before.y) {
				after.setLocation(2800, 1800);
			}
		// COLUMN11
		} else if (3345 > before.x) {
			if (115 > before.y) {
				after.setLocation(3110, 0);
			} else if (230 > before.y) {
				after.setLocation(3110, 120);
			} else if (355 > before.y) {
				after.setLocation(3110, 240);
			} else if (480 > before.y) {
				after.setLocation(3110, 360);
			} else if (595 > before.y) {
				after.setLocation(3110, 480);
			} else if (710 > before.y) {
				after.setLocation(3110, 600);
			} else if (830 > before.y) {
				after.setLocation(3110, 720);
			} else if (945 > before.y) {
				after.setLocation(3110, 840);
			} else if (1065 > before.y) {
				after.setLocation(3110, 960);
			} else if (1180 > before.y) {
				after.setLocation(3110, 1080);
			} else if (1300 > before.y) {
				after.setLocation(3110, 1200);
			} else if (1415 > before.y) {
				after.setLocation(3110, 1320);
			} else if (1535 > before.y) {
				after.setLocation(3110, 1440);
			} else if (1650 > before.y) {
				after.setLocation(3110, 1560);
			} else if (1770 > before.y) {
				after.setLocation(3110, 1680);
			} else if (1770 <= before.y) {
				after.setLocation(3110, 1800);
			}
		// COLUMN12
		} else if (3345 <= before.x) {
			if (115 > before.y) {
				// Every x of 3345 or more snaps to the last column at 3420.
				after.setLocation(3420, 0);
			} else if (230 > before.y) {
				after.setLocation(3420, 120);
			} else if (355 > before.y) {
				after.setLocation(3420, 240);
			} else if (480 > before.y) {
				after.setLocation(3420, 360);
			} else if (595 > before.y) {
				after.setLocation(3420, 480);
			} else if (710 > before.y) {
				after.setLocation(3420, 600);
			} else if (830 > before.y) {
				after.setLocation(3420, 720);
			} else if (945 > before.y) {
				after.setLocation(3420, 840);
			} else if (1065 > before.y) {
				after.setLocation(3420, 960);
			} else if (1180 > before.y) {
				after.setLocation(3420, 1080);
			} else if (1300 > before.y) {
				after.setLocation(3420, 1200);
			} else if (1415 > before.y) {
				after.setLocation(3420, 1320);
			} else if (1535 > before.y) {
				after.setLocation(3420, 1440);
			} else if (1650 > before.y) {
				after.setLocation(3420, 1560);
			} else if (1770 > before.y) {
				after.setLocation(3420, 1680);
			} else if (1770 <= before.y) {
				after.setLocation(3420, 1800);
			}
		}

		// Same offset as the other tables, with k from 0 to 11 and j from 0 to 15. For example
		// (3420, 1800) gives k = 3410 / 310 = 11 and j = 15, so the result is (3343, 1770).
		int k = (after.x - 10) / 310;
		int j = after.y / 120;
		after.x -= (k * 7);
		after.y -= (j * 2);

		return after;
	}

	/**
	 * Adding the point.
	 * @param before Point
	 * @return Point
	 */
	public Point addPoint(Point before) {
		// This panel's parent must be a JPanel or null, or the cast throws ClassCastException; its
		// type then selects the grid.
		JPanel parentPanel = (JPanel)this.getParent();

		// Every raw drop point is logged at info level, whether or not debug output is enabled.
		LOGGER.info("***** x = " + before.getX() + ", y = " + before.getY());

		// Starts at (0, 0), which is what comes back when the parent is none of the three viewer
		// types, including a null parent.
		Point after = new Point();
		// The tests run in this order and the first match wins, so a parent matching more than one
		// type gets the earliest table listed.
		if (parentPanel instanceof CustomViewerWithWUXGA) {
			LOGGER.info("***** CustomViewerWithWUXGA ****");
			after = addPointWUXGA(before);
		}
		else if (parentPanel instanceof CustomViewerWith4K) {
			LOGGER.info("***** CustomViewerWith4K ****");
			after = addPoint4K(before);
		}
		else if (parentPanel instanceof CustomViewer) {
			LOGGER.info("***** CustomViewer ****");
			after = addPointSXGA(before);
		}
		return after;
	}
}
