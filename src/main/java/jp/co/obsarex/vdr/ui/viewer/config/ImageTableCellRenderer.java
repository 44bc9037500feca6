/*
 * Renders table cells. The default renderer first sets colours and the value's string text; then
 * an ImageIcon value gets its icon shown and its description used as the text, and other values
 * keep the default appearance.
 */
package jp.co.obsarex.vdr.ui.viewer.config;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * <p>
 * ImageIcon をアイコンと説明文でセルに表示するテーブルセルレンダラー。
 * </p>
 * 
 */
public class ImageTableCellRenderer extends DefaultTableCellRenderer
{

    /** SUID */
    private static final long serialVersionUID = -8602445009235742038L;
    
    
    public Component getTableCellRendererComponent(
        JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int row,
        int column)
    {

        // The default renderer sets selection and focus styling first, and the icon branch below
        // then replaces only the icon and text.
        super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
        if(value instanceof ImageIcon){
            ImageIcon icon = (ImageIcon)value;
            setIcon(icon);
            setText(icon.getDescription());
        }
        return this;
    }
    

}
