package jp.co.obsarex.vdr.ui.common;

import static org.junit.Assert.assertEquals;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/** The alert and event lists are shown newest first through TableSorter status -1. */
public class TableSorterTest {

    @Test
    public void sortsRowsAndFollowsModelChanges() {
        DefaultTableModel model = new DefaultTableModel(new Object[][] { { 2, "b" }, { 3, "c" }, { 1, "a" } },
                new Object[] { "no", "name" });
        JTable table = new JTable();
        TableSorter sorter = new TableSorter(model, table.getTableHeader());
        sorter.setSortingStatus(0, -1);
        table.setModel(sorter);
        assertEquals("c", table.getValueAt(0, 1));
        assertEquals(1, sorter.modelIndex(0));

        model.addRow(new Object[] { 9, "z" });
        assertEquals("z", table.getValueAt(0, 1));

        sorter.setSortingStatus(0, 1);
        assertEquals("a", table.getValueAt(0, 1));
        sorter.setSortingStatus(0, 0);
        assertEquals("b", table.getValueAt(0, 1));
    }
}
