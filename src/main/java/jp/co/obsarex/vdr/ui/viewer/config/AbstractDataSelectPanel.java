package jp.co.obsarex.vdr.ui.viewer.config;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.event.filter.AbstractFilterData;
import jp.co.obsarex.vdr.ui.common.JRealNumberField;

import org.apache.log4j.Logger;

/**
 * Base for panels that choose a data source and an optional factor. Subclasses must fill
 * selectData in createSouceData, because getSouceData returns whatever that method leaves there.
 */
public abstract class AbstractDataSelectPanel extends JPanel {

	private static final Logger LOGGER = Logger.getLogger(AbstractDataSelectPanel.class);
    /** Panel boder. */
    protected final Border border = BorderFactory.createEtchedBorder();
    /** Channel factor. */
    final JRealNumberField factorText = new JRealNumberField();
    /** Check Use Factor */
    final JCheckBox useSelect = new JCheckBox("Use Factor");
    /** select data*/
    protected AbstractFilterData selectData;
    /** biz mode*/
    protected boolean mode = false;

    /**
     * Create Use Customized Factor Panel.
     * @return Customize Factor Panel.
     */
    protected Component createFactorSelectPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // border
        panel.setBorder(new TitledBorder("Factor"));
        // set check use factor text
        useSelect.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
                // use factor text.
                setUseFactorText();
			}
        });
        // Factor Text
        factorText.setDecimals(0);
        // The factor field starts read-only. It becomes editable only while "Use Factor" is
        // checked, through setUseFactorText.
        factorText.setEditable(false);
        factorText.setColumns(20);
        // add parts
        panel.add(useSelect);
        panel.add(factorText);
        return panel;
    }

    /**
     * Create record data object and store it in selectData.
     */
    protected abstract void createSouceData();
    
	/**
	 * Get create Data object.
	 * @return Create Data object.
	 */
	public AbstractFilterData getSouceData() {
		// selectData is rebuilt on every call, so the result always reflects the panel's current
		// inputs.
		this.createSouceData();
		return this.selectData;
	}

    /**
     * Get select data target component.
     * @return select data target component.
     */
    protected abstract String getSelectComponent();

    /**
     * Set data object to select panel.
     * @param data data object to display.
     */
    protected abstract void setSelectComponent(AbstractFilterData data);

    /**
     * Use customized factor.
     */
    protected void setUseFactorText() {
        this.factorText.setEditable(this.useSelect.isSelected());
    }

    
    
    /**
     * 取込先のソースを判定する。無効の場合は無効表記に変える。
     *
     * @param selectChannel ルールファイルの取込みチャンネル
     * @return 表示チャンネル
     */
    protected String checkSouce(String selectChannel) {
    	String channel = selectChannel;
    	if (LOGGER.isDebugEnabled()) {
    		LOGGER.debug("DataSelect : selectChannel = " + channel);
    	}
    	// The match ignores case, so "none" and "NONE" both show as disabled. A null channel is
    	// returned unchanged.
    	if("none".equalsIgnoreCase(channel)) {
    		channel = "Source Disabled";
    	}
    	return channel;
    }

}
