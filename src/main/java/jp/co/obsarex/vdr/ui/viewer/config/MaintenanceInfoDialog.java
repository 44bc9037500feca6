/*
 * Non-modal dialog owned by the viewer that gathers the maintenance configuration views into one
 * tabbed pane inside a scroll pane, with a Close button below. All views are created once in the
 * constructor and kept for the dialog's lifetime. Closing only hides the dialog, so reopening
 * shows the same view instances and their state. Tabs appear in the order they are added, each
 * titled with its view's component name, and the image interface view's table model is linked to
 * the image record view's table model before either tab is added.
 */
package jp.co.obsarex.vdr.ui.viewer.config;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.EtchedBorder;

import jp.co.obsarex.vdr.ui.maintenance.config.AMSConfigView;
import jp.co.obsarex.vdr.ui.maintenance.config.AnalogConfigView;
import jp.co.obsarex.vdr.ui.maintenance.config.AudioBoardConfigView;
import jp.co.obsarex.vdr.ui.maintenance.config.AudioConfigView;
import jp.co.obsarex.vdr.ui.maintenance.config.DeliveryConfigView;
import jp.co.obsarex.vdr.ui.maintenance.config.DigitalConfigView;
import jp.co.obsarex.vdr.ui.maintenance.config.GPSSettingConfigView;
import jp.co.obsarex.vdr.ui.maintenance.config.HardwareInformationConfigView;
import jp.co.obsarex.vdr.ui.maintenance.config.ImageInterfaceConfigView;
import jp.co.obsarex.vdr.ui.maintenance.config.ImageRecordSettingView;
import jp.co.obsarex.vdr.ui.maintenance.config.JunctionBoxConfigView;
import jp.co.obsarex.vdr.ui.maintenance.config.LifetimeUnitConfigView;
import jp.co.obsarex.vdr.ui.maintenance.config.NetworkSettingConfigView;
import jp.co.obsarex.vdr.ui.maintenance.config.SAConfigView;
import jp.co.obsarex.vdr.ui.maintenance.config.SensorConfigView;
import jp.co.obsarex.vdr.ui.maintenance.config.SerialConfigView;
import jp.co.obsarex.vdr.ui.maintenance.config.SoftwareInformationConfigView;
import jp.co.obsarex.vdr.ui.maintenance.config.SystemInformationConfigView;
import jp.co.obsarex.vdr.ui.maintenance.config.VLCConfigView;
import jp.co.obsarex.vdr.ui.maintenance.config.VesselInformationConfigView;
import jp.co.obsarex.vdr.ui.viewer.VDRViewer;
import jp.co.obsarex.vdr.util.VDRUtils;

import org.apache.log4j.Logger;

public class MaintenanceInfoDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	
	private static final Logger LOGGER = Logger.getLogger(MaintenanceInfoDialog.class);
	/**
	 * Base size handed to VDRUtils.getViewSize, whose result becomes the dialog size.
	 */
	private static final Dimension viewerSize = new Dimension(1280, 1024);
	
	public MaintenanceInfoDialog(VDRViewer viewer) {
		// false makes the dialog non-modal, so the viewer stays usable while it is open.
		super(viewer, false);
		initialize();
	}
	
	private void initialize() {
		getContentPane().add(createContentPanel());
		// A fixed size is set instead of calling pack, so large views scroll inside the scroll
		// pane rather than making the dialog grow.
		setSize(VDRUtils.getViewSize(viewerSize));
		setTitle("Maintenance Information");
	}
	
	private Component createContentPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(createViewPanel()), BorderLayout.CENTER);
		panel.add(createButtonPanel(), BorderLayout.SOUTH);
		return panel;
	}
	
	private Component createButtonPanel() {
		JPanel panel  = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton button = new JButton("Close");
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Close button is pressed.");
				}
				// Hides the dialog rather than disposing of it, keeping the views and their state
				// for the next time it is shown.
				MaintenanceInfoDialog.this.setVisible(false);
			}
		});
		panel.add(button);
		return panel;
	}
	
	private Component createViewPanel() {
		// Tab order follows the order of the add calls below.
		JTabbedPane tabbedPane = new JTabbedPane();
		// Serial Viewのインスタンス生成
		Component panel = new SerialConfigView();
		// The tab title is whatever getName() returns for the view.
		tabbedPane.add(panel.getName(), panel);
		
		// センサー情報Viewのインスタンス生成
		panel = new SensorConfigView();
		tabbedPane.add(panel.getName(), panel);
		
		panel = new GPSSettingConfigView();
		tabbedPane.add(panel.getName(), panel);
		
		// アラート管理システム設定情報表示用View
		panel = new AMSConfigView();
		tabbedPane.add(panel.getName(), panel);
		
		// Analog Viewのインスタンス生成
		panel = new AnalogConfigView();
		tabbedPane.add(panel.getName(), panel);

		// Digital Viewのインスタンス生成
		panel = new DigitalConfigView();
		tabbedPane.add(panel.getName(), panel);
		
		panel = new SAConfigView();
		tabbedPane.add(panel.getName(), panel);
		
		panel = new JunctionBoxConfigView();
		tabbedPane.add(panel.getName(), panel);
		
		panel = new VLCConfigView();
		tabbedPane.add(panel.getName(), panel);

		// イメージインターフェース表示用View
		ImageInterfaceConfigView imageInterfaceView = new ImageInterfaceConfigView();
		
		// Created before the interface view's tab is added, so its table model can be linked
		// first.
		ImageRecordSettingView imageRecordView = new ImageRecordSettingView();
		
		// 記録設定のテーブルモデルをインターフェース側に関連付ける
		imageInterfaceView.getTableModel().setImageRecordSettingPanel(imageRecordView.getTableModel());
		
		// The interface tab comes before the record tab it is linked to.
		tabbedPane.add(imageInterfaceView.getName(), imageInterfaceView);
		
		tabbedPane.add(imageRecordView.getName(), imageRecordView);
	
		// Audio Viewのインスタンス生成
		panel = new AudioConfigView();
		tabbedPane.add(panel.getName(), panel);

		panel = new AudioBoardConfigView();
		tabbedPane.add(panel.getName(), panel);

		// System Information Viewインスタンス生成
		panel = new SystemInformationConfigView();
		tabbedPane.add(panel.getName(), panel);
		
		// Software Information Viewインスタンス生成
		panel = new SoftwareInformationConfigView();
		tabbedPane.add(panel.getName(), panel);

		// Hardwareインスタンス生成
		panel = new HardwareInformationConfigView();
		tabbedPane.add(panel.getName(), panel);

		// 稼働時間管理情報表示用View
		panel = new LifetimeUnitConfigView();
		tabbedPane.add(panel.getName(), panel);
		
		// ネットワーク関連設定Viewのインスタンス生成
		panel = new NetworkSettingConfigView();
		tabbedPane.add(panel.getName(), panel);
		
		// Vessel Information Viewインスタンス生成
		panel = new VesselInformationConfigView();
		tabbedPane.add(panel.getName(), panel);
		
		// Delivery Viewインスタンス生成
		panel = new DeliveryConfigView();
		tabbedPane.add(panel.getName(), panel);
		
		// The lowered etched border frames the whole tabbed pane inside the scroll pane.
		tabbedPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		return tabbedPane;
	}
}
