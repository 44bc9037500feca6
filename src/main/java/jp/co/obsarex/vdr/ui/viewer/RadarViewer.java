/*
 * Builds the radar tab as a card layout. The first card is a grid of small thumbnails, one per
 * radar stream, and it is followed by one large card per stream with an extra text area for
 * additional information. Each RadarImageModel from the player gets an observer that refreshes its
 * small and large labels, its timestamp texts and, if it is the model last opened full screen, the
 * full-screen view. Back, next and the popup menu switch cards. A double click opens full screen,
 * and SAVE writes the current image bytes to the picture folder under a name built from the stream
 * name and update time.
 */
package jp.co.obsarex.vdr.ui.viewer;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.conf.VDRConstants;
import jp.co.obsarex.vdr.model.multimedia.RadarImageModel;
import jp.co.obsarex.vdr.model.multimedia.RadarImagePlayer;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.obsarex.vdr.ui.common.FullScreenView;
import jp.co.obsarex.vdr.ui.common.FullScreenViewOverTimeBar;
import jp.co.obsarex.vdr.ui.common.ImageIconLabel;
import jp.co.obsarex.vdr.ui.common.TabPanel;
import jp.co.obsarex.vdr.util.FileUtil;
import jp.co.obsarex.vdr.util.IOUtils;
import jp.co.obsarex.vdr.util.VDRUtils;

import org.apache.log4j.Logger;

/**
 * 動画ストリーム・再生モード のレーダーのパネル.
 */
public class RadarViewer extends TabPanel {

	/** serialVersionUID. */
	private static final long serialVersionUID = 5485890669301892067L;

	/** Logger. */
	private static final Logger LOGGER = Logger.getLogger(RadarViewer.class);

	/** 画像が無い場合に表示する小さい画像. */
	public static final ImageIcon NO_IMAGE_ICON_FOR_RADAR_VIEW_SMALL;

	/** 画像が無い場合に表示する大きい画像. */
	public static final ImageIcon NO_IMAGE_ICON_FOR_RADAR_VIEW_BIG;
	/** 大画像の幅. */
	private static final Integer IMAGE_ICON_BIG_WIDTH = 865;

	/** 大画像の高さ. */
	private static final Integer IMAGE_ICON_BIG_HEIGHT = 692;

	/** 小画像の幅. */
	private static final Integer IMAGE_ICON_SMALL_WIDTH = 360;

	/** 小画像の高さ. */
	private static final Integer IMAGE_ICON_SMALL_HEIGHT = 288;

	static {
		// Scales the player's default "no image" icon once, at class load, to the small and big
		// label sizes; the model observer compares against the unscaled original and swaps in
		// these copies.
		Image zero_size_image = RadarImagePlayer.DEFAULT_NO_IMAGE_ICON
				.getImage();
		NO_IMAGE_ICON_FOR_RADAR_VIEW_SMALL = new ImageIcon(
				zero_size_image.getScaledInstance(IMAGE_ICON_SMALL_WIDTH,
						IMAGE_ICON_SMALL_HEIGHT, Image.SCALE_AREA_AVERAGING));
		NO_IMAGE_ICON_FOR_RADAR_VIEW_BIG = new ImageIcon(
				zero_size_image.getScaledInstance(IMAGE_ICON_BIG_WIDTH,
						IMAGE_ICON_BIG_HEIGHT, Image.SCALE_AREA_AVERAGING));
	}
	/** 追加情報用サイズ. */
	private static final Integer ADD_INFO_WIDTH = 350;

	/** VDRViewerApp. */
	private final transient VDRViewerApp app;

	/** 画像なし画像 を表示するアイコン. */
	public static final ImageIcon NOT_IMAGE_ICON_FOR_RADAR_VIEW_SMALL;

	/** 画像なし画像 を表示するアイコン. */
	public static final ImageIcon NOT_IMAGE_ICON_FOR_RADAR_VIEW_BIG;

	static {
		// The same pre-scaling for the player's "not playing" icon, giving a second pair of
		// placeholders that the observer chooses separately.
		Image not_radar_image = RadarImagePlayer.DEFAULT_NOT_PLAY_ICON
				.getImage();
		NOT_IMAGE_ICON_FOR_RADAR_VIEW_SMALL = new ImageIcon(
				not_radar_image.getScaledInstance(IMAGE_ICON_SMALL_WIDTH,
						IMAGE_ICON_SMALL_HEIGHT, Image.SCALE_AREA_AVERAGING));
		NOT_IMAGE_ICON_FOR_RADAR_VIEW_BIG = new ImageIcon(
				not_radar_image.getScaledInstance(IMAGE_ICON_BIG_WIDTH,
						IMAGE_ICON_BIG_HEIGHT, Image.SCALE_AREA_AVERAGING));
	}

	/** パネル名.<br> */
	private static final String RADAR = "Radar/ECDIS";

	/** 切り替えボタンの幅. */
	private final Integer switchButtonWidth = 100;

	/** CardLayout. */
	private final CardLayout cardLayout = new CardLayout();

	/** パネル選択ボタン. */
	private final JButton switchButton = new JButton(
			VDRConstants.STREAM_NAMES_INCLUDES_ALL[0]);

	/** カードレイアウトで表示されるパネル. */
	private final JPanel imagePanel = new JPanel(cardLayout);

	/**
	 * Built lazily by getPopupMenu on the first switch-button click and reused afterwards.
	 */
	private JPopupMenu popupMenu = null;

	/** FullScreenViewOverTimeBar. */
	private transient FullScreenViewOverTimeBar fullScreenView = null;

	/** RadarImageModelの最初の初期化フラグ. */
	private boolean firstFlag = false;

	/** レーダー画像データを再生するプレイヤ. */
	private final transient RadarImagePlayer player;

	/** 全画面表示中のモデル. */
	private transient RadarImageModel imageModel = null;

	/** フォーマット. */
	private static final SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyyMMddHHmmss");

	/** 保存先フォルダの名前. */
	private static final String PIC_FOLDER = "VR7000_Image";

	/**
	 * コンストラクタ.
	 *
	 * @param app
	 *            VDRViewerApp obj
	 */
	public RadarViewer(VDRViewerApp app) {
		if (null == app) {
			NullPointerException e = new NullPointerException(
					"Argument is null");
			LOGGER.error("Assert", e);
			throw e;
		}
		getParent();

		this.app = app;
		// The player's getradarImages array drives both the card construction here and every later
		// refresh, save and debug action, always by the same index.
		player = this.app.getRadarImagePlayer();

		constructRadarlPanel();

		setName(RADAR);

		// RadarImageModelの最初の初期化。
		addComponentListener(new ComponentAdapter() {

			@Override
			public void componentShown(ComponentEvent e) {

				// 表示された時に一度だけ出力中画像の描画を行う。
				if (!firstFlag) {
					// The flag is set before notifying, so later show events, such as returning to
					// this tab, do not repeat the first-draw notification.
					firstFlag = true;

					final RadarImageModel[] imageModels = player
							.getradarImages();

					for (RadarImageModel model : imageModels) {
						model.notifyObservers();
					}
				}
			}
		});
	}

	/**
	 * Radar Panelに表示するコンポーネントを構築.
	 */
	private void constructRadarlPanel() {
		setLayout(new BorderLayout());

		// Holds the small thumbnail panels, which are added in model order and fill the 2x2 grid
		// row by row.
		final JPanel displayPanel = new JPanel(new GridLayout(2, 2));

		// One slot for the grid card plus one per stream card; the stream-name table must have
		// exactly one more entry than the player has models, or the loop over models overruns the
		// array or leaves a card slot null.
		Component[] panels = new Component[VDRConstants.STREAM_NAMES_INCLUDES_ALL.length];

		final RadarImageModel[] radarModels = player.getradarImages();

		for (int i = 0; i < radarModels.length; i++) {
			final RadarImageModel radarModel = radarModels[i];
			final String name = radarModel.getName();

			// 画像要素 lt用テキスト生成.
			final FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
			// Triples the default horizontal gap to spread out date, name and buttons; this same
			// FlowLayout instance is reused for the big card's text panel.
			flowLayout.setHgap(flowLayout.getHgap() * 3);
			final JPanel textPanelSmall = new JPanel(flowLayout);
			// Placeholder date text, identical to what the observer shows while the model has no
			// update time.
			final JLabel textSmall = new JLabel(
					"--/--/---- --:--:--");
			textSmall.setFont(GUIParts.getEmphasysFont());

			textPanelSmall.add(textSmall);
			final JLabel panelName = new JLabel(name);
			panelName.setFont(GUIParts.getEmphasysFont());
			textPanelSmall.add(panelName);
			// The save button captures index i, so it saves whatever models[i] holds at click
			// time; each stream gets one save button on its thumbnail and another on its large
			// card.
			textPanelSmall.add(createSaveButton(i));

			final ImageIconLabel radarImageLabelSmall = new ImageIconLabel();
			radarImageLabelSmall.setIcon(NO_IMAGE_ICON_FOR_RADAR_VIEW_SMALL);
			radarImageLabelSmall.setHorizontalAlignment(SwingConstants.CENTER);

			// The small and big labels each get their own listener, but both open full screen for
			// the same model.
			radarImageLabelSmall.addMouseListener(createMouseListener(radarModel));

			displayPanel.add(createTimeDisplayPanel(
					textPanelSmall, radarImageLabelSmall));

			// 画像要素 rtテキスト.
			final JPanel textBigPanel = new JPanel(flowLayout);
			final JLabel textBig = new JLabel(
					"--/--/---- --:--:--");
			textBig.setFont(GUIParts.getEmphasysFont());
			textBigPanel.add(textBig);
			final JLabel panelNameBig = new JLabel(name);
			panelNameBig.setFont(GUIParts.getEmphasysFont());
			textBigPanel.add(panelNameBig);
			// The debug button appears only on the large card and only when debug mode is on.
			if (VDRUtils.isDebugMode()) {
				JButton debugButton = createDebugButton();
				textBigPanel.add(debugButton);
			}
			textBigPanel.add(createSaveButton(i));

			final ImageIconLabel radarImageLabelBig = new ImageIconLabel();
			radarImageLabelBig.setIcon(NO_IMAGE_ICON_FOR_RADAR_VIEW_BIG);
			radarImageLabelBig.setHorizontalAlignment(SwingConstants.CENTER);

			radarImageLabelBig.addMouseListener(createMouseListener(radarModel));

			// 追加情報用label.
			final JTextArea addInfoBig = new JTextArea();
			addInfoBig.setFont(GUIParts.getEmphasysFont());
			addInfoBig.setEditable(false);
			addInfoBig.setFocusable(false);
			addInfoBig.setOpaque(true);
			addInfoBig.setBackground(Color.white);
			addInfoBig.setLineWrap(true);
			// Keeps the text area's natural height but fixes its width at ADD_INFO_WIDTH, which is
			// also added into the large card's preferred width.
			Dimension dim = addInfoBig.getPreferredSize();
			addInfoBig.setPreferredSize(new Dimension(ADD_INFO_WIDTH, dim.height));

			// Offset by one because slot 0 is reserved for the thumbnail grid.
			panels[i + 1] = createTimeDisplayPanel(
					textBigPanel, radarImageLabelBig, addInfoBig);

			// Each observer closes over this stream's own labels and text area, so an update from
			// one model never touches another stream's components.
			radarModel.addObserver(new Observer() {

				@Override
				public void update(Observable o, Object arg) {
					LOGGER.debug(">> update");

					final ImageIcon imageIcon = radarModel.getImageIcon();
					final String additionalInfo = radarModel.getAdditionalInfo();

					LOGGER.debug("/additionalInfo : " + additionalInfo);

					// The two placeholder icons are recognised by equality with the player's
					// defaults and replaced with the pre-scaled copies; any other icon is passed
					// to ImageIconLabel together with the label's current size, and only then is
					// the additional info shown.
					if (RadarImagePlayer.DEFAULT_NO_IMAGE_ICON.equals(imageIcon)) {
						radarImageLabelSmall
								.setIcon(NO_IMAGE_ICON_FOR_RADAR_VIEW_SMALL);
						radarImageLabelBig
								.setIcon(NO_IMAGE_ICON_FOR_RADAR_VIEW_BIG);
						addInfoBig.setText("");
					} else if (RadarImagePlayer.DEFAULT_NOT_PLAY_ICON.equals(imageIcon)) {
						radarImageLabelSmall
								.setIcon(NOT_IMAGE_ICON_FOR_RADAR_VIEW_SMALL);
						radarImageLabelBig
								.setIcon(NOT_IMAGE_ICON_FOR_RADAR_VIEW_BIG);
						addInfoBig.setText("");
					} else {
						radarImageLabelSmall.setIcon(imageIcon,
								radarImageLabelSmall.getSize());
						radarImageLabelBig.setIcon(imageIcon,
								radarImageLabelBig.getSize());
						addInfoBig.setText(additionalInfo);
					}

					// A null update time falls back to the placeholder text; both the small and
					// the big date labels always show the same value.
					String text = null == radarModel.getUpdateTime() ? "--/--/---- --:--:--"
							: radarModel.getUpdateTime().toString();
					textSmall.setText(text);
					textBig.setText(text);

					// 選択中の画像が更新された場合、全画面表示しているパネルの画像を更新する。
					if (null != RadarViewer.this.imageModel
							&& RadarViewer.this.imageModel == radarModel) {
						// Only the model recorded by the last double click refreshes full screen;
						// an active FullScreenView takes priority over the time-bar view.
						FullScreenViewOverTimeBar bar = getFullScreenViewOverTimeBar();
						FullScreenView fullScreenView = bar.getFullScreenView();
						if (fullScreenView.isActiveFullScreen()) {
							fullScreenView.showFullScreen(radarModel
									.getImageIcon());
						} else if (bar.isActiveFullScreen()) {
							bar.showFullScreen(radarModel);
						}

					}

					LOGGER.debug("<< update");
				}
			});
		}
		// The grid is stored in slot 0 last, after every stream card exists, so it becomes the
		// first card added to the CardLayout.
		panels[0] = displayPanel;

		// Card names come from the same stream-name table at the same index, so card names, popup
		// items and the switch button text all line up.
		for (int i = 0; i < panels.length; i++) {
			final String name = VDRConstants.STREAM_NAMES_INCLUDES_ALL[i];
			panels[i].setName(name);
			// Updating the switch button on componentShown keeps its label correct whether the
			// card was reached by back, next or the popup.
			panels[i].addComponentListener(new ComponentAdapter() {
				@Override
				public void componentShown(ComponentEvent e) {
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("Show panel -> " + name);
					}
					switchButton.setText(name);
				}
			});
			// CardLayout initially shows the first card added, the grid, which matches the switch
			// button's initial text of entry 0.
			imagePanel.add(name, panels[i]);
		}

		// Wrapping in a default FlowLayout panel keeps imagePanel at its preferred size instead of
		// stretching it across the BorderLayout centre.
		final JPanel viewPanel = new JPanel();
		viewPanel.add(imagePanel);

		// Panelに各コンポーネントを配置
		add(createControlPanel(), BorderLayout.NORTH);
		add(viewPanel, BorderLayout.CENTER);
	}

	/**
	 * MouseListenerを構築.
	 *
	 * @param radarModel
	 *            RadarImageModel obj
	 * @return MouseListener obj.
	 */
	private MouseListener createMouseListener(
			final RadarImageModel radarModel) {
		// Recording imageModel before opening full screen is what lets later observer updates for
		// this model refresh the full-screen view.
		return new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// 選択された画像が存在し、ダブルクリックされた場合のみ、全画面表示用パネルを表示。
				if (2 <= e.getClickCount()
						&& null != radarModel.getImageIcon()) {
					imageModel = radarModel;
					getFullScreenViewOverTimeBar().showFullScreen(radarModel);
				}
			}
		};
	}

	/**
	 * Builds the title row and the navigation row (back, switch, next), stacked vertically.
	 */
	private Component createControlPanel() {
		final JPanel controlPanel = new JPanel();
		controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.Y_AXIS));

		final JPanel gomePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel gomeLabel = new JLabel(RADAR);
		gomeLabel.setFont(GUIParts.getEmphasysFont());
		gomePanel.add(gomeLabel);

		final JPanel comPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		final JButton backButton = new GUIParts.BackButton();
		final JButton nextButton = new GUIParts.NextButton();
		backButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Back button pressed.");
				}
				// CardLayout.previous and next wrap around, so back on the grid card goes to the
				// last stream card and next on the last card returns to the grid.
				cardLayout.previous(imagePanel);
			}
		});
		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Next button pressed.");
				}
				cardLayout.next(imagePanel);
			}
		});
		switchButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Switch button pressed.");
				}
				// Opens the menu at the button's right edge, aligned with its top.
				getPopupMenu().show(switchButton, switchButton.getWidth(), 0);
			}
		});
		switchButton.setAlignmentX(JLabel.CENTER_ALIGNMENT);

		// Fixing the width at switchButtonWidth keeps the button from resizing as its text changes
		// between card names.
		if (null != switchButtonWidth) {
			Dimension buttonSize = switchButton.getPreferredSize();
			switchButton.setPreferredSize(new Dimension(switchButtonWidth,
					buttonSize.height));
		}
		comPanel.add(backButton);
		comPanel.add(switchButton);
		comPanel.add(nextButton);

		final JButton playButton = new JButton("play");
		playButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				player.play();
			}
		});
		final JButton stopButton = new JButton("stop");
		stopButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				player.stop();
			}
		});

		controlPanel.add(gomePanel);
		controlPanel.add(comPanel);
		return controlPanel;
	}

	/**
	 * 画像要素 lt用テキスト生成.
	 *
	 * @param textPanel
	 *            JPanel obj
	 * @param imageComp
	 *            Component obj
	 * @return JPanel obj
	 */
	private Component createTimeDisplayPanel(final JPanel textPanel,
			final Component imageComp) {
		// Thumbnail variant with a fixed 305x370 preferred size, the text row on top and the image
		// filling the centre.
		JPanel displayPanel = new JPanel(new BorderLayout());
		displayPanel.setBorder(new EtchedBorder());

		JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		labelPanel.add(textPanel);
		displayPanel.setPreferredSize(new Dimension(305, 370));

		displayPanel.add(imageComp, BorderLayout.CENTER);
		displayPanel.add(labelPanel, BorderLayout.NORTH);
		return displayPanel;
	}

	/**
	 * 画像要素 lt用テキスト生成.
	 *
	 * @param textPanel
	 *            JPanel obj
	 * @param imageComp
	 *            Component obj
	 * @param addInfoComp
	 *            Component obj
	 * @return JPanel obj
	 */
	private Component createTimeDisplayPanel(final JPanel textPanel,
			final Component imageComp, final Component addInfoComp) {
		// Large-card variant: preferred width 865 + 350 = 1215 and height 370, with the
		// information text area in the east region.
		JPanel displayPanel = new JPanel(new BorderLayout());
		displayPanel.setBorder(new EtchedBorder());

		JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		labelPanel.add(textPanel);
		displayPanel.setPreferredSize(new Dimension(IMAGE_ICON_BIG_WIDTH
				+ ADD_INFO_WIDTH, 370));

		displayPanel.add(imageComp, BorderLayout.CENTER);
		displayPanel.add(addInfoComp, BorderLayout.EAST);
		displayPanel.add(labelPanel, BorderLayout.NORTH);
		return displayPanel;
	}

	/**
	 * Built once; each item shows the card registered under the same stream name in
	 * constructRadarlPanel.
	 */
	private JPopupMenu getPopupMenu() {
		if (null == popupMenu) {
			JPopupMenu menu = new JPopupMenu();
			int length = VDRConstants.STREAM_NAMES_INCLUDES_ALL.length;
			for (int i = 0; i < length; i++) {
				final String name = VDRConstants.STREAM_NAMES_INCLUDES_ALL[i];
				JMenuItem item = new JMenuItem(name);
				menu.add(item);
				item.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						cardLayout.show(imagePanel, name);
					}
				});
			}
			popupMenu = menu;
		}
		return popupMenu;
	}

	/**
	 * 選択された画像を全画面で表示するパネル.
	 *
	 * @return FullScreenViewOverTimeBar obj
	 */
	private FullScreenViewOverTimeBar getFullScreenViewOverTimeBar() {
		// Created lazily with the enclosing Frame as owner; if the panel has no Frame ancestor
		// yet, nothing is cached and the next call tries again.
		if (fullScreenView == null) {
			Window ancestor = SwingUtilities.getWindowAncestor(this);
			if (ancestor instanceof Frame) {
				fullScreenView = new FullScreenViewOverTimeBar(
						(Frame) ancestor);
			}
		}
		return fullScreenView;
	}

	/**
	 * シリアライズの処理を実装.
	 *
	 * @param in
	 *            ObjectInputStream obj
	 * @throws IOException
	 *             IO
	 * @throws ClassNotFoundException
	 *             class not found
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {

	}

	/**
	 * デバッグ用のボタン. VDRUtil.isDebugModeがtrueの場合にのみ表示される.
	 *
	 * @return デバッグ用ボタン.
	 */
	private JButton createDebugButton() {
		// On each click, loads numbered test files into every model, rotating which file goes to
		// which model by the click count, and notifies the observers.
		JButton button = new JButton("DEBUG");
		button.addActionListener(new ActionListener() {
			/** デバッグ用カウンター.<br>ボタンをクリックすると値が1増加する。初期値は0.<br> */
			private int clickCounter = 0;

			@Override
			public void actionPerformed(ActionEvent e) {
				JOptionPane
						.showMessageDialog(null, "単体テスト用コードを実行します。(clickCounter:"
								+ clickCounter + ")");
				RadarImageModel[] models = player.getradarImages();
				final int length = models.length;
				for (int i = 0; i < length; i++) {
					// With 3 models and clickCounter 1, models 0, 1 and 2 receive files 01, 02 and
					// 00; at clickCounter 3 the rotation returns to 00, 01, 02.
					final int index = (i + clickCounter) % models.length;
					String fileName = String.format("testRadarImage%02d.bin",
							index);
					File file = new File("C:/Temp/" + fileName);
					// Stops at the first missing file; models already processed in this click keep
					// their new data.
					if (!file.exists()) {
						JOptionPane.showMessageDialog(null,
								"単体テスト用データファイルが見つかりません。");
						break;
					}
					models[i].setTestRawData(file);
					byte[] imageData = models[i].extractRadarImage();
					String info = models[i].extractAdditionalInfo();
					models[i].setImageIcon(new ImageIcon(imageData));
					models[i].setAdditionalInfo(info);
					models[i].notifyObservers();
				}
				clickCounter++;
			}
		});
		return button;
	}

	/**
	 * 画像を保存する.
	 *
	 * @param stream
	 *            ストリームの番号
	 * @return JButton obj.
	 */
	private JButton createSaveButton(final int stream) {
		final JButton saveButton = new JButton("SAVE");
		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Disables the button while saving; the outer finally re-enables it on every
					// path, including the early returns below.
					saveButton.setEnabled(false);

					RadarImageModel[] models = player.getradarImages();
					// ImageIconオブジェクトから画像データを取り出す。
					byte[] imageData = models[stream].extractRadarImage();

					if (null == imageData) {
						LOGGER.error("Image Data is null.");
						return;
					}

					// 画像更新時刻をファイル名に使用する。
					if (null == models[stream].getUpdateTime()) {
						LOGGER.error("Update Time is null.");
						return;
					}

					// 画像を保存するフォルダPICPATHを作成。
					final String picPath = VDRUtils.getPictureFolderPath();

					if (null == picPath) {
						LOGGER.error("Fail to get Picture Folder Path.");
						return;
					}

					final String picFolder = picPath + File.separator
							+ PIC_FOLDER;

					// Ensures the save folder exists before the file is written.
					FileUtil.checkSavePath(picFolder, 1, true, null);

					// ファイル名生成
					final Date date = models[stream].getUpdateTime().toDate();
					// The name is the stream name, an underscore and the update time as
					// yyyyMMddHHmmss, so two saves of the same frame map to one file name.
					final String dateTime = sdf.format(date);
					final String streamName = models[stream].getName();

					final String name = streamName + "_" + dateTime;
					// 拡張子を生成。
					final String picExtension = imageFormatString(imageData);

					// フルパスを生成。
					final String fullPath = picFolder + File.separator + name
							+ picExtension;
					final File file = new File(fullPath);

					// ファイルが存在したら出力せず終了する。
					if (file.exists()) {
						LOGGER.info("Exist file [" + fullPath + "].");
						return;
					}

					// 出力ファイルに出力する。
					FileOutputStream fos = null;
					boolean written = false;
					try {
						fos = new FileOutputStream(fullPath);
						fos.write(imageData);
						written = true;
					} catch (IOException e1) {
						// Write failures are logged and reported to the user; close failures are only logged.
						LOGGER.warn(e1, e1);
					} finally {
						if (null != fos) {
							try {
								fos.close();
							} catch (IOException e2) {
								LOGGER.warn(e2, e2);
							}
						}
					}
					// On a write failure any partial file is deleted and the user is told, whereas
					// a failure while closing is only logged.
					if (!written) {
						file.delete();
						JOptionPane.showMessageDialog(saveButton,
								"Failed to save the image.");
					}
				} finally {
					saveButton.setEnabled(true);
				}
			}
		});
		return saveButton;
	}

	/**
	 * Imageのフォーマット名を取得し拡張子の文字列を生成。
	 *
	 * @param imageData
	 *            画像データ.
	 * @return 拡張子文字列
	 */
	private String imageFormatString(byte[] imageData) {
		// The extension is the format name of the first ImageIO reader that accepts the bytes,
		// lowercased with a leading dot; a reader reporting JPEG yields .jpeg, which becomes .jpg.
		String picExtension = null;
		ImageInputStream iis = null;
		try {
			ByteArrayInputStream in = new ByteArrayInputStream(imageData);
			iis = ImageIO.createImageInputStream(in);
			Iterator<ImageReader> iterator = ImageIO.getImageReaders(iis);
			if (!iterator.hasNext()) {
				// When no reader matches or reading fails, the empty string is returned and the
				// image is saved without an extension.
				return "";
			}
			ImageReader reader = iterator.next();
			picExtension = "." + reader.getFormatName().toLowerCase();
			// JPEG形式の場合。
			if (picExtension.equals(".jpeg")) {
				picExtension = ".jpg";
			}
		} catch (IOException e1) {
			LOGGER.warn(e1, e1);
			return "";
		} finally {
			IOUtils.closeQuietly(iis);
		}
		return picExtension;
	}
}
