/*
 * Builds a modal dialog that shows four radar recording patterns as 3-by-4 grids of I/N cells,
 * lets the user pick one pattern with radio buttons and toggle single cells, and stores the result
 * through the configuration manager. showDialog loads the chosen pattern number and every grid's
 * cell states from the RADAR_SELECTOR categories, then blocks in setVisible; OK runs notifyFixed
 * to write the number and all four grids back before hiding, while Cancel only hides. While the
 * dialog is shown, a connection listener closes it with an error message if the data source
 * disconnects.
 */
package jp.co.obsarex.vdr.ui.maintenance;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.controller.SourceConnectionListener;
import jp.co.obsarex.vdr.source.VDRDataSource;

import org.apache.log4j.Logger;

public class RadarSaveDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = Logger.getLogger(RadarSaveDialog.class);

	/**
	 * Cell panels of each pattern grid, indexed [row][column]; createSelectPanel places cell
	 * [i][j] at grid column 1 + i*4 + j, so row i sits under destination title i and column j
	 * under element header j (R1, R2, E1, AD). Their backgrounds mark the selected pattern.
	 */
	private JPanel[][] patternPanel1 = new JPanel[3][4];
	private JPanel[][] patternPanel2 = new JPanel[3][4];
	private JPanel[][] patternPanel3 = new JPanel[3][4];
	private JPanel[][] patternPanel4 = new JPanel[3][4];

	/**
	 * Labels inside the matching cell panels; their text, "I" or "N", is the editable state that
	 * setRecordingPattern loads and setRadarSelector saves.
	 */
	private JLabel[][] patternLabel1 = new JLabel[3][4];
	private JLabel[][] patternLabel2 = new JLabel[3][4];
	private JLabel[][] patternLabel3 = new JLabel[3][4];
	private JLabel[][] patternLabel4 = new JLabel[3][4];

	private JRadioButton radioButton1;
	private JRadioButton radioButton2;
	private JRadioButton radioButton3;
	private JRadioButton radioButton4;

	/**
	 * Keys used on ChannelContext values: index 0 and 1 get the running and fixed numbers written
	 * by setRadarSelector, and indexes 2 to 4 hold the true/false flag of pattern rows 0 to 2.
	 */
	final String[] recordingIDs = {
			"1", "2", "3", "4", "5"
	};

	private final Color selectedColor = Color.lightGray.darker();

	/**
	 * Read from the connection listener's callback and posted to the event thread, so it is
	 * volatile to make the reference set in initialize visible there.
	 */
	private transient volatile Runnable runner;

	/**
	 * Guards the disconnect message so it appears at most once per showing; componentShown sets it
	 * back to true.
	 */
	private boolean show = true;

	public RadarSaveDialog(Frame parent) throws NullPointerException, HeadlessException {
		// The true argument makes the dialog modal, so setVisible(true) in showDialog does not
		// return until the dialog is hidden.
		super(parent, true);
		setTitle("Radar Save");
		// The content must be built before initialize, because componentHidden walks the pattern
		// panel arrays that createSelectPanel fills.
		setContentPane(createContentPanel());
		setResizable(false);
		pack();
		initialize();
	}

	private void initialize() {
		runner = new Runnable() {
			@Override
			public void run() {
				// isVisible is checked because the runnable runs later on the event thread; if the
				// dialog was hidden in the meantime, nothing is shown.
				if (show && RadarSaveDialog.this.isVisible()) {
					show = false;
					JOptionPane.showMessageDialog(RadarSaveDialog.this, "[CONN] Connection error. No VDR connection.", "Disconnected", JOptionPane.ERROR_MESSAGE);
					setVisible(false);
				}

			}

		};

		final SourceConnectionListener listener = new SourceConnectionListener() {
			@Override
			public void connected(VDRDataSource source) {
			}

			@Override
			public void disconnected(VDRDataSource source) {
				// The listener removes itself so a single disconnect posts the runnable only once;
				// invokeLater moves the dialog work onto the event thread whatever thread reports
				// the disconnect.
				VDRSystem.getSourceConnector().removeConnectionListener(this);
				SwingUtilities.invokeLater(runner);
			}
		};

		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentHidden(ComponentEvent e) {
				// Unregistering on hide keeps a disconnect from reacting to a closed dialog, and
				// clearing every background leaves showDialog to repaint the highlight from the
				// stored value next time.
				VDRSystem.getSourceConnector().removeConnectionListener(listener);
				for (int i = 0; i < 3; i++) {
					for (int j = 0; j < 4; j++) {
						patternPanel1[i][j].setBackground(null);
						patternPanel2[i][j].setBackground(null);
						patternPanel3[i][j].setBackground(null);
						patternPanel4[i][j].setBackground(null);
					}
				}
			}

			@Override
			public void componentShown(ComponentEvent e) {
				// The listener is attached only while visible, and show is reset so the next
				// disconnect may display its message again.
				VDRSystem.getSourceConnector().addConnectionListener(listener);

				show = true;
			}
		});
	}

	private JPanel createContentPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createSelectPanel(), BorderLayout.CENTER);
		panel.add(createButtonPanel(), BorderLayout.SOUTH);
		return panel;
	}

	public void showDialog() {
		// Key "2" of the first RADAR_SELECTOR context holds the pattern number "1" to "4" that
		// notifyFixed writes. Any other value matches no branch, so the radio selection left from
		// an earlier showing stays and no grid is highlighted.
		String value = VDRSystem.getConfigManager().getChannelContexts(Category.RADAR_SELECTOR)[0].getValue("2");
		if (value.equals("1")) {
			radioButton1.setSelected(true);
			for (int i = 0; i < patternPanel1.length; i++) {
				for (int j = 0; j < patternPanel1[i].length; j++) {
					patternPanel1[i][j].setBackground(selectedColor);
				}
			}
		} else if (value.equals("2")) {
			radioButton2.setSelected(true);
			for (int i = 0; i < patternPanel2.length; i++) {
				for (int j = 0; j < patternPanel2[i].length; j++) {
					patternPanel2[i][j].setBackground(selectedColor);
				}
			}
		} else if (value.equals("3")) {
			radioButton3.setSelected(true);
			for (int i = 0; i < patternPanel3.length; i++) {
				for (int j = 0; j < patternPanel3[i].length; j++) {
					patternPanel3[i][j].setBackground(selectedColor);
				}
			}
		} else if (value.equals("4")) {
			radioButton4.setSelected(true);
			for (int i = 0; i < patternPanel4.length; i++) {
				for (int j = 0; j < patternPanel4[i].length; j++) {
					patternPanel4[i][j].setBackground(selectedColor);
				}
			}
		}

		// Each of the four categories feeds the grid of the same number; reloading here discards
		// cell edits left from a cancelled showing.
		ChannelContext[] radarSelector1 = VDRSystem.getConfigManager().getChannelContexts(Category.RADAR_SELECTOR1);
		ChannelContext[] radarSelector2 = VDRSystem.getConfigManager().getChannelContexts(Category.RADAR_SELECTOR2);
		ChannelContext[] radarSelector3 = VDRSystem.getConfigManager().getChannelContexts(Category.RADAR_SELECTOR3);
		ChannelContext[] radarSelector4 = VDRSystem.getConfigManager().getChannelContexts(Category.RADAR_SELECTOR4);


		setRecordingPattern(radarSelector1, patternLabel1);
		setRecordingPattern(radarSelector2, patternLabel2);
		setRecordingPattern(radarSelector3, patternLabel3);
		setRecordingPattern(radarSelector4, patternLabel4);

		// Blocks until OK, Cancel or a disconnect hides the modal dialog.
		setVisible(true);
	}

	/**
	 * Fills one 3-by-4 label grid from four contexts: column j reads channelContexts[j], and row i
	 * reads key recordingIDs[i + 2]. For example, row 1 of column 2 shows "I" only if context 2
	 * has "true" under key "4"; any other value gives "N". The array needs at least four contexts.
	 */
	private void setRecordingPattern(ChannelContext[] channelContexts, JLabel[][] patternLabel) {
		for (int j = 0; j < patternLabel[0].length; j++) {

			for (int i = 0; i < patternLabel.length; i++) {
				if (channelContexts[j].getValue(recordingIDs[i + 2]).equals("true")) {
					patternLabel[i][j].setText("I");
				} else {
					patternLabel[i][j].setText("N");
				}
			}
		}
	}

	/**
	 * Lays out a GridBagLayout table: a header cell spanning two rows at column 0, three
	 * destination titles four columns wide, twelve element headers, then four rows each holding a
	 * radio button and twelve pattern cells.
	 */
	private Component createSelectPanel() {
		JPanel listPanel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		listPanel.setLayout(layout);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.NONE;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		// The "Recording Pattern" header spans the title row and the element-header row, which is
		// why it is 70 pixels high against 35 for the other cells.
		constraints.gridheight = 2;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;

		Dimension dimensionTitle = new Dimension(200,35);
		Dimension dimension1 = new Dimension(50,35);
		Dimension dimension2 = new Dimension(120,35);

		JPanel conPanel = new JPanel(new BorderLayout());
		JLabel conLabel = new JLabel("Recording Pattern",SwingConstants.CENTER);
		conPanel.add(conLabel);
		conPanel.setPreferredSize(new Dimension(120, 70));
		conPanel.setBorder(new EtchedBorder());
		layout.setConstraints(conPanel, constraints);
		listPanel.add(conPanel);
		constraints.gridx += 1;
		constraints.gridheight = 1;

		String[] title = {"Recording to DRU(Fixed & Float)", "Recording to Long Term Device", "Sending to Network"};
		constraints.gridwidth = 4;
		int length = title.length;
		for (int i = 0; i < length; i++) {
			JPanel panel = new JPanel();
			JLabel label = new JLabel(title[i]);
			layout.setConstraints(panel, constraints);
			panel.setBorder(new EtchedBorder());
			panel.add(label);
			panel.setPreferredSize(dimensionTitle);
			listPanel.add(panel);
			// Titles land at grid columns 1, 5 and 9; the step is skipped after the last title
			// since the columns are reset for the next row anyway.
			if (i != 2) {
				constraints.gridx += 4;
			}
		}

		constraints.gridwidth = 1;
		constraints.gridx = 1;
		constraints.gridy += 1;
		String[] element = {"R1", "R2", "E1", "AD" };
		// The element names repeat once per destination title, giving 3 * 4 = 12 headers at grid
		// columns 1 to 12.
		length = title.length;
		for (int i =0; i < length; i++) {
			int size = element.length;
			for (int j = 0; j < size; j++) {
				JPanel panel = new JPanel();
				JLabel label = new JLabel(element[j]);
				layout.setConstraints(panel, constraints);
				panel.setBorder(new EtchedBorder());
				panel.add(label);
				panel.setPreferredSize(dimension1);
				listPanel.add(panel);
				constraints.gridx ++ ;
			}

		}

		constraints.gridy += 1;
		constraints.gridx = 0;

		// Default cell texts for each pattern, indexed [destination row][element column];
		// showDialog overwrites them with stored values before the dialog appears.
		String[][] pattern1 = {
				{ "I", "N", "N", "N" },
				{ "I", "N", "N", "N" },
				{ "I", "I", "I", "I" }
		};

		String[][] pattern2 = {
				{ "I", "I", "N", "N" },
				{ "I", "I", "N", "N" },
				{ "I", "I", "I", "I" }
		};

		String[][] pattern3 = {
				{ "I", "I", "I", "N" },
				{ "I", "I", "I", "N" },
				{ "I", "I", "I", "I" }
		};

		String[][] pattern4 = {
				{ "I", "I", "I", "N" },
				{ "I", "I", "I", "I" },
				{ "I", "I", "I", "I" }
		};


		JPanel panel = new JPanel();
		radioButton1 = new JRadioButton("1");
		panel.add(radioButton1);
		panel.setBorder(new EtchedBorder());
		panel.setPreferredSize(dimension2);
		layout.setConstraints(panel, constraints);
		listPanel.add(panel);
		constraints.gridx += 1;

		// Each radio button highlights only its own grid and clears the other three; showDialog
		// sets the same highlight when it selects a button programmatically, since setSelected
		// does not fire these listeners.
		radioButton1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				for (int i = 0; i < 3; i++) {
					for (int j = 0; j < 4; j++) {
						patternPanel1[i][j].setBackground(selectedColor);
						patternPanel2[i][j].setBackground(null);
						patternPanel3[i][j].setBackground(null);
						patternPanel4[i][j].setBackground(null);
					}
				}
			}
		});

		// Cells are added row by row, so gridx runs on from 1 to 12 across all three destination
		// rows, matching the header positions above.
		int size = pattern1.length;
		for (int i = 0 ; i < size; i++) {
			int subSize = pattern1[i].length;
			for (int j = 0; j < subSize; j++) {
				patternPanel1[i][j] = new JPanel();
				patternLabel1[i][j] = new JLabel(pattern1[i][j]);
				// Every cell toggles on a mouse press whether or not its pattern is selected, so
				// all four grids stay editable and all four are saved on OK.
				createMouseListener(patternPanel1[i][j], patternLabel1[i][j]);
				patternPanel1[i][j].add(patternLabel1[i][j]);
				patternPanel1[i][j].setBorder(new EtchedBorder());
				patternPanel1[i][j].setPreferredSize(dimension1);
				layout.setConstraints(patternPanel1[i][j], constraints);
				listPanel.add(patternPanel1[i][j]);
				constraints.gridx += 1;
			}
		}
		// Moves to the next table row and back to column 0 for the next radio button.
		constraints.gridy += 1;
		constraints.gridx = 0;

		panel = new JPanel();
		radioButton2 = new JRadioButton("2");
		panel.add(radioButton2);
		panel.setPreferredSize(dimension2);
		panel.setBorder(new EtchedBorder());
		layout.setConstraints(panel, constraints);
		listPanel.add(panel);
		constraints.gridx += 1;

		radioButton2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				for (int i = 0; i < 3; i++) {
					for (int j = 0; j < 4; j++) {
						patternPanel1[i][j].setBackground(null);
						patternPanel2[i][j].setBackground(selectedColor);
						patternPanel3[i][j].setBackground(null);
						patternPanel4[i][j].setBackground(null);
					}
				}
			}
		});

		size = pattern2.length;
		for (int i = 0 ; i < size; i++) {
			int subSize = pattern2[i].length;
			for (int j = 0; j < subSize; j++) {
				patternPanel2[i][j] = new JPanel();
				patternLabel2[i][j] = new JLabel(pattern2[i][j]);
				createMouseListener(patternPanel2[i][j], patternLabel2[i][j]);
				patternPanel2[i][j].add(patternLabel2[i][j]);
				patternPanel2[i][j].setBorder(new EtchedBorder());
				patternPanel2[i][j].setPreferredSize(dimension1);
				layout.setConstraints(patternPanel2[i][j], constraints);
				listPanel.add(patternPanel2[i][j]);
				constraints.gridx += 1;
			}
		}
		constraints.gridy += 1;
		constraints.gridx = 0;

		panel = new JPanel();
		radioButton3 = new JRadioButton("3");
		panel.add(radioButton3);
		panel.setPreferredSize(dimension2);
		panel.setBorder(new EtchedBorder());
		layout.setConstraints(panel, constraints);
		listPanel.add(panel);
		constraints.gridx += 1;

		radioButton3.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				for (int i = 0; i < 3; i++) {
					for (int j = 0; j < 4; j++) {
						patternPanel1[i][j].setBackground(null);
						patternPanel2[i][j].setBackground(null);
						patternPanel3[i][j].setBackground(selectedColor);
						patternPanel4[i][j].setBackground(null);
					}
				}
			}
		});

		size = pattern3.length;
		for (int i = 0 ; i < size; i++) {
			int subSize = pattern3[i].length;
			for (int j = 0; j < subSize; j++) {
				patternPanel3[i][j] = new JPanel();
				patternLabel3[i][j] = new JLabel(pattern3[i][j]);
				createMouseListener(patternPanel3[i][j], patternLabel3[i][j]);
				patternPanel3[i][j].add(patternLabel3[i][j]);
				patternPanel3[i][j].setBorder(new EtchedBorder());
				patternPanel3[i][j].setPreferredSize(dimension1);
				layout.setConstraints(patternPanel3[i][j], constraints);
				listPanel.add(patternPanel3[i][j]);
				constraints.gridx += 1;
			}
		}
		constraints.gridy += 1;
		constraints.gridx = 0;

		panel = new JPanel();
		radioButton4 = new JRadioButton("4");
		panel.add(radioButton4);
		panel.setPreferredSize(dimension2);
		panel.setBorder(new EtchedBorder());
		layout.setConstraints(panel, constraints);
		listPanel.add(panel);
		constraints.gridx += 1;

		radioButton4.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				for (int i = 0; i < 3; i++) {
					for (int j = 0; j < 4; j++) {
						patternPanel1[i][j].setBackground(null);
						patternPanel2[i][j].setBackground(null);
						patternPanel3[i][j].setBackground(null);
						patternPanel4[i][j].setBackground(selectedColor);
					}
				}
			}
		});

		size = pattern4.length;
		for (int i = 0 ; i < size; i++) {
			int subSize = pattern4[i].length;
			for (int j = 0; j < subSize; j++) {
				patternPanel4[i][j] = new JPanel();
				patternLabel4[i][j] = new JLabel(pattern4[i][j]);
				createMouseListener(patternPanel4[i][j], patternLabel4[i][j]);
				patternPanel4[i][j].add(patternLabel4[i][j]);
				patternPanel4[i][j].setBorder(new EtchedBorder());
				patternPanel4[i][j].setPreferredSize(dimension1);
				layout.setConstraints(patternPanel4[i][j], constraints);
				listPanel.add(patternPanel4[i][j]);
				constraints.gridx += 1;
			}
		}

		// Grouping makes the four radio buttons mutually exclusive; a selection made here survives
		// hiding because componentHidden clears only backgrounds.
		ButtonGroup group = new ButtonGroup();
		group.add(radioButton1);
		group.add(radioButton2);
		group.add(radioButton3);
		group.add(radioButton4);

		return listPanel;
	}

	private Component createButtonPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		JPanel Panel1 = new JPanel();
		Panel1.setLayout(new BoxLayout(Panel1,BoxLayout.Y_AXIS));
		// Legend for the two cell texts the grids use.
		JLabel label1 = new JLabel(" I : Individual Recording");
		JLabel label2 = new JLabel(" N : Not Recording");
		Panel1.setBorder(new EtchedBorder());
		Panel1.add(label1);
		Panel1.add(label2);
		JPanel Panel2 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton("OK");
		JButton canButton = new JButton("Cancel");

		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("[ OK ] button pressed.");
				}
				// The configuration is written before hiding, so the values are stored by the time
				// showDialog returns.
				notifyFixed();
				setVisible(false);
			}
		});

		canButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("[ Canncel ] button pressed.");
				}
				// Cancel writes nothing; edited cells are replaced from the configuration the next
				// time showDialog runs.
				setVisible(false);
			}
		});
		Panel2.add(okButton);
		Panel2.add(canButton);

		panel.add(Panel1, BorderLayout.CENTER);
		panel.add(Panel2, BorderLayout.SOUTH);

		return panel;
	}

	/**
	 * Writes the selected pattern number into key "2" of the first RADAR_SELECTOR context and
	 * stores it; if no radio button is selected the old value is kept but the context is still
	 * stored. All four grids are then saved, not only the selected one.
	 */
	private void notifyFixed() {
		ChannelContext[] Selector = VDRSystem.getConfigManager().getChannelContexts(Category.RADAR_SELECTOR);

		if (radioButton1.isSelected()) {
			Selector[0].setValue("2", "1");
		} else if (radioButton2.isSelected()) {
			Selector[0].setValue("2", "2");
		} else if (radioButton3.isSelected()) {
			Selector[0].setValue("2", "3");
		} else if (radioButton4.isSelected()) {
			Selector[0].setValue("2", "4");
		}
		VDRSystem.getConfigManager().setChannelContext(Selector[0]);

		ChannelContext[] recordingSelector1 = VDRSystem.getConfigManager().getChannelContexts(Category.RADAR_SELECTOR1);
		ChannelContext[] recordingSelector2 = VDRSystem.getConfigManager().getChannelContexts(Category.RADAR_SELECTOR2);
		ChannelContext[] recordingSelector3 = VDRSystem.getConfigManager().getChannelContexts(Category.RADAR_SELECTOR3);
		ChannelContext[] recordingSelector4 = VDRSystem.getConfigManager().getChannelContexts(Category.RADAR_SELECTOR4);
		setRadarSelector(recordingSelector1, patternLabel1);
		setRadarSelector(recordingSelector2, patternLabel2);
		setRadarSelector(recordingSelector3, patternLabel3);
		setRadarSelector(recordingSelector4, patternLabel4);
	}

	/**
	 * Writes one grid to four contexts, one per column, storing each context after its three flags
	 * are set. The first key gets a number counting from 1 and the second always 1, so context 0
	 * gets "1"/"1" and context 3 gets "4"/"1"; row i becomes "false" for "N" and "true" otherwise
	 * under key recordingIDs[i + 2].
	 */
	private void setRadarSelector(ChannelContext[] Selector, JLabel[][] patternLabel) {
		int rid = 1;
		int prid = 1;
		for (int j = 0; j < patternLabel[0].length; j++) {
			Selector[j].setValue(recordingIDs[0], Integer.toString(rid));
			Selector[j].setValue(recordingIDs[1], Integer.toString(prid));
			rid += 1;
			for (int i = 0; i < patternLabel.length; i++) {
				if (patternLabel[i][j].getText().equals("N")) {
					Selector[j].setValue(recordingIDs[i + 2], "false");
				} else {
					Selector[j].setValue(recordingIDs[i + 2], "true");
				}
			}
			VDRSystem.getConfigManager().setChannelContext(Selector[j]);
		}
	}

	private void createMouseListener(JPanel panel, final JLabel label) {
		panel.addMouseListener(new MouseListener() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Only the press is handled, so each press flips a cell once; the other mouse
				// events are ignored.
				toggleLabel(label);
			}

			@Override
			public void mouseClicked(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseReleased(MouseEvent e) {
			}
		});
	}

	// A cell in the second row stays "I" while the first-row cell of the same column is "I";
	// turning a first-row cell on also turns on the second-row cell below it.
	private void toggleLabel(JLabel label) {
		// An "I" cell is first set to "N", then the loop looks for it among the second-row labels;
		// if it is one and the first-row cell of its column is "I", it is set back. For example,
		// in pattern 1 column 0 both rows start as "I", so pressing the second-row cell leaves it
		// at "I".
		if (label.getText().equals("I")) {
			label.setText("N");
			for (int j = 0; j < 4; j++) {
				if (label.equals(patternLabel1[1][j])) {
					if (patternLabel1[0][j].getText().equals("N")) {
						label.setText("N");
					} else {
						label.setText("I");
					}
				} else if (label.equals(patternLabel2[1][j])) {
					if (patternLabel2[0][j].getText().equals("N")) {
						label.setText("N");
					} else {
						label.setText("I");
					}
				} else if (label.equals(patternLabel3[1][j])) {
					if (patternLabel3[0][j].getText().equals("N")) {
						label.setText("N");
					} else {
						label.setText("I");
					}
				} else if (label.equals(patternLabel4[1][j])) {
					if (patternLabel4[0][j].getText().equals("N")) {
						label.setText("N");
					} else {
						label.setText("I");
					}
				}
			}
		} else if (label.getText().equals("N")) {
			// Turning on a first-row cell also sets the second-row cell of the same column to "I";
			// a label found in no first row, such as one in the third row, only changes itself.
			for (int j = 0; j < 4; j++) {
				if (label.equals(patternLabel1[0][j])) {
					patternLabel1[1][j].setText("I");
				} else if (label.equals(patternLabel2[0][j])) {
					patternLabel2[1][j].setText("I");
				} else if (label.equals(patternLabel3[0][j])) {
					patternLabel3[1][j].setText("I");
				} else if (label.equals(patternLabel4[0][j])) {
					patternLabel4[1][j].setText("I");
				}
			}
			label.setText("I");
		}
	}
}
