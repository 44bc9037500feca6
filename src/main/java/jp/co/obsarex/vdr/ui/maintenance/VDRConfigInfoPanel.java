/*
 * Shows three labelled values from a VDRConfigInfoModel (status, date and code) as rows stacked
 * vertically inside a border titled with the given title. The labels show placeholders until
 * addListener has been called and the model notifies its observers; each notification copies all
 * three model values into the labels. removeListener clears every observer of the model, not just
 * the one added here. isStatusOK reads the shown state and setDataLabelVisible changes it; neither
 * touches the model.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.ui.model.VDRConfigInfoModel;

import org.apache.log4j.Logger;

public class VDRConfigInfoPanel extends JPanel {

	private static final long	serialVersionUID	= 7817641138487349202L;
	
	private static final Logger		LOGGER											= Logger
																							.getLogger(VDRConfigInfoPanel.class);
	/** ステタース */
	private JLabel						statusInfoLabel;
	/** データ */
	private JLabel						dateInfoLabel;
	/** コード */
	private JLabel						codeInfoLabel;

	/** 版本信息 */
	private final transient VDRConfigInfoModel					model;

	// 時間要素
	private final JPanel	datePanel						= new JPanel();
	
	/**
	 * Border title, also used to tag the debug log lines.
	 */
	private final String						title;

	public VDRConfigInfoPanel(final String title, final VDRConfigInfoModel model) {
		this.title = title;
		this.model = model;
		createInformationPanel();
	}

	/**
	 * The constructor does not call this. Each call registers one more observer, so calling it
	 * twice updates the labels twice per notification.
	 */
	protected void addListener() {
		this.model.addObserver(new Observer() {

			public void update(@SuppressWarnings("unused") final Observable o,
					@SuppressWarnings("unused") final Object arg) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(VDRConfigInfoPanel.this.title + " : Status -> ["
							+ VDRConfigInfoPanel.this.model.getConfigStatus() + "] Date -> ["
							+ VDRConfigInfoPanel.this.model.getConfigDate() + "] Code -> ["
							+ VDRConfigInfoPanel.this.model.getConfigCode() + "]");
				}
				// The notification argument is ignored; all three labels are re-read from the
				// model.
				VDRConfigInfoPanel.this.statusInfoLabel.setText(VDRConfigInfoPanel.this.model
						.getConfigStatus());
				VDRConfigInfoPanel.this.dateInfoLabel.setText(VDRConfigInfoPanel.this.model
						.getConfigDate());
				VDRConfigInfoPanel.this.codeInfoLabel.setText(VDRConfigInfoPanel.this.model
						.getConfigCode());
			}

		});
	}

	protected void removeListener() {
		// Removes all observers of the model, including any that other code registered.
		this.model.deleteObservers();
	}

	/**
	 * create panel of information
	 * */
	private void createInformationPanel() {
		this.setBorder(new TitledBorder(this.title));
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// One FlowLayout instance is shared by all three row panels.
		final FlowLayout fltLay = new FlowLayout(FlowLayout.LEFT, 10, 4);
		// Fixed 120-pixel title widths keep the colons lined up across the rows.
		final Dimension titleSize = new Dimension(120, 10);

		// ステータス
		final JPanel statusPanel = new JPanel(fltLay);
		final JLabel statusTitle = new JLabel("VDR Config Status");
		statusTitle.setPreferredSize(titleSize);
		this.statusInfoLabel = new JLabel("-");
		statusPanel.add(statusTitle);
		statusPanel.add(new JLabel(":"));
		statusPanel.add(this.statusInfoLabel);
		
		// データ時間
		this.datePanel.setLayout(fltLay);
		final JLabel dateTitle = new JLabel("VDR Config Date");
		dateTitle.setPreferredSize(titleSize);
		this.dateInfoLabel = new JLabel("--/--/---- --:--:--");
		this.datePanel.add(dateTitle);
		this.datePanel.add(new JLabel(":"));
		this.datePanel.add(this.dateInfoLabel);

		final JPanel  codePanel = new JPanel(fltLay);
		final JLabel codeTitle = new JLabel("VDR Config Code");
		codeTitle.setPreferredSize(titleSize);
		// The padded text and the 200-pixel preferred width reserve room for longer codes.
		this.codeInfoLabel = new JLabel("-                               ");
		this.codeInfoLabel.setPreferredSize(new Dimension(200, 10));
		codePanel.add(codeTitle);
		codePanel.add(new JLabel(":"));
		codePanel.add(this.codeInfoLabel);
		
		this.add(statusPanel);
		this.add(this.datePanel);
		this.add(codePanel);
	}

	protected boolean isStatusOK() {
		// Compares the label text, not the model. It returns true only after an update has set the
		// status text to exactly OK; the initial dash gives false.
		return this.statusInfoLabel.getText().equals("OK");

	}

	private void readObject(@SuppressWarnings("unused") final ObjectInputStream in) throws IOException,
			ClassNotFoundException {
	}

	/**
	 * Hides or shows the whole date row, including its title and colon.
	 */
	public void setDataLabelVisible(final boolean b) {
		this.datePanel.setVisible(b);
	}
	
}
