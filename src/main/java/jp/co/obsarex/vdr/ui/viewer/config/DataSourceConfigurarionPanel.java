/*
 * Lets the user pick a category, a channel and a parameter from the configuration, shows that
 * parameter's current value read-only, and turns the selection into a ConfigFilterData. The panel
 * keeps its own VDRConfigManager reference: it uses the system manager once that manager has
 * imported a configuration, and otherwise builds one from the empty-config file. Changing the
 * category rebuilds the channel list, which rebuilds the parameter list, which decides the
 * displayed value. Any notification from the system config manager re-reads the configuration and
 * refreshes the value. The inherited hooks save a selection to filter data, restore it and reset
 * it.
 */
package jp.co.obsarex.vdr.ui.viewer.config;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.conf.VDRConfigManager;
import jp.co.obsarex.vdr.conf.component.ConfigComponent;
import jp.co.obsarex.vdr.conf.component.ConfigLabel;
import jp.co.obsarex.vdr.conf.component.ConfigNumber;
import jp.co.obsarex.vdr.conf.component.ConfigString;
import jp.co.obsarex.vdr.event.filter.AbstractFilterData;
import jp.co.obsarex.vdr.event.filter.ConfigFilterData;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.obsarex.vdr.ui.common.ComboBoxComponent;
import jp.co.obsarex.vdr.ui.common.TextSetComponent;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

public class DataSourceConfigurarionPanel extends AbstractDataSelectPanel {

	private static final long serialVersionUID = 172739485023984493L;
	private static final Logger LOGGER = Logger.getLogger(DataSourceConfigurarionPanel.class);
	private ComboBoxComponent categorySelectBox;
	private ComboBoxComponent channelSelectBox = new ComboBoxComponent(new DefaultComboBoxModel(), "Channel", 100);
	private ComboBoxComponent parameterSelectBox = new ComboBoxComponent(new DefaultComboBoxModel(), "Parameter", 200);
	private final TextSetComponent value = new TextSetComponent("Value", 30, 0);
	/**
	 * Read by every reflect method and by getChannelContext, so it must be set before any combo
	 * box is filled.
	 */
	private transient VDRConfigManager manager = null;

	public DataSourceConfigurarionPanel() {
		VDRSystem.getConfigManager().addObserver(new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				initialReadConfig();
				reflectValue();
			}
		});

		// The manager must exist before createSettingPanel, because building each sub-panel
		// already fills its list from it.
		initialReadConfig();
		createSettingPanel();

		// categorySelectBox is only created inside createSettingPanel, so the sizing has to come
		// after that call.
		categorySelectBox.setTextSize(60);
		channelSelectBox.setTextSize(60);
		parameterSelectBox.setTextSize(60);
		value.setTextSize(60);
	}

	private void createSettingPanel() {
		setLayout(new FlowLayout(FlowLayout.LEFT));

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		panel.add(createCategorySelectPanel());
		panel.add(createChannelSelectPanel());
		panel.add(createParameterSelectPanel());
		panel.add(createValueDisplayPanel());

		add(panel);
	}

	@SuppressWarnings("unchecked")
	private JPanel createCategorySelectPanel() {

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		// Only one category is offered, which is why setSelectComponent and clearComponent can
		// always select index 0.
		String[] categoryNames = { Category.AUDIO.toString() };
		DefaultComboBoxModel model = new DefaultComboBoxModel(categoryNames);
		categorySelectBox = new ComboBoxComponent(model, "Category", 100);

		categorySelectBox.addSelectionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				LOGGER.info("Select:" + categorySelectBox.getData());
				reflectChannelSelectBox();
				reflectParameterSelectBox();
				reflectValue();
			}
		});

		panel.add(categorySelectBox);

		return panel;
	}

	@SuppressWarnings("unchecked")
	private void reflectChannelSelectBox() {
		DefaultComboBoxModel model;
		// Category.parse returning null leaves the channel list empty rather than failing.
		Category category = Category.parse(categorySelectBox.getData().toString());

		if (category == null) {
			model = new DefaultComboBoxModel();
		} else {
			ChannelContext[] channelContexts = manager.getChannelContexts(category);

			// The first channel context is skipped, so the list has one fewer entry; for example,
			// four contexts give three names, taken from indexes 1 to 3.
			String[] channelNames = new String[channelContexts.length - 1];

			for (int i = 1, j = 0; i < channelContexts.length; i++, j++) {
				channelNames[j] = channelContexts[i].getValue("5");
			}
			model = new DefaultComboBoxModel(channelNames);
		}

		channelSelectBox.setComboBoxModel(model);
		// The parameter list depends on the selected channel, so it is rebuilt whenever the
		// channel list is.
		reflectParameterSelectBox();
	}

	private JPanel createChannelSelectPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		channelSelectBox.addSelectionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				reflectParameterSelectBox();
				reflectValue();
			}
		});
		// Fills the channel list as soon as the listener is attached, so the panel opens with the
		// first channel of the selected category.
		reflectChannelSelectBox();
		panel.add(channelSelectBox);
		return panel;
	}

	@SuppressWarnings("unchecked")
	private void reflectParameterSelectBox() {
		DefaultComboBoxModel model;
		Category category = getCategory();
		if (category == null) {
			model = new DefaultComboBoxModel();
		} else {
			ChannelContext channelContext = getChannelContext();
			ConfigComponent[] components = manager.getConfigComponents(category);

			// With no matching channel context, the parameter list stays empty and reflectValue
			// then shows an empty value.
			if (channelContext != null) {
				ArrayList<String> paramNames = new ArrayList<String>();
				for (int i = 0; i < components.length; i++) {
					if (checkComponent(components[i])) {
						String id = components[i].getId();
						// Only components with id "11" or "12" are offered, and each is listed by
						// the name that the selected channel context gives that id.
						if (id.equals("11") || id.equals("12")) {
							paramNames.add(channelContext.getName(id));
						}
					}
				}
				String[] names = paramNames.toArray(new String[paramNames.size()]);
				model = new DefaultComboBoxModel(names);
			} else {
				model = new DefaultComboBoxModel();
			}
		}

		parameterSelectBox.setComboBoxModel(model);
	}

	private JPanel createParameterSelectPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		parameterSelectBox.addSelectionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				reflectValue();
			}
		});
		reflectParameterSelectBox();
		panel.add(parameterSelectBox);
		return panel;

	}

	private void reflectValue() {
		String val = "";
		Category category = getCategory();

		if (category != null) {
			ChannelContext channelContext = getChannelContext();
			ConfigComponent[] components = manager.getConfigComponents(category);

			if (channelContext != null) {
				for (int i = 0; i < components.length; i++) {
					if (checkComponent(components[i])) {
						String id = components[i].getId();
						// The first qualifying component whose channel-specific name matches the
						// selected parameter text supplies the value; if none matches, val stays
						// "".
						if (channelContext.getName(id).equals(parameterSelectBox.getData())) {
							val = channelContext.getValue(id);
							break;
						}
					}
				}
			}
		}

		LOGGER.info(val);

		// The text passes through GUIParts.replaceInvalidCharacter before it is shown in the
		// disabled value field.
		this.value.setData(GUIParts.replaceInvalidCharacter(val));
	}

	private Category getCategory() {
		return Category.parse(categorySelectBox.getData().toString());
	}

	/**
	 * Scans every context, including the first one that the channel list leaves out, and returns
	 * the first whose value for key "5" equals the selected channel text, or null when there is no
	 * category or no match.
	 */
	private ChannelContext getChannelContext() {
		Category category = getCategory();

		if (category == null) {
			return null;
		}

		ChannelContext[] channelContexts = manager.getChannelContexts(category);
		ChannelContext channelContext = null;

		for (int i = 0; i < channelContexts.length; i++) {
			if (channelContexts[i].getValue("5").equals(channelSelectBox.getData())) {
				channelContext = channelContexts[i];
				break;
			}
		}
		return channelContext;
	}

	private JPanel createValueDisplayPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		value.setEnabledComponent(false);
		panel.add(value);
		reflectValue();
		return panel;
	}

	private void initialReadConfig() {
		LOGGER.info(">>>>> initialReadConfig()");
		// Reuses the system manager only once it has imported a configuration; otherwise a
		// separate manager loads the file named by the Empty_config_file_path property.
		if (VDRSystem.getConfigManager() != null && VDRSystem.getConfigManager().isImported()) {

			LOGGER.info("***** update config *****");
			manager = VDRSystem.getConfigManager();
			return;
		}
		LOGGER.info("***** initialReadConfig *****");

		String path = VDRSystem.getProperties().getProperty("Empty_config_file_path");
		File emptyConfigPath = new File(path);

		try {
			// The manager is assigned before the import, so if importConfig throws, the panel
			// keeps a manager whose import failed and the error is only logged.
			manager = new VDRConfigManager(VDRSystem.getCommunicator(), VDRSystem.getFileTransporter());
			manager.importConfig(emptyConfigPath);

		} catch (IOException e) {
			LOGGER.warn(e, e);
		} catch (SAXException e) {
			LOGGER.warn(e, e);
		}
	}

	/**
	 * Returns true only for label, string and number components; both the parameter list and the
	 * value lookup ignore every other kind.
	 */
	private boolean checkComponent(ConfigComponent component) {
		if ((component instanceof ConfigLabel) || (component instanceof ConfigString) || (component instanceof ConfigNumber)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void createSouceData() {
		ConfigFilterData data = new ConfigFilterData();
		ChannelContext channelContext = getChannelContext();
		if (channelContext == null) {
			LOGGER.warn("channelContext not found");
			this.selectData = data;
			return;
		}

		// Stores the channel id minus one; for example, id "3" is stored as channel number 2.
		data.setSeletChannelNo(Integer.parseInt(channelContext.getChannelId()) - 1);
		LOGGER.info(channelContext.toString());
		// A scale of 0 maps to parameter id "11" and any other scale to "12".
		data.setParameterId((parameterSelectBox.getScale() == 0) ? "11" : "12");
		data.setSeletChannel(getSelectComponent());
		this.selectData = data;

	}

	@Override
	protected String getSelectComponent() {
		String component = "";

		String category = categorySelectBox.getData().toString();
		String channel = channelSelectBox.getData().toString();
		String parameter = parameterSelectBox.getData().toString();

		// Joins the selected category, channel and parameter texts with commas.
		component = category + "," + channel + "," + parameter;

		return component;
	}

	@Override
	protected void setSelectComponent(AbstractFilterData data) {
		ConfigFilterData confData = (ConfigFilterData) data;
		ChannelContext channelContext = confData.getChannelContext();
		// Selection indexes are derived from ids: channel id 3 becomes list index 1, because ids
		// count from 1 and the list skips the first context, and parameter id "12" becomes index
		// 1.
		categorySelectBox.setData(0);
		int chid = Integer.parseInt(channelContext.getChannelId());
		LOGGER.info("***** chid:" + chid + " *****");
		channelSelectBox.setData(chid - 2);
		int paramid = Integer.parseInt(confData.getParameterId());
		parameterSelectBox.setData(paramid - 11);
		reflectValue();
	}

	protected void clearComponent() {
		categorySelectBox.setData(0);
		channelSelectBox.setData(0);
		parameterSelectBox.setData(0);
		reflectValue();
	}

	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {

	}

}
