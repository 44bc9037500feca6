/*
 * Shows the latest radar image of each stream as stacked cards, with an alternate card holding a
 * small AIS view, plus a header with controls and the received time. Each model from
 * player.getradarImages() gets an Observer that updates its card's icon, background and time
 * label, and refreshes any full-screen view showing that model. Observers are stored in
 * observerMap so addNotify and removeNotify can attach and detach them as the panel enters or
 * leaves a hierarchy. The back, next and popup controls move the image cards and time cards
 * together by stream name. In config mode a right-click opens a Delete menu that removes the panel
 * from its parent, and changeCtrlBtnEnabled disables the controls.
 */
package jp.co.obsarex.vdr.ui.common;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.VDRConstants;
import jp.co.obsarex.vdr.controller.SourcePlayer;
import jp.co.obsarex.vdr.event.ConningHandler;
import jp.co.obsarex.vdr.model.AISEventModel;
import jp.co.obsarex.vdr.model.multimedia.RadarImageModel;
import jp.co.obsarex.vdr.model.multimedia.RadarImagePlayer;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.obsarex.vdr.ui.ais.viewer.AISRadarPanel;
import jp.co.obsarex.vdr.ui.ais.viewer.AISViewer;
import jp.co.obsarex.vdr.ui.viewer.CustomViewer;
import jp.co.obsarex.vdr.ui.viewer.config.property.form.AISandRadarForm;
import jp.co.obsarex.vdr.util.VDRUtils;

import org.apache.log4j.Logger;

/**
 * レ??ーを表示する? ー
 *
 *
 */
public class RadarImagePanel extends DragPanel {

	private static final long serialVersionUID = 1L;

	/** ロガー **/
	private static final Logger LOGGER = Logger.getLogger(RadarImagePanel.class);

	/**
	 * Created on first use in getInformationAreaDialog and reused after that.
	 */
	private InformationAreaDialog informationAreaDialog = null;

	//コニングで利用するイメージサイズ
	protected ImageIcon NO_IMAGE_ICON_FOR_CONNING;
	/**
	 * The four-argument constructor scales the default no-image icon to these sizes, and
	 * resizeImagePanel uses that icon, so the image panel's preferred size is always 537x430.
	 */
	protected static final Integer IMAGE_ICON_WIDTH	= 537;
	protected static final Integer IMAGE_ICON_HEIGHT = 430;
	
	/** AIS **/
	private static final String AIS = " AIS ";
	/** レ??ー **/
	private static final String RADAR = "Radar";
	
	/** AISイベントモデル */
	private final transient AISEventModel aisEventModel;
	/** Viewer */
	private final transient CustomViewer customViewer;

	/** CardLayout **/
	private final CardLayout cardLayout = new CardLayout();
	/**
	 * imageCardLayout and timeCardLayout are always moved together, so the visible time label
	 * belongs to the visible image. cardLayout only switches between the Radar and AIS cards.
	 */
	private final CardLayout imageCardLayout = new CardLayout();
	private final CardLayout timeCardLayout = new CardLayout();

	/** ボタン */
	private final JButton switchButton;
	/**
	 * Set to 100 in the constructor. createControlPanel uses it as the button's preferred width
	 * and keeps the button's own preferred height.
	 */
	private final Integer switchButtonWidth;
	/** センサ情報ボタン */
	private final static String INFORMATION = "Information";
	/**
	 * Both buttons step the image cards and the time cards one place in the same direction.
	 */
	private final JButton backButton = new GUIParts.BackButton();
	private final JButton nextButton = new GUIParts.NextButton();

	/** イ??ージパネル */
	private final JPanel imagePanel;
	/** レ??ーとAIS切っ?替?用パネル */
	private final JPanel cardPanel;

	/** ポップアッ??イ??ー */
	private JPopupMenu popupMenu = null;

	/** フルスクリー??上** ディス??レイ */
	private transient FullScreenView fullScreenView = null;
	/**
	 * Created lazily by getFullScreenViewOverTimeBar. It stays null while the panel has no Frame
	 * ancestor.
	 */
	private transient FullScreenViewOverTimeBar fullScreenViewBar = null;
	
	/** 初回? ー表示フラグ  */
	protected boolean firstFlag = false;
	protected final transient RadarImagePlayer player;

	/**
	 * Set when a double-click opens an image full screen. Observers compare against it so only
	 * that model's updates are pushed to the full-screen view.
	 */
	private transient RadarImageModel imageModel = null;
	
	/** 受信日時表示ラベル */
	
	private final static String defaultText = "--/--/---- --:--:--";
	/**
	 * One label per stream name. Labels are created in constructRadarlPanel and given placeholder
	 * text, colour and font in createInformationPanel.
	 */
	private JLabel[] timeLabels;
	private final JPanel timePanel;
	
	/** Radar表示とAIS表示の切替ボタン */
	private JButton changeAISRadarButton;
	
	/** センサ情報ボタン */
	private JButton showInformationDialogButton;

	/** 削除メニュ?**/
	private final JPopupMenu deleatMenu = this.createPopupMenu(this);

	/** ソー? */
	private final transient SourcePlayer sourcePlayer;
	/** AISイ??ジ */
	private AISViewer aisView = null;
	/**
	 * A second viewer on the same event model, shown full screen at full scale with the mouse
	 * wheel enabled.
	 */
	private AISViewer aisViewFull = null;

	/**
	 * Keeps each model's observer so that addNotify and removeNotify can register and unregister
	 * it again.
	 */
	private transient HashMap<RadarImageModel, Observer> observerMap = new HashMap<RadarImageModel, Observer>();
	/**
	 * Last image panel size that was logged. The observer logs only when the current size differs,
	 * then stores the new size.
	 */
	private int preWight=0;
	private int preHeight=0;
	/**
	 * ??ンスト? ー??
	 *
	 * @param dragMode DragPanelの許可する? ック
	 */
	public RadarImagePanel(AISEventModel reliablePlayer, RadarImagePlayer player, CustomViewer customViewer, SourcePlayer p2pplayer, int dragMode) {
		// This constructor only stores fields and creates empty containers. Components are built
		// by the four-argument constructor after it delegates here.
		super(dragMode);
		aisEventModel = reliablePlayer;

		// The first stream name is shown at first. After that the text follows whichever image
		// card is shown, through the componentShown listeners added in constructRadarlPanel.
		this.switchButton = new JButton(VDRConstants.STREAM_NAMES[0]);
		this.switchButtonWidth = 100;
		this.imagePanel = new JPanel(this.imageCardLayout);
		this.cardPanel = new JPanel(this.cardLayout);
		
		/** 受信日時表示ラベル */
		this.timePanel = new JPanel(this.timeCardLayout);
		// Only the array is sized here. Its labels are filled in constructRadarlPanel, which must
		// run before createInformationPanel reads them.
		this.timeLabels = new JLabel[VDRConstants.STREAM_NAMES.length];
		
		this.player = player;
		this.customViewer = customViewer;

		this.sourcePlayer = p2pplayer;
	}

	/**
	 * ??ンスト? ー??<br>
	 * DragPanelで許可する? ックを設定しない場合に使用する。
	 *
	 * @param reliablePlayer AISデータ送信イベント
	 * @param player スキャン方位を更新するイベント
	 * @param p2pplayer マーク追加イベント
	 * @param customViewer 親のイ??ジ
	 */
	public RadarImagePanel(AISEventModel reliablePlayer, RadarImagePlayer player, CustomViewer customViewer, SourcePlayer p2pplayer) {
		this(reliablePlayer, player, customViewer, p2pplayer, DnDConstants.ACTION_COPY);
		// The nulls are checked after delegation, but before any field is used to build
		// components.
		if (null == player || null == reliablePlayer) {
			NullPointerException ne = new NullPointerException("Argument is null");
			LOGGER.error("Assert", ne);
			throw ne;
		}
		final Image image = RadarImagePlayer.DEFAULT_NO_IMAGE_ICON.getImage();
		// Must be set before constructRadarlPanel, because every image label starts with this icon
		// and resizeImagePanel reads its size.
		NO_IMAGE_ICON_FOR_CONNING =  new ImageIcon(image.getScaledInstance(IMAGE_ICON_WIDTH, IMAGE_ICON_HEIGHT, Image.SCALE_AREA_AVERAGING));

		constructRadarlPanel();
		setBackground(ConningContents.BACKGROUND_COLOR);
		setBorder(new EtchedBorder());
		setForm(new AISandRadarForm());
		// The first time the panel is shown, each model is asked to notify its observers so the
		// cards and time labels can show current data. firstFlag stops this from repeating on
		// later shows.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				if (!firstFlag) {
					firstFlag = true;
					for (final RadarImageModel model : player.getradarImages()) {
						model.notifyObservers();
					}
				}
			}
		});

		// Lets a right-click on the panel background open the Delete menu in config mode.
		addMouseListener(createMouseListener(this));
	}

	/**
	 * Builds one label, card, time label and observer per model, registers the cards under the
	 * stream names, then adds the header panel to the north and the Radar/AIS card panel to the
	 * centre.
	 */
	protected void constructRadarlPanel() {
		setLayout(new BorderLayout());

		// Card i is later named STREAM_NAMES[i] and paired with timeLabels[i], so image cards and
		// time labels share the same keys.
		final Component[] components = new Component[VDRConstants.STREAM_NAMES.length];
		 final RadarImageModel[] models = player.getradarImages();
		for (int i = 0; i < models.length; i++) {
			final RadarImageModel model = models[i];
			final ImageIconLabel iconLabel = new ImageIconLabel();

			iconLabel.setHorizontalAlignment(SwingConstants.CENTER);

			iconLabel.setIcon(NO_IMAGE_ICON_FOR_CONNING);
			iconLabel.setOpaque(true);
			iconLabel.setBackground(ConningContents.BACKGROUND_COLOR);
			final Component displayPanel = createTimeDisplayPanel(iconLabel);
			components[i] = displayPanel;
			iconLabel.addMouseListener(createMouseListener(model, this));
			timeLabels[i] = new JLabel();
			final JLabel timeLabel = timeLabels[i];

			// Dragging an image label starts a drag with this panel as the gesture listener.
			dragSource.createDefaultDragGestureRecognizer(iconLabel, DnDConstants.ACTION_COPY_OR_MOVE, this);
			final Observer observer = new Observer() {
				@Override
				public void update(final Observable o, final Object arg) {
					// Runs whenever the model notifies. It reads the model's current icon and
					// update time rather than the notification argument.
					final ImageIcon imageIcon = model.getImageIcon();
					final JPanel displayPanelRef = (JPanel) displayPanel;

					// 画像アイコンの設定
					if (RadarImagePlayer.DEFAULT_NO_IMAGE_ICON.equals(imageIcon)) {
						iconLabel.setIcon(NO_IMAGE_ICON_FOR_CONNING);
					} else {
						iconLabel.setIcon(imageIcon, iconLabel.getSize());
					}
					resizeImagePanel();
					// Logs only when the image panel size has changed since the last log. For
					// example, 537x430 followed by 537x430 logs once.
					if((preWight != imagePanel.getWidth())||(preHeight != imagePanel.getHeight())){
						LOGGER.info("#########################");
						LOGGER.info( "#### preWight :" +  preWight);
						LOGGER.info( "#### preHeight:" +  preHeight);
						LOGGER.info( "#### imagePanel.getWidth :" +  imagePanel.getWidth());
						LOGGER.info( "#### imagePanel.getHeight:" +  imagePanel.getHeight());
						LOGGER.info("#########################");
						preWight = imagePanel.getWidth();
						preHeight = imagePanel.getHeight();
					}

					// Thumbnails are drawn on an opaque label with the conning background. Other
					// images sit on a transparent label over the system control colour.
					if(ImageIconLabel.isThumbnail(imageIcon)){
						iconLabel.setOpaque(true);
						displayPanelRef.setBackground(ConningContents.BACKGROUND_COLOR);
					} else {
						iconLabel.setOpaque(false);
						displayPanelRef.setBackground(SystemColor.control);
					}
					iconLabel.repaint();
					
					// A model with no update time shows the dashed placeholder.
					final String timeText = (null == model.getUpdateTime()) ? defaultText : model.getUpdateTime().toString();
					timeLabel.setText(timeText);

					// Only the model last opened full screen is refreshed. A plain full-screen
					// view takes priority over the time-bar view when both report active.
					if (null != imageModel && imageModel == model) {
						final FullScreenViewOverTimeBar bar = getFullScreenViewOverTimeBar();
						final FullScreenView fullScreenView = bar.getFullScreenView();
						// スクリーンフラグを参照し、スクリーン表示中の場合はスクリーンの表示も更新する
						if (fullScreenView.isActiveFullScreen()) {
							fullScreenView.showFullScreen(model.getImageIcon());
						} else if (bar.isActiveFullScreen()) {
							bar.showFullScreen(model);
						}
					}
				}
			};
			// The observer is registered here and again in addNotify. Observable ignores an
			// observer that is already registered, so this does not produce double updates.
			model.addObserver(observer);
			observerMap.put(model, observer);
		}

		for (int i = 0; i < components.length; i++) {
			final String name = VDRConstants.STREAM_NAMES[i];
			components[i].setName(name);
			// Whenever a card becomes visible, the switch button shows its stream name. The
			// information dialog later uses that text to preselect the stream.
			components[i].addComponentListener(new ComponentAdapter() {
				@Override
				public void componentShown(ComponentEvent e) {
					switchButton.setText(name);
				}
			});

			imagePanel.add(name, components[i]);

			timePanel.add(name, timeLabels[i]);
		}

		JPanel pane = new JPanel();
		// レイアウト
		pane.setBackground(ConningContents.BACKGROUND_COLOR);
		pane.add(imagePanel);
		// 時間表示
		timePanel.setBackground(ConningContents.BACKGROUND_COLOR);

		// Radar is added first and AIS last, so cardLayout.first and cardLayout.last in the toggle
		// button select exactly these two cards.
		cardPanel.add(RADAR, pane);

		final Component aisComponent = createAIS();
		cardPanel.add(AIS, aisComponent);

		// The AIS view and the header can also start a drag of this panel.
		dragSource.createDefaultDragGestureRecognizer(aisComponent, DnDConstants.ACTION_COPY_OR_MOVE, this);

		final Component informationPanel = createInformationPanel();
		dragSource.createDefaultDragGestureRecognizer(informationPanel, DnDConstants.ACTION_COPY_OR_MOVE, this);

		add(informationPanel, BorderLayout.NORTH);
		add(cardPanel, BorderLayout.CENTER);
	}

	/**
	 * 画像パネル(imagePanel)の推奨サイズを設定する.
	 */
	protected void resizeImagePanel() {
		// The preferred size is fixed at the scaled no-image icon size, whatever image is
		// currently shown.
		imagePanel.setPreferredSize(new Dimension(NO_IMAGE_ICON_FOR_CONNING.getIconWidth(), NO_IMAGE_ICON_FOR_CONNING.getIconHeight()));
	}

	/**
	 * AISシンbル表示パネ?を作? する
	 *
	 * @return AISシンbル表示パネ?
	 */
	private Component createAIS() {

		/**
		 * AISイ??ジ????生? する
		 */
		aisView = new AISViewer(aisEventModel, sourcePlayer);
		// Two independent viewers share one event model: a half-scale one in the card and a
		// full-scale one for the full-screen display.
		aisViewFull = new AISViewer(aisEventModel, sourcePlayer);

		final AISRadarPanel aisViewFullRadarPanel = (AISRadarPanel) aisViewFull.getRadarPanel();
		final AISRadarPanel aisViewRadarPanel = (AISRadarPanel) aisView.getRadarPanel();

		/**
		 * 小ーンのAISイ??ジ??
		 */
		// ??ップ変? を禁止する
		aisViewRadarPanel.setShipDisplayScale(1.0 / 2.0);
		// 自船シンbル??クを禁止する
		aisViewRadarPanel.enableShipSymbolSelection(false);
		// マウスホ???を禁止する
		aisViewRadarPanel.enableMouseWheel(false);
		// 全画面表示を禁止する
		aisViewRadarPanel.enableFullScreen(false);

		/**
		 * 全画面のAISイ??ジ??
		 */
		// ??ップ変更可能にする
		aisViewFullRadarPanel.setShipDisplayScale(1.0);
		// 自船シンbル??クを禁止する
		aisViewFullRadarPanel.enableShipSymbolSelection(false);
		// マウスホ???を許可する
		aisViewFullRadarPanel.enableMouseWheel(true);
		// 全画面表示を禁止する
		aisViewFullRadarPanel.enableFullScreen(false);

		// A double-click on the small view opens the full viewer full screen, paired with the
		// small one.
		aisViewRadarPanel.addMouseListener(this.createMouseListener(aisViewFullRadarPanel, aisViewRadarPanel));

		return aisViewRadarPanel;
	}

	@Override
	public void addNotify() {
		// AISイ??ジ??再? ー化
		super.addNotify();
		// Called when the panel joins a hierarchy again, for example after being re-added. It
		// restores the AIS viewers and all observers that removeNotify detached.
		if (null != aisView) {
			aisView.addNotify();
		}
		if (null != aisViewFull) {
			aisViewFull.addNotify();
		}
		for (final Map.Entry<RadarImageModel, Observer> observer : observerMap.entrySet()) {
			observer.getKey().addObserver(observer.getValue());
		}
	}

	@Override
	public void removeNotify() {
		super.removeNotify();
		if (null != aisView) {
			aisView.removeNotify();
		}
		if (null != aisViewFull) {
			aisViewFull.removeNotify();
		}
		// Detaches every model observer, so a panel removed through the Delete menu stops
		// receiving image updates.
		for (final Map.Entry<RadarImageModel, Observer> observer : observerMap.entrySet()) {
			observer.getKey().deleteObserver(observer.getValue());
		}
	}

	/**
	 * センサ情報ボタン、AIS切替ボタン、コントロール系ボタン及び受信日時を表示するパネルを作成するメソッド
	 *
	 * @return センサ情報ボタン、AIS切替ボタン、コントロール系ボタン及び受信日時を表示するパネル
	 */
	private Component createInformationPanel() {

		BorderLayout b = new BorderLayout();

		final JPanel panel = new JPanel(b);

		/**
		 * ラベルを初期化
		 */
		final int length = this.timeLabels.length;
		// Every label starts with the dashed placeholder until its model first notifies.
		for (int i = 0; i < length; i++) {
			timeLabels[i].setText(defaultText);
			timeLabels[i].setForeground(ConningContents.FOREGROUND_COLOR);
			timeLabels[i].setFont(GUIParts.getEmphasysFont());
		}

		showInformationDialogButton = new JButton("Information");
		showInformationDialogButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if (LOGGER.isInfoEnabled()) LOGGER.info("Information button pressed.");
				final InformationAreaDialog dialog = getInformationAreaDialog();
				dialog.setVisible(true);
			}
		});

		/** Radar表示とAIS表示ボタン */
		changeAISRadarButton = new JButton(AIS);
		changeAISRadarButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				final String btnName = changeAISRadarButton.getText();
				// The button text names the card it will switch to. " AIS " means the radar card
				// is showing now.
				if (btnName.equalsIgnoreCase(AIS)) {
					// Switching to AIS hides the stream controls, the information button and the
					// time labels, since none of them apply to the AIS view.
					cardLayout.last(cardPanel);
					changeAISRadarButton.setText(RADAR);

					switchButton.setVisible(false);
					nextButton.setVisible(false);
					backButton.setVisible(false);
					showInformationDialogButton.setVisible(false);

					timePanel.setVisible(false);
				} else if (btnName.equalsIgnoreCase(RADAR)) {
					cardLayout.first(cardPanel);
					changeAISRadarButton.setText(AIS);

					switchButton.setVisible(true);
					nextButton.setVisible(true);
					backButton.setVisible(true);
					showInformationDialogButton.setVisible(true);

					timePanel.setVisible(true);

					// Returning to radar re-applies the config-mode enabled state to the restored
					// controls.
					changeCtrlBtnEnabled();
				}
			}
		});

		/**
		 * 右側に配置されているAISとセンサ情報パネル
		 */
		final JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		rightPanel.add(showInformationDialogButton);
		rightPanel.add(changeAISRadarButton);

		// The test button exists only in debug mode.
		if(VDRUtils.isDebugMode()) {
			final JButton debugButton = createDebugButton();
			rightPanel.add(debugButton);
		}

		/**
		 * 左側に配置されているコントロール系パネ?
		 */
		final Component controlPanel = createControlPanel();

		/**
		 * 時?表示と、左側に配置するコントロール系パネルをグループ化
		 */
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p.add(controlPanel);
		p.add(timePanel);

		// 背景色設定
		panel.setBackground(ConningContents.BACKGROUND_COLOR);
		rightPanel.setBackground(ConningContents.BACKGROUND_COLOR);
		p.setBackground(ConningContents.BACKGROUND_COLOR);
		controlPanel.setBackground(ConningContents.BACKGROUND_COLOR);

		panel.add(rightPanel, BorderLayout.EAST);
		panel.add(p, BorderLayout.WEST);
		panel.addMouseListener(createMouseListener(this));
		return panel;
	}

	/**
	 * A double-click with a non-right button outside config mode either closes an all-fullscreen
	 * layout or opens this model full screen. A right-click in config mode shows the Delete menu.
	 */
	private MouseListener createMouseListener(final RadarImageModel image, final RadarImagePanel aPanel) {
		return new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				// 設定モードオンの場合はフルスクリーン表示を行わない
				if (2 <= e.getClickCount() && !SwingUtilities.isRightMouseButton(e)
						&& !VDRSystem.getConfigModeManager().isConfig()) {
					if (ConningHandler.getState() == ConningHandler.ALL_FULLSCREEN) {
						customViewer.getFullScreenView().removeFullPanel();
						ConningHandler.setState(ConningHandler.NORMAL);
					} else if (null != image.getImageIcon()) {
						// 写真が表示された状態のみフルスクリーン表示を許可する
						imageModel = image;
						getFullScreenViewOverTimeBar().showFullScreen(image);
					}
				}

				if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0 && true == VDRSystem.getConfigModeManager().isConfig()) {
					// 設定モード?削除処理を作成

					Point point = imagePanel.getLocation();
					Point cardPoint = cardPanel.getLocation();
					point.x += cardPoint.x;
					point.y += cardPoint.y;

					if (e.getSource() instanceof Component) {
						Component comp = (Component)e.getSource();
						Point p = comp.getLocation();
						point.x += p.x;
						point.y += p.y;
					}

					deleatMenu.show(aPanel, point.x + e.getX(), point.y + e.getY());
				}
			}
		};
	}

	/**
	 * AISアイコンのAISコンポーネントを対象としたマウスリスナーを作成する
	 *
	 * @param aPanel フルスクリーン表示に使用する全画面用のAISパネル
	 * @param comp クリック対象となる縮小表示のAISパネル
	 * @return マウスリスナー
	 */
	private MouseListener createMouseListener(final AISRadarPanel aPanel, final AISRadarPanel comp) {
		return new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				// 設定モードオンの場合はフルスクリーン表示を行わない
				if (2 <= e.getClickCount() && !SwingUtilities.isRightMouseButton(e)
						&& !VDRSystem.getConfigModeManager().isConfig()) {
					if (ConningHandler.getState() == ConningHandler.ALL_FULLSCREEN) {
						customViewer.getFullScreenView().removeFullPanel();
						ConningHandler.setState(ConningHandler.NORMAL);
					} else
						getFullScreenView().showFullScreen(aPanel, comp);
				}

				// The menu is placed relative to the clicked AIS panel, at that panel's location
				// plus the click point.
				if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0 && true == VDRSystem.getConfigModeManager().isConfig()) {
					// 設定モード?削除処理を作成
					Point point = comp.getLocation();
					deleatMenu.show(comp, point.x + e.getX(), point.y + e.getY());
				}
			}
		};
	}

	/**
	 * <strong>設定モード</strong>のとき、右クリックで削除メニューを表示するマウスリスナーを作成する。
	 * @param aPanel 削除メニューを表示するパネル
	 */
	protected MouseListener createMouseListener(final RadarImagePanel aPanel) {
		return new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				// Shows the menu at the raw click point, so it is only correct for listeners on
				// this panel itself.
				if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0 && true == VDRSystem.getConfigModeManager().isConfig()) {
					// 設定モード?削除処理を作成
					deleatMenu.show(aPanel, e.getX(), e.getY());
				}
			}
		};
	}

	private Component createControlPanel() {
		final JPanel controlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// 戻るボタンアクションを追加
		backButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// CardLayout wraps around, so going back from the first stream shows the last one.
				imageCardLayout.previous(imagePanel);
				timeCardLayout.previous(timePanel);
			}
		});
		// 次へボタンアクションを追加
		nextButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				imageCardLayout.next(imagePanel);
				timeCardLayout.next(timePanel);
			}
		});

		// 切り替えボタン
		switchButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				// A disabled button still delivers mouse clicks to mouse listeners, so this check
				// is what keeps the menu closed while the controls are disabled.
				if (switchButton.isEnabled()) {
					// The menu opens beside the button's right edge.
					getPopupMenu().show(switchButton, switchButton.getWidth(), 0);
				}
			}
		});

		switchButton.setAlignmentX(Component.CENTER_ALIGNMENT);

		// switchButtonWidth is always 100 here, so the width is always overridden.
		if(null != switchButtonWidth) {
			final Dimension p = switchButton.getPreferredSize();
			switchButton.setPreferredSize(new Dimension(switchButtonWidth, p.height));
		}

		controlPanel.add(backButton);
		controlPanel.add(switchButton);
		controlPanel.add(nextButton);
		return controlPanel;
	}

	/**
	 * Wraps an image label in an etched panel. The observer later recolours this panel's
	 * background.
	 */
	private Component createTimeDisplayPanel(final Component component) {
		JPanel displayPanel = new JPanel(new BorderLayout());
		displayPanel.setBorder(new EtchedBorder());
		displayPanel.setBackground(SystemColor.control);
		displayPanel.add(component, BorderLayout.CENTER);
		return displayPanel;
	}

	/**
	 * Built once, with one item per stream name. Each item shows the image card and time card with
	 * that name.
	 */
	private JPopupMenu getPopupMenu() {
		if (null == popupMenu) {
			final JPopupMenu menu = new JPopupMenu();
			final int length = VDRConstants.STREAM_NAMES.length;
			for (int i = 0; i < length; i++) {
				final String name = VDRConstants.STREAM_NAMES[i];
				final JMenuItem item = new JMenuItem(name);
				menu.add(item);
				item.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent e) {
						imageCardLayout.show(imagePanel, name);
						timeCardLayout.show(timePanel, name);
					}
				});
			}
			popupMenu = menu;
		}
		return popupMenu;
	}

	/**
	 * Returns null when the panel has no Frame ancestor. The instance is cached once it has been
	 * created.
	 */
	private FullScreenView getFullScreenView() {
		if (null == fullScreenView) {
			final Window window = SwingUtilities.getWindowAncestor(this);
			if (window instanceof Frame) {
				fullScreenView = new FullScreenView((Frame) window);
			}
		}
		return fullScreenView;
	}

	private FullScreenViewOverTimeBar getFullScreenViewOverTimeBar() {
		if (null == fullScreenViewBar) {
			final Window window = SwingUtilities.getWindowAncestor(this);
			if (window instanceof Frame) {
				fullScreenViewBar = new FullScreenViewOverTimeBar((Frame) window);
			}
		}
		return fullScreenViewBar;
	}

	private InformationAreaDialog getInformationAreaDialog() {

		// Casts the root to JFrame, so this assumes the panel is hosted in a JFrame.
		JFrame f = (JFrame)SwingUtilities.getRoot(this);

		if (null == informationAreaDialog) {
			informationAreaDialog = new InformationAreaDialog(f, player);
		}

		// Preselects the stream whose name the switch button shows, which is the visible image
		// card.
		informationAreaDialog.selectStreamName(switchButton.getText());

		informationAreaDialog.setLocationRelativeTo(f);
		// Modal, so setVisible(true) in the button handler blocks until the dialog closes.
		informationAreaDialog.setModal(true);
		return informationAreaDialog;
	}

	/**
	 * 【設定モード】 時に使用するイ??ジの廃棄用ポップアップ
	 *
	 * @return 廃棄用ポップ?
	 */
	private JPopupMenu createPopupMenu(final RadarImagePanel aPanel) {
		/**
		 * 廃棄メニュ?クリッ?時のアクション
		 */
		final AbstractAction deleteAction = new AbstractAction("Delete") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {

				/**
				 * 自身を親? ー??アから取り除く
				 */
				if(aPanel.getParent() instanceof javax.swing.JComponent) {
					final JComponent component =  (JComponent)aPanel.getParent();
					component.remove(aPanel);
					component.revalidate();
					component.repaint();
				}
			}
		};

		final JPopupMenu menu = new JPopupMenu();
		menu.add(deleteAction);
		return menu;
	}

	/**
	 * 設定モードに応じてコントロール系ボタンの有効/無効を切り替える
	 */
	public void changeCtrlBtnEnabled() {
		// In config mode the stream controls and the Radar/AIS toggle are disabled. Otherwise they
		// are all enabled.
		if(VDRSystem.getConfigModeManager().isConfig()) {
			switchButton.setEnabled(false);
			nextButton.setEnabled(false);
			backButton.setEnabled(false);
			timePanel.setEnabled(false);
			changeAISRadarButton.setEnabled(false);
		}
		else {
			switchButton.setEnabled(true);
			nextButton.setEnabled(true);
			backButton.setEnabled(true);
			timePanel.setEnabled(true);
			changeAISRadarButton.setEnabled(true);
		}
	}


	// 直列化された状態は何も復元しない
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
	}

	/**
	 * Clips painting to the visible rectangle before the normal paint.
	 */
	@Override
	public void paint(final Graphics g) {
		final Rectangle rect = this.getVisibleRect();
		g.setClip(rect);
		super.paint(g);
	}

	/**
	 * 単体テスト用コードを実行するためのボタンを作成します。
	 * @return ボタン
	 */
	private JButton createDebugButton() {

		// Loads local test files into every model and notifies them, to exercise the display path.
		JButton button = new JButton("DEBUG");

		button.addActionListener(new ActionListener() {

			private int clickCounter = 0;

			@Override
			public void actionPerformed(final ActionEvent e) {
				// 単体テスト用コードを実行します。
				JOptionPane.showMessageDialog(null, "単体テスト用コードを実行します。(clickCounter:" + clickCounter + ")");
				final RadarImageModel[] models = player.getradarImages();
				for(int i = 0; i < models.length; i++){
					// クリック回数に応じて読み込むファイルをずらします。
					final int index = (i + clickCounter) % (models.length);
					final String fileName = String.format("testRadarImage%02d.bin", index);
					final File file = new File("C:/Temp/" + fileName);
					// Stops at the first missing file. Models before it keep the data they just
					// loaded.
					if(!file.exists()) {
						JOptionPane.showMessageDialog(null, "単体テスト用データファイルが見つかりません。");
						break;
					}
					// ファイルパスを設定します。
					models[i].setTestRawData(file);
					// 画像のデータを読み出します。
					final byte[] imageBytes = models[i].extractRadarImage();
					// 追加情報を取得します。
					final String additionalInfo = models[i].extractAdditionalInfo();
					// イメージアイコンを設定します。
					models[i].setImageIcon(new ImageIcon(imageBytes));
					// 追加情報を設定します。
					models[i].setAdditionalInfo(additionalInfo);
					// 設定された画像や追加情報をViewerに反映します。
					models[i].notifyObservers();
				}

				// The counter advances even when loading stopped early.
				clickCounter++;
			}
		});
		return button;
	}

}
