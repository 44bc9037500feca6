/*
 * Modal dialog that lets the user narrow the period of one stored track before extraction, and
 * writes the chosen period back into the data source's track list. The constructor turns the track
 * number text into a zero-based index. It then builds the panels in a fixed order: the track
 * information panel loads the tracks and the track's start and end times, and the period panel and
 * its two time rows read those values. Each row pairs a whole-track radio button with a manual
 * time editor, and the buttons set flags that say where start and end come from. Spinner changes
 * refresh the shown period, and OK validates the period, replaces the track entry and refreshes
 * the table model.
 */
package jp.co.obsarex.vdr.ui.extract;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.model.ExtractTrackModel;
import jp.co.obsarex.vdr.source.RecordTime;
import jp.co.obsarex.vdr.source.StoredDataSource;
import jp.co.obsarex.vdr.source.StoredTrack;
import jp.co.obsarex.vdr.source.Track;
import jp.co.obsarex.vdr.ui.model.ExtractTrackTableModel;
import jp.co.obsarex.vdr.ui.viewer.TimeSettingComponent;
import jp.co.obsarex.vdr.util.ImmutableDate;
import jp.co.obsarex.vdr.util.ProgressValue;

import org.apache.log4j.Logger;

public class ExtractSelectPeriodDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    /** The logger. */
    private static final Logger LOGGER = Logger.getLogger(ExtractSelectPeriodDialog.class);

    /**
     * Track number text shown in the No row; stays "1" when the constructor receives an empty
     * string.
     */
    private String selecttrackNo = "1";

    /**
     * Zero-based index derived from selecttrackNo, used for tracks, extractTrackModels and the
     * source's track list alike.
     */
    private int selectNo = 0;

    private transient StoredDataSource extractDataSource = null;

    private ExtractTrackTableModel extractTableModel = null;

    /**
     * Taken from the table model in the constructor; the entry at selectNo supplies the previously
     * chosen start and end that preset the time editors.
     */
    private transient ExtractTrackModel[] extractTrackModels = null;

    /**
     * Filled by createTrackInformationPanel; the OK path and the recalculation read the selected
     * track's own start and end from here.
     */
    private transient Track[] tracks = null;

    /** 開始時刻. */
    private transient ImmutableDate startTrackTime;

    /** 終了時刻. */
    private transient ImmutableDate endTrackTime;

    /**
     * Period shown in the Extract Period row: the track's recorded time, cut to its last 13 hours
     * (46800 s) when longer.
     */
    private transient RecordTime periodTrackTime;

    /**
     * Reassigned by every createInformationPanel call, so it ends up holding the label of the last
     * row built.
     */
    private transient JLabel detaileLabel = new JLabel();

    /** 開始時刻設定有無 **/
    private boolean setStartFlg = false;

    /** 終了時刻設定有無 **/
    private boolean setEndFlg = false;

    /** 開始時刻・終了時刻設定用パネル. */
    final TimeSettingComponent component = new TimeSettingComponent();

    /** 開始時刻・終了時刻設定用パネル2. */
    final TimeSettingComponent component2 = new TimeSettingComponent();

    /**
     * Rewritten by calculateRecordTime whenever a spinner in either editor changes.
     */
    private transient JLabel extractPeriodLabel = new JLabel();

    /**
     * Shown in place of a duration when the chosen end lies before the chosen start.
     */
    private static final String EXTRACT_NEGATIVE_TIME_STRING = "negative quantity";

    /**
     * コンストラクタ.
     * <p>
     * 親ダイアログ、トラック番号、抽出データソース、抽出トラックテーブルモデルを指定してダイアログを生成する。<br>
     * 
     * @param owner
     *            アプリケーション
     * @param dialog
     *            親ダイアログ
     * @param no
     *            トラック番号
     * @param extractDataSource
     *            抽出データソース
     * @param extractTableModel
     *            抽出トラックテーブルモデル
     * @param model
     *            抽出トラックモデル
     * @throws NullPointerException
     *             アプリケーションがnullの場合
     * @throws HeadlessException
     *             グラフィックス環境がHeadlessな場合
     */
    public ExtractSelectPeriodDialog(final VDRViewerApp owner, final Dialog dialog, final String no,
            final StoredDataSource extractDataSource, ExtractTrackTableModel extractTableModel, ExtractTrackModel model)
            throws NullPointerException, HeadlessException {
        // Modal on the parent dialog, so a caller of setVisible(true) waits until OK succeeds or
        // Cancel hides it.
        super(dialog, true);

        // owner is only checked for null and is not kept; the exception is logged before it is
        // thrown.
        if (null == owner) {
            NullPointerException e = new NullPointerException("Argument is null");
            LOGGER.error(e, e);
            throw e;
        }

        this.extractTableModel = extractTableModel;

        this.extractDataSource = extractDataSource;

        // An empty number keeps the default "1"; a null one fails here with NullPointerException.
        if (0 != no.length()) {
            selecttrackNo = no;
        }

        // Integer.valueOf throws NumberFormatException for text that is not a decimal integer.
        selectNo = Integer.valueOf(selecttrackNo);

        // Converts the one-based number to an index: "3" gives 2 and "1" gives 0, while "0" stays
        // 0 instead of becoming -1.
        if (0 != selectNo) {
            selectNo = selectNo - 1;
        }

        // Must be set before initialize, because createPeriodSettingPanel reads the model at
        // selectNo while the panels are built.
        extractTrackModels = this.extractTableModel.getExtractModel();

        initialize();

    }

    private void initialize() {
        setTitle("Select Period");
        setContentPane(createContentPanel());

        setResizable(false);
        // Sizes the fixed-size dialog to the preferred sizes of the panels just built.
        pack();
    }

    /**
     * コンテンツペインの作成
     * 
     * @return コンテンツパネル
     */
    private JPanel createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout());

        // Must be built first: it fills tracks, startTrackTime and endTrackTime, which the period
        // panel and its setting rows read.
        panel.add(createTrackInformationPanel(), BorderLayout.NORTH);
        panel.add(createExtractPeriodPanel(), BorderLayout.CENTER);
        panel.add(createButtonPanel(), BorderLayout.SOUTH);

        return panel;
    }

    /**
     * トラック情報パネルの作成
     * 
     * @return コンテンツパネル
     */
    private Component createTrackInformationPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(new TitledBorder("Track Information"));

        panel.add(createInformationPanel("No", selecttrackNo));

        tracks = extractDataSource.getAllTrack();

        // With no tracks only the No row is added, and the time fields stay null.
        if (null != tracks && tracks.length > 0) {

            // selectNo must be a valid index into the source's tracks.
            startTrackTime = tracks[selectNo].getStart();
            endTrackTime = tracks[selectNo].getEnd();
            RecordTime time = new RecordTime(startTrackTime, endTrackTime);

            panel.add(createInformationPanel("Start", startTrackTime.toString()));
            panel.add(createInformationPanel("End", endTrackTime.toString()));
            panel.add(createInformationPanel("Period", time.toString()));
            return panel;
        } else {
            return panel;
        }
    }

    private Component createExtractPeriodPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(new TitledBorder("Extract Period"));

        // Needs tracks to hold an entry at selectNo; this panel assumes the information panel
        // found at least that many tracks.
        periodTrackTime = tracks[selectNo].getRecordTime();

        // The rows compute their own 13-hour start from the extract model, so they do not depend
        // on the clamp below.
        panel.add(createPeriodSettingPanel("Start", 0));
        panel.add(createPeriodSettingPanel("End", 1));

        // 13時間を超える場合は終了時刻から13時間前までに制限
        if (46800L < periodTrackTime.getRecordTimeSeconds()) {
            long startTimeMillis = periodTrackTime.getEnd().getTime() - 46800000L;
            ImmutableDate start = new ImmutableDate(startTimeMillis);
            periodTrackTime = new RecordTime(start, periodTrackTime.getEnd());
        }

        JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel titleLabel = new JLabel("Extract Period");
        JLabel colonLabel = new JLabel(" : ");
        // Replaces the label made by the field initializer; this is the label that
        // calculateRecordTime later updates.
        extractPeriodLabel = new JLabel(periodTrackTime.toString());

        titleLabel.setPreferredSize(new Dimension(120, 20));

        panel2.add(titleLabel);
        panel2.add(colonLabel);
        panel2.add(extractPeriodLabel);
        panel.add(panel2);

        return panel;
    }

    /**
     * 下部ボタンパネルを生成する。
     * 
     * @return コンポーネント
     */
    private Component createButtonPanel() {
        // ボタンのパネルはFlowLayoutで右寄せ
        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        // 決定ボタン生成
        JButton okButton = new JButton("OK");
        JButton cancelButton = new JButton("Cancel");

        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {

                // On invalid input editTrackInfo shows its own message and returns false, so the
                // dialog stays open for correction.
                boolean updateFlg = editTrackInfo();

                if (updateFlg == true) {
                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info("OK button pressed : start -> " + tracks[selectNo].getStart() + ", end -> "
                                + tracks[selectNo].getEnd());
                    }

                    // Hides the modal dialog, which releases the caller, then tells the table to
                    // redraw every row with the new period.
                    setVisible(false);
                    extractTableModel.fireTableDataChanged();
                }
            }
        });

        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // Cancel hides the dialog without touching the flags or the track list.
                setVisible(false);
            }
        });

        panel.add(okButton);
        panel.add(cancelButton);

        return panel;
    }

    /**
     * 項目名と内容を並べた情報パネルを生成する。
     * 
     * @param label
     *            項目名
     * @param detail
     *            内容
     * @return 情報パネル
     */
    private JPanel createInformationPanel(final String label, final String detail) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel labelLabel = new JLabel(label);
        JLabel colonLabel = new JLabel(" : ");
        detaileLabel = new JLabel(detail);

        labelLabel.setPreferredSize(new Dimension(120, 20));

        panel.add(labelLabel);
        panel.add(colonLabel);
        panel.add(detaileLabel);

        return panel;
    }

    /**
     * Builds one row: no 0 makes the start row with component, and any other value makes the end
     * row with component2. A whole-track button and a manual button sit in one group, so only one
     * can be selected. The selected button sets setStartFlg or setEndFlg, and calculateRecordTime
     * and editTrackInfo read those flags to choose between the editor time and the track's own
     * bound.
     */
    private JPanel createPeriodSettingPanel(final String label, final int no) {
        JPanel parentPanel = new JPanel();
        parentPanel.setLayout(new BoxLayout(parentPanel, BoxLayout.Y_AXIS));

        FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
        Dimension size = new Dimension(120, 20);

        JPanel panel = new JPanel(flowLayout);
        JLabel labelLabel = new JLabel(label);
        JRadioButton trackButton = new JRadioButton(label + " of Track");

        labelLabel.setPreferredSize(size);

        // Only an initial state; the doClick calls below choose the button that is actually
        // selected.
        trackButton.setSelected(true);

        panel.add(labelLabel);
        panel.add(trackButton);

        JPanel panel2 = new JPanel(flowLayout);
        Box timeSettingBox = Box.createHorizontalBox();
        JRadioButton timeSettingButton = new JRadioButton();

        // Previously chosen period for this track, taken from the extract model rather than from
        // the track itself.
        ImmutableDate beforTrackStartDate = extractTrackModels[selectNo].getStart();
        ImmutableDate beforTrackEndDate = extractTrackModels[selectNo].getEnd();

        if (no == 0) {
            // 13時間を超える場合は終了時刻から13時間前を開始時刻とする
            if (46800L < extractTrackModels[selectNo].getRecordTimeSecond()) {
                long startTimeMillis = beforTrackEndDate.getTime() - 46800000L;
                beforTrackStartDate = new ImmutableDate(startTimeMillis);
            }

            // The editor fields are filled in the JVM's default time zone.
            Calendar trackStartCalendar = new GregorianCalendar();
            trackStartCalendar.setTime(beforTrackStartDate.toDate());
            setComponent(component, trackStartCalendar);

        } else {
            Calendar trackEndCalendar = new GregorianCalendar();
            trackEndCalendar.setTime(beforTrackEndDate.toDate());
            setComponent(component2, trackEndCalendar);

        }
        // Hides the editor's check box and disables it until the manual button is chosen.
        if (no == 0) {
            component.setCheckBoxDisplay(false);
            component.setStartEnabled(false);
        } else {
            component2.setCheckBoxDisplay(false);
            component2.setStartEnabled(false);
        }

        timeSettingBox.setPreferredSize(size);
        panel2.add(timeSettingBox);
        panel2.add(timeSettingButton);
        if (no == 0) {
            panel2.add(component);
        } else {
            panel2.add(component2);
        }

        // 開始時刻・終了時刻のラジオボタングループ設定
        ButtonGroup group = new ButtonGroup();
        group.add(trackButton);
        group.add(timeSettingButton);

        if (no == 0) {

            trackButton.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent e) {

                    setStartFlg = false;
                    component.setStartEnabled(false);
                }
            });

            timeSettingButton.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent e) {

                    setStartFlg = true;
                    component.setStartEnabled(true);
                }
            });

            // 開始時刻がトラックの開始時刻よりも後の場合
            if (startTrackTime.getTime() < beforTrackStartDate.getTime()) {
                timeSettingButton.doClick();
            } else {
                trackButton.doClick();
            }

        } else {
            trackButton.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent e) {

                    setEndFlg = false;
                    component2.setStartEnabled(false);
                }
            });

            timeSettingButton.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent e) {

                    setEndFlg = true;
                    component2.setStartEnabled(true);
                }
            });

            // 終了時刻がトラックの終了時刻よりも前の場合
            if (endTrackTime.getTime() > beforTrackEndDate.getTime()) {

                // A stored end earlier than the track's end restores the manual option; doClick
                // also sets setEndFlg and enables component2.
                timeSettingButton.doClick();
            } else {
                trackButton.doClick();
            }
        }

        // One listener is attached to all six spinner models of both editors, so any field change
        // in either editor refreshes the period label.
        SpinnerChangeListener changeListener = new SpinnerChangeListener();
        component.getYearModel().addChangeListener(changeListener);
        component.getMonthModel().addChangeListener(changeListener);
        component.getDayModel().addChangeListener(changeListener);
        component.getHourModel().addChangeListener(changeListener);
        component.getMinuteModel().addChangeListener(changeListener);
        component.getSecondModel().addChangeListener(changeListener);

        component2.getYearModel().addChangeListener(changeListener);
        component2.getMonthModel().addChangeListener(changeListener);
        component2.getDayModel().addChangeListener(changeListener);
        component2.getHourModel().addChangeListener(changeListener);
        component2.getMinuteModel().addChangeListener(changeListener);
        component2.getSecondModel().addChangeListener(changeListener);

        parentPanel.add(panel);
        parentPanel.add(panel2);

        return parentPanel;

    }

    /**
     * 
     * 録音時間を計算する.
     * 
     */
    private void calculateRecordTime() {

        ImmutableDate start;
        ImmutableDate end;

        // Uses the same rule as editTrackInfo: with the flag set it takes the editor time,
        // otherwise the selected track's own bound.
        if (setStartFlg) {
            start = new ImmutableDate(component.getTime());
        } else {
            start = tracks[selectNo].getStart();
        }

        if (setEndFlg) {
            end = new ImmutableDate(component2.getTime());
        } else {
            end = tracks[selectNo].getEnd();
        }

        RecordTime time = new RecordTime(start, end, null);
        String timeString = time.toString();
        // A negative duration, meaning end before start, shows the fixed text instead of a time.
        if (time.getRecordTimeSeconds() < 0) {
            extractPeriodLabel.setText(EXTRACT_NEGATIVE_TIME_STRING);
        } else {
            extractPeriodLabel.setText(timeString);
        }
    }

    /**
     * .
     * 開始時刻・終了時刻-パネルにカレンダーの値を設定する
     * 
     * @param component
     * @param calendar
     */
    private void setComponent(TimeSettingComponent component, final Calendar calendar) {
        // HOUR_OF_DAY gives 0 to 23, so afternoon times are set without an AM/PM field.
        component.setHour(new Integer(calendar.get(Calendar.HOUR_OF_DAY)));
        component.setMinute(new Integer(calendar.get(Calendar.MINUTE)));
        component.setSecond(new Integer(calendar.get(Calendar.SECOND)));
        component.setDay(new Integer(calendar.get(Calendar.DAY_OF_MONTH)));
        // Calendar.MONTH is zero-based, so March (2) becomes 3 in the editor.
        component.setMonth(new Integer(calendar.get(Calendar.MONTH) + 1));
        component.setYear(new Integer(calendar.get(Calendar.YEAR)));
    }

    /**
     * Extractedion Trackの書き込み。
     */
    private boolean editTrackInfo() {

        ImmutableDate start;
        ImmutableDate end;

        if (setStartFlg) {
            start = new ImmutableDate(component.getTime());
        } else {
            start = tracks[selectNo].getStart();
        }

        if (setEndFlg) {
            end = new ImmutableDate(component2.getTime());
        } else {
            end = tracks[selectNo].getEnd();
        }

        // The selected track's own start and end are passed as the allowed bounds for the new
        // period.
        return updateTrackInfo(start, end, tracks[selectNo].getStart(), tracks[selectNo].getEnd());
    }

    /**
     * 
     * . 書き込み時刻を検証し、書き込みを行う <br>
     * 1. 書き込み時刻が開始よりも終了が早い場合はエラー <br>
     * 2. 元のトラックの範囲外の場合はエラー <br>
     * 
     * @param start
     *            作成する書き込み 開始時刻
     * @param end
     *            作成する書き込み の終了時刻
     * @param beforeTrackStartDate
     *            元の書き込み の開始時刻
     * @param beforeTrackEndDate
     *            元の書き込み の終了時刻
     * @return 書き込み結果
     */
    private boolean updateTrackInfo(final ImmutableDate start, final ImmutableDate end, final ImmutableDate beforeTrackStartDate,
            final ImmutableDate beforeTrackEndDate) {

        // The entry at selectNo of this list is replaced once all checks pass.
        List trackList = extractDataSource.getTrackList();

        Track[] track = extractDataSource.getAllTrack();

        String trackName = track[selectNo].getTrackName();

        // 1. 書き込み時刻が開始よりも終了が早い場合はエラー
        if (start.getTime() > end.getTime()) {
            JOptionPane.showMessageDialog(this, "[OPERATION] Time unavailable.");
            return false;
        }

        // 2. 元のトラックの範囲外の場合はエラー
        if ((start.getTime() < beforeTrackStartDate.getTime()) || (end.getTime() > beforeTrackEndDate.getTime())) {
            JOptionPane.showMessageDialog(this, "[OPERATION] Time unavailable.");
            return false;
        }

        RecordTime recordTime = new RecordTime(start, end);

        // 1トラックの録音時間が13時間以内か
        if (46800L < recordTime.getRecordTimeSeconds()) {
            LOGGER.warn("recording term is over. : " + recordTime.getRecordTimeSeconds() + "[s]");
            JOptionPane.showMessageDialog(this, "[OPERATION] Please set a recording term within 13 hours.");
            return false;

        }

        // トラック開始目次-録音No
        String startRecordNo = track[selectNo].getStartTrackRecordNo();

        // トラック終了目次-録音No
        String endRecordNo = track[selectNo].getEndTrackRecordNo();

        // The new entry keeps the track name, the original bounds and the record numbers, carries
        // the chosen period as its record time, and sets progress to 0.
        StoredTrack trackInfo = new StoredTrack(trackName, beforeTrackStartDate, beforeTrackEndDate, recordTime,
                new ProgressValue(0), startRecordNo, endRecordNo);

        trackList.set(selectNo, trackInfo);

        // Hands the changed source and the model array back to the table model before OK fires the
        // table refresh.
        extractTableModel.setPeriodStoredSource(extractDataSource, extractTrackModels);

        return true;
    }

    /**
     * このSerializableオブジェクトの逆シリアライズメソッド。
     * 
     * @param in
     *            入力元シリアライズストリーム
     * @throws IOException
     *             -
     * @throws ClassNotFoundException
     *             -
     */
    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {

    }

    /**
     * スピナー値変更リスナー.
     */
    public class SpinnerChangeListener implements ChangeListener {

        /**
         * {@inheritDoc}
         * 
         */
        public void stateChanged(final ChangeEvent e) {
            // Each spinner change recomputes the period label from the current flags and editor
            // times.
            calculateRecordTime();
        }
    }

}
