/*
 * Shows a modal two-list picker that lets the user move serial data labels between an unselected
 * list and a selected list, and on OK hands the confirmed choice to a SerialDataAnalyzeRequest.
 * The labels come from a properties file whose path is the system property serialDataInfoPath; its
 * View and Request keys hold comma-separated lists that must have the same count. tmpModel keeps
 * every label in file order and selectIndex is a boolean array with one flag per tmpModel entry,
 * true while that label is in the selected list. The arrow buttons update the visible lists and
 * these flags together, OK builds the result from the flags, and Cancel and clearData rebuild both
 * lists from tmpModel.
 */
package jp.co.obsarex.vdr.ui.extract;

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
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.controller.extract.SerialDataAnalyzeRequest;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.obsarex.vdr.ui.viewer.SerialSelectDialog;

import org.apache.log4j.Logger;

/**
 * シリアルデータ選択ダイアログ
 */
public class ExtractSerialDataSelectDialog extends JDialog {
    
    private static final long serialVersionUID = 1L;

    /** Logger */
    private static final Logger LOGGER = Logger.getLogger(SerialSelectDialog.class);
    
    /** インデックス取得 */
    private boolean[] selectIndex = null;
    
    /** 参照データ */
    private final DefaultListModel serialModel = new DefaultListModel();

    /** Serial tmp model */
    private final DefaultListModel tmpModel = new DefaultListModel();

    /** 選択データ */
    private final DefaultListModel serialSelectModel = new DefaultListModel();
    
    /** 要求したデータ */
    private final DefaultListModel serialRequestModel = new DefaultListModel();
    
    /** 選択データ */
    private final DefaultListModel serialRequestSelectModel = new DefaultListModel();
    
    /** serial抽出要求 */
    private transient SerialDataAnalyzeRequest serialDataAnalyzeRequest = null;

    
    /**
     * コンストラクタ
     * 
     * @param aDialog 親ダイアログ
     * @param aSerialDataAnalyzeRequest 抽出リクエスト情報
     * @throws NullPointerException aDialogが<code>null</code>の場合
     * @throws HeadlessException headlessな環境で実行された場合
     */
    public ExtractSerialDataSelectDialog(Dialog aDialog, SerialDataAnalyzeRequest aSerialDataAnalyzeRequest)
            throws NullPointerException, HeadlessException {
        // Opens modally over the parent dialog. The request given here is what OK writes its
        // result into and what Cancel restores from; it may be null, in which case both skip the
        // request.
        super(aDialog, true);
        this.serialDataAnalyzeRequest = aSerialDataAnalyzeRequest;
        this.setTitle("Serial Select");
        
        // Building the content also loads the label file through addData, so any read or format
        // error message appears while the dialog is being constructed, before it is shown.
        this.setContentPane(createContentPanel());
        this.setResizable(false);
        pack();
    }

    /**
     * コンストラクタ
     * 
     * @param aFrame 親フレーム
     * @throws NullPointerException aFrameが<code>null</code>の場合
     * @throws HeadlessException headlessな環境で実行された場合
     */
    public ExtractSerialDataSelectDialog(Frame aFrame) throws NullPointerException, HeadlessException {
        // With this constructor no request is stored, so OK only hides the dialog and Cancel puts
        // every label back in the unselected list; unlike the dialog-parent constructor, resizing
        // is left enabled.
        super(aFrame, true);
            this.setTitle("Serial Select");
            
            this.setContentPane(createContentPanel());
            pack();
    }

    /**
     * 
     * @return content Panel
     */
    private JPanel createContentPanel() {
        // The two lists and arrow buttons fill the center, and the OK/Cancel row sits along the
        // bottom.
        JPanel contentPanel = new JPanel(new BorderLayout());

        // シリアル選択系パネル
        contentPanel.add(this.createSerialPanel(), BorderLayout.CENTER);
        
        //ボタン系パネル
        contentPanel.add(this.createButtonPanel(), BorderLayout.SOUTH);
         
        return contentPanel;
    }
    
    /**
     * 
     * @return serial panel
     */
    private Component createSerialPanel() {
        
        //SerialSP設定パネル
        JPanel serialP = new JPanel();
        // Lays out left to right: unselected list, arrow button column, selected list.
        serialP.setLayout(new BoxLayout(serialP, BoxLayout.X_AXIS));
        
        
        // Zero-width border, so the titled borders add a caption without extra inset.
        EmptyBorder eb = new EmptyBorder(0, 0, 0, 0);
        Dimension dim = new Dimension(150, 275);
               
        //Serial未選択SP
        JPanel notselectedSP = new JPanel(new BorderLayout());
            // The list is bound to serialModel before addData fills it; the model notifies the
            // list of the added rows, so they appear without rebinding.
            final JList serialList = new JList(serialModel);
            addData();
            JScrollPane serialScPane = new JScrollPane(serialList);
            notselectedSP.setBorder(new TitledBorder(eb, "Serial"));
            serialScPane.setPreferredSize(dim);
        notselectedSP.add(serialScPane);
        
        //Serial選択SP
        JPanel selectedSP = new JPanel(new BorderLayout());
         final JList serialSelectList = new JList(serialSelectModel);
            JScrollPane selectedSerialScPane = new JScrollPane(serialSelectList);
            selectedSP.setBorder(new TitledBorder(eb, "Select Serial"));
            selectedSP.setPreferredSize(dim);
        selectedSP.add(selectedSerialScPane);
        
        //右・左ボタン用Panel
        JPanel buttonP = new JPanel(new GridLayout(3, 1));
        // The arrows are stacked vertically in the middle cell of a three-row grid, with empty
        // boxes above and below centering them beside the lists.
        JPanel subRight = new JPanel();
        subRight.setLayout(new BoxLayout(subRight, BoxLayout.Y_AXIS));
        final JButton rightBtn = new JButton(GUIParts.RIGHT_ICON);
        final JButton leftBtn = new JButton(GUIParts.LEFT_ICON);
        
        // Moves every highlighted label from the unselected list to the end of the selected list
        // and sets its flag. The flag lookup compares by reference, which matches because both
        // models hold the same String objects taken from the file split.
        rightBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                
                Object[] objList = serialList.getSelectedValues();

                int objListCnt = objList.length;
                
                for (int i = 0; i < objListCnt; i++) {
                    serialSelectModel.addElement(objList[i]);

                    int tmpCnt = tmpModel.size();

                    for (int k = 0; k < tmpCnt; k++) {

                        if (tmpModel.get(k) == objList[i]) {
                            selectIndex[k] = true;
                        }
                    }
                }
                
                // Removal happens after copying: each pass removes the lowest selected row, and
                // JList shifts the remaining selection down with the removed row, so one pass per
                // selected row removes exactly the moved labels. For example with rows 1 and 3
                // selected, the first pass removes row 1, leaving the old row 3 selected at index
                // 2, which the second pass removes.
                int[] tmpIndex = serialList.getSelectedIndices();
                int tmpIndexLength = tmpIndex.length;

                for (int j = 0; j < tmpIndexLength; j++) {
                    serialModel.remove(serialList.getSelectedIndex());
                }
             
            }
            
        });

        // Returns highlighted labels to the unselected list; they are appended at the end, so that
        // list no longer follows file order until Cancel or clearData rebuild it.
        leftBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {

                Object[] objList = serialSelectList.getSelectedValues();

                int objListCnt = objList.length;

                for (int i = 0; i < objListCnt; i++) {
                    serialModel.addElement(objList[i]);
                }

                int[] tmpIndex = serialSelectList.getSelectedIndices();
                int tmpIndexLength = tmpIndex.length;

                // getSelectedValues and getSelectedIndices are both in ascending row order, so
                // objList[j] is the label at the j-th selected row; its flag is cleared before the
                // lowest selected row is removed.
                for (int j = 0; j < tmpIndexLength; j++) {
                    int tmpCnt = tmpModel.size();

                    for (int k = 0; k < tmpCnt; k++) {

                        if (tmpModel.get(k) == objList[j]) {
                            selectIndex[k] = false;
                        }
                    }

                    serialSelectModel.remove(serialSelectList.getSelectedIndex());
                }
            }
        });

        subRight.add(rightBtn);
        subRight.add(leftBtn);

        buttonP.add(Box.createHorizontalBox());
        buttonP.add(subRight);
        buttonP.add(Box.createHorizontalBox());
        
        //Serial設定パネル
        serialP.add(notselectedSP);
        serialP.add(buttonP);
        serialP.add(selectedSP);

        return serialP;
    }
    
    
    /**
     * 
     * @return button panel
     */
    private Component createButtonPanel() {

        //決定・キャンセルボタン用パネル
        JPanel buttonP = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        final JButton okBtn = new JButton("OK");
        final JButton cancelBtn = new JButton("Cancel");
        
        // Rebuilds the result from selectIndex in tmpModel order, so the request receives labels
        // in file order regardless of the order they were moved in. The same model object is
        // cleared and refilled on every OK.
        okBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                
                //choose SerialDataLabel
                serialRequestSelectModel.clear();
                int tmpCnt = tmpModel.size();

                for (int i = 0; i < tmpCnt; i++) {

                    if (selectIndex[i]) {
                        serialRequestSelectModel.addElement(tmpModel.get(i));
                    } 
                }
                
                if (null != serialDataAnalyzeRequest) {
                    serialDataAnalyzeRequest.setSerialSelectModel(serialRequestSelectModel);
                }
                // Hiding the modal dialog returns control to the caller of showDialog.
                setVisible(false);   
            }
            
        });

        // Discards moves made since the last OK: both lists are rebuilt from tmpModel, and a label
        // goes back to the selected list only if the model the request currently holds contains
        // it. Example: labels A, B, C, the last OK confirmed B, then the user moved C across;
        // Cancel leaves A and C unselected and B selected.
        cancelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                
                serialSelectModel.removeAllElements();
                serialModel.removeAllElements();
                
                DefaultListModel checkSerialSelect = (null == serialDataAnalyzeRequest) ? null
                        : serialDataAnalyzeRequest.getSerialSelectModel();

                for (int i = 0; i < tmpModel.size(); i++) {
                    serialModel.addElement(tmpModel.get(i));
                    // 前回確定した選択に含まれない項目は未選択に戻す
                    selectIndex[i] = false;
                    
                    if(null != checkSerialSelect){
                        int check = checkSerialSelect.size();
                        
                        for(int j = 0; j < check; j++){
                            // Matching here uses equals, unlike the reference checks in the arrow
                            // buttons, so a model holding equal but distinct strings still
                            // restores.
                            if(checkSerialSelect.get(j).equals(tmpModel.get(i))){

                                serialSelectModel.addElement(tmpModel.get(i));
                                // The label was just appended to serialModel, so removing it keeps
                                // the unselected list in file order minus the confirmed labels.
                                serialModel.removeElement(tmpModel.get(i));
                                selectIndex[i] = true;                        
                                
                                break;
                            }
                        }
                    }
                }
                
                setVisible(false);
            }
            
        });

        buttonP.add(okBtn);
        buttonP.add(cancelBtn);

        return buttonP;
    }

    /**
     * データのクリア
     */
    public void clearData() {
        // Unlike Cancel, this also wipes the confirmed result: the request is given the emptied
        // model, and all labels return to the unselected list in file order with every flag
        // cleared.
        this.serialSelectModel.removeAllElements();
        this.serialModel.removeAllElements();
        
        serialRequestSelectModel.clear();
        if (null != serialDataAnalyzeRequest) {
            serialDataAnalyzeRequest.setSerialSelectModel(serialRequestSelectModel);
        }
        
        for (int i = 0; i < tmpModel.size(); i++) {
            serialModel.addElement(tmpModel.get(i));
            selectIndex[i] = false;
        }
    }
    
    /**
     * add data
     */
    private void addData(){
        
        FileInputStream in = null;
        String[] tmpSerialData = null;
        String[] requestSerialData = null;
        
        try {
            Properties props = VDRSystem.getProperties();
            String path = props.getProperty("serialDataInfoPath");
            File f = new File(path);

            in = new FileInputStream(f);
            Properties proSerialData = new Properties();
            proSerialData.load(in);
            
            // View holds the labels shown in the lists; Request holds a second list kept in
            // serialRequestModel, paired with View by position.
            String SerialViewData = proSerialData.getProperty("View");
            String SerialRequestData = proSerialData.getProperty("Request");

            tmpSerialData = SerialViewData.split(",");
            requestSerialData = SerialRequestData.split(",");

        } catch (IOException ioe) {
            // On a read failure the error is logged and shown, and both arrays stay null, which
            // leaves the lists empty below.
            LOGGER.error("Failed in reading serial data info.", ioe);
            JOptionPane.showMessageDialog(this, "[FILE] Could not read ExtractSerialDataInfo.ini");
        } finally {
            // The stream is closed whether or not loading succeeded; a failure to close is only
            // logged as a warning.
            if (null != in) {
                try {
                    in.close();
                } catch (IOException ioe) {
                    LOGGER.warn("Failed in closing.", ioe);
                }
            
            }
        }

        // Both models are cleared before filling; tmpModel is not cleared here, so this relies on
        // addData running once per dialog, from createSerialPanel.
        serialModel.clear();
        serialRequestModel.clear();

        if ((null == tmpSerialData) || (null == requestSerialData)) {

        } else if (tmpSerialData.length != requestSerialData.length) {
            // A count mismatch means the two lists cannot be paired by position, so nothing is
            // loaded and selectIndex stays null; the loops that use it then run zero times because
            // tmpModel is empty.
            LOGGER.info("ExtractSerialDataInfo.ini Setting Error!!");
            JOptionPane.showMessageDialog(this, "[FORMAT] Parameter Error : ExtractSerialDataInfo.ini");
            return;
        } else {
            int tmpLenght = tmpSerialData.length; 
            for(int i = 0; i < tmpLenght; i++) {
                this.serialModel.addElement(tmpSerialData[i]);
                this.tmpModel.addElement(tmpSerialData[i]);
                if(null != requestSerialData[i]){
                    this.serialRequestModel.addElement(requestSerialData[i]);
                }
                
            }
            // One flag per label, index-aligned with tmpModel, all starting false because nothing
            // is selected yet.
            this.selectIndex = new boolean[this.tmpModel.size()];
            
            int cnt = this.selectIndex.length;
            for(int b = 0; b < cnt; b++){
                this.selectIndex[b] = false;
            }
        }
    }
    
    /**
     * showDialog
     */
    public void showDialog() {
        // The dialog is modal, so this call blocks until OK or Cancel hides it; after OK the
        // result has been written to the request.
        this.setVisible(true);
    }
}
