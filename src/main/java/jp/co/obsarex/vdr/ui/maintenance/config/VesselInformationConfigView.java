/*
 * Configuration tab for vessel information that refuses to set a Vessel IMO Number containing
 * characters not allowed in Windows file names. It keeps the inherited components and channel
 * contexts in step with the config manager, selecting the first channel when contexts exist and -1
 * otherwise, at construction, on each config change and whenever the tab is hidden. isOperatable
 * is true only when configuration is imported and the user is logged in as admin.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;

import org.apache.log4j.Logger;

public class VesselInformationConfigView extends AbstractConfigView {
	private static final long serialVersionUID = -8171461512745444641L;
	
	private static final Logger LOGGER = Logger.getLogger(VesselInformationConfigView.class);

	// 許容しないファイル名文字列かどうかの確認
	// 0x2a "*","0x3b ";" ,"0x3a ",",0x5c,0x7c,0x3c,0x3e,0x3f）：Windowsのファイル名に使用できない文字
	private final String fileNameNGPattern ="[*;:\\\\|<>?/,\"]+";
	private Pattern pattern = Pattern.compile(fileNameNGPattern);
	
	public VesselInformationConfigView() {
		// On a config change the components are rebuilt first, then the contexts are re-read and a
		// channel selected, and updateComponents runs last.
		VDRSystem.getConfigManager().addObserver(new Observer() {
			public void update(Observable o, Object arg) {
				updateConfigComponents();
				contexts = VDRSystem.getConfigManager().getChannelContexts(Category.VESSEL_INFORMATION);
				if (null != contexts && 0 < contexts.length) {
					selectedChannel(0);
				}
				else {
					selectedChannel(-1);
				}
				updateComponents();
			}
		});
		
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentHidden(ComponentEvent e) {
				if (null != contexts && 0 < contexts.length) {
					selectedChannel(0);
				}
				else {
					selectedChannel(-1);
				}
			}
		});
		configComponents = VDRSystem.getConfigManager().getConfigComponents(getCategory());
		contexts = VDRSystem.getConfigManager().getChannelContexts(getCategory());
		if (null != contexts && 0 < contexts.length) {
			selectedChannel(0);
		}
		else {
			selectedChannel(-1);
		}
		setName("Vessel");			// Change Tab name setting.
	}

	protected Category getCategory() {
		return Category.VESSEL_INFORMATION;
	}
	
	@Override
	protected boolean isOperatable() {
		boolean imported = VDRSystem.getConfigManager().isImported(); 
		boolean loginAsAdmin = VDRSystem.getCertificationAgent().isLoginAsAdmin();
		return (imported && loginAsAdmin);
	}
	
	
	/**
	 * Checks only the component named "Vessel IMO Number". If its value contains any pattern
	 * character, as "IMO/123" does with its slash, a warning is shown, the selected context is
	 * reset and super.notifySet is skipped, so the inherited set is not performed.
	 */
	@Override
	protected void notifySet() {	
		boolean NG_Flag = false;
		String value = null;
		String nameStr =null;

		final int length = configComponents.length;
		
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Components length:" + length);			
			for(int i = 0; i<length; i++ ) {
				LOGGER.debug("Components Name  :" + configComponents[i].getComponent().getName());
				LOGGER.debug("Components Value :" + configComponents[i].getValue());				
			}
		}

		for(int i = 0; i<length; i++ ) {
			nameStr = configComponents[i].getComponent().getName();
			if (null != nameStr) {
				if ("Vessel IMO Number".equals(nameStr)) {
					value = configComponents[i].getValue();
					Matcher m = pattern.matcher(value);
					if(true == m.find()){
						JOptionPane.showMessageDialog(this, "[FILE] The character that cannot be treated as a file on Windows is included.",
								"Warning", JOptionPane.WARNING_MESSAGE);
						NG_Flag = true;
						reset(selectedContext);
						break;
					}
				}
			}
		}
		
		if (!NG_Flag) {
			super.notifySet();
		}
	}
}
