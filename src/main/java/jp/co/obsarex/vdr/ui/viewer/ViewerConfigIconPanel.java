/*
 * Shows an icon above a name label whose text color is read from a ViewerConfigIconInfoModel. The
 * layout is built in the constructor; the label is recolored on model changes only after a caller
 * runs addListener, and removeListener detaches observers again.
 */
package jp.co.obsarex.vdr.ui.viewer;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.co.obsarex.vdr.ui.common.ImageIconLabel;
import jp.co.obsarex.vdr.ui.model.ViewerConfigIconInfoModel;

import org.apache.log4j.Logger;

public class ViewerConfigIconPanel extends JPanel {

	private static final Logger LOGGER = Logger.getLogger(ViewerConfigIconPanel.class);
	private final transient ViewerConfigIconInfoModel model;
	private JLabel nameLabel;
	private final String name;
	private final Icon icon;

	public ViewerConfigIconPanel(String nameParam
			, ViewerConfigIconInfoModel modelParam, Icon iconParam) {
		super();
		this.name = nameParam;
		this.model = modelParam;
		this.icon = iconParam;

		this.createIconPanel();
	}

	protected void removeListener() {
		// deleteObservers clears every observer of the model, including any added by other code,
		// not just the one from addListener.
		this.model.deleteObservers();
	}

	protected void addListener() {
		// Each call registers a new observer, so two calls recolor twice per notification;
		// nameLabel is set in the constructor, so it is non-null by the time an update arrives.
		this.model.addObserver(new Observer() {

			// Runs on whichever thread calls notifyObservers on the model.
			public void update(Observable observable, Object argument) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info(ViewerConfigIconPanel.this.name
							+ "icon string Color="
							+ ViewerConfigIconPanel.this.
							model.getIconStringColor());
				}
				ViewerConfigIconPanel.this.nameLabel.setForeground(
						ViewerConfigIconPanel.this.model.getIconStringColor());
			}

		});
	}

	private void createIconPanel() {
		// Both the outer panel and the inner one stack their children vertically, putting the icon
		// above the name.
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		FlowLayout flowLayoutTop = new FlowLayout(FlowLayout.LEFT);
		JPanel panel = new JPanel(flowLayoutTop);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		JPanel iconPanel = new JPanel();
		ImageIconLabel iconPanelLabel = new ImageIconLabel();
		iconPanelLabel.setIcon(this.icon);
		iconPanel.add(iconPanelLabel);

		JPanel nameLabelPanel = new JPanel();
		this.nameLabel = new JLabel(this.name);
		// The initial color is copied once here; later changes arrive only through the observer
		// from addListener.
		this.nameLabel.setForeground(this.model.getIconStringColor());
		nameLabelPanel.add(this.nameLabel);

		panel.add(iconPanel);
		panel.add(nameLabelPanel);
		panel.setPreferredSize(new Dimension(100, 70));
		this.add(panel);
	}

}
