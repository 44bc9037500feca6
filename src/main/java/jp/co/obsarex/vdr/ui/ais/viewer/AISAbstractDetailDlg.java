/*
 * Shows one ship's attributes in a two-column, read-only table dialog and keeps it current while
 * it is visible. Subclasses supply parallel arrays of attribute names and formatters plus a title;
 * DetailTableModel reads them on every query and asks the ship for each formatted value. The
 * dialog registers as the ship's Observer when shown and removes itself when hidden, so updates
 * arrive only during display. An update refreshes title and table, and hides the dialog once the
 * ship's lost count exceeds one.
 */
package jp.co.obsarex.vdr.ui.ais.viewer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import jp.co.obsarex.vdr.ui.ais.formatter.IDisplayFormatter;
import jp.co.obsarex.vdr.ui.ais.model.AISShipModel;
import jp.co.obsarex.vdr.ui.common.VDRTable;

import org.apache.log4j.Logger;

public abstract class AISAbstractDetailDlg extends JDialog implements Observer,ComponentListener {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = Logger
			.getLogger(AISAbstractDetailDlg.class);

	/**
	 * Header texts; their count fixes the table's column count.
	 */
	private static final String COLUMNS[] = { "Description", "Data" };

	protected final AISShipModel ship;

	protected DetailTableModel  shipTableModel;

	/**
	 * AISAbstractDetailDlg constructor.
	 *
	 * @param owner java.awt.Frame
	 * @param ship the ship to display
	 *
	 * @exception HeadlessException
	 * @exception NullPointerException if ship is null
	 */
	public AISAbstractDetailDlg(Frame owner, AISShipModel ship) throws NullPointerException,HeadlessException {
		super(owner);

		// A null ship is logged and rejected before any field or component is built.
		if(null == ship){
			NullPointerException ex = new NullPointerException("Argument is null");
			LOGGER.error("Assert",ex);
			throw ex;
		}

		this.ship   = ship;
		// With a null Observable this call returns at once; the table model does not exist until
		// layoutComponents runs below.
		update(null, null);

		setLocationRelativeTo(this);
		layoutComponents();
		// This listener drives observer registration in componentShown and componentHidden.
		addComponentListener(this);
	}

	private void layoutComponents() {

		this.setContentPane(this.createContentPanel());
		this.setTitle("Ship Detail");
		this.setResizable(false);
		this.pack();
	}
/**
 * @return jp.co.obsarex.vdr.ui.ais.model.AISShipModel
 */
public AISShipModel getShip() {
	return this.ship;
}


	/**
	 * @return
	 */
	private JPanel createContentPanel() {
		JPanel contentPane = new JPanel(new BorderLayout());
		contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		contentPane.add(createTablePanel(), "Center");
		contentPane.add(createCommandPanel(), "South");

		return contentPane;
	}

	/**
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane createTablePanel() {
	    // The model is kept in a field so update can fire a refresh on it; subclasses may supply
	    // their own through getTableModel.
	    shipTableModel = getTableModel();
		VDRTable table = new VDRTable(shipTableModel);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setCellSelectionEnabled(false);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		// These widths assume exactly the two columns that COLUMNS defines.
		table.getColumnModel().getColumn(0).setPreferredWidth(180);
		table.getColumnModel().getColumn(1).setPreferredWidth(245);

		return new JScrollPane(table);
	}

	protected DetailTableModel getTableModel(){
		return new DetailTableModel();
	}

	/**
	 * @return javax.swing.JPanel
	 */
	private JPanel createCommandPanel() {
		JPanel pane = new JPanel(new FlowLayout(FlowLayout.CENTER));

		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			    if(LOGGER.isInfoEnabled()){ LOGGER.info("AISDetailDialog : Close button pressed."); }
				// Hiding rather than disposing lets the dialog be shown again, and it triggers
				// componentHidden, which detaches the observer.
				setVisible(false);
			}
		});
		pane.add(closeButton);

		return pane;
	}
	/**
	 * @param o java.util.Observable
	 * @param arg java.lang.Object
	 */
	public void update(Observable o, Object arg) {

		// Only notifications from an AISShipModel that carry an argument are acted on.
		if((o instanceof AISShipModel && arg != null)) {

			if(null == ship){
				this.setVisible(false);
				return;
			}

			setTitle(getDetailedTitle());
            shipTableModel.fireTableDataChanged();

            // The dialog hides only for a "lost" notification whose lost attribute is above 1: a
            // count of 2 hides it, 1 does not. The attribute must then be a non-null Number, or
            // the cast or intValue call throws.
            boolean disVisible =  "lost".equals(arg) && 1 < ((Number)ship.getAttribute("lost")).intValue() ;
            if(disVisible){
                this.setVisible(false);
            }
		    return;
		}
    }

	protected abstract String getDetailedTitle();
	/**
	 * The formatter array must be at least as long as the attribute array, since row i pairs
	 * formatters[i] with attrs[i].
	 */
	protected abstract IDisplayFormatter[] getFormatters();
	protected abstract String[] getAttributes();

    class DetailTableModel extends AbstractTableModel {

	    private static final long serialVersionUID = 1L;


		public final int getRowCount() {
			return getAttributes().length;
		}
		public final int getColumnCount() {
			return getColumnStrings().length;
		}
		public String getColumnName(int columnIndex) {
			return getColumnStrings()[columnIndex];
		}
		protected String[] getColumnStrings(){
			 return COLUMNS;
		}

		/**
		 * Column 0 shows the attribute name and column 1 the ship's value through the matching
		 * formatter; any other column index leaves value null.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object value=null;
			String attrs[] = getAttributes();
			switch (columnIndex) {
			    case    0:  value = attrs[rowIndex];
			                break;
			    case    1:  IDisplayFormatter[] formatters =getFormatters();
						    value = ship.getAttribute(formatters[rowIndex], attrs[rowIndex]);
						    break;
			}
			// Null or empty values show as a dash line, so no cell is blank.
			return ((null == value) || (value.equals("")) ?
							"-----------------------" : value);
		}
	}

    public void componentResized(ComponentEvent e) {
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void componentShown(ComponentEvent e) {
        // Registering only while shown keeps hidden dialogs from receiving ship updates.
        ship.addObserver(this);

    }

    public void componentHidden(ComponentEvent e) {

        if(null != ship){
            ship.deleteObserver(this);
        }
    }
}
