/*
 * Lays out a label, a colon separator and a combo box in one left-aligned row and exposes the box
 * through ComponentData. getData returns the selected item, and the setData overloads select by
 * model, by item or by index.
 */
package jp.co.obsarex.vdr.ui.common;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ComboBoxComponent extends JPanel implements ComponentData {

    private static final long serialVersionUID = 1L;

    private final JComboBox comboBox;

    private final JLabel boxLabel;

    public ComboBoxComponent(final ComboBoxModel model, final String text, final int size) {
        super();
        setLayout(new FlowLayout(FlowLayout.LEFT));

        boxLabel = new JLabel(text);
        final JLabel sepLabel = new JLabel(" : ");
        comboBox = new JComboBox(model);
        // The box width comes from the caller and the height is fixed at 20. setTextSize sets the
        // label width the same way so that rows can line up.
        comboBox.setPreferredSize(new Dimension(size, 20));
        add(boxLabel);
        add(sepLabel);
        add(comboBox);
    }

    public void addSelectionListener(final ActionListener listener) {
        comboBox.addActionListener(listener);
    }

    public void setTextSize(final int size) {
        boxLabel.setPreferredSize(new Dimension(size, 20));
    }

    @Override
    public void setData(final Object object) {
        // A model replaces the whole item list, a String selects a matching item, and any other
        // value is ignored.
        if (object instanceof ComboBoxModel) {
            comboBox.setModel((ComboBoxModel) object);
        } else if (object instanceof String) {
            comboBox.setSelectedItem(object);
        }
    }

    public void setData(final int index) {
        comboBox.setSelectedIndex(index);
    }

    @Override
    public Object getData() {
        return comboBox.getSelectedItem();
    }

    /**
     * Returns the selected position, or -1 when nothing is selected.
     */
    public int getScale() {
        return comboBox.getSelectedIndex();
    }

    @Override
    public void setEnabledComponent(final boolean flag) {
        comboBox.setEnabled(flag);
    }

    public void setComboBoxModel(final ComboBoxModel model){
        comboBox.setModel(model);
    }

    public ComboBoxModel getComboBoxModel(){
        return comboBox.getModel();
    }

}
