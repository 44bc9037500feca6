/*
 * Table cell renderer that draws a cell as a borderless progress bar ranging from 0 to 100. A
 * single instance is returned for every cell it renders, so each call first resets the value and
 * the colours for that cell.
 */
package jp.co.obsarex.vdr.ui.extract;

import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import jp.co.obsarex.vdr.util.ProgressValue;

/**
 * プログレスバー表示用のセルレンダラ.
 * 
 */
public class ProgressCellRenderer extends JProgressBar implements TableCellRenderer {
    private static final long serialVersionUID = -383473960564188645L;

    /**
     * コンストラクタ.
     */
    public ProgressCellRenderer() {
        super(0, 100);

        setBorderPainted(false);
    }

    /**
     * {@inheritDoc}
     */
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus,
            final int row, final int column) {
        if (value instanceof ProgressValue) {
            setValue(((ProgressValue) value).toValue());
        } else {
            // A null value or any non-ProgressValue shows an empty bar.
            setValue(0);
        }

        // Selected cells swap the highlight pair, so the bar stays visible against the row's
        // selection colour.
        final SystemColor bg = isSelected ? SystemColor.textHighlight : SystemColor.textHighlightText;
        final SystemColor fg = isSelected ? SystemColor.textHighlightText : SystemColor.textHighlight;

        setBackground(bg);
        setForeground(fg);

        return this;
    }
}
