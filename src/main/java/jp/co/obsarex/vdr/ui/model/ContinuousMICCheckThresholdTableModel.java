/*
 * Read-only one-row table showing a label and eight audio thresholds, each read from the config
 * manager's audio channel contexts.
 */
package jp.co.obsarex.vdr.ui.model;

import dortavan.beans.Dortavan;

import javax.swing.table.DefaultTableModel;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;

public class ContinuousMICCheckThresholdTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 1L;
	
	public int getRowCount() {
		return 1;
	}

	public int getColumnCount() {
		return 9;
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}

	/**
	 * Column 0 holds the label; a threshold that cannot be found shows "Unknown".
	 */
	public Object getValueAt(int row, int column) {
			
		if (column == 0) {
			return "Level";
		}
		
		Number obj = getThreshold(column);
		if (obj != null) {
			return obj.intValue();
		}

		return "Unknown";
	}
	
	@SuppressWarnings("deprecation")
	private Number getThreshold(int column) {

		// Each channel fills two adjacent columns: column 1 gives channel 2, key 13; column 2
		// gives channel 2, key 14; column 3 gives channel 3, key 13; column 8 gives channel 5, key
		// 14.
		int chid = ((column - 1) / 2) + 2;
		int conid = ((column - 1) % 2) + 13;

		ChannelContext context = null;
		// マイクチャンネル情報を抽出
		ChannelContext contexts[] = null;
		// Takes the first context whose channel id, converted to a number, equals the computed
		// one; the result is null if there are no contexts or none match.
		if( VDRSystem.getConfigManager().getChannelContexts(Category.AUDIO) != null) {
			contexts = VDRSystem.getConfigManager().getChannelContexts(Category.AUDIO);			
		}
		if (contexts != null) {
			for (int i = 0; i < contexts.length; i++) {
				if (Dortavan.obj2num(contexts[i].getChannelId()).intValue() == chid) {
					context = contexts[i];
					break;
				}
			}
		}

		// しきい値を設定
		return (null != context) ? Dortavan.obj2num(context.getValue(Integer.toString(conid))) : null;
	}
}
