/*
 * Builds the viewer's permanent information strip as a left-to-right row. The row holds a logo and
 * product-name line stacked above the system and local times, then the RAP status LEDs, the power
 * status and the control panel. The constructor checks the application, creates the control panel
 * and then assembles the strip, with each create method building one section. The product name and
 * both clocks are kept current by observers on the configuration manager and on the PlayTime and
 * LocalTime models. Until those observers are notified, the labels show dashed placeholders.
 */
package jp.co.obsarex.vdr.ui.viewer;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.model.LocalTime;
import jp.co.obsarex.vdr.model.PlayTime;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.melco.wrc.net.gnp.GNPDataTime;

import org.apache.log4j.Logger;

/**
 * 情報表示パネルのクラス<BR>
 * VDRViewerに常設される、システムの各種情報を表示するパネル。<BR>
 * 本パネルにはコントロールパネルLEDパネルパネル等もコントロールされている<BR>
 * <BR>
 */
public class InformationViewer extends JPanel {
	private static final long serialVersionUID = 1L;

	/** logger */
	private static final Logger LOGGER = Logger.getLogger(InformationViewer.class);

	// Internal member Value
	/** VDR viewer application */
	private final transient VDRViewerApp app;
	/** VDR viewer GUI */
	private final VDRViewer viewer;
	/** Control panel */
	private final ControlPanel controlPanel;

	/** Time format string DD/MM/YYYY HH:MM:SS */
	private final SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

	/**
	 * コンストラクタ
	 *
	 * @param app         VDRViewerApplication<BR>
	 * @param viewer VDR viewer GUI<BR>
	 * @throws NullPointerException 引数がNullの場合
	 */
	public InformationViewer(VDRViewerApp app, VDRViewer viewer) throws NullPointerException {
		super();

		// Only app is checked, because it supplies the model manager that the LED, power and time
		// sections read; viewer is passed on to the control panel without a check.
		if (null == app) {
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}

		// The fields and the control panel are set up before constructInformationPanel runs,
		// because createControlPanel only adds a border to the existing controlPanel field and
		// returns it.
		this.app = app;
		this.viewer = viewer;
		// ControllerPanelの生成
		this.controlPanel = new ControlPanel(this.app, this.viewer);

		// 情報表示パネルを構築する
		this.constructInformationPanel();
	}

	/** Information Panel on display, It constructs by this method. */
	private void constructInformationPanel() {
		//フロー・レイアウトでパネルを構築する。
		this.setLayout(new FlowLayout(FlowLayout.LEFT , 0 , 0));
		// エッジバーダは EtchedBorder.LOWERED
		this.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

		// パネルの生成
		JPanel box = new JPanel();
		// 上下ボックスに
		box.setLayout(new BoxLayout(box , BoxLayout.Y_AXIS));
		// Logo Panel
		box.add(this.createLogoPanel());
		// TimeBox
		box.add(this.createTimePanel());
		// FlowLayout places the sections left to right in the order they are added, with no gaps,
		// so this stacked logo/time box becomes the leftmost column.
		this.add(box);
		// RAP Status Panel
		this.add(this.createLEDInfoPanel());
		// Power Status Panel
		this.add(this.createPowerInfoPanel());
		// Control Panel
		this.add(this.createControlPanel());
	}

	/**
	 * ロゴ｜製品名パネルを構築し返す<BR>
	 * @return ロゴ｜製品名パネル
	 */
	private JPanel createLogoPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel , BoxLayout.X_AXIS));

		JLabel logoLabel = new JLabel(GUIParts.LOGO_ICON);

		JLabel productNameLabel = new JLabel("Product Name : ");
		final JLabel productLabel = new JLabel( "-------");
		// No initial update is run, so the product label shows dashes until the configuration
		// manager sends its first notification.
		VDRSystem.getConfigManager().addObserver(new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				String productName ;

				// The product name is the value under key "1" of the first system-information
				// channel. If nothing has been imported yet, or that category has no channels, the
				// dashes are put back.
				ChannelContext[] ctxs= VDRSystem.getConfigManager().getChannelContexts(Category.SYSTEM_INFORMATION);
				if ( !VDRSystem.getConfigManager().isImported( ) ) {
					productName = "-------";
				} else if ( 0 == ctxs.length ) {
					LOGGER.warn("There is no channels in \"system\" category.");
					productName = "-------";
				} else {
					productName = ctxs[0].getValue("1");
				}

				productLabel.setText(productName);
			}
		});

		panel.setPreferredSize( new Dimension( 270, 30 ) );

		panel.add(logoLabel);
		panel.add(productNameLabel);
		panel.add(productLabel);

		return panel;
	}

	/**
	 * 上下ボックスにシステム時間｜ローカルタイムパネルを構築し返す<BR>
	 * @return システム時間｜ローカルタイムパネル
	 */
	private JPanel createTimePanel() {
		JPanel ret = new JPanel();

		ret.setLayout(new BoxLayout(ret,BoxLayout.Y_AXIS));

		final Dimension DIM = new Dimension(300,24);

		JPanel sysTimePanel = new JPanel();
			sysTimePanel.setLayout(new BoxLayout(sysTimePanel,BoxLayout.X_AXIS));
			JLabel sysHeaderLabel = new JLabel("System Time : ");

			final JLabel sysTimeLabel = new JLabel("--/--/---- --:--:--");
			sysTimeLabel.setFont( GUIParts.getTimeEmphasysFont() );

			sysTimePanel.add(sysHeaderLabel);
			sysTimePanel.add(sysTimeLabel);
			sysTimePanel.setPreferredSize(DIM);
		JPanel localTimePanel = new JPanel();
			localTimePanel.setLayout(new BoxLayout(localTimePanel,BoxLayout.X_AXIS));
			JLabel localHeaderLabel = new JLabel("Local Time  : ");
			final JLabel localTimeLabel = new JLabel("--/--/---- --:--:--");
			localTimeLabel.setFont( GUIParts.getTimeEmphasysFont() );

			localTimePanel.add(localHeaderLabel);
			localTimePanel.add(localTimeLabel);
			localTimePanel.setPreferredSize(DIM);

		ret.add(sysTimePanel);
		ret.add(localTimePanel);

		// 再生時間モデル
		final PlayTime model = (PlayTime) this.app.getModelManager().getModel(PlayTime.class);
		// ローカルタイムモデル
		final LocalTime localModel = (LocalTime) this.app.getModelManager().getModel(LocalTime.class);

		// Null data resets the placeholder. GNP time data is converted through the model's getTime
		// and formatted with the shared dd/MM/yyyy HH:mm:ss formatter. Any other object is shown
		// through its toString.
		model.addObserver(new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				Object data = model.getData();

				if ( null == data ) {
					sysTimeLabel.setText("--/--/---- --:--:--");
				} else if ( data instanceof GNPDataTime ) {
					Date date = model.getTime(data).toDate();
					sysTimeLabel.setText(TIME_FORMATTER.format(date));
				} else {
					sysTimeLabel.setText(data.toString());
				}
			}
		});


		// Follows the same three-way dispatch as the system-time observer, but reads the
		// local-time model and writes the local label.
		localModel.addObserver(new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				Object data = localModel.getData();

				if ( null == data ) {
					localTimeLabel.setText("--/--/---- --:--:--");
				} else if ( data instanceof GNPDataTime ) {
					Date date = localModel.getTime(data).toDate();
					localTimeLabel.setText(TIME_FORMATTER.format(date));
				} else {
					localTimeLabel.setText(data.toString());
				}
			}
		});

		return ret;
	}

	/**
	 * Rap Statusのパンフルを構築し返す<BR>
	 * @return Rap Status パンフル
	 */
	private JPanel createLEDInfoPanel() {
		// LED Panelの生成
		JPanel ledInfoPanel = new LEDPanel(this.app.getModelManager() , null);
		// LEDPanel is given no dimension, so it falls back to its default 50 by 34 LED size. The
		// titled border is applied to the panel it returns.
		ledInfoPanel.setBorder(new TitledBorder(" RAP STATUS "));

		return ledInfoPanel;
	}

	/**
	 * Power Statusパンフルを構築し返す<BR>
	 * @return Power Statusパンフル
	 */
	private JPanel createPowerInfoPanel() {
		// Power Status Panelの生成
		JPanel powerInfoPanel = new PowerStatusPanel(this.app.getModelManager());
		powerInfoPanel.setBorder(new TitledBorder("  POWER STATUS "));

		return powerInfoPanel;
	}

	/**
	 * コントロールパネルを構築し返す<BR>
	 * @return コントールパネル
	 */
	private JPanel createControlPanel() {
		// The control panel already exists from the constructor, so this only titles it; calling
		// this method again would re-border the same instance.
		controlPanel.setBorder(new TitledBorder(" CONTROL "));

		return this.controlPanel;
	}
}
