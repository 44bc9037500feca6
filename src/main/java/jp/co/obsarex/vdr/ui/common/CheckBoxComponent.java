/*
 * Wraps a single checkbox in a left-aligned panel so it can be driven through the ComponentData
 * interface, with the checkbox state exchanged as a Boolean.
 */
package jp.co.obsarex.vdr.ui.common;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.ButtonModel;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class CheckBoxComponent extends JPanel implements ComponentData {

    private static final long serialVersionUID = -575610055013272827L;

    private final JCheckBox checkBox;

    public CheckBoxComponent(final String text, final int size) {
        super();
        setLayout(new FlowLayout(FlowLayout.LEFT));
        checkBox = new JCheckBox(text);
        // Only the width comes from the caller; the height is fixed at 20 pixels.
        checkBox.setPreferredSize(new Dimension(size, 20));
        add(checkBox);
    }

    @Override
    public Object getData() {
        return checkBox.isSelected();

    }

    public boolean isSelected() {
        return checkBox.isSelected();
    }

    @Override
    public void setData(final Object object) {
        // A ButtonModel replaces the checkbox's model, so its selection then comes from that
        // model. A Boolean sets the selection. Any other value, including null, is ignored.
        if (object instanceof ButtonModel) {
            checkBox.setModel((ButtonModel) object);
        } else if (object instanceof Boolean) {
            checkBox.setSelected((Boolean) object);
        }
    }

    public void setData(final boolean flag) {
        checkBox.setSelected(flag);
    }

    /**
     * チェックボックスの有効/無効を設定する。
     */
    @Override
    public void setEnabledComponent(final boolean flag) {
        checkBox.setEnabled(flag);
    }

    public void addActionListener(final ActionListener listener) {
        checkBox.addActionListener(listener);
    }
}
