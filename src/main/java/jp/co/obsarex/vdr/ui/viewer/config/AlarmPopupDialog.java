/*
 * A non-modal popup that tracks user alarms raised during playback and plays a buzzer sound for
 * them. It shows two tables: "Alarm" holds unacknowledged alarms and "Pending Alarm" holds
 * acknowledged ones. The alarm manager's listener sends event type 1 to addAlarm and type 2 to
 * recoverAlarm. The alarms map, keyed by alarm name, holds each raised alarm's model until its
 * recover event, and while a name is in the map, further raises of that name are ignored. ACK
 * moves the unacknowledged list into the pending list and drops recovered entries. Pausing or
 * stopping the source player clears the map, both tables and the sound. Sound is a single Clip
 * field that only the synchronized startBuzzer and stopBuzzer change, so a new sound always
 * replaces the one already playing.
 */
package jp.co.obsarex.vdr.ui.viewer.config;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.controller.PlayEventListener;
import jp.co.obsarex.vdr.event.UserAlarmEvent;
import jp.co.obsarex.vdr.event.UserAlarmEventListener;
import jp.co.obsarex.vdr.ui.common.TableSorter;
import jp.co.obsarex.vdr.ui.common.VDRTable;
import jp.co.obsarex.vdr.ui.model.AlarmPopupTableModel;
import jp.co.obsarex.vdr.ui.viewer.VDRViewer;
import jp.co.obsarex.vdr.useralarm.UserAlarm;
import jp.co.obsarex.vdr.util.IOUtils;
import jp.co.obsarex.vdr.util.ImmutableDate;

import org.apache.log4j.Logger;

public class AlarmPopupDialog extends JDialog {

    private static final long serialVersionUID = -3091818260684041234L;
    private static final Logger LOGGER = Logger.getLogger(AlarmPopupDialog.class);
    private final AlarmPopupTableModel noAckedTableModel;
    private final AlarmPopupTableModel ackedTableModel;
    /**
     * The clip currently playing, or null when silent; it is transient, so it is never serialized
     * with the dialog.
     */
    private transient Clip myClip;
    /**
     * Raw map from alarm name to UserAlarmModel. An entry lives from the raise event to the
     * recover event, whichever table its model currently sits in.
     */
    private Map alarms = new HashMap();

    public AlarmPopupDialog(VDRViewer viewer) throws NullPointerException, HeadlessException {
        // Non-modal, so the viewer stays usable while alarms are shown.
        super(viewer, false);
        noAckedTableModel = new AlarmPopupTableModel();
        ackedTableModel = new AlarmPopupTableModel();

        initialize();

        // リプレイイベントの追加
        VDRSystem.getSourcePlayer().addPlayEventListener(new PlayEventListener() {

            // Pausing discards all alarms, so raises after playback resumes are treated as new.
            @Override
            public void paused() {
                // 一時停止された場合、Alarmをクリアする
                clearAlarms();
            }

            @Override
            public void played(ImmutableDate start) {
                // nothing
            }

            // Stopping clears alarms the same way as pausing.
            @Override
            public void stopped() {
                // 停止された場合、Alarmをクリアする
                clearAlarms();
            }
        });
    }

    /**
     * アラームをすべてクリアする。
     */
    private void clearAlarms() {
        // The map must be emptied along with the tables, or later raises of the same names would
        // be ignored as duplicates.
        alarms.clear();
        ackedTableModel.clear();
        noAckedTableModel.clear();
        // クリア後、音を消してポップアップは隠す
        stopBuzzer();
        setVisible(false);
    }

    private void initialize() {
        setTitle("Alarm Popup");
        setContentPane(createContentPanel());

        // アラームのアクティブ状態が変化したときのリスナーを追加
        VDRSystem.getAlarmManager().addUserAlarmEventListener(new UserAlarmEventListener() {

            @Override
            public void notifyUserAlarm(UserAlarmEvent event) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("notifyUserAlarm[CALL] type-> " + event.getEventType() + ",name->" + event.getUserAlarm().getAlarmName());
                }

                // Type 1 goes to addAlarm and type 2 to recoverAlarm; any other event type is
                // ignored.
                switch (event.getEventType()) {
                case 1:
                    addAlarm(event.getUserAlarm().getAlarmName(), event);
                    break;
                case 2:
                    recoverAlarm(event.getUserAlarm());
                    break;
                }
            }
        });
        setResizable(false);
        pack();
    }

    private JPanel createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(createAckButtonPanel(), BorderLayout.NORTH);
        panel.add(createAssumptionPanel(), BorderLayout.CENTER);
        panel.add(createButtonPanel(), BorderLayout.SOUTH);
        return panel;
    }

    private Component createAckButtonPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton buzzerButton = new JButton("Buzzer Stop");
        JButton ackButton = new JButton("ACK");

        // 音が鳴っているとき「BUZZER STOP」ボタンが押されたら音を消す
        buzzerButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Buzzer Stop button pressed.");
                }
                // アラームの音を消す
                stopBuzzer();
            }
        });
        // 音が鳴っているとき「ACK」ボタンが押されたら音を消す
        ackButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("ACK button pressed");
                }

                // 「Alarm」ボックスにあるAlarmを「Pending Alarm」ボックスに移動する
                List list = noAckedTableModel.getAckAlarmList();
                // The copy into the pending list must happen before list.clear() below, because
                // that clear acts on the same list object.
                ackedTableModel.getAckAlarmList().addAll(list);

                // Recover済みのAlarmを「Pending Alarm」ボックスから除外する
                ackedTableModel.removeRecoverAlarmPopup();

                // 「Alarm」ボックスをクリアする
                list.clear();
                // Redraws the "Alarm" table after its list was emptied directly.
                noAckedTableModel.refresh();

                // 音を消す
                stopBuzzer();
            }
        });
        panel.add(buzzerButton);
        panel.add(ackButton);
        return panel;
    }

    private Component createAssumptionPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        // Each table wraps its own model in a sorter, so the two boxes sort independently.
        final VDRTable noAckedTable = createAlarmPopupTable(noAckedTableModel);
        final JScrollPane noAckPane = new JScrollPane(noAckedTable);
        noAckPane.setBorder(new TitledBorder("Alarm"));
        noAckPane.setPreferredSize(new Dimension(400, 150));
        final VDRTable ackedTable = createAlarmPopupTable(ackedTableModel);
        final JScrollPane ackPane = new JScrollPane(ackedTable);
        ackPane.setBorder(new TitledBorder("Pending Alarm"));
        ackPane.setPreferredSize(new Dimension(400, 150));

        panel.add(noAckPane, BorderLayout.CENTER);
        panel.add(ackPane, BorderLayout.SOUTH);
        return panel;
    }

    private Component createButtonPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Close button pressed.");
                }
                // リスト内のAlarmは削除しないこと
                // ただし、音は消す
                stopBuzzer();

                // Hiding keeps the alarms map, so names still in it are not re-raised until they
                // recover or playback pauses or stops.
                AlarmPopupDialog.this.setVisible(false);
            }
        });
        panel.add(closeButton);
        return panel;
    }

    protected void addAlarm(String alarmName, UserAlarmEvent event) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("addAlarm[CALL] alarm-> " + event.getUserAlarm());
        }
        // Repeat raises are ignored: two type-1 events for "X" with no recover between them add
        // one row. The row is added to the "Alarm" table even when the popup display is switched
        // off.
        if (!alarms.containsKey(alarmName)) {
            // The occurred state starts at 1 and is changed to 2 by recoverAlarm.
            UserAlarmModel alarmModel = new UserAlarmModel(event.getUserAlarm(), event.getCausedTime().toString(), 1);
            alarms.put(alarmName, alarmModel);
            // 画面に表示（ポップアップ表示）
            if (VDRSystem.getAlarmManager().isDisplayAlarmPopup()) {
                // setVisible runs on the Swing event thread. The popup opens only if it is hidden
                // and the player is still playing when the task runs.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        if (!isVisible() && VDRSystem.getSourcePlayer().isPlaying()) {
                            setVisible(true);
                        }
                    }
                });
                // アラームの音を鳴らす
                if (VDRSystem.getSourcePlayer().isPlaying()) {
                    // Sound is started only when the popup display is enabled and the player is
                    // playing.
                    startBuzzer(event.getUserAlarm().getBuzzerFileName());
                }
            }

            // 「Alarm」ボックスにAlarmを追加する
            noAckedTableModel.addUserAlarm(alarmModel);
        }
    }

    protected void recoverAlarm(UserAlarm userAlarm) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("removeAlarm[CALL] alarm-> " + userAlarm);
        }

        // Names that are not in the map, because they were never raised or were cleared by pause
        // or stop, are ignored.
        if (alarms.containsKey(userAlarm.getAlarmName())) {
            UserAlarmModel alarm = getAlarm(userAlarm.getAlarmName());

            // Recover状態への変更
            alarm.setOccurred(2);

            // 「Alarm」ボックスに重複するAlarmがあり、かつRecoverイベントとなった場合、
            // 重複するAlarmの状態をRecoverに変更し、再描画する
            if (noAckedTableModel.isDuplicate(alarm)) {
                noAckedTableModel.refresh();
            }

            // 「Pending Alarm」ボックスに重複するAlarmがあり、かつRecoverイベントとなった場合、
            // 「Pending Alarm」ボックスからAlarmを削除し、「Alarm」ボックスが空なら音を止める
            if (ackedTableModel.isDuplicate(alarm)) {
                // The recovered alarm leaves "Pending Alarm", but the sound keeps playing while
                // any unacknowledged alarm remains in "Alarm".
                ackedTableModel.removeUserAlarm(alarm);
                if (noAckedTableModel.getAckAlarmList().isEmpty()) {
                    stopBuzzer();
                }
            }

            // 画面に表示（ポップアップ表示）
            if (VDRSystem.getAlarmManager().isDisplayAlarmPopup()) {
                // The popup is shown on recovery too, so the state change becomes visible even if
                // the popup had been closed.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        if (!isVisible() && VDRSystem.getSourcePlayer().isPlaying()) {
                            setVisible(true);
                        }
                    }
                });
            }
            // Removed last, after both tables were updated. From here on, the same name can be
            // raised again as a new entry.
            alarms.remove(userAlarm.getAlarmName());
        }
    }

    protected UserAlarmModel getAlarm(String alarmName) {
        // Returns null for an unknown name; recoverAlarm calls it only after containsKey succeeds.
        UserAlarmModel alarmModel = (UserAlarmModel) alarms.get(alarmName);

        return alarmModel;
    }

    /**
     * Synchronized with stopBuzzer, so starting and stopping never interleave on myClip.
     */
    private synchronized void startBuzzer(final String buzzerFileName) {
        if (null == buzzerFileName || 0 == buzzerFileName.length()) {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("buzzerFileName isn't set.");
            }
            return;

        } else {
            File buzzerFile = new File(buzzerFileName);
            if (!buzzerFile.isFile()) {
                LOGGER.warn("buzzerFileName is Directory or not found");
                return;
            }
        }
        // Mode 0 plays nothing, 1 plays once and 2 loops. Any other value still stops the current
        // sound below and then plays nothing.
        int buzzerPlayMode = VDRSystem.getAlarmManager().getBuzzerPlayMode();
        if (buzzerPlayMode == 0) {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Buzzer mode is BUZZ_NONE");
            }
            return;
        }
        // 鳴っている音を止めてから鳴らし直す
        this.stopBuzzer();
        if (buzzerPlayMode == 1 || buzzerPlayMode == 2) {
            AudioInputStream audioIn = null;
            try {
                audioIn = AudioSystem.getAudioInputStream(new File(buzzerFileName));
                AudioFormat audioFormat = audioIn.getFormat();
                DataLine.Info info = new DataLine.Info(Clip.class, audioFormat);

                // Stored in the field before open, so stopBuzzer can reach it even if open fails.
                myClip = (Clip) AudioSystem.getLine(info);
                myClip.open(audioIn);
                if (buzzerPlayMode == 1) {
                    myClip.start();
                } else if (buzzerPlayMode == 2) {
                    myClip.loop(Clip.LOOP_CONTINUOUSLY);
                }
            } catch (Exception ex) {
                // After a failure, myClip may hold a line that never opened; stopBuzzer skips stop
                // and close for it because of the isOpen check, and then nulls it.
                LOGGER.error("Failed to open file! -> " + buzzerFileName, ex);
                return;
            } finally {
                // Clip.open has already read the audio into memory, so closing the stream does not
                // cut the sound short.
                IOUtils.closeQuietly(audioIn);
            }
        }
    }

    /**
     * アラーム音を停止する
     */
    public synchronized void stopBuzzer() {
        // The isOpen check covers a clip whose open call failed in startBuzzer.
        if (null != myClip && myClip.isOpen()) {
            myClip.stop();
            myClip.close();
        }
        // The field is reset whenever it was set, so the next startBuzzer begins with no clip.
        if (null != myClip) {
            myClip = null;
        }
    }

    private VDRTable createAlarmPopupTable(AlarmPopupTableModel model) {
        final VDRTable alarmTable = new VDRTable(model);
        final DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer();
        alarmTable.setDefaultRenderer(ImageIcon.class, cellRenderer);
        // Table自動ソート
        final TableSorter sorter = new TableSorter(model, alarmTable.getTableHeader());
        // Sorting is preset on column 0 before the sorter replaces the plain model.
        sorter.setSortingStatus(0, -1);
        // Installing the sorter means the rows appear in sorted order, not in the order held by
        // the model.
        alarmTable.setModel(sorter);
        alarmTable.getColumnModel().getColumn(0).setPreferredWidth(140);
        alarmTable.getColumnModel().getColumn(0).setMaxWidth(140);
        return alarmTable;
    }
}
