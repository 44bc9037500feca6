/*
 * Edits one user alert in a modal dialog: a name, an occurrence condition, an optional recovery
 * condition and a .wav buzzer file. setUserAlert loads an alert into the fields and into two child
 * condition dialogs, one per condition type. The Set and Clear buttons and the package-private
 * setModified methods change the held conditions and their summary text, which
 * outputConditionString builds. On OK the input is checked, a new UserAlert is built from the
 * fields and held conditions, and it is handed, together with the original alert, to the owning
 * dialog.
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
import jp.co.obsarex.vdr.useralert.AbstractAlertCondition;
import jp.co.obsarex.vdr.useralert.AnalogAlertCondition;
import jp.co.obsarex.vdr.useralert.DigitalAlertCondition;
import jp.co.obsarex.vdr.useralert.SensorAlertCondition;
import jp.co.obsarex.vdr.useralert.SerialAlertCondition;
import jp.co.obsarex.vdr.useralert.UserAlert;
import jp.co.obsarex.vdr.useralert.UserAlertException;
import jp.co.obsarex.vdr.util.VDRChannel;

import org.apache.log4j.Logger;

public class AlertDefinitionDialog extends JDialog {

	private static final long serialVersionUID = 8468405549593561974L;

	private static final Logger LOGGER = Logger.getLogger(AlertDefinitionDialog.class);

	/** 発生条件設定ダイアログ */
	private final AlertConditionDefinitionDialog occurConditionDialog;

	/** 復帰条件設定ダイアログ */
	private final AlertConditionDefinitionDialog recoverConditionDialog;

	/** 新アラーム定義画面のアラーム名 */
	private JTextField alertName;

	/** 新アラーム定義画面のうちアラーム発生条件サマリ部 */
	private JTextField occurrenceConditionText;

	/** 変更された発生条件保持 */
	private AbstractAlertCondition modifiedOccurrenceCondition = null;

	/** アラーム復帰サマリ部 */
	private JTextField recoverConditionText;

	/** 変更された復帰条件保持 */
	private AbstractAlertCondition modifiedRecoverCondition = null;

	/** アラームファイル設定 */
	private JTextField audioField;

	/** 既存ユーザアラーム保持 */
	private UserAlert orgUserAlert = new UserAlert();

	/**
	 * コンストラクタ
	 * @param frame 親ウィンドウを指定する
	 * @throws NullPointerException ownerの値nullが指定された
	 */
	public AlertDefinitionDialog(final JDialog frame)
		throws NullPointerException, HeadlessException {

		// Passing true makes the dialog modal, so setVisible(true) blocks the caller until OK or
		// Close hides it.
		super(frame, true);

		// タイトルの指定
		this.setTitle("Alert Definition");

		// コンテントペインの作成
		this.occurConditionDialog = new AlertConditionDefinitionDialog(this);
		this.recoverConditionDialog = new AlertConditionDefinitionDialog(this);
		// Built only after both condition dialogs exist, because createAssumptionPanel calls
		// setConditionType on them and would throw NullPointerException otherwise.
		this.setContentPane(createContentPanel());

		// リサイズはしない設定にする
		this.setResizable(false);

		// pack sizes the dialog to the preferred size of the finished content; with resizing off,
		// that size stays.
		this.pack();
	}

	/**
	 * コンテントペインを作成する
	 * @return コンテントペインの JPanel
	 */
	private JPanel createContentPanel() {
		// Name row on top, the two condition groups in the middle, OK and Close at the bottom.
		final JPanel panel = new JPanel(new BorderLayout());
		panel.add(createSettingPanel(), BorderLayout.NORTH);
		panel.add(createAssumptionPanel(), BorderLayout.CENTER);
		panel.add(createButtonPanel(), BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * アラーム名選択のための JPanel を作成する
	 * @return アラーム選択のための JPanel
	 */
	private Component createSettingPanel() {
		final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		final JPanel alarmName = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel label1 = new JLabel("Alert Name");

		alertName = new JTextField();
		// Width hint only; the name length is limited by checkInputValue on OK, not by the field.
		alertName.setColumns(20);
		alarmName.add(label1);
		alarmName.add(alertName);
		panel.add(alarmName);
		return panel;
	}

	/**
	 * 発生条件と復旧条件表示のためのJPanelを作成する
	 * @return JPanelの内容
	 */
	private Component createAssumptionPanel() {
		// 1:発生条件 2:復旧条件
		occurConditionDialog.setConditionType(1);
		// The Set and Clear handlers read this stored type to decide which held condition they
		// load or null: 1 for occurrence, 2 for recovery.
		recoverConditionDialog.setConditionType(2);
		occurrenceConditionText = new JTextField();

		final JPanel panel = new JPanel();
		// BoxLayout stacks children in the order they are added, so the occurrence group with its
		// buzzer row sits above the recovery group.
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		final JPanel occurrencePanel = new JPanel();
		occurrencePanel.setLayout(new BoxLayout(occurrencePanel,
				BoxLayout.Y_AXIS));
		occurrencePanel.setBorder(new TitledBorder("Occurrence Condition"));

		recoverConditionText = new JTextField();
		audioField = new JTextField();
		occurrencePanel.add(this.createConditionPanel(occurrenceConditionText,occurConditionDialog));
		// The buzzer file belongs to the occurrence group; the recovery group has only its
		// condition row.
		occurrencePanel.add(createAudioPanel(audioField));

		final JPanel recoverPanel = createConditionPanel(recoverConditionText
				, recoverConditionDialog);
		recoverPanel.setBorder(new TitledBorder("Recovery Condition"));

		panel.add(occurrencePanel, BorderLayout.NORTH);
		panel.add(recoverPanel, BorderLayout.SOUTH);
		return panel;
	}

    /**
     * 発生条件と復旧条件の設定ボタン群 JPanel を作成する
     * @return 設定ボタン群を構成する JPanelの内容
     */
    private Component createButtonPanel() {

        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));;

        final JButton okButton = new JButton("OK");
        final JButton closeButton = new JButton("Close");

        okButton.addActionListener(
        	new ActionListener () {
				public void actionPerformed(ActionEvent e) {
					if(LOGGER.isInfoEnabled()) {
						LOGGER.info("OK button pressed.");
					}
					// データチェック
					if(!checkInputValue()){
						// checkInputValue has already shown its error; returning leaves the dialog
						// open with the input as typed.
						return;
					}
					// ユーザーアラーム取得
					UserAlert userAlert = getInputedUserAlert();
					// The owner must be an AlertDefinitionListDialog, or the cast throws
					// ClassCastException; it receives the alert loaded by setUserAlert together
					// with the edited one.
					try {
						((AlertDefinitionListDialog)AlertDefinitionDialog.this.getOwner())
								.setUserAlert(AlertDefinitionDialog.this.orgUserAlert, userAlert);
						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("AlertName -> ["
									+ AlertDefinitionDialog.this.alertName.getText() + "] "
									+ "Occurrence Condition -> ["
									+ AlertDefinitionDialog.this.occurrenceConditionText.getText()
									+ "]"
									+ " BuzzerFile -> ["
									+ AlertDefinitionDialog.this.audioField
											.getText() + "]" + " "
									+ "RecoverCondition -> ["
									+ AlertDefinitionDialog.this.recoverConditionText.getText()
									+ "]"
									);
						}
						// Hidden only after the owner accepted the alert, and hidden rather than
						// disposed, so the same instance can be shown again after another
						// setUserAlert.
						AlertDefinitionDialog.this.setVisible(false);
					} catch (UserAlertException e1) {
						 // The dialog stays open so the user can change the input and press OK
						 // again.
						 JOptionPane.showMessageDialog(AlertDefinitionDialog.this,
								 "[OPERATION] " +  e1.getMessage(),
								 "Warning", JOptionPane.WARNING_MESSAGE);
					}
				}
        	}
        );

        closeButton.addActionListener(
        	new ActionListener () {
				public void actionPerformed(ActionEvent e) {
					if(LOGGER.isInfoEnabled()) {
						LOGGER.info("Close button pressed.");
					}
					// ダイアログを閉じる
					AlertDefinitionDialog.this.setVisible(false);
				}
        	}
        );

        panel.add(okButton);
        panel.add(closeButton);

        return panel;
    }

    /**
     * アラーム名入力チェック<br>
     * 復旧,発生条件設定チェック<br>
     *
     * @return true:チェックＯＫ false:チェックＮＧ
     *
     */
    private boolean checkInputValue(){
    	// マックス文字数チェック
		String maxNumStr = VDRSystem.getAlertManager().
				getPropData("AlarmDefinitionDialog.maxAlarmNameLength");
		// Example: with the property at 20, a 21-character name is rejected and a 20-character one
		// passes; an empty name is not rejected here.
		final int len = this.alertName.getText().length();
		// If the property text is not a decimal integer, parseInt throws NumberFormatException,
		// which ends the OK handler before anything is saved.
		final int maxLength = Integer.parseInt(maxNumStr);
		if (maxLength < len) {
			JOptionPane.showMessageDialog(this
					, "[FORMAT] Exceeded maximum number of User Alert Name ," + maxLength + "."
					, "Validate Error"
					, JOptionPane.ERROR_MESSAGE);
			return false;
		}
    	// 発生条件初期設定チェック
    	if (0 == this.occurrenceConditionText.getText().length()) {
			// An empty occurrence summary blocks OK, while an empty recovery summary is allowed.
			JOptionPane.showMessageDialog(this
					, "[FORMAT] Define alert condition.",
					  "Validate Error", JOptionPane.ERROR_MESSAGE);
    		return false;
    	}
		return true;
    }

	/**
	 * 発生条件を表示するための JPanel を作成する
	 * @return 発生条件を表示するための JPanel の内容
	 */
	private JPanel createConditionPanel(final JTextField conditionText
													 ,final AlertConditionDefinitionDialog acdDialog) {
		final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		final JButton occurrenceButton = new JButton("Set...");
		final JButton clearButton = new JButton("Clear");

		conditionText.setColumns(40);

		panel.add(conditionText);
		panel.add(occurrenceButton);
		panel.add(clearButton);

		// Disabled so the summary cannot be typed into; it changes only through setText calls in
		// this class.
		conditionText.setEnabled(false);
		occurrenceButton.addActionListener(
			new ActionListener () {
				public void actionPerformed(ActionEvent e) {
					if(LOGGER.isInfoEnabled()) {
						LOGGER.info("Set button pressed.");
					}
					// The child dialog is preloaded with the currently held condition of its type,
					// or with null when none is held, before it is shown.
					if (1 == acdDialog.getConditionType()) {
						acdDialog.setAlertCondition(modifiedOccurrenceCondition);
					}
					if (2 == acdDialog.getConditionType()) {
						acdDialog.setAlertCondition(modifiedRecoverCondition);
					}
					acdDialog.setLocationRelativeTo(occurrenceButton);
					acdDialog.setVisible(true);
				}
			}
		);
		clearButton.addActionListener(
			new ActionListener () {
				public void actionPerformed(ActionEvent e) {
					if(LOGGER.isInfoEnabled()) {
						LOGGER.info("Clear button pressed.");
					}
					// Clearing drops both the summary and the held condition, so
					// getInputedUserAlert later stores null for it, and an empty occurrence
					// summary makes OK fail validation.
					conditionText.setText("");
					//発生条件
					if (1 == acdDialog.getConditionType()) {
						modifiedOccurrenceCondition = null;
					}
					//復旧条件
					if (2 == acdDialog.getConditionType()) {
						modifiedRecoverCondition = null;
					}
				}
			}
		);
		return panel;
	}

	private Component createAudioPanel(JTextField audioFile) {
        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // One chooser per panel, so it keeps the last folder between Select clicks.
        final JFileChooser fileChooser = new JFileChooser();
        final JButton buttonSelect = new JButton("Select...");
        final JButton buttonTest = new JButton(GUIParts.SOUND_ICON);

        audioFile.setColumns(40);
        buttonSelect.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if(LOGGER.isInfoEnabled()) {
                        LOGGER.info("Select button pressed.");
                    }
                    //全ファイルの表示選択を解除
                    fileChooser.removeChoosableFileFilter(fileChooser.getAcceptAllFileFilter());
                    // The filter is rebuilt on each click and set as current; directories pass so
                    // the user can browse. The '.wav' check is case sensitive, so a file named
                    // 'BEEP.WAV' is not listed.
                    FileFilter filter = new FileFilter() {

                        /* (非 Javadoc)
                         * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
                         */
                        @Override
                        public boolean accept(File f) {
                            if (f.isDirectory()) {
                                return true;
                            }
                            if ( f.getName().endsWith(".wav")) {
                                return true;
                            } else {
                                return false;
                            }
                        }

                        /* (非 Javadoc)
                         * @see javax.swing.filechooser.FileFilter#getDescription()
                         */
                        @Override
                        public String getDescription() {
                            return "Windows Audio files (*.wav)";
                        }
                    };
                    //フィルタを設定
                    fileChooser.setFileFilter(filter);

                    //ダイアログを開く
                    int selected = fileChooser.showOpenDialog(fileChooser);
					// The extension is checked again because a name typed into the chooser may
					// bypass the filter; then testAudio must load the file before its path is
					// kept.
					if (selected == JFileChooser.APPROVE_OPTION) {
						if(fileChooser.getSelectedFile().getName().endsWith(".wav")){
                            //正しければファイル名をテキストフィールドに設定
						    if(testAudio(fileChooser.getSelectedFile())){
						        audioFile.setText(fileChooser.getSelectedFile().getPath());
						    }

                        } else {
                            JOptionPane.showMessageDialog(AlertDefinitionDialog.this,
                                 "[OPERATION] The format of the selected file is illegal.",
                                 "Error", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            }
        );

        buttonTest.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                if(LOGGER.isInfoEnabled()){
                        LOGGER.info("SoundTest button pressed.");
                }
                //サウンドファイル名テキストを読み込む
                final String fileName = audioFile.getText();
                // Nothing is played when no file is set; otherwise the field text is used as a
                // path as it stands.
                if((null==fileName) || (0==fileName.length())){
                    //音声ファイル名が設定されていない時
                    return;
                }
                audioSetting(new File(fileName));
            }
        });
        panel.add(audioFile);
        panel.add(buttonSelect);
        panel.add(buttonTest);
        EmptyBorder eb = new EmptyBorder(0,0,0,0);
        panel.setBorder(new javax.swing.border.TitledBorder(eb, "buzzer"));
        return panel;
	}

	private void audioSetting(File audioFileName){
	    if(null != audioFileName){
            try{
                // The file is opened, a Clip matching its format is requested and all audio is
                // loaded into the clip, which is why the stream can be closed right after open.
                AudioInputStream ais = AudioSystem.getAudioInputStream(audioFileName);
                AudioFormat af = ais.getFormat();
                DataLine.Info dli = new DataLine.Info(Clip.class, af);
                final Clip clip = (Clip)AudioSystem.getLine(dli);
                clip.open(ais);
                ais.close();
                // The listener closes the clip when playback stops, releasing the line once the
                // sound ends.
                clip.addLineListener(new LineListener() {
                    public void update(LineEvent event) {
                        if (LineEvent.Type.STOP.equals(event.getType())) {
                            clip.close();
                        }
                    }
                });
                // start returns at once, so the dialog stays usable while the sound plays.
                clip.start();
            }catch(Exception exc){
                // Any failure, such as an unreadable file, an unsupported format or no free line,
                // is logged, shown and clears the buzzer field; audioField is the field passed in
                // as audioFile, since createAudioPanel is only called with it.
                LOGGER.error("Exception Occured",exc);
                JOptionPane.showMessageDialog(AlertDefinitionDialog.this,
                        "[OPERATION] The format of the selected file is illegal.",
                        "Error", JOptionPane.ERROR_MESSAGE);
                //サウンドファイル名テキストをブランク
                audioField.setText("");
            }
        }
	}

	/**
	 * Checks that a file can be loaded into a Clip without playing it, by opening and at once
	 * closing the clip. Returns true only when every step succeeds; any exception shows the same
	 * error as playback, clears the buzzer field and returns false. A null file returns false
	 * without a message.
	 */
	private boolean testAudio(File audioFileName){
	    boolean bRet = false;
	    if(null != audioFileName){
            try{
                AudioInputStream ais = AudioSystem.getAudioInputStream(audioFileName);
                AudioFormat af = ais.getFormat();
                DataLine.Info dli = new DataLine.Info(Clip.class, af);
                Clip clip = (Clip)AudioSystem.getLine(dli);
                clip.open(ais);
                clip.close();
                ais.close();
                bRet = true;
            }catch(Exception exc){
                LOGGER.error("Dxception Occured",exc);
                JOptionPane.showMessageDialog(AlertDefinitionDialog.this,
                        "[OPERATION] The format of the selected file is illegal.",
                        "Error", JOptionPane.ERROR_MESSAGE);
                //サウンドファイル名テキストをブランク
                audioField.setText("");
                bRet = false;
            }
        }
        return bRet;
    }

	/**
	 * ユーザアラームを設定する
	 * @param userAlert ユーザアラーム設定
	 */
	public void setUserAlert(final UserAlert userAlert) {
		// The original is kept as given, even null; on OK it is passed to the owner, and
		// getInputedUserAlert uses it to decide whether the id is copied or taken from the name.
		this.orgUserAlert = userAlert;
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("userAlert ==>" + userAlert);
		}
		if ( null != userAlert) {
			this.modifiedOccurrenceCondition = userAlert.getOccurrence();
			this.modifiedRecoverCondition = userAlert.getRecover();
		} else {
			this.modifiedOccurrenceCondition = null;
			this.modifiedRecoverCondition = null;
		}

		// The child dialogs get the same conditions, so Set opens them on what is held; with a
		// null alert, both held conditions and both children are cleared.
		occurConditionDialog.setAlertCondition(this.modifiedOccurrenceCondition);
		recoverConditionDialog.setAlertCondition(this.modifiedRecoverCondition);

		// Both summaries are recomputed through outputConditionString, which may also adjust the
		// operators and bounds of the loaded conditions.
		displayUserAlertData(this.orgUserAlert);
	}

	/**
	 * ユーザアラームを取得する
	 * @return ユーザアラームに対して設定された値
	 */
	public UserAlert getInputedUserAlert(){
		// A new object is built on each call; only id and active come from the original.
		UserAlert userAlert = new UserAlert();

		// orgUserAlert starts as a blank UserAlert, so it is null only after setUserAlert(null);
		// then a name 'Temp High' also becomes the id. Otherwise the original's id is kept even if
		// the name was changed.
		if(null != this.orgUserAlert){
			userAlert.setActive(orgUserAlert.isActive());
			userAlert.setId(orgUserAlert.getId());
		} else {
			userAlert.setId(alertName.getText());
		}
		userAlert.setAlertName(alertName.getText());
		userAlert.setBuzzerFileName(audioField.getText());
		// The held condition objects are stored as they are; no summary text is read back.
		userAlert.setOccurrence(this.modifiedOccurrenceCondition);
		userAlert.setRecover(this.modifiedRecoverCondition);
		return userAlert;
	}

	/**
	 * 現在のユーザアラームによる表示情報を更新する
	 * @param userAlert 更新情報となるユーザアラーム
	 */
	public void displayUserAlertData(final UserAlert userAlert) {
		// A null alert clears all four fields; the held conditions are left to setUserAlert.
		if (null == userAlert) {
			// 空リストの場合は全項目をクリア
			this.alertName.setText("");
			this.audioField.setText("");
			this.occurrenceConditionText.setText("");
			this.recoverConditionText.setText("");
		}else{
			//　アラーム名
			this.alertName.setText(userAlert.getAlertName());
			// wam file
			this.audioField.setText(userAlert.getBuzzerFileName());
			// 発生条件文字列生成
			this.occurrenceConditionText.setText(outputConditionString(userAlert.getOccurrence()));
			// 復帰条件文字列生成
			this.recoverConditionText.setText(outputConditionString(userAlert.getRecover()));
		}
	}

	/**
	 * 発生条件文字列を生成する
	 * @param alertCondition 対象とする発生条件
	 * @return 発生条件文字列（入力エラーの場合は長さ０文字列となる）
	 */
	public String outputConditionString(AbstractAlertCondition alertCondition) {

		StringBuffer ret = new StringBuffer();

		// 発生条件がヌルの場合は何もしない
		if (null == alertCondition) {
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("Alert Condition is null!");
			}
			return "";
		}

        // チャンネル取得
        VDRChannel channel = alertCondition.getChannel();

    	// 発生条件データタイプ分岐（1:アナログ 2:デジタル 4:シリアル 14:LANセンサ）
    	switch (channel.getType()) {
    		// Each cast relies on the condition's subclass matching its channel type; a mismatch
    		// throws ClassCastException.
    		case 1:

    			AnalogAlertCondition analogCondition = (AnalogAlertCondition) alertCondition;
    			// 入力チェック
    			if(null == analogCondition.getCond1() && null == analogCondition.getCond2()){
    				// With neither bound set, both operators are zeroed and nothing is appended,
    				// so the result is empty and the setModified methods reject the condition.
    				analogCondition.setOpe1(0);
    				analogCondition.setOpe2(0);
    			}else{
    				if(null == analogCondition.getCond1()){
    					analogCondition.setOpe1(0);
    				}
    				if(null == analogCondition.getCond2()){
    					analogCondition.setOpe2(0);
    				}
    				// 下限のみ設定
					switch (analogCondition.getOpe1()) {
					// Operator 0 on the first bound discards that bound; operators 3 and 4 discard
					// the second bound and its operator, leaving a single comparison.
					case 0:
						analogCondition.setCond1(null);
						break;
					case 3:
					case 4:
						analogCondition.setCond2(null);
						analogCondition.setOpe2(0);
						break;
					default:
						break;
					}
					// 上限のみ設定
					switch (analogCondition.getOpe2()) {
					// Checked after the first switch, so a second operator just zeroed there also
					// drops its bound.
					case 0:
						analogCondition.setCond2(null);
						break;
					default:
						break;
					}
					// Example: cond1 10 with operator 1 and cond2 50 with operator 2 on channel
					// 'T' give 'type:analog [ 10 A T B 50 ]', where A and B are the texts
					// convertOpe2String returns for 1 and 2; with operator 3 first instead, it
					// gives 'type:analog [ 10 C T ]'.
					ret.append("type:analog [ ");
					if (null != analogCondition.getCond1()) {
						ret.append(analogCondition.getCond1()).append(" ");
						ret.append(AnalogAlertCondition.convertOpe2String(analogCondition
								.getOpe1()));
						ret.append(" ");
					}
					ret.append(channel.getName()).append(" ");
					if (null != analogCondition.getCond2()) {
						ret.append(AnalogAlertCondition.convertOpe2String(analogCondition
								.getOpe2()));
						ret.append(" ");
						ret.append(analogCondition.getCond2()).append(" ");
					}
					ret.append("]");
    			}
    			break;

    		case 2:
    			DigitalAlertCondition digitalCondition = (DigitalAlertCondition) alertCondition;
    			ret.append("type:digital [ ");
    			// One equality with a trailing space, e.g. 'type:digital [ ch == 1 ] '; no
    			// operators are adjusted.
    			ret.append(channel.getName()).append(" == ");
    			ret.append(digitalCondition.getCond1())
    				.append(" ] ");
    			break;

    		case 4:
    			SerialAlertCondition serialCondition = (SerialAlertCondition) alertCondition;
    			String decode = serialCondition.getDecoder();
    			// 1:数値モード 2:文字列モード
    			if (1 == serialCondition
								.getCondMode()) {
    				// 入力チェック
        			if(null == serialCondition.getCond1() && null == serialCondition.getCond2()){
        				// Number mode normalizes and formats as the analog case does, taking
        				// operator text from AnalogAlertCondition; with both bounds empty it again
        				// yields an empty result.
        				serialCondition.setOpe1(0);
        				serialCondition.setOpe2(0);
        			}else{
        				if(null == serialCondition.getCond1()){
        					serialCondition.setOpe1(0);
        				}
        				if(null == serialCondition.getCond2()){
        					serialCondition.setOpe2(0);
        				}
        				// 下限のみ設定
						switch (serialCondition.getOpe1()) {
						case 0:
							serialCondition.setCond1(null);
							break;
						case 3:
						case 4:
							serialCondition.setCond2(null);
							serialCondition.setOpe2(0);
							break;
						default:
							break;
						}
						// 上限のみ設定
						switch (serialCondition.getOpe2()) {
						case 0:
							serialCondition.setCond2(null);
							break;
						default:
							break;
						}
						// No space follows '[' here, e.g. 'type:serial mode:Number [10 A ch ]'.
						ret.append("type:serial mode:Number [");
						if (null != serialCondition.getCond1()) {
							ret.append(serialCondition.getCond1()).append(" ");
							ret
									.append(AnalogAlertCondition
											.convertOpe2String(serialCondition.getOpe1()));
							ret.append(" ");
						}
						ret.append(channel.getName()).append(" ");
						if (null != serialCondition.getCond2()) {
							ret
									.append(AnalogAlertCondition
											.convertOpe2String(serialCondition.getOpe2()));
							ret.append(" ");
							ret.append(serialCondition.getCond2()).append(" ");
						}
						ret.append("]");
					}
    			} else
    				if (2 == serialCondition
    						.getCondMode()) {
    				// String mode compares cond3 for equality and shows the decoder only when set,
    				// e.g. 'type:serial mode:String decode: [ch == ABC ]' without one; a mode
    				// other than 1 or 2 appends nothing.
    				ret.append("type:serial mode:String decode:");
    				if (null != decode) {
    					ret.append(decode);
    				}
    				ret.append(" [");
    				ret.append(channel.getName()).append(" == ");
    				ret.append(serialCondition.getCond3())
    					.append(" ]");
    			}
    			break;

    		case 14:
    			// LAN sensor conditions follow the serial steps one by one, differing only in the
    			// 'type:Sensor(LAN)' prefix.
    			SensorAlertCondition sensorCondition = (SensorAlertCondition) alertCondition;
    			String decode1 = sensorCondition.getDecoder();
    			// 1:数値モード 2:文字列モード
    			if (1 == sensorCondition
    							.getCondMode()) {
    				// 入力チェック
    				if(null == sensorCondition.getCond1() && null == sensorCondition.getCond2()){
    					sensorCondition.setOpe1(0);
    					sensorCondition.setOpe2(0);
    				}else{
    					if(null == sensorCondition.getCond1()){
    						sensorCondition.setOpe1(0);
    					}
    					if(null == sensorCondition.getCond2()){
    						sensorCondition.setOpe2(0);
    					}
    					// 下限のみ設定
						switch (sensorCondition.getOpe1()) {
						case 0:
							sensorCondition.setCond1(null);
							break;
						case 3:
						case 4:
							sensorCondition.setCond2(null);
							sensorCondition.setOpe2(0);
							break;
						default:
							break;
						}
						// 上限のみ設定
						switch (sensorCondition.getOpe2()) {
						case 0:
							sensorCondition.setCond2(null);
							break;
						default:
							break;
						}
						ret.append("type:Sensor(LAN) mode:Number [");
						if (null != sensorCondition.getCond1()) {
							ret.append(sensorCondition.getCond1()).append(" ");
							ret
									.append(AnalogAlertCondition
											.convertOpe2String(sensorCondition
													.getOpe1()));
							ret.append(" ");
						}
						ret.append(channel.getName()).append(" ");
						if (null != sensorCondition.getCond2()) {
							ret
									.append(
											AnalogAlertCondition.convertOpe2String(sensorCondition
													.getOpe2()));
							ret.append(" ");
							ret.append(sensorCondition.getCond2()).append(" ");
						}
						ret.append("]");
					}
    			} else
    				if (2 == sensorCondition
    							.getCondMode()) {
    				ret.append("type:Sensor(LAN) mode:String decode:");
    				if (null != decode1) {
    					ret.append(decode1);
    				}
    				ret.append(" [");
    				ret.append(channel.getName()).append(" == ");
    				ret.append(sensorCondition.getCond3())
    					.append(" ]");
    			}
				break;

    		// Any other channel type yields an empty string, which the setModified methods treat
    		// as a rejected condition.
    		default:
    			break;
    	} // end of switch(channel.getType())

		return ret.toString();
	}

	/**
	 * 発生条件を変更する
	 * @param alertCondition　発生条件
	 * @return　true ：正常に発生条件を変更した false：発生条件が生成できない
	 */
	boolean setModifiedOccurrenceCondition(
		final AbstractAlertCondition alertCondition) {

		// Building the summary is also the check: an empty string leaves the held condition and
		// its text unchanged, though building it may already have adjusted the condition's
		// operators and bounds.
		String conditionString = outputConditionString(alertCondition);
		if(conditionString.length() == 0){
			return false;
		}
		this.modifiedOccurrenceCondition = alertCondition;
		this.occurrenceConditionText.setText(conditionString);
		return true;
	}

	/**
	 * 復帰条件を変更する
	 * @param alertCondition 新たに設定する復帰条件
	 * @return　true ：正常に設定した　false：条件が異常で設定できない
	 */
	boolean setModifiedRecoverCondition(
		final AbstractAlertCondition alertCondition) {

		// Same rule as for the occurrence condition: a rejected recovery condition leaves the
		// previous one and its text in place.
		String conditionString = outputConditionString(alertCondition);
		if(conditionString.length() == 0){
			return false;
		}
		this.modifiedRecoverCondition = alertCondition;
		this.recoverConditionText.setText(conditionString);
		return true;
	}
}
