/*
 * Shows one storage's connection state and capacity as a small two-row grid: a coloured status
 * label and a capacity label in megabytes. The model is looked up by modelType through the model
 * manager. An Observer on the model reruns updateStorageLabel on every change, and the constructor
 * also calls it once so the labels start with the current state. The caller supplies the texts
 * shown for the connected and not-connected states.
 */
package jp.co.obsarex.vdr.ui.viewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import jp.co.obsarex.vdr.model.AbstractStorageInformation;
import jp.co.obsarex.vdr.model.VDRModelManager;

import org.apache.log4j.Logger;

/**
 * ストレージ情報を表示するクラス
 * @see jp.co.obsarex.vdr.model.AbstractStorageInformation
 */
public abstract class AbstractStorageInformationPanel extends JPanel {

	/* serialVersionUID */
	private static final long serialVersionUID = 5512907162533569295L;
	
	/** ロガー */
	private static final Logger LOGGER = Logger.getLogger(AbstractStorageInformationPanel.class);
	
	/**
	 * Source of status and capacity, read only by updateStorageLabel.
	 */
	private final AbstractStorageInformation model;
	
	private final JLabel storageLabel = new JLabel();
	
	private final JLabel capacityLabel = new JLabel();
	
	private String connectStatus;
	
	private String noConnectStatus;
	
	private static final Dimension PANEL_SIZE = new Dimension(170, 72);
	
	/**
	 * コンストラクタ
	 * @param modelManager モデルマネージャ
	 * @param modelType ストレージ情報モデルタイプ
	 * @throws NullPointerException 引数の <i>modelManager</i> , <i>modelType</i> , <i>connectStatus</i>, <i>noConnectStatus</i> がnullの場合
	 * @see jp.co.obsarex.vdr.model.VDRModelManager
	 */
	public AbstractStorageInformationPanel(VDRModelManager modelManager, Object modelType, String connectStatus, String noConnectStatus) throws NullPointerException {
		
		if(null == modelManager || null == modelType || null == connectStatus || null == noConnectStatus) {
			NullPointerException e = new NullPointerException("Arugment is null");
			LOGGER.error("Assert", e);
			throw e;
		}
		
		JPanel mainPanel = new JPanel();
		
		this.connectStatus = connectStatus;
		this.noConnectStatus = noConnectStatus;
		
		GridBagLayout layoutMgr = new GridBagLayout();
		mainPanel.setLayout(layoutMgr);
		// One constraints object is reused: setConstraints stores a copy, so raising gridy
		// afterwards leaves the first row on row 0. With gridx RELATIVE the column order follows
		// the order of the add calls, which puts sizeLabel left of capacityLabel on row 1.
		final GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 1;
		
		JLabel selectLabel = new JLabel("Selected :");
		layoutMgr.setConstraints(selectLabel, c);
		layoutMgr.setConstraints(storageLabel, c);
		
		c.gridy++;
		storageLabel.setBorder(new LineBorder(SystemColor.textText));
		Dimension size = new Dimension(70,23);
		selectLabel.setPreferredSize(size);
		storageLabel.setPreferredSize(size);
		storageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		// Opaque so the background colour set for each status is painted.
		storageLabel.setOpaque(true);
		
		JLabel sizeLabel = new JLabel("Size :");
		layoutMgr.setConstraints(capacityLabel, c);
		layoutMgr.setConstraints(sizeLabel, c);
		sizeLabel.setPreferredSize(size);
		capacityLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		capacityLabel.setPreferredSize(size);
		
		mainPanel.add(selectLabel);
		mainPanel.add(storageLabel);
		mainPanel.add(sizeLabel);
		mainPanel.add(capacityLabel);
		
		add(mainPanel);
		
		this.setPreferredSize(PANEL_SIZE);
		
		// モデルを取得
		model = (AbstractStorageInformation)modelManager.getModel(modelType);
		
		model.addObserver(new Observer() {	
			
			public void update(Observable arg0, Object arg1) {
				updateStorageLabel();
			}
		});
		
		updateStorageLabel();
	}
	
	/**
	 * ストレージ使用状況の表示更新を行う
	 */
	private void updateStorageLabel() {
		
		AbstractStorageInformation.Status status = model.getStatus();
		// Statuses are compared by identity with the model's constants. Connected shows
		// connectStatus on green, not connected shows noConnectStatus on red, and not used shows
		// noConnectStatus on the control colour. Any other status is logged and leaves the label
		// as it was.
		if(AbstractStorageInformation.CONNECT_STORAGE_STATUS == status) {
			storageLabel.setBackground(Color.green);
			storageLabel.setText(this.connectStatus);
		} else if(AbstractStorageInformation.NOT_CONNECT_STORAGE_STATUS == status){
			storageLabel.setBackground(Color.red);
			storageLabel.setText(this.noConnectStatus);
		} else if(AbstractStorageInformation.NOT_USED_STORAGE_STATUS == status){
			storageLabel.setBackground(SystemColor.control);
			storageLabel.setText(this.noConnectStatus);
		} else {
			LOGGER.error("status is unknown [" + status +"]");
		}
		
		int capacity = model.getCapacity();
		// The two sentinel capacities get placeholder text; any other value is shown as it is, so
		// 512 gives 512 MB.
		if(AbstractStorageInformation.UNKNOWN_CAPACITY_SIZE == capacity) {
			capacityLabel.setText("**** MB");
		} else if(AbstractStorageInformation.NOT_USED_CAPACITY_SIZE == capacity) {
			capacityLabel.setText("---- MB");
		} else {
			capacityLabel.setText(capacity+" MB");
		}
	}
	
}
