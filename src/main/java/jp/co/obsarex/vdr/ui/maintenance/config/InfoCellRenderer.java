/*
 * Renders table cells with styling chosen by column header name. Check cells colour OK, NG and Not
 * Comp green, red and orange. Status cells centre text but right-align numbers, adding two
 * trailing spaces. All other columns are centred and use the table's standard or selection
 * colours.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import java.awt.Color;
import java.awt.Component;
import java.io.IOException;
import java.io.ObjectInputStream;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class InfoCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = -1520888277896662609L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		Object notNumStr;

		Component comp;
		// The column is matched by header text, so any table with a column titled Check gets this
		// styling.
		if (table.getColumnName(column).equals("Check")) {
			
			notNumStr= null;
			
			//Check
			//セル中央寄せ
			setHorizontalAlignment(CENTER);
			
			comp = super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);
			String val = String.valueOf(value);
			
			//文字列色の処理
			if (val.equals("OK")) {
				comp.setForeground(Color.green);
			} else if (val.equals("NG")) {
				comp.setForeground(Color.red);
			} else if (val.equals("Not Comp")) {
				comp.setForeground(Color.ORANGE);
			} 
			
			//背景色
			if (isSelected) {
				comp.setBackground(table.getSelectionBackground());
			} else {
				// Only the background is reset here, so the status colour stays on selected rows
				// too.
				comp.setBackground(table.getBackground());
				//セルの文字列色に引きずられないようにするには、ここを処理しない。
				
			}
		
		// Status列は数値なら右寄せ表示
		} else if (table.getColumnName(column).equals("Status")) {
			//Status

			comp = super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);
			String val = String.valueOf(value);
			
			//数値に変換
			double numTemp = Double.NaN;
			
			try {
				// Text that does not parse stays NaN and is centred: "Fail" is centred, while "12"
				// is right-aligned and shown as "12  ".
				numTemp = Double.parseDouble(val);
			} catch (NumberFormatException ne) {
				// 数値でない場合はNaNのまま
			}
			
			//寄せ方向の処理
			if ( Double.isNaN(numTemp ) ) {
				//セル中央寄せ
				setHorizontalAlignment(CENTER);
			} else {
				//セル右寄せ
				setHorizontalAlignment(RIGHT);
				
				val=val + "  ";
				// Calling setValue after the super call replaces the text the renderer displays.
				setValue(val);
				
			}
			
			//背景色
			if (isSelected) {
				comp.setForeground(table.getSelectionForeground());
				comp.setBackground(table.getSelectionBackground());
			} else {
				comp.setForeground(table.getForeground());
				comp.setBackground(table.getBackground());
			}

			
		} else {
			comp = super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);
			
			//その他の列(Status/Check以外)
			
			//セル中央寄せ
			setHorizontalAlignment(CENTER);
			
			if (isSelected) {
				comp.setForeground(table.getSelectionForeground());
				comp.setBackground(table.getSelectionBackground());
			} else {
				comp.setForeground(table.getForeground());
				comp.setBackground(table.getBackground());
			}
		}
		return comp;
	}

	/**
	 * Deserialization reads nothing from the stream, so no serialized field state is restored.
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {

	}

}
