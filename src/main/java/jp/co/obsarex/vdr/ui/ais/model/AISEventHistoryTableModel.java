/*
 * Keeps a newest-first table of the events its filter accepts, capped at 10000 rows, with
 * Time/Date, Formatter and Sentence columns. getValueAt reads each column by the attribute of the
 * same name, but only from rows that are AISEvent instances.
 */
package jp.co.obsarex.vdr.ui.ais.model;

import jp.co.obsarex.vdr.event.AISEvent;
import jp.co.obsarex.vdr.model.AISEventModel;
import jp.co.obsarex.vdr.ui.ais.formatter.DateFormatter;

public class AISEventHistoryTableModel extends AISTargetListTableModel {
	private static final long serialVersionUID = 1L;
	/**
	 * Once a new row pushes the size past this, rows are dropped from the end, which is where the
	 * oldest rows sit.
	 */
	private static final int MAX_BUFFER_SIZE = 10000;
	private static final String[] COLUMNS = { "Time/Date", "Formatter", "Sentence" };
	/**
	 * Lines up by index with COLUMNS, so only the Time/Date column has a formatter class.
	 */
	private static final Class[] FORMATTERS = { DateFormatter.class, null, null };

	public AISEventHistoryTableModel() {
		this(null);
	}

	public AISEventHistoryTableModel(AISEventModel aisEventModel) throws NullPointerException {
		super(aisEventModel);
	}

	protected String[] getColumnStrings() {
		return COLUMNS;
	}

	@Override
	protected Class[] getFormatter() {
		return FORMATTERS;
	}

	@Override
	public int addRow(IAttributeMap values) {
			int ret = -1;
			try {
				// A null filter accepts every row; a rejected row returns -1 and adds nothing.
				if (null == eventfilter || eventfilter.accept(values)) {
					synchronized (models) {
						ret = 0;
						// Inserting at index 0 keeps the newest row first. With 10000 rows, the
						// add makes 10001 and the loop removes one row from the end.
						models.add(0, values);
						while (MAX_BUFFER_SIZE < models.size()) {
							models.remove(models.size() -1);
						}
					}

					// Called after the lock on models is released.
					notifyUpdated();
				}
			} catch (Exception e) {
				ret = -1;
				e.printStackTrace();
			}
			
			return ret;
	}

	public Object getValueAt(int rows, int cols) {
		Object ret = "";
		String[] cname = getColumnStrings();
		String name = cname[cols];
		synchronized (models) {
			// A row index out of range, or a row that is not an AISEvent, yields an empty string.
			if (-1 < rows && rows < models.size()) {

				IAttributeMap m = (IAttributeMap) models.get(rows);
				if (m instanceof AISEvent) {
					AISEvent evt = (AISEvent) m;
					if (name == "Time/Date") {
						ret = evt.getAttribute("Time/Date");
					} else if (name == "Formatter") {
						ret = evt.getAttribute("Formatter");
					} else if (name == "Sentence") {
						ret = evt.getAttribute("Sentence");
					}
				}
			}
		}
		
		return ret;
	}
}
