/*
 * Shows the VDR error list from the application's ErrorListManager in a modeless, fixed-size
 * dialog with a three-column table of number, title and detail. The constructor downloads the list
 * first and only then builds the table from the manager's three lists, so the table reflects what
 * the manager holds after the download attempt. A download failure is logged and recorded rather
 * than thrown; callers check getErrorFtpResult after construction. Title and detail cells are
 * drawn by word-wrapping text-area renderers that make rows taller to fit.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import jp.co.obsarex.vdr.app.MaintenanceViewerApp;
import jp.co.obsarex.vdr.conf.ErrorListManager;
import jp.co.obsarex.vdr.ui.common.TableSorter;
import jp.co.obsarex.vdr.ui.common.VDRTable;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * @class dialog listing the VDR errors.
 * 
 */
public class VDRErrorListDialog extends JDialog {
	/**
	 * @property serialVersionUID of Serialized object.
	 */
	private static final long	serialVersionUID	= 1L;
	/**
	 * @property LOGGER of this class
	 */
	private static final Logger			LOGGER	= Logger.getLogger(VDRErrorListDialog.class);
	private final transient ErrorListManager	errorlistManager;
	private final transient MaintenanceViewerApp	app;
	private boolean errorFtpResult = false;
	/**
	 * Constructor
	 * 
	 * @param app
	 *            MaintenanceViewerApp
	 * @param parent
	 *            parent frame
	 * @throws NullPointerException
	 *             if app is null
	 */
	public VDRErrorListDialog(final MaintenanceViewerApp app, final Frame parent) throws NullPointerException {
		// Modeless, so the parent stays usable while the list is open.
		super(parent, false);
		if (null == app) {
			final NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);

			throw e;
		}
		this.app = app;
		// Must be set before initialize, which downloads through it.
		this.errorlistManager = this.app.getErrorListManager();
		// The download runs before createContentPanel, which reads the manager's lists to build
		// the rows.
		initialize();
		setContentPane(createContentPanel());

		setTitle("VDR Error List");

		// pack sizes the dialog to the scroll pane's preferred 713 by 450 plus the button row, and
		// the size cannot change afterwards.
		pack();
		setResizable(false);
	}

	private void initialize(){
		downloaderrlist();
	}

	/** Create content panel, includes controls. **/
	private JPanel createContentPanel() {
		final JPanel result = new JPanel(new BorderLayout());
		result.add(
			createErrordataViewPanel(this.errorlistManager.errornumberlist,
				this.errorlistManager.errortitlelist, this.errorlistManager.errordetaillist),
			BorderLayout.CENTER);
		result.add(createButtonPanel(), BorderLayout.SOUTH);
		return result;
	}
	
	/* download error number, title, detail lists; a failure is recorded in errorFtpResult */
	private void downloaderrlist(){
		try{
			this.errorlistManager.downloadErrorList();
		} catch (SAXException e){
			LOGGER.error(e, e);
			// A SAX parse error and an I/O error are handled alike: logged and flagged, never
			// rethrown.
			this.errorFtpResult = true;
		} catch (IOException e){
			LOGGER.error(e, e);
			this.errorFtpResult = true;
		}
	}

	/**
	 * True means the download in the constructor threw; false means it completed.
	 */
	public boolean getErrorFtpResult(){
		return this.errorFtpResult;
	}
	
	/** error data view **/
	private Component createErrordataViewPanel(final List errornumberlist, final List errortitlelist, final List errordetaillist) {
		// The row count comes from the number list. The title and detail lists need at least as
		// many entries, or get(i) below throws IndexOutOfBoundsException.
		final int size = errornumberlist.size();
		final String[] columnNames = new String[] { "No", "Title", "Detail" };
		final DefaultTableModel model = new DefaultTableModel(columnNames, size);
		final VDRTable errorTable = new VDRTable();

		errorTable.getTableHeader().setReorderingAllowed(false);
		errorTable.setRowSelectionAllowed(true);
		errorTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

		final TableSorter sorter = new TableSorter(model, errorTable.getTableHeader());
		sorter.setSortingStatus(0, 0);
		errorTable.setModel(sorter);

		// The No and Title columns are fixed at 100 and 200 pixels; Detail takes the remaining
		// width.
		errorTable.getColumnModel().getColumn(0).setMinWidth(100);
		errorTable.getColumnModel().getColumn(0).setMaxWidth(100);
		errorTable.getColumnModel().getColumn(0).setPreferredWidth(100);
		errorTable.getColumnModel().getColumn(1).setMinWidth(200);
		errorTable.getColumnModel().getColumn(1).setMaxWidth(200);
		errorTable.getColumnModel().getColumn(1).setPreferredWidth(200);
		errorTable.getColumnModel().getColumn(1).setCellRenderer(createCellRenderer());
		errorTable.getColumnModel().getColumn(2).setCellRenderer(createCellRenderer());

		final JScrollPane panel = new JScrollPane(errorTable);
		// Disabled, so the user can neither select nor edit cells.
		errorTable.setEnabled(false);

		for (int i = 0; i < size; i++) {
			// Values are set through the table, so they follow the sorter's view order.
			errorTable.setValueAt(errornumberlist.get(i), i, 0);			
			errorTable.setValueAt(errortitlelist.get(i), i, 1);
			errorTable.setValueAt(errordetaillist.get(i), i, 2);
		}
		panel.setPreferredSize(new Dimension(713, 450));
		return panel;
	}

	/** close button panel **/
	private Component createButtonPanel() {
		final JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		final JButton button = new JButton("Close");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(@SuppressWarnings("unused") final ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("[ Close ] button pressed.");
				}

				// Hides the dialog without disposing it.
				VDRErrorListDialog.this.setVisible(false);
			}
		});
		panel.add(button);
		return panel;
	}
	
	/**
	 * Each call returns a renderer with its own lazily created text area, reused for every cell in
	 * its column; the title and detail columns each get one.
	 */
	private TableCellRenderer createCellRenderer() {
	
		return new TableCellRenderer() {
			private JTextArea	area;

			public Component getTableCellRendererComponent(final JTable table,
															final Object value,
															final boolean isSelected,
															final boolean hasFocus,
															final int row,
															final int column) {
				if (null == this.area) {
					this.area = new JTextArea();
					this.area.setLineWrap(true);
					this.area.setWrapStyleWord(true);
				}
				
				// Sizing the area to the column width before measuring makes its preferred height
				// reflect word wrapping at that width.
				final int width = table.getColumnModel().getColumn(column).getWidth();
				final int defHeight = table.getRowHeight(row);
				
				this.area.setSize(new Dimension(width, defHeight));
				this.area.setText(String.valueOf(value));

				if (isSelected) {
					this.area.setBackground(table.getSelectionBackground());
					this.area.setForeground(table.getSelectionForeground());
				} else {
					this.area.setBackground(table.getBackground());
					this.area.setForeground(table.getForeground());
				}
				
				final int preHeight = this.area.getPreferredSize().height;
				// Rows only grow. For example, with a row height of 16 and wrapped text needing
				// 48, the row becomes 48 and stays 48 even if later text is shorter.
				if(preHeight > defHeight){
					table.setRowHeight(row, this.area.getPreferredSize().height);
				}
				return this.area;
			}
		};
		
	}
	
	/**
	 * Reads nothing from the stream, so no field values are restored on deserialization.
	 */
	private void readObject(@SuppressWarnings("unused") final ObjectInputStream in) throws IOException,
			ClassNotFoundException {
	}

}
