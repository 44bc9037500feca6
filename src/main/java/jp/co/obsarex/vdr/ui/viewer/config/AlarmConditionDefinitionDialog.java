/*
 * Modal Swing dialog that edits one user alarm condition for an analog, digital or serial channel,
 * with one tab per channel kind. setAlarmCondition clears every widget and loads a given condition
 * into the tab that matches its class. getInputAlarmCondition builds a fresh condition from
 * whichever tab is selected and stamps it with the type stored by setConditionType. On OK, that
 * condition is checked and handed to the owning AlarmDefinitionDialog as either the occurrence or
 * the recover condition, then the dialog hides. The serial tab also picks a decoder by title
 * through a lazily created DecoderLibraryDialog.
 */
package jp.co.obsarex.vdr.ui.viewer.config;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.decoder.Decoder;
import jp.co.obsarex.vdr.decoder.VDRDecoderManager;
import jp.co.obsarex.vdr.ui.common.JRealNumberField;
import jp.co.obsarex.vdr.ui.decoder.DecoderLibraryDialog;
import jp.co.obsarex.vdr.useralarm.AbstractAlarmCondition;
import jp.co.obsarex.vdr.useralarm.AnalogAlarmCondition;
import jp.co.obsarex.vdr.useralarm.DigitalAlarmCondition;
import jp.co.obsarex.vdr.useralarm.SerialAlarmCondition;
import jp.co.obsarex.vdr.util.VDRChannel;
import jp.co.obsarex.vdr.util.VDRChannelConverter;

import org.apache.log4j.Logger;

/**
 * Widget fields are filled while the content panel is built in the constructor, so every public
 * method assumes construction has finished.
 */
public class AlarmConditionDefinitionDialog extends JDialog{
/** serial version uid.        */
private static final long serialVersionUID = -8453371587303665778L;
private static final Logger LOGGER = Logger.getLogger(AlarmConditionDefinitionDialog.class);

/**
 * The selected index in these lists, not the symbol, is what gets stored as ope1/ope2; index 0
 * (blank) means no bound, so the matching number is left null.
 */
private final String []assumption  = new String[] {" ", "<", "<=", "==", "!="};
/**
 * The right-hand bound only offers "<" and "<=": with 10, "<", a channel, "<=", 20 the row reads
 * 10 < channel <= 20.
 */
private final String []assumption2 = new String[] {" ", "<", "<="};

private JRealNumberField    analogCond1;
private JComboBox analogOpe1Box;
private JComboBox analogChannelBox;
private JRealNumberField    analogCond2;
private JComboBox analogOpe2Box;

private JRadioButton digitalRadio1;
private JRadioButton digitalRadio0;
private JComboBox digitalChannelBox;

private JRadioButton serialModeNumberButton;
private JRadioButton serialModeStringButton;
private JComboBox serialChannelBox;
private JRealNumberField    serialCond1;
private JRealNumberField    serialCond2;
private JTextField          serialCond3;
private JComboBox serialOpe1Box;
private JComboBox serialOpe2Box;
private JTextField          serialDecoder;

private JTabbedPane tabbedPane;

/**
 * Last condition passed to setAlarmCondition; only used to pick the tab and fill the fields, never
 * written back.
 */
private AbstractAlarmCondition orgCondition;

/**
 * Built once by getLibraryDialog and reused each time the serial panel is created.
 */
private DecoderLibraryDialog libraryDialog;

/** AlarmConditionType.*/
private int conditionType = -1;

/**
 * dialog set parent.
 *
 * @param aDialog parent dialog.
 *
 */
public AlarmConditionDefinitionDialog(JDialog aDialog) throws NullPointerException, HeadlessException {
	// The second argument makes the dialog modal, so showing it blocks the caller until OK or
	// Close hides it.
	super(aDialog, true);

	this.setTitle("Alarm Condition Definition");
	// Builds every tab and assigns all widget fields; this must run before pack so the packed size
	// covers the real content.
	this.setContentPane(createContentPanel());
	this.setResizable(false);

	this.pack();
}

/**
 * dialog set parent.
 *
 * @param aFrame parent frame.
 *
 */
public AlarmConditionDefinitionDialog(Frame aFrame) throws NullPointerException, HeadlessException {
	// Same setup as the dialog-owned constructor, but owned by a frame; the OK handler casts the
	// owner to AlarmDefinitionDialog, so only that owner type works with OK.
	super(aFrame, true);

	this.setTitle("Alarm Condition Definition");
	this.setContentPane(createContentPanel());
	this.setResizable(false);

	this.pack();
}

/**
 * content panel.
 *
 * @return contents panel.
 */
private JPanel createContentPanel() {
	JPanel panel = new JPanel(new BorderLayout());

	// Tabs are added in the order analog, digital, serial, which fixes indexes 0, 1 and 2 relied
	// on by every getSelectedIndex test in this class.
	panel.add(createDefinitionPanel(), BorderLayout.CENTER);
	panel.add(createButtonPanel(), BorderLayout.SOUTH);

	return panel;
}

/**
 * definition panel.
 *
 * @return definition panel.
 */
private JTabbedPane createDefinitionPanel() {
	tabbedPane = new JTabbedPane();

	// Arguments are evaluated left to right, so each builder runs twice; the second call
	// overwrites the widget fields and is the panel actually added, so the fields point at the
	// visible widgets.
	tabbedPane.addTab(createAnalogPanel().getName(), createAnalogPanel());
	tabbedPane.addTab(createDigitalPanel().getName(), createDigitalPanel());
	tabbedPane.addTab(createSerialPanel().getName(), createSerialPanel());

	return tabbedPane;
}

/**
 * analog panel for AnalogAlarm.
 * @return analogPanel
 */
private Component createAnalogPanel() {
	// Items are channel names only; the channel object is rebuilt from the name in
	// getInputAlarmCondition.
	List anaList = VDRChannelConverter.getAnalogChannelList();

	JPanel setPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

	analogCond1 = new JRealNumberField();
	analogCond1.setColumns(10);

	analogOpe1Box = new JComboBox(assumption);

	analogChannelBox = new JComboBox();
	for (Iterator iter = anaList.iterator(); iter.hasNext(); ) {
		VDRChannel ch = (VDRChannel) iter.next();

		analogChannelBox.addItem(ch.getName());
	}

	analogCond2 = new JRealNumberField();
	analogCond2.setColumns(10);

	analogOpe2Box = new JComboBox(assumption2);

	// Widgets are added in reading order: left bound, operator, channel, operator, right bound.
	setPanel.add(analogCond1);
	setPanel.add(analogOpe1Box);
	setPanel.add(analogChannelBox);
	setPanel.add(analogOpe2Box);
	setPanel.add(analogCond2);

	setPanel.setName("Analog");
	return setPanel;
}

/**
 * digital panel for digitalAlarm.
 * @return digitalPanel
 */
private Component createDigitalPanel() {
	List digList = VDRChannelConverter.getDigitalChannelList();
	JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));

	digitalChannelBox = new JComboBox();
	for (Iterator iter = digList.iterator(); iter.hasNext(); ) {
		VDRChannel ch = (VDRChannel) iter.next();

		digitalChannelBox.addItem(ch.getName());
	}

	JPanel conditionPanel = new JPanel(new BorderLayout());
	JLabel label = new JLabel("==");
	conditionPanel.add(label, BorderLayout.CENTER);
	JPanel radioPanel = new JPanel();
	radioPanel.setLayout(new BoxLayout(radioPanel, BoxLayout.PAGE_AXIS));

	// Radio "1" starts selected so the digital tab always yields a value even if untouched.
	digitalRadio1 = new JRadioButton("1", true);
	digitalRadio0 = new JRadioButton("0");
	ButtonGroup group = new ButtonGroup();

	group.add(digitalRadio1);
	group.add(digitalRadio0);

	radioPanel.add(digitalRadio1);
	radioPanel.add(digitalRadio0);

	panel.add(digitalChannelBox);
	panel.add(conditionPanel);
	panel.add(radioPanel);

	panel.setName("Digital");
	return panel;
}

/**
 * serial panel for serialAlarm.
 * @return seriarlPanel
 */
private Component createSerialPanel() {
	List serList = VDRChannelConverter.getSerialChannelList();

	JPanel panel = new JPanel();
	panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));

	JPanel channelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	channelPanel.add(new JLabel("Channel"));
	serialChannelBox = new JComboBox();
	channelPanel.add(serialChannelBox);


	JPanel definitionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

	// Number mode starts selected, matching the edit mode that initDisplayFields later restores
	// with setSerialCondEditMode(1).
	serialModeNumberButton = new JRadioButton("", true);
	serialCond1 = new JRealNumberField();
	serialOpe1Box = new JComboBox(assumption);
	serialCond2 = new JRealNumberField();
	serialOpe2Box = new JComboBox(assumption2);

	serialCond1.setColumns(10);
	serialCond2.setColumns(10);

	definitionPanel.add(new JLabel("Number"));
	definitionPanel.add(serialModeNumberButton);
	definitionPanel.add(serialCond1);
	definitionPanel.add(serialOpe1Box);
	definitionPanel.add(new JLabel("Channel"));
	definitionPanel.add(serialOpe2Box);
	definitionPanel.add(serialCond2);

	JPanel textDefinitionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	serialModeStringButton = new JRadioButton("");
	serialCond3 = new JTextField();
	JLabel label = new JLabel("Equal");
	serialCond3.setColumns(10);

	textDefinitionPanel.add(new JLabel("Letter"));
	textDefinitionPanel.add(serialModeStringButton);
	textDefinitionPanel.add(label);
	textDefinitionPanel.add(serialCond3);




	for (Iterator iter = serList.iterator(); iter.hasNext(); ) {
		VDRChannel ch = (VDRChannel) iter.next();
		serialChannelBox.addItem(ch.getName());
	}



	ButtonGroup buttonGroup = new ButtonGroup();
	buttonGroup.add(serialModeNumberButton);
	buttonGroup.add(serialModeStringButton);

	// Toggling the mode only changes which fields are editable; values typed in the other mode
	// stay and are still copied out by getInputAlarmCondition.
	serialModeNumberButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			setSerialCondEditMode(1);
		}
	});
	serialModeStringButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			setSerialCondEditMode(2);
		}
	});

	JPanel libraryPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	JButton libraryButton = new JButton("Library");
	// Runs during construction, and on the second serial build getLibraryDialog returns the dialog
	// already created instead of making another.
	libraryDialog = getLibraryDialog();
	libraryButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			// A null decoder leaves the text unchanged, so cancelling the library keeps the
			// previous decoder title.
			Decoder decoder = libraryDialog.createDecoder();
			if (null != decoder) {
				String decoderText = decoder.getTitle();
				serialDecoder.setText(decoderText);
			}

		}
	});

	serialDecoder = new JTextField();
	serialDecoder.setColumns(25);
	// Disabled so the title can only come from the library button or from a loaded condition,
	// which keeps it matching a decoder title checked on OK.
	serialDecoder.setEnabled(false);
	libraryPanel.add(libraryButton);
	libraryPanel.add(serialDecoder);


	panel.add(channelPanel);
	panel.add(libraryPanel);
	panel.add(new JSeparator());
	panel.add(definitionPanel);
	panel.add(textDefinitionPanel);

	panel.setName("Serial");
	return panel;
}

/**
 * Set SerialCondition edit mode.
 * @param condmode_number mode( 1 = mode number edit, 2 = mode string edit)
 */
protected void setSerialCondEditMode(int condmode_number) {
	if (condmode_number == 1) {
		serialCond1.setEditable(true);
		serialOpe1Box.setEnabled(true);
		serialOpe2Box.setEnabled(true);
		serialCond2.setEditable(true);
		serialCond3.setEditable(false);
	}
	else if (condmode_number == 2) {
		serialCond1.setEditable(false);
		serialOpe1Box.setEnabled(false);
		serialOpe2Box.setEnabled(false);
		serialCond2.setEditable(false);
		serialCond3.setEditable(true);
	}

}

/**
 * buttonPanel.
 * @return button
 */
private Component createButtonPanel() {
	JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

	JButton applyButton = new JButton("OK");
	JButton closeButton = new JButton("Close");

	applyButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			// Throws ClassCastException unless the owner is an AlarmDefinitionDialog, so this
			// dialog must be opened from one.
			AlarmDefinitionDialog owner = (AlarmDefinitionDialog) AlarmConditionDefinitionDialog.this.getOwner();

			AbstractAlarmCondition cond;
			boolean checkCondition = false;

			// Built from the current widgets; unparsable number text would surface here as
			// NumberFormatException from Double.valueOf.
			cond = getInputAlarmCondition();


			// Analog and serial number bound order is checked first. The condition then goes to the
			// owner before the remaining checks, so input rejected by those has already been handed over.
			if (0 == tabbedPane.getSelectedIndex()
					|| (2 == tabbedPane.getSelectedIndex() && serialModeNumberButton.isSelected())) {
				AnalogAlarmCondition preCond = (AnalogAlarmCondition) cond; // SerialAlarmCondition extends it
				owner.outputConditionString(preCond); // "==" or "!=" drops the right bound, as when stored
				// Applies only when both bounds are set; equal values are rejected too, so 5 < ch
				// <= 5 fails while 4 < ch <= 5 passes.
				if (preCond.getCond1() != null && preCond.getCond2() != null
						&& preCond.getCond1().doubleValue() >= preCond.getCond2().doubleValue()) {
					JOptionPane.showMessageDialog(AlarmConditionDefinitionDialog.this, "[OPERATION] Left number should be less than right number.", "", JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			// Type 1 stores the condition as the occurrence condition and type 2 as the recover
			// condition; the owner's return value says whether it was accepted.
			if(1 == cond.getAlarmType()){
				checkCondition = owner.setModifiedOccurrenceCondition(cond);

			} else if (2 == cond.getAlarmType()) {
				checkCondition = owner.setModifiedRecoverCondition(cond);

			} else {
				LOGGER.warn(new StringBuffer().append("Unknown Alarm Condition Type!!")
						                      .append(cond.getAlarmType()).toString());
			}
			// Tab-specific checks run after the owner already holds the condition, so a later
			// error message leaves the owner updated while this dialog stays open.
			switch(tabbedPane.getSelectedIndex()){
			case 0://analog
				if(false == checkCondition){
						JOptionPane.showMessageDialog(AlarmConditionDefinitionDialog.this, "[OPERATION] Define alarm condition.", "", JOptionPane.ERROR_MESSAGE);
						return;
				}
				AnalogAlarmCondition anCond = (AnalogAlarmCondition) cond;
				if (anCond.getCond1() != null && anCond.getCond2() != null
						&& anCond.getCond1().doubleValue() >= anCond.getCond2().doubleValue()) {
					JOptionPane.showMessageDialog(AlarmConditionDefinitionDialog.this, "[OPERATION] Left number should be less than right number.", "", JOptionPane.ERROR_MESSAGE);
					return;
				}

				break;
			case 1://digital
				// Digital input needs no further check, so the dialog closes even if the owner
				// returned false.
				break;
			case 2://serial
				Decoder[] decoders = VDRSystem.getDecoderManager().getDecoderModel().getDecoders();
				// A match on any decoder title ends the search; the error fires only when the last
				// title also fails, e.g. titles A, B and text C errors at i = 1, while an empty
				// decoder array shows no error.
				for (int i = 0; i < decoders.length; i++) {
					if (serialDecoder.getText().equals(decoders[i].getTitle())) {
						break;
					}
					else if (i == decoders.length - 1) {
						JOptionPane.showMessageDialog(AlarmConditionDefinitionDialog.this, "[OPERATION] Decoder unavailable.", "", JOptionPane.ERROR_MESSAGE);
						return;
					}
				}

				// In letter mode only the decoder check applies, so checkCondition is not
				// consulted.
				if (serialModeNumberButton.isSelected()) {
					if(false == checkCondition){
						JOptionPane.showMessageDialog(AlarmConditionDefinitionDialog.this, "[OPERATION] Define alarm condition.", "", JOptionPane.ERROR_MESSAGE);
						return;
					}
					SerialAlarmCondition siCond = (SerialAlarmCondition) cond;

					if (siCond.getCond1() != null && siCond.getCond2() != null
							&& siCond.getCond1().doubleValue() >= siCond.getCond2().doubleValue()) {
						JOptionPane.showMessageDialog(AlarmConditionDefinitionDialog.this, "[OPERATION] Left number should be less than right number.", "", JOptionPane.ERROR_MESSAGE);
						return;
					}
				}

				break;
			}

			// Hiding releases the modal wait in the caller; the dialog is kept for reuse rather
			// than disposed.
			AlarmConditionDefinitionDialog.this.setVisible(false);
		}
	});

	closeButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			// Close hides without building a condition or touching the owner.
			AlarmConditionDefinitionDialog.this.setVisible(false);
		}
	});

	panel.add(applyButton);
	panel.add(closeButton);
	return panel;
}

/**
 * Set original AlarmCondition.
 * @param cond AlarmCondition.
 */
public void setAlarmCondition(AbstractAlarmCondition cond) {
	this.orgCondition = cond;

	// Resetting first means fields from a previous condition never leak into the new one, and a
	// null condition shows an empty analog tab.
	initDisplayFields();


	AnalogAlarmCondition aCond;
	DigitalAlarmCondition dCond;
	SerialAlarmCondition sCond;

	if (null == orgCondition) {
		if(LOGGER.isDebugEnabled()) {
			LOGGER.debug("AlarmCondition is null.") ;
		}
		tabbedPane.setSelectedIndex(0);
		return;
	} else {
		// Serial is tested before analog because SerialAlarmCondition extends AnalogAlarmCondition
		// and would otherwise be loaded into the analog tab.
		if (orgCondition instanceof SerialAlarmCondition) {
			sCond = (SerialAlarmCondition) orgCondition;
			setSerialAlarmCondition(sCond);
		} else if (orgCondition instanceof AnalogAlarmCondition) {
			aCond = (AnalogAlarmCondition) orgCondition;
			setAnalogAlarmCondition(aCond);
		} else if (orgCondition instanceof DigitalAlarmCondition) {
			dCond = (DigitalAlarmCondition) orgCondition;
			setDigitalAlarmCondition(dCond);
		} else {
			LOGGER.warn(new StringBuffer().append("[internal] unknown extends Class! -> ")
					                      .append(orgCondition.getChannel().getName()).toString());
		}

	}

}

/**
 * Init display fields.
 */
private void initDisplayFields(){
	analogCond1.setText("");
	analogCond2.setText("");
	analogOpe1Box.setSelectedIndex(0);
	analogOpe2Box.setSelectedIndex(0);
	serialDecoder.setText("");
	serialCond1.setText("");
	serialCond2.setText("");
	serialCond3.setText("");
	serialOpe1Box.setSelectedIndex(0);
	serialOpe2Box.setSelectedIndex(0);

	// JComboBox rejects index 0 on an empty box with IllegalArgumentException, so each channel
	// list must hold at least one channel.
	analogChannelBox.setSelectedIndex(0);
	digitalChannelBox.setSelectedIndex(0);
	serialChannelBox.setSelectedIndex(0);
	digitalRadio1.setSelected(true);
	// Resets to number mode so a serial condition with a mode other than 1 or 2 still shows a
	// consistent edit state.
	serialModeNumberButton.setSelected(true);
	setSerialCondEditMode(1);
}

/**
 * Set analog condition.
 * @param aCond AnalogAlarmCondition.
 */
private void setAnalogAlarmCondition(AnalogAlarmCondition aCond){
	tabbedPane.setSelectedIndex(0);
	if (null != aCond.getCond1()) {
		analogCond1.setText(aCond.getCond1().toString());
	}
	if (null != aCond.getCond2()) {
		analogCond2.setText(aCond.getCond2().toString());
	}

	// The stored operator value is used directly as a list index, so ope1 must be 0 to 4 and ope2
	// 0 to 2 or JComboBox throws.
	analogOpe1Box.setSelectedIndex(aCond.getOpe1());

	analogOpe2Box.setSelectedIndex(aCond.getOpe2());

	setSelectedChannelPosition( analogChannelBox , aCond.getChannel().getName());
}

/**
 * Set digital condition.
 * @param dCond DigitalAlarmCondition.
 */
private void setDigitalAlarmCondition(DigitalAlarmCondition dCond){
	tabbedPane.setSelectedIndex(1);
	// Only 0 selects radio "0"; every other value, such as 2, shows as "1".
	if (0 == dCond.getCond1()) {
		digitalRadio0.setSelected(true);
	} else{
		digitalRadio1.setSelected(true);
	}

	setSelectedChannelPosition( digitalChannelBox , dCond.getChannel().getName());
}

/**
 * Set serial condition.
 * @param sCond SerialAlarmCondition.
 */
private void setSerialAlarmCondition(SerialAlarmCondition sCond){
	tabbedPane.setSelectedIndex(2);

	if (1 == sCond.getCondMode()) {
		serialModeNumberButton.setSelected(true);

		setSerialCondEditMode(1);
	} else if (2 == sCond.getCondMode()) {
		serialModeStringButton.setSelected(true);

		setSerialCondEditMode(2);
	}

	// Each serial field is cleared when its value is null, which repeats the reset from
	// initDisplayFields.
	if (null != sCond.getCond1()) {
		serialCond1.setText(sCond.getCond1().toString());
	} else {
		serialCond1.setText("");
	}
	if (null != sCond.getCond2()) {
		serialCond2.setText(sCond.getCond2().toString());
	} else {
		serialCond2.setText("");
	}
	if (null != sCond.getCond3()) {
		serialCond3.setText(sCond.getCond3());
	} else {
		serialCond3.setText("");
	}
	if (null != sCond.getDecoder()) {
		serialDecoder.setText(sCond.getDecoder());
	} else {
		serialDecoder.setText("");
	}

	serialOpe1Box.setSelectedIndex(sCond.getOpe1());

	serialOpe2Box.setSelectedIndex(sCond.getOpe2());

	// An unknown channel name falls back to the first channel.
	setSelectedChannelPosition(serialChannelBox, sCond.getChannel().getName());
}

/**
 * Set selected channel position.
 * @param box JCombobox
 * @param chName channel name.
 */
private void setSelectedChannelPosition(JComboBox box, String chName){
	// Returns with the selection unchanged when there is nothing to search or no name to match.
	if(null == box || 0 == box.getItemCount() || null == chName) {
		return;
	}
	for (int i = 0; i <  box.getItemCount(); i++) {
		if (((String) box.getItemAt(i)).equals(chName)) {
			box.setSelectedIndex(i);
			return;
		}
	} // end.for
	// Reached only when no item equals chName, so the first channel is shown instead of keeping an
	// older selection.
	box.setSelectedIndex(0);

}

/**
 * Get input AlarmCondition.
 * @return AlarmCondition.
 */
public AbstractAlarmCondition getInputAlarmCondition() {
	AbstractAlarmCondition condition = null;

	if (0 == tabbedPane.getSelectedIndex()) { //analog
		AnalogAlarmCondition aCond = new AnalogAlarmCondition();
		String chName = (String) analogChannelBox.getSelectedItem();
		// channel type 1: analog
		aCond.setChannel(new VDRChannel(chName, 1, chName));

		// A bound is kept only when both its text and its operator are given; with text 10 and a
		// blank operator, cond1 stays null but ope1 is still stored as 0.
		if (0 != analogCond1.getText().length() &&
			0 != analogOpe1Box.getSelectedIndex()) {
			aCond.setCond1(Double.valueOf(analogCond1.getText()));
		}
		if (0 != analogCond2.getText().length() &&
			0 != analogOpe2Box.getSelectedIndex()) {
			aCond.setCond2(Double.valueOf(analogCond2.getText()));
		}

		aCond.setOpe1(analogOpe1Box.getSelectedIndex());
		aCond.setOpe2(analogOpe2Box.getSelectedIndex());

		condition = aCond;
	} else if (1 == tabbedPane.getSelectedIndex()) { //digital
		DigitalAlarmCondition dCond = new DigitalAlarmCondition();

		String chName = (String) digitalChannelBox.getSelectedItem();
		// channel type 2: digital
		dCond.setChannel(new VDRChannel(chName, 2, chName));

		// The two radios share a ButtonGroup, so at most one of these branches runs.
		if (digitalRadio0.isSelected()) {
			dCond.setCond1(0);
		}
		if (digitalRadio1.isSelected()) {
			dCond.setCond1(1);
		}

		condition = dCond;
	} else if (2 == tabbedPane.getSelectedIndex()) { //serial
		SerialAlarmCondition sCond = new SerialAlarmCondition();

		String chName = null;

		// Any state other than number mode, including neither radio selected, maps to mode 2.
		if (serialModeNumberButton.isSelected()) {
			sCond.setCondMode(1);
		} else {
			sCond.setCondMode(2);
		}

		chName = (String) serialChannelBox.getSelectedItem();
		// channel type 4: serial
		sCond.setChannel(new VDRChannel(chName, 4, chName));

		if (0 != serialCond1.getText().length() &&
			0 != serialOpe1Box.getSelectedIndex()) {
			sCond.setCond1(Double.valueOf(serialCond1.getText()));
		}
		if (0 != serialCond2.getText().length() &&
			0 != serialOpe2Box.getSelectedIndex()) {
			sCond.setCond2(Double.valueOf(serialCond2.getText()));
		}
		// Text and decoder are copied in both modes, so a number-mode condition still carries
		// whatever letter text was typed.
		sCond.setCond3(serialCond3.getText());

		sCond.setOpe1(serialOpe1Box.getSelectedIndex());
		sCond.setOpe2(serialOpe2Box.getSelectedIndex());

		sCond.setDecoder(serialDecoder.getText());

		condition = sCond;
	}

	if (null != condition) {
		condition.setAlarmType(getConditionType());
	}

	return condition;
}

/**
 * Set ConditionType.
 * @param type condition type.
 */
public void setConditionType(int type){
	this.conditionType = type;
}

/**
 * Get ConditionType.
 * @return type type.
 */
public int getConditionType(){
	return conditionType;
}

/**
 * LibraryDialog.
 * @return DecoderLibraryDialog.
 */
public DecoderLibraryDialog getLibraryDialog(){
	// Created on first use with this dialog as owner and cached, so every caller gets the same
	// library dialog.
	if( null == libraryDialog){
		VDRDecoderManager manager = VDRSystem.getDecoderManager();
		libraryDialog = new DecoderLibraryDialog(manager, AlarmConditionDefinitionDialog.this);
	}
	return libraryDialog;
}
}
