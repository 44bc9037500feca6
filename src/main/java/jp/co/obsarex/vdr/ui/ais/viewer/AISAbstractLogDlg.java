/*
 * A dialog listing AIS events in a table above a read-only text area, with the layout built here
 * and the content rules left to subclasses. The constructor binds the subclass's table model to
 * the event model, lays out the view, and clears the table and its selection whenever the source
 * player stops. setShip turns the ship into a filter through createFilter and hands it to the
 * model. Row selections reach the listSelectChanged hook once each change settles, and column
 * widths from getColumnsWidth are reapplied on every setVisible call.
 */
package jp.co.obsarex.vdr.ui.ais.viewer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.controller.PlayEventAdaptor;
import jp.co.obsarex.vdr.event.filter.IEventFilter;
import jp.co.obsarex.vdr.model.AISEventModel;
import jp.co.obsarex.vdr.ui.ais.model.AISShipModel;
import jp.co.obsarex.vdr.ui.ais.model.AISTargetListTableModel;
import jp.co.obsarex.vdr.ui.ais.model.IAttributeMap;
import jp.co.obsarex.vdr.ui.ais.model.IShip;
import jp.co.obsarex.vdr.ui.common.VDRTable;

import org.apache.log4j.Logger;

/**
 * AISLogDialog dialog.
 */

public abstract class AISAbstractLogDlg extends JDialog {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = Logger.getLogger(AISAbstractLogDlg.class);

	private IShip ship;

	final AISEventModel  model;

	protected JTextArea textArea;
	protected VDRTable logTable;

	/**
	 * AISAbstractLogDlg constructor.
	 *
	 * @param owner java.awt.Frame
	 * @param model the event model
	 * @exception java.awt.HeadlessException
	 * @exception NullPointerException if model is null
	 */
	protected AISAbstractLogDlg(Frame owner, AISEventModel model) throws  NullPointerException,HeadlessException {
		super(owner);

		if(null == model){
		    NullPointerException ex = new NullPointerException("Argument is null");
			LOGGER.error(ex,ex);
			throw ex;
		}

		this.model = model;
		// getTableModel is called here and again in createListPanel, createMessagePanel and
		// setShip, so it must return the same model each time for the event model set here to
		// reach the table. Because this runs inside the superclass constructor, subclass field
		// initializers have not yet run.
		final AISTargetListTableModel evtModel  = getTableModel();
		evtModel.setEventModel(this.model);


		this.setLocationRelativeTo(owner);
		this.initialize();

		// On stop the selection is cleared first, then all rows of the model.
		VDRSystem.getSourcePlayer().addPlayEventListener(new PlayEventAdaptor(){
			public void stopped(){
				logTable.clearSelection();
			    evtModel.clear();
			}
		});
	}

	private void initialize() {

		this.setContentPane(this.createContentPanel());
		this.setResizable(false);
		this.pack();
	}

	protected abstract AISTargetListTableModel getTableModel();
	protected abstract IEventFilter createFilter(IAttributeMap map);
	protected abstract int[] getColumnsWidth();

	public void setVisible(boolean b) {
		// initDesign runs after every show or hide, so the column widths are applied again each
		// time.
		super.setVisible(b);
		initDesign();
	}

	/**
	 * ログリストの カラムの設定
	 */
	protected void  initDesign(){

		final int[] columnsWidth = getColumnsWidth();
		// The loop stops at the shorter of the width array and the column count, so extra widths
		// are ignored and extra columns keep their defaults.
		for (int i=0,cntColumn=logTable.getColumnModel().getColumnCount() ;i< columnsWidth.length && i < cntColumn ;i++){
			// A maximum width is set as well as the preferred one, so the column cannot grow
			// beyond the given width.
			logTable.getColumnModel().getColumn(i).setMaxWidth(columnsWidth[i]);
			logTable.getColumnModel().getColumn(i).setPreferredWidth(columnsWidth[i]);
		}
	}
	/**
	 * @param ship jp.co.obsarex.vdr.ui.ais.model.AISShipModel
	 */
	public void setShip(AISShipModel ship) {
		this.ship = ship;
		// The ship is passed as the IAttributeMap from which the subclass builds its filter, which
		// the table model then applies.
		getTableModel().applyFilter(createFilter(this.ship));
	}
	protected JPanel createContentPanel() {

		JPanel contentPane = new JPanel(new BorderLayout());
			contentPane.add(createViewPanel(), "Center");
			contentPane.add(createCommandPanel(), "South");

		return contentPane;
	}
	/**
	 * @return javax.swing.JPanel
	 */
	private JPanel createViewPanel() {

		JPanel tablePanel = new JPanel(new BorderLayout());
			tablePanel.add(createListPanel(), "North");
			tablePanel.add(createMessagePanel(), "Center");
			tablePanel.setBorder(BorderFactory.createEmptyBorder(10,5,10,5));

		return tablePanel;
	}
	/**
	 * @return javax.swing.JScrollPane
	 */
	private  JScrollPane createListPanel() {

		logTable = new VDRTable(getTableModel());
		logTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Selections reach listSelectChanged through this listener.
		TableSelectionListener selectListener = new TableSelectionListener(logTable);
		logTable.getSelectionModel().addListSelectionListener(selectListener);

		logTable.setPreferredScrollableViewportSize(new Dimension(600, 150));

		return new JScrollPane(logTable);
	}

	/**
	 * @return
	 */
	private JPanel createMessagePanel() {

		JPanel messagePanel = new JPanel();
		messagePanel.setLayout(new BoxLayout(messagePanel, BoxLayout.Y_AXIS));

		JPanel downLabelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		AISTargetListTableModel tableModel = getTableModel();
		// The label takes the last column's name, so the model needs at least one column; with
		// none the index would be -1.
		int columnNum = tableModel.getColumnCount();
		downLabelPanel.add(new JLabel(tableModel.getColumnName(columnNum - 1) + ":"));
		messagePanel.add(downLabelPanel);

		// Protected so subclasses can fill it; the user cannot edit it, and long lines wrap.
		textArea = new JTextArea("", 10, 50);
		textArea.setEditable(false);
		textArea.setLineWrap(true);
		JScrollPane textAreaPane = new JScrollPane(textArea);

		messagePanel.add(textAreaPane);

		return messagePanel;
	}
	/**
	 * @return javax.swing.JPanel
	 */
	private JPanel createCommandPanel() {
		JPanel pane = new JPanel(new FlowLayout(FlowLayout.RIGHT));

			JButton closeButton = new JButton("Close");
			closeButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
				    if(LOGGER.isInfoEnabled()){ LOGGER.info("Close button pressed."); }
					// This goes through the overridden setVisible, so initDesign also runs on
					// close.
					setVisible(false);
				}
			});
			pane.add(closeButton);

		return pane;
	}

	class TableSelectionListener implements ListSelectionListener{
	    TableSelectionListener(VDRTable table){ }
        public void valueChanged(ListSelectionEvent e) {
    	    // Events fired while a selection is still adjusting are dropped, so the hook sees each
    	    // settled change once.
    	    if(e.getValueIsAdjusting()){ return; }
	        listSelectChanged(e);
    	}
   }

	/**
	 * @param e javax.swing.event.ListSelectionEvent
	 */
	protected void listSelectChanged(ListSelectionEvent e) {
	}
}
