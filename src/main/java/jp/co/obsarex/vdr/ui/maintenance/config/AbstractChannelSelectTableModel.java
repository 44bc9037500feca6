/*
 * Base table model that holds the channel contexts on display and observes each one.
 * setChannelContexts detaches from the previous set, keeps only non-null valid contexts and fires
 * a full data change, so a null array gives an empty table. update repaints only the row of the
 * context that notified.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import java.util.List;
import java.util.Observable;

import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.ui.model.VDRTableModel;

/**
 * This class represents common model of channel selection view.
 *
 */
public abstract class AbstractChannelSelectTableModel extends VDRTableModel {
	
	public final void setChannelContexts(ChannelContext[] models) {
		if (!this.models.isEmpty()) {
			// Observers are removed before clearing, so old contexts stop repainting this model.
			for (final ChannelContext context : (List<ChannelContext>) this.models) {
				context.deleteObserver(this);
			}
			this.models.clear();
		}

		/* If channels is null, treated as data-less object */
		if(null != models) {
			final int modelSize = models.length;
			for (int i = 0; i < modelSize; i++) {
				if (null != models[i]) {
					if (models[i].isValid()) {
						/* Add observer for valid channels */
						models[i].addObserver(this);
						this.models.add(models[i]);
					}
				}
			}
		}
		fireTableDataChanged();
	}

	@Override
	public void update(Observable o, Object arg) {
		super.update(o, arg);
		if (o instanceof ChannelContext) {
			ChannelContext ctx = (ChannelContext)o;
			// 更新されたチャンネルに対応する行を更新する
			int row = this.models.indexOf(ctx);
			if (row >= 0) {
				fireTableRowsUpdated(row, row);
			}
		}
	}
}
