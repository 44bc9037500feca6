/*
 * Modal Swing dialog for editing one user alarm: its name, an occurrence condition, an optional
 * recovery condition and a buzzer sound file. setUserAlarm loads an existing alarm, or null for a
 * new one, into the text fields and into the two condition sub-dialogs. The Set buttons open those
 * sub-dialogs, and setModifiedOccurrenceCondition / setModifiedRecoverCondition store a chosen
 * condition and show the text rendered by outputConditionString. The disabled condition text
 * fields only display; the modifiedOccurrenceCondition and modifiedRecoverCondition fields hold
 * what is actually saved. On OK the input is validated, rebuilt into a new UserAlarm and handed
 * with the original alarm to the owning list dialog.
 */
package jp.co.obsarex.vdr.ui.viewer.config;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.obsarex.vdr.useralarm.AbstractAlarmCondition;
import jp.co.obsarex.vdr.useralarm.AnalogAlarmCondition;
import jp.co.obsarex.vdr.useralarm.DigitalAlarmCondition;
import jp.co.obsarex.vdr.useralarm.SerialAlarmCondition;
import jp.co.obsarex.vdr.useralarm.UserAlarm;
import jp.co.obsarex.vdr.useralarm.UserAlarmException;
import jp.co.obsarex.vdr.util.VDRChannel;

import org.apache.log4j.Logger;

/**
 * Holds the edit state between setUserAlarm and the OK button; the same instance is reused, and
 * hiding it keeps its fields until the next load.
 */
public class AlarmDefinitionDialog extends JDialog {

    private static final long serialVersionUID = 8468405549593561974L;
    private final static Logger LOGGER = Logger.getLogger(AlarmDefinitionDialog.class);
    
    private final AlarmConditionDefinitionDialog occurConditionDialog; // Dialog of occurrence condition
    private final AlarmConditionDefinitionDialog recoverConditionDialog; // Dialog of recovery condition

    private JTextField alarmName;            // user Alarm Name
    private JTextField occurrenceConditionText; // occurrence condition text
    private AbstractAlarmCondition modifiedOccurrenceCondition = null; // user Alarm occurrence condition
    private JTextField recoverConditionText; // recovery condition text
    private AbstractAlarmCondition modifiedRecoverCondition = null; // user Alarm recovery condition
    private JTextField audioField;
    /**
     * Starts as an empty UserAlarm rather than null, so without a setUserAlarm call
     * getInputedUserAlarm copies this object's id and active flag instead of using the typed name
     * as id.
     */
    private UserAlarm orgUserAlarm = new UserAlarm();
    
    /**
     * Both condition sub-dialogs must exist before createContentPanel runs, because
     * createAssumptionPanel sets their condition types and wires them to the Set buttons; with the
     * order swapped those final fields would still be null there.
     */
    public AlarmDefinitionDialog(JDialog aDialog) throws NullPointerException, HeadlessException {
        super(aDialog, true);
        
        setTitle("Alarm Definition");
        // Create dialogs of alarm condition
        occurConditionDialog = new AlarmConditionDefinitionDialog(this);
        recoverConditionDialog = new AlarmConditionDefinitionDialog(this);
        
        setContentPane(createContentPanel());
        
        // update layout of content panel
        setResizable(false);
        // Packing after building the content sizes the non-resizable dialog to the panels'
        // preferred sizes.
        pack();
    }
    
    private JPanel createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        
        panel.add(createSettingPanel(), BorderLayout.NORTH);
        panel.add(createAssumptionPanel(), BorderLayout.CENTER);  
        panel.add(createButtonPanel(), BorderLayout.SOUTH);
        
        return panel;
    }
    
    private Component createSettingPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JPanel textPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel textLabel = new JLabel("Alarm Name");
        alarmName = new JTextField();
        alarmName.setColumns(20);
        
        textPanel.add(textLabel);
        textPanel.add(alarmName);
        panel.add(textPanel);
        return panel;
    }

    private Component createAssumptionPanel() {
        // 1: occurrence condition, 2: recovery condition
        occurConditionDialog.setConditionType(1);
        recoverConditionDialog.setConditionType(2);
        
        occurrenceConditionText = new JTextField();
        
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        
        // occurrence condition
        JPanel occurrencePanel = new JPanel();
        occurrencePanel.setLayout(new BoxLayout(occurrencePanel, BoxLayout.Y_AXIS));
        occurrencePanel.setBorder(new TitledBorder("Occurrence Condition"));
        
        // Created here because createConditionPanel and createAudioPanel below configure and wire
        // these same fields.
        recoverConditionText = new JTextField();
        audioField = new JTextField();
        
        // special condition panel
        JPanel conditionPanel = createConditionPanel(occurrenceConditionText, occurConditionDialog);
        
        occurrencePanel.add(conditionPanel);
        occurrencePanel.add(createAudioPanel(audioField));
        
        // recover condition
        JPanel recoverPanel = createConditionPanel(recoverConditionText, recoverConditionDialog);
        recoverPanel.setBorder(new TitledBorder("Recovery Condition"));
        
        panel.add(occurrencePanel, BorderLayout.NORTH);
        panel.add(recoverPanel, BorderLayout.SOUTH);
        
        return panel;
    }
    
    private Component createButtonPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton applyButton = new JButton("OK");
        JButton closeButton = new JButton("Close");

        applyButton.addActionListener(new ActionListener() {
            
            // update user Alarm data
            @Override
            public void actionPerformed(ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("OK button pressed.");
                }
                if (!checkInputValue()) {
                    return;
                }
                // Reached only after validation, so the occurrence text is non-empty and the name
                // is within the configured length.
                UserAlarm alarm = getInputedUserAlarm();
                try {
                    ((AlarmDefinitionListDialog)getOwner()).setUserAlarm(orgUserAlarm, alarm);
                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info(new StringBuffer().append("AlarmName -> [").append(alarmName.getText())
                                .append("] Occurrence Condition -> [").append(occurrenceConditionText.getText())
                                .append("] BuzzerFile -> [").append(audioField.getText())
                                .append("] RecoverCondition -> [").append(recoverConditionText.getText())
                                .append("]").toString());
                    }
                    setVisible(false);
                    
                } catch (UserAlarmException e1) {                    
                    JOptionPane.showMessageDialog(AlarmDefinitionDialog.this, 
                            new StringBuffer().append("[OPERATION] ").append(e1.getMessage()).toString(), 
                            "Warning", JOptionPane.WARNING_MESSAGE);
                    return;
                }
            }});
        closeButton.addActionListener(new ActionListener() {
            
            // close dialog
            @Override
            public void actionPerformed(ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Close button pressed.");
                }
                // Hides without saving; the edited conditions stay in the fields until
                // setUserAlarm replaces them.
                setVisible(false);
            }            
        });
        panel.add(applyButton);
        panel.add(closeButton);
        return panel;
    }

    private boolean checkInputValue() {
        // The property must parse as an integer, otherwise parseInt throws NumberFormatException
        // out of the OK handler.
        String maxStr = VDRSystem.getAlarmManager().getPropData("AlarmDefinitionDialog.maxAlarmNameLength");
        int len = alarmName.getText().length();
        int max = Integer.parseInt(maxStr);
        // With a maximum of 32, a 33-character name is rejected and a 32-character name passes.
        if (max < len) {
            JOptionPane.showMessageDialog(this, new StringBuffer().append("[FORMAT] Exceeded maximum number of User Alarm Name ,").append(max).append(".").toString(), "Validate Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // Only the occurrence condition is required; an empty recovery condition is accepted and
        // saved as null.
        if (0 == occurrenceConditionText.getText().length()) {
            JOptionPane.showMessageDialog(this, "[FORMAT] Define alarm condition.", "Validate Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Builds the same row for both condition kinds; the handlers choose which stored condition to
     * read or clear from acdDialog's condition type, not from which panel they sit in.
     */
    private JPanel createConditionPanel(final JTextField conditionText, final AlarmConditionDefinitionDialog acdDialog) {
        JPanel conditionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        final JButton occurrenceButton = new JButton("Set..."); // button to state occurrence condition. open occurrence condition dialog
        JButton clearButton = new JButton("Clear"); // button to clear occurrence condition.

        conditionText.setColumns(40);
        
        conditionPanel.add(conditionText);
        conditionPanel.add(occurrenceButton);
        conditionPanel.add(clearButton);
        
        // Disabled so the text changes only through the Set path (via the setModified methods) and
        // the Clear button, keeping it in step with the stored condition.
        conditionText.setEnabled(false);
        
        occurrenceButton.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Set button pressed.");
                }
                
                // The sub-dialog is reloaded with the currently stored condition, possibly null,
                // so it opens showing what would be saved right now rather than a value left over
                // from an earlier visit.
                if (1 == acdDialog.getConditionType()) {
                    acdDialog.setAlarmCondition(modifiedOccurrenceCondition);
                }

                if (2 == acdDialog.getConditionType()) {
                    acdDialog.setAlarmCondition(modifiedRecoverCondition);
                }
                
                acdDialog.setLocationRelativeTo(occurrenceButton);
                acdDialog.setVisible(true);
            }            
        });
        clearButton.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Clear button pressed.");
                }
                
                // Both the text and the stored condition are cleared, since checkInputValue tests
                // the text while getInputedUserAlarm saves the field.
                conditionText.setText("");
                
                if (1 == acdDialog.getConditionType()) {
                    modifiedOccurrenceCondition = null;
                }
                if (2 == acdDialog.getConditionType()) {
                    modifiedRecoverCondition = null;
                }
            }
        });
        
        return conditionPanel;
    }
    
    /**
     * textField is the dialog's audioField; the final local copy lets the listeners below use it.
     */
    private Component createAudioPanel(JTextField textField) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        final JTextField audioField = textField;
        final JFileChooser fileChooser = new JFileChooser();

        JButton selectButton = new JButton("Select...");
        JButton soundButton = new JButton(GUIParts.SOUND_ICON);
        
        audioField.setColumns(40);
        
        selectButton.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Select button pressed.");
                }
                
                // The accept-all filter is removed and the .wav filter installed on every press,
                // so the chooser lists only directories and files whose names end in ".wav".
                fileChooser.removeChoosableFileFilter(fileChooser.getAcceptAllFileFilter());
                fileChooser.setFileFilter(new FileFilter() {
                    
                    public boolean accept(File f) {
                        if(f.isDirectory()) {
                            return true;
                        }
                        // The match is case-sensitive, so a name ending in ".WAV" is not listed.
                        if (f.getName().endsWith(".wav")) {
                            return true;
                        }
                        return false;
                    }
                    
                    public String getDescription() {
                        return "Windows Audio files (*.wav)";
                    }
                });
                                
                int result = fileChooser.showOpenDialog(fileChooser);
                if(result == JFileChooser.APPROVE_OPTION){
                    // Checked again because the user can type a file name that the filter did not
                    // list.
                    if (fileChooser.getSelectedFile().getName().endsWith(".wav")) {
                        // The path is stored only if the file opens as a clip; on failure
                        // testAudio shows an error and clears the field.
                        if (testAudio(fileChooser.getSelectedFile())) {
                            audioField.setText(fileChooser.getSelectedFile().getPath());
                        }
                    }else {
                        JOptionPane.showMessageDialog(AlarmDefinitionDialog.this, "[OPERATION] The format of the selected file is illegal.", "Error", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        });
        
        soundButton.addActionListener(new ActionListener() {
            
            // testing audio
            @Override
            public void actionPerformed(ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("SoundTest button pressed.");
                }
                String fileName = audioField.getText();
                // An empty buzzer field makes the sound button do nothing.
                if (null == fileName || 0 == fileName.length()) {
                    return;
                }
                audioSetting(new File(fileName));
            }
        });
        
        panel.add(audioField);
        panel.add(selectButton);
        panel.add(soundButton);
        
        EmptyBorder border = new EmptyBorder(0, 0, 0, 0);
        panel.setBorder(new TitledBorder(border, "buzzer"));
        return panel;
    }

    /**
     * Plays the file asynchronously: start returns at once and the listener below closes the line
     * later. Any failure (unreadable file, unsupported format, no line available) is logged,
     * reported and clears the buzzer field.
     */
    private void audioSetting( File aFile ) {    
        if (null != aFile) {
            try {
                AudioInputStream sound = AudioSystem.getAudioInputStream(aFile);
                try {
                    AudioFormat format = sound.getFormat();
                    DataLine.Info di = new DataLine.Info(Clip.class, format);
                    Clip clip = (Clip)AudioSystem.getLine(di);
                    // Each press opens a new clip; closing it on STOP releases the line once
                    // playback ends.
                    clip.addLineListener(new LineListener() {
                        @Override
                        public void update(LineEvent event) {
                            if (LineEvent.Type.STOP == event.getType()) {
                                event.getLine().close();
                            }
                        }
                    });
                    // Clip.open reads the stream's audio data into the clip, so the stream can be
                    // closed in the finally block while the clip keeps playing.
                    clip.open(sound);
                    clip.start();
                } finally {
                    sound.close();
                }
            } catch (Exception ex) {
                LOGGER.error("Exception Occured", ex);
                JOptionPane.showMessageDialog(AlarmDefinitionDialog.this, "[OPERATION] The format of the selected file is illegal.", "Error", JOptionPane.ERROR_MESSAGE);
                this.audioField.setText("");
            }
        }
    }
    
    /**
     * Checks that the file can be decoded and loaded into a clip without playing it, by opening
     * and at once closing the clip. Returns true only when that succeeds; a null file returns
     * false with no message, and any exception reports an error and clears the buzzer field.
     */
    private boolean testAudio( File aFile ) {    
        if (null != aFile) {
            try {
                AudioInputStream sound = AudioSystem.getAudioInputStream(aFile);
                try {
                    AudioFormat format = sound.getFormat();
                    DataLine.Info di = new DataLine.Info(Clip.class, format);
                    Clip clip = (Clip)AudioSystem.getLine(di);

                    clip.open(sound);
                    clip.close();
                } finally {
                    sound.close();
                }
                
            } catch (Exception ex) {
                LOGGER.error("Dxception Occured", ex);
                JOptionPane.showMessageDialog(AlarmDefinitionDialog.this, "[OPERATION] The format of the selected file is illegal.", "Error", JOptionPane.ERROR_MESSAGE);
                this.audioField.setText("");
                return false;
            }
        } else {
            return false;
        }
        return true;
    }
    
    // set user Alarm to dialog
    public void setUserAlarm(UserAlarm userAlarm) {
        orgUserAlarm = userAlarm;
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(new StringBuffer().append("userAlarm ==>")
                    .append(userAlarm).toString());
        }
        if (null != userAlarm) {
            modifiedOccurrenceCondition = userAlarm.getOccurrence();
            modifiedRecoverCondition = userAlarm.getRecover();
            
        }
        else {
            modifiedOccurrenceCondition = null;
            modifiedRecoverCondition = null;
        }
        occurConditionDialog.setAlarmCondition(modifiedOccurrenceCondition);
        recoverConditionDialog.setAlarmCondition(modifiedRecoverCondition);
        
        displayUserAlarmData(orgUserAlarm);
    }
    
    // get user Alarm data which are input in dialog
    public UserAlarm getInputedUserAlarm() {
        // Builds a new alarm from the current input; an edited alarm keeps its original id and
        // active flag, so renaming it does not change its id.
        UserAlarm inputUserAlarm = new UserAlarm();
        if(null != orgUserAlarm){
            inputUserAlarm.setActive(orgUserAlarm.isActive());
            inputUserAlarm.setId(orgUserAlarm.getId());
        }else{
            // With no original, as after setUserAlarm(null), the typed name becomes the id.
            inputUserAlarm.setId(alarmName.getText());
        }
        inputUserAlarm.setAlarmName(alarmName.getText());
        inputUserAlarm.setBuzzerFileName(audioField.getText());
        inputUserAlarm.setOccurrence(modifiedOccurrenceCondition);
        inputUserAlarm.setRecover(modifiedRecoverCondition);
        return inputUserAlarm;
    }

    /**
     * Updates only the text fields; the stored conditions are left alone, so setUserAlarm sets
     * them separately.
     */
    public void displayUserAlarmData(UserAlarm userAlarm) {
        if (null == userAlarm) {
            alarmName.setText("");
            audioField.setText("");
            occurrenceConditionText.setText("");
            recoverConditionText.setText("");
        }else{
            alarmName.setText(userAlarm.getAlarmName());
            audioField.setText(userAlarm.getBuzzerFileName());
            // Rendering can also normalize the alarm's own condition objects, as
            // outputConditionString does.
            occurrenceConditionText.setText(outputConditionString(userAlarm.getOccurrence()));
            recoverConditionText.setText(outputConditionString(userAlarm.getRecover()));
        }
    }

    // Create condition string of alarm condition dialog
    public String outputConditionString(AbstractAlarmCondition acond) {
        
        AbstractAlarmCondition cond = acond;
        StringBuffer buf = new StringBuffer();
        
        if (null == cond) {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Alarm Condition is null!");
            }
            return "";
        }
        // get channel of alarm condition
        VDRChannel channel = cond.getChannel();
        
        // create condition string according to channel type (1: analog, 2: digital, 4: serial)
        switch (channel.getType()) {
        case 1:
            AnalogAlarmCondition aCond = (AnalogAlarmCondition)cond;
            
            // A condition with no bounds gets both operators reset to 0 and renders as an empty
            // string.
            if ((null == aCond.getCond1()) && (null == aCond.getCond2())) {
                aCond.setOpe1(0);
                aCond.setOpe2(0);
            }
            else {
                // A missing bound forces its operator to 0, and operator 0 in turn clears its
                // bound below, so each bound and its operator are shown or dropped together.
                if (null == aCond.getCond1()) {
                    aCond.setOpe1(0);
                }
                if (null == aCond.getCond2()) {
                    aCond.setOpe2(0);
                }
                switch (aCond.getOpe1()) {
                case 0:
                    aCond.setCond1(null);
                    break;
                // Operator codes 3 and 4 on the first side drop the second bound and its operator
                // entirely.
                case 3:
                case 4:
                    aCond.setCond2(null);
                    aCond.setOpe2(0);
                    break;
                default:
                    break;
                }
                switch (aCond.getOpe2()) {
                case 0:
                    aCond.setCond2(null);
                    break;
                default:
                    break;
                }
                
                // For example cond1 null, cond2 5, ope2 2 on channel P1: ope1 becomes 0, cond1
                // stays null, and the text is "type:analog [ P1 <op2> 5 ]" with <op2> from
                // convertOpe2String.
                buf.append("type:analog [ ");
                if (null != aCond.getCond1()) {
                    buf.append(aCond.getCond1()).append(" ");
                    buf.append(AnalogAlarmCondition.convertOpe2String(aCond.getOpe1())).append(" ");
                }
                buf.append(channel.getName()).append(" ");
                if (null != aCond.getCond2()) {
                    buf.append(AnalogAlarmCondition.convertOpe2String(aCond.getOpe2())).append(" ");
                    buf.append(aCond.getCond2()).append(" ");
                }
                buf.append("]");
            }
            break;
        // Digital conditions are not normalized and always yield non-empty text, such as
        // "type:digital [ P1 == 1 ] " with a trailing space.
        case 2:
            DigitalAlarmCondition dCond = (DigitalAlarmCondition)cond;
            buf.append("type:digital [ ");
            buf.append(channel.getName()).append(" == ");
            buf.append(dCond.getCond1()).append(" ] ");
            break;
        case 4:
            SerialAlarmCondition sCond = (SerialAlarmCondition)cond;
            final String decoder = sCond.getDecoder();
            // condition mode 1: number, 2: string
            if (1 == sCond.getCondMode()) {
                if ((null == sCond.getCond1()) && (null == sCond.getCond2())) {
                    sCond.setOpe1(0);
                    sCond.setOpe2(0);
                }
                else {
                    if (null == sCond.getCond1()) {
                        sCond.setOpe1(0);
                    }
                    if (null == sCond.getCond2()) {
                        sCond.setOpe2(0);
                    }
                    switch (sCond.getOpe1()) {
                    case 0:
                        sCond.setCond1(null);
                        break;
                    case 3:
                    case 4:
                        sCond.setCond2(null);
                        sCond.setOpe2(0);
                        break;
                    default:
                        break;
                    }
                    switch (sCond.getOpe2()) {
                    case 0:
                        sCond.setCond2(null);
                        break;
                    default:
                        break;
                    }
                    buf.append("type:serial mode:Number [");
                    if (null != sCond.getCond1()) {
                        buf.append(sCond.getCond1()).append(" ");
                        buf.append(AnalogAlarmCondition.convertOpe2String(sCond.getOpe1())).append(" ");
                    }
                    buf.append(channel.getName()).append(" ");
                    if (null != sCond.getCond2()) {
                        buf.append(AnalogAlarmCondition.convertOpe2String(sCond.getOpe2())).append(" ");
                        buf.append(sCond.getCond2()).append(" ");
                    }
                    buf.append("]");
                }
            }
            else if(2 == sCond.getCondMode()) {
                buf.append("type:serial mode:String decode:");
                if (null != decoder) {
                    buf.append(decoder);
                }
                buf.append(" [");
                buf.append(channel.getName()).append(" == ");
                buf.append(sCond.getCond3());
                buf.append(" ]");
            }
                
            break;
        // Unknown channel types yield an empty string, which the setModified methods reject.
        default:
            break;
        }
        return buf.toString();
    }

    /**
     * Rejects any condition that renders to an empty string, returning false and leaving the
     * stored condition and text unchanged; otherwise stores it and shows its rendered text.
     */
    boolean setModifiedOccurrenceCondition(AbstractAlarmCondition aCondition) {
        String condition = outputConditionString(aCondition);
        if( 0 == condition.length()) {
            return false;
        }
        this.modifiedOccurrenceCondition = aCondition;
        occurrenceConditionText.setText(condition);
        return true;
    }

    /**
     * Same acceptance rule as setModifiedOccurrenceCondition, but for the recovery condition and
     * its text field.
     */
    boolean setModifiedRecoverCondition(AbstractAlarmCondition aCondition) {
        String condition = outputConditionString(aCondition);
        if( 0 == condition.length()) {
            return false;
        }
        this.modifiedRecoverCondition = aCondition;
        recoverConditionText.setText(condition);
        return true;
    }
    
}
