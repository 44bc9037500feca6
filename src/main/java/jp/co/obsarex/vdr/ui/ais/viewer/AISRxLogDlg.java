/*
 * Log dialog that lists received AIS messages, built on AISAbstractLogDlg. It supplies the table
 * model, an Rx-specific event filter and the column widths. When a row is selected, it shows that
 * row's message text.
 */
package jp.co.obsarex.vdr.ui.ais.viewer;

import java.awt.Frame;
import java.awt.HeadlessException;

import javax.swing.event.ListSelectionEvent;

import jp.co.obsarex.vdr.event.filter.AISRxLogEventFilter;
import jp.co.obsarex.vdr.event.filter.IEventFilter;
import jp.co.obsarex.vdr.model.AISEventModel;
import jp.co.obsarex.vdr.ui.GUILayout;
import jp.co.obsarex.vdr.ui.ais.model.AISRxLogTableModel;
import jp.co.obsarex.vdr.ui.ais.model.AISTargetListTableModel;
import jp.co.obsarex.vdr.ui.ais.model.IAttributeMap;

public class AISRxLogDlg extends AISAbstractLogDlg {

	private static final long serialVersionUID = 1L;

	public static final String TITLE = "Rx Log";

	/**
	 * Static, so every instance of this dialog shares one table model and its rows.
	 */
	private static AISRxLogTableModel tableModel = new AISRxLogTableModel();

	public AISRxLogDlg(Frame owner, AISEventModel model) throws NullPointerException, HeadlessException {
		super(owner, model);
		setTitle(TITLE);
	}

	@Override
	protected AISTargetListTableModel getTableModel() {
		return tableModel;
	}

	@Override
	protected IEventFilter createFilter(IAttributeMap conditions) {
		return new AISRxLogEventFilter(conditions);
	}

	@Override
	protected int[] getColumnsWidth() {
		return GUILayout.AIS_LOG_COLNUMS;
	}

	@Override
	protected void listSelectChanged(ListSelectionEvent event) {
		super.listSelectChanged(event);
		// The text is cleared first, so with no selection (getSelectedRow returns -1) the area
		// stays empty.
		textArea.setText("");
		int index = logTable.getSelectedRow();
		if (0 <= index) {
			AISRxLogTableModel model = (AISRxLogTableModel) getTableModel();
			textArea.setText(model.getMessage(index));
		}
	}

}
