package jp.co.obsarex.vdr.ui.ais.viewer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;

import jp.co.obsarex.vdr.event.AISEvent;
import jp.co.obsarex.vdr.event.filter.IEventFilter;
import jp.co.obsarex.vdr.model.AISEventModel;
import jp.co.obsarex.vdr.ui.GUILayout;
import jp.co.obsarex.vdr.ui.ais.model.AISEventHistoryTableModel;
import jp.co.obsarex.vdr.ui.ais.model.AISTargetListTableModel;
import jp.co.obsarex.vdr.ui.ais.model.IAttributeMap;

import org.apache.log4j.Logger;

/**
 * This class is to display the AIS messages in a table.
 * 
 */
public class AISEventHistoryDlg extends AISAbstractLogDlg {

	private static final long serialVersionUID = 1L;

	public static final String TITLE = "All Sentence";

	private static final Logger LOGGER = Logger.getLogger(AISEventHistoryDlg.class);

	/** table model holding the event history. */
	private static AISEventHistoryTableModel evtHistoryTableModel = new AISEventHistoryTableModel();

	/** button to form the filter criteria. */
	private JButton filterBtn;

	/** dialog to display the filter criteria. */
	private AISEventFilterDlg filterDlg;

	/**
	 * Constructor.
	 * 
	 * @param parent
	 *            parent frame.
	 */
	public AISEventHistoryDlg(Frame parent, AISEventModel model)
			throws NullPointerException, HeadlessException {
		// The table model is static, so every instance of this dialog shares one event history and
		// one filter.
		super(parent, model);

		// set title.
		this.setTitle(TITLE);

		// add the adapter.
		this.addComponentListener(new ComponentAdapter() {
			// Hiding the dialog resets the filter dialog's lists and removes the table filter, so
			// the next showing starts with the full history.
			public void componentHidden(ComponentEvent ce) {
				if (null != filterDlg) {
					// clear the filter.
					filterDlg.clearFilter();

				}
				// now clear from the table model.
				evtHistoryTableModel.applyFilter(null);
			}
		});
	}

	/**
	 * override this method to add additional panels, buttons etc to the main
	 * panel.
	 */
	protected JPanel createContentPanel() {
		// create the main panel using the super class.
		JPanel panel = super.createContentPanel();
		// add the command panel.
		panel.add(this.createSearchPanel(), BorderLayout.NORTH);

		return panel;
	}

	/**
	 * Create the panel which will contain the button to form the filter
	 * parameters.
	 * 
	 * @return the filter panel.
	 */
	private JPanel createSearchPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		// search button.
		this.filterBtn = new JButton("Search");

		panel.add(this.filterBtn);

		this.filterBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Search button pressed.");

				}
				// Created on the first press only, with the owning Frame as its parent. The same
				// instance is reused, so its list state carries over between openings.
				if (null == filterDlg) {
					// locate the window of this dialog.
					Window parent = SwingUtilities
							.getWindowAncestor(AISEventHistoryDlg.this);

					if (parent instanceof Frame) {
						// create the filter dialog.
						filterDlg = new AISEventFilterDlg((Frame) parent,
								evtHistoryTableModel,model);

					}

				}
				// display the filter panel.
				filterDlg.setVisible(true);
			}
		});

		return panel;
	}

	/**
	 * override to create the filter for this dialog. Not used.
	 * 
	 * @param mgr
	 *            attribute provider.
	 * @return event filter to use.
	 */
	protected IEventFilter createFilter(IAttributeMap mgr) {
		// Always null here; filtering for this dialog goes through AISEventFilterDlg and
		// applyFilter instead.
		return null;
	}

	/**
	 * provide the table model implementation. Each sub class must call this
	 * method to set the table model for the table. .
	 * 
	 * @return table model to be used.
	 */
	protected AISTargetListTableModel getTableModel() {
		return evtHistoryTableModel;
	}

	/**
	 * update the table column widths.
	 * 
	 * @return column widths.
	 */
	protected int[] getColumnsWidth() {
		return GUILayout.AIS_ALL_SENTENCE_COLNUMS;
	}

	/**
	 * override to add the ais message of the selected row.
	 * 
	 * @param e
	 */
	protected void listSelectChanged(ListSelectionEvent e) {
		super.listSelectChanged(e);

		// set blank to the text area.
		this.textArea.setText("");

		// get the selected index of the table.
		int index = this.logTable.getSelectedRow();

		// A negative row means nothing is selected, and the text area stays blank from the clear
		// above. Clearing first means a deselection leaves no stale sentence.
		if (0 <= index) {
			// get the ais message and display.
			String msg = (String) ((AISEvent) this.getTableModel().getRowObj(index))
					.getAttribute("Sentence");

			this.textArea.setText(msg);

		}
	}
}
