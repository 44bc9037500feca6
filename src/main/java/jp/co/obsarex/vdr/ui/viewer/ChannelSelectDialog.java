/*
 * Modal dialog for picking a subset of numbered channels from two lists. Available labels are on
 * the left and chosen ones on the right, moved between them with arrow buttons. Channel numbers
 * run from 1 to channelSize; toLabel turns them into labels and toChannel parses them back.
 * startConfiguration loads a ChannelSet and moves its channels to the right list in advance. OK
 * turns the right list back into a sorted int array, writes it to that ChannelSet and notifies its
 * observers, while Cancel only hides the dialog.
 */
package jp.co.obsarex.vdr.ui.viewer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.dataview.ChannelSet;
import jp.co.obsarex.vdr.ui.GUIParts;

import org.apache.log4j.Logger;

/**
 * チャンネル選択ダイアログクラス. <br>
 * 
 */
public class ChannelSelectDialog extends JDialog {

    /**
     * シリアルバージョン.
     */
    private static final long serialVersionUID = 1L;

    /**
     * ロガー.
     */
    private static final Logger LOGGER = 
        Logger.getLogger(ChannelSelectDialog.class);

    /**
     * チャンネル表示リスト.
     */
    private final DefaultListModel dispModel = new DefaultListModel();

    /**
     * 選択チャンネルリスト.
     */
    private final DefaultListModel selectModel = new DefaultListModel();

    /** 選択対象のチャンネルセット. */
    private transient ChannelSet channelSet;

    /**チャンネル名. */
    private String typeName = "";

    /**チャンネルサイズ. */
    private int channelSize = 0;

    /** チャンネルラベル. */
    private String channelName = "";

    /**
     * コンストラクタ.<br>
     * 
     * @param owner 親ダイアログ
     * @param typeName チャンネル名
     * @param channelSize チャンネルサイズ
     * @param channelName チャンネルラベル
     * @exception NullPointerException 引数がnullである場合
     * @exception HeadlessException ヘッドレス環境である場合
     * @exception IndexOutOfBoundsException 指定サイズが負
     */
    public ChannelSelectDialog(Dialog owner, String typeName,
            int channelSize, String channelName) 
        throws NullPointerException, HeadlessException, IndexOutOfBoundsException {

        super(owner, true);
        initialize(typeName, channelSize, channelName);

    }

    /**
     * コンストラクタ.<br>
     *
     * @param owner 親フレーム
     * @param typeName チャンネル名
     * @param channelSize チャンネルサイズ
     * @param channelName チャンネルラベル
     * @exception NullPointerException 引数がnullである場合
     * @exception HeadlessException ヘッドレス環境である場合
     * @exception IndexOutOfBoundsException 指定サイズが負
     */
    public ChannelSelectDialog(Frame owner, String typeName,
            int channelSize, String channelName) 
        throws NullPointerException, HeadlessException, IndexOutOfBoundsException {

        super(owner, true);
        initialize(typeName, channelSize, channelName);

    }

    /**
     * ダイアログの初期化を行う.
     * <p>ダイアログの初期化を行う</p>
     * 
     * @param typeName チャンネル名
     * @param channelSize チャンネルサイズ
     * @param channelName チャンネルラベル
     * @exception NullPointerException 引数がnullである場合
     * @exception IndexOutOfBoundsException 指定サイズが負
     */

    private void initialize(String typeName, int channelSize, String channelName) 
        throws NullPointerException, IndexOutOfBoundsException {

        if (null == typeName || null == channelName) {
            throw new NullPointerException();
        }
        // A size of 0 is allowed and gives an empty left list; only negative sizes are rejected.
        if (0 > channelSize) {
            throw new IndexOutOfBoundsException();
        }
        // These fields are set before createContentPanel on purpose: resetUI fills the left list
        // from channelSize, and the list titles use typeName. Both checks come first, so a bad
        // argument stops construction before any content is built.
        this.typeName = typeName;
        this.channelSize = channelSize;
        this.channelName = channelName;
        setTitle(typeName + " Select");
        setContentPane(createContentPanel());
        setResizable(false);
        pack();
    }

    /**
     * ダイアログのコンテントパネル作成.
     * <p>ダイアログのコンテントパネル作成.</p>
     * 
     * @return コンテントパネル
     */
    private JPanel createContentPanel() {

        final JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(createChannelPanel(), BorderLayout.CENTER);
        contentPanel.add(createButtonPanel(), BorderLayout.SOUTH);
        return contentPanel;
    }

    /**
     * ダイアログのチャンネルパネル作成.
     * <p>ダイアログのチャンネルパネル作成.</p>
     * 
     * @return チャンネルパネル
     */
    private Component createChannelPanel() {
        
        final JPanel channelPanel = new JPanel();
        final BoxLayout boxLayout = new BoxLayout(channelPanel, 
                BoxLayout.X_AXIS);
        channelPanel.setLayout(boxLayout);
        final EmptyBorder emp = new EmptyBorder(0, 0, 0, 0);
        final Dimension linePaneSize = new Dimension(150, 275);
        
        // 選択前
        final JPanel beforePanel = new JPanel(new BorderLayout());
        final JList beforeList = new JList(dispModel);
        // Fills the left list with every label from 1 to channelSize; for example, size 3 with
        // name "CH" gives CH01, CH02 and CH03.
        resetUI();
        final JScrollPane beforeScrollPanel = new JScrollPane(beforeList);
        beforePanel.setBorder(new TitledBorder(emp, this.typeName));
        beforeScrollPanel.setPreferredSize(linePaneSize);
        beforePanel.add(beforeScrollPanel);
        
        // 選択後
        final JPanel afterPanel = new JPanel(new BorderLayout());
        final JList afterList = new JList(selectModel);
        final JScrollPane afterScrollPanel = new JScrollPane(afterList);
        afterPanel.setBorder(new TitledBorder(emp, "Select " + this.typeName));
        afterPanel.setPreferredSize(linePaneSize);
        afterPanel.add(afterScrollPanel);
        
        // 矢印ボタン
        final JPanel arrowPanel = new JPanel(new GridLayout(3, 1));
        final JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
        final JButton right = new JButton(GUIParts.RIGHT_ICON);
        final JButton left = new JButton(GUIParts.LEFT_ICON);

        // 選択前リストクリック時処理
        right.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // Selected values are copied to the right list first, then removed from the left
                // one. Each removal takes the lowest row still selected, because the list's
                // selection shifts as rows are removed, so the loop runs once per selected item.
                // Moved items are appended, so the right list keeps the order of moves, not
                // channel order.
                Object[] obj = beforeList.getSelectedValues();
                int len = obj.length;
                for (int i = 0; i < len; i++) {
                    selectModel.addElement(obj[i]);
                }
                len = beforeList.getSelectedIndices().length;
                for (int i = 0; i < len; i++) {
                    dispModel.remove(beforeList.getSelectedIndex());
                }
            }
        });

        // 選択後リストクリック時処理
        left.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // Mirrors the right-arrow action. Channels moved back go to the end of the left
                // list, so that list can drift out of numeric order until resetUI runs again.
                Object[] obj = afterList.getSelectedValues();
                int len = obj.length;
                for (int i = 0; i < len; i++) {
                    dispModel.addElement(obj[i]);
                }
                len = afterList.getSelectedIndices().length;
                for (int i = 0; i < len; i++) {
                    selectModel.remove(afterList.getSelectedIndex());
                }
            }
        });
        buttonPanel.add(right);
        buttonPanel.add(left);
        arrowPanel.add(Box.createHorizontalBox());        
        arrowPanel.add(buttonPanel);
        arrowPanel.add(Box.createHorizontalBox());
        channelPanel.add(beforePanel);
        channelPanel.add(arrowPanel);
        channelPanel.add(afterPanel);
        return channelPanel;
    }

    /**
     * ダイアログのボタンパネル作成.
     * <p>ダイアログのボタンパネル作成.
     * OKボタンイベント:チャンネル選択を固定する.
     * キャンセルボタンイベント:チャンネル選択ダイアログを非表示にする.</p>
     * 
     * @return ボタンパネル
     */
    private Component createButtonPanel() {
        final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        // 【OK】【Cancel】ボタン配置
        final JButton ok = new JButton("OK");
        final JButton cancel = new JButton("Cancel");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info(typeName + " Select Dialog ok button pressed.");
                }
                // fixConfiguration writes into channelSet, so startConfiguration must have been
                // called before OK is pressed.
                fixConfiguration();
                setVisible(false);
            }
        });
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                setVisible(false); 
            }
        });
        buttonPanel.add(ok);
        buttonPanel.add(cancel);
        return buttonPanel;
    }

    /**
     * コンフィグレーション開始.
     * <p>コンフィグレーションを開始する.</p>
     * 
     * @param channelSet チャンネルセット
     */
    public void startConfiguration(ChannelSet channelSet) {
        // resetUI discards whatever the user moved in an earlier session, so every configuration
        // starts from the set's current channels.
        this.channelSet = channelSet;
        resetUI();
        final int[] selChannels = this.channelSet.getChannels();
        for (int i = 0; i < selChannels.length; i++) {
            String select = toLabel(selChannels[i]);
            // A channel outside 1..channelSize has no label in the left list, so removeElement
            // does nothing, yet its label is still added to the right list.
            dispModel.removeElement(select);
            selectModel.addElement(select);
        }
    }
    
    /**
     * UI コンポーネントのリセット.
     * <p>リストを初期状態(全チャンネル未選択)に戻す.</p>
     */
    private void resetUI() {
        dispModel.clear();
        selectModel.clear();
        for (int i = 0; i < channelSize; i++) {
            // Labels are 1-origin: loop index 0 becomes channel 1.
            dispModel.addElement(toLabel(i + 1));
        }
    }

    /**
     * 数値ラベルからINDEXへのコンバートを行う.
     * <p>数値ラベルからINDEXへのコンバートを行う.</p>
     * <p>先頭2文字以降の値をINDEXとして処理する.</p>
     *
     * @param label 数値ラベル 
     * @return ダイアログで使用しているINDEX( 1 origin)
     */
    protected int toChannel(final String label) {
        // Drops the first two characters and parses the rest, e.g. "CH05" gives 5 and "CH12" gives
        // 12. A remainder that isn't a number throws NumberFormatException.
        return Integer.parseInt(label.substring(2));
    }

    /**
     * INDEXから数値ラベルへのコンバートを行う.
     * <p>INDEX数値ラベルへのコンバートを行う</p>
     * <p>ラベル文字列　+ INDEX（10未満は0埋め2桁）</p>
     * 
     * @param channel ダイアログで使用しているINDEX( 1 origin)
     * @return  対象文字列
     */
    protected String toLabel(final int channel) {
        // Channels below 10 get one leading zero: with channelName "CH", 5 gives "CH05" and 12
        // gives "CH12".
        return (channel < 10 ? channelName + "0" + channel : channelName  
                + channel);
    }

    /**
     * コンフィグレーションを確定し、チャンネルセットに登録する.
     * <p>コンフィグレーションを確定し、チャンネルセットに登録する.</p>
     */
    protected void fixConfiguration() {
        // Reads the labels from the right list in their displayed order and converts each back to
        // a number.
        final int size = selectModel.getSize();
        final int[] selArray = new int[size];
        for (int i = 0; i < size; i++) {
            selArray[i] = toChannel(selectModel.get(i).toString());
        }
        
        // ソート
        Arrays.sort(selArray);
        
        // The array was sorted just before, so the log and the model both get ascending order; for
        // example, CH12 and CH03 selected give [3, 12].
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("channel[" + getChannelArrayLabel(selArray) 
                    + "] reflect to model");
        }
                
        // Viewerモデルに反映.
        this.channelSet.setChannels(selArray);
        // Observers are told only after the new channels are stored, so they read the updated
        // array.
        this.channelSet.notifyObservers();
    }

    /**
     * チャンネルの配列の文字列表現を取得する.
     * <p>チャンネルの配列の文字列表現を取得する.</p>
     * 
     * @param selArray チャンネルの配列
     * @return String 配列の文字列表現
     */
    private static String getChannelArrayLabel(int[] selArray) {

        // A null or empty array is logged as "-".
        if (null == selArray || 0 == selArray.length) {  return "-"; }
        final StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < selArray.length; i++) {
            buffer.append(selArray[i]).append(",");
        }
        // Every number is followed by a comma and the last comma is cut off, so [3, 12] becomes
        // "3,12".
        return buffer.substring(0, buffer.length() - 1);
    }
}
