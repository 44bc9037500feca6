/*
 * Holds a non-modal-by-default dialog with one read-only text card per stream name, showing the
 * additional information text of each radar image model from the player. Each model gets an
 * Observer that writes its text into the card found by the model's name. On the first show, every
 * model is flagged changed and notified, so cards fill even before new data arrives.
 * selectStreamName switches the visible card. Closing hides the dialog instead of disposing it, so
 * the same instance and its observers are reused.
 */
package jp.co.obsarex.vdr.ui.common;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import jp.co.obsarex.vdr.conf.VDRConstants;
import jp.co.obsarex.vdr.model.multimedia.RadarImageModel;
import jp.co.obsarex.vdr.model.multimedia.RadarImagePlayer;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.obsarex.vdr.util.VDRUtils;

import org.apache.log4j.Logger;

/**
 * 情報エリアを表示するダイヤログ。
 *
 */
public class InformationAreaDialog extends JDialog {

	/** serialVersionUID */
	private static final long serialVersionUID = -3343309670666156399L;

	/** ロガー */
	private static final Logger LOGGER = Logger.getLogger(InformationAreaDialog.class);

	/** レーダー画像プレーヤー */
	private final transient RadarImagePlayer player;

	/** 追加情報のCardLayoutオブジェクト */
	private final CardLayout additionalInfoCardLayout = new CardLayout();

	/** 追加情報 */
	private final JPanel additionalInfoPanel = new JPanel(this.additionalInfoCardLayout);

	/**
	 * Once true, later shows skip the forced notification, because the observers already keep the
	 * cards current.
	 */
	private boolean firstFlag = false;	// 初回表示済みの場合、true
	/**
	 * {@link InformationAreaDialog}のコンストラクタ.
	 * @param parent 親ウィンドウ
	 * @param player {@link RadarImagePlayer}
	 * @throws NullPointerException {@link RadarImagePlayer}にnullが設定されている場合
	 * @throws HeadlessException
	 */
	public InformationAreaDialog(JFrame parent, RadarImagePlayer player) throws NullPointerException, HeadlessException {
		// The player must be stored before initComponent, because building the content panel reads
		// its models.
		super(parent);
		this.player = player;
		initComponent();
	}

	/**
	 * コンポーネントの初期化りを行う.
	 */
	private void initComponent(){
		// コンテントを設定
		this.setContentPane(this.createContentPanel());

		this.setTitle("Information Area");
		this.setSize(400, 400);
		this.setResizable(false);

		// Observable.notifyObservers does nothing unless the changed flag is set, hence the
		// setChanged call for models that have not changed.
		this.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				// 初回表示時に全RadarImageModelの変更を通知する。
				if(!InformationAreaDialog.this.firstFlag){
					RadarImageModel[] models = InformationAreaDialog.this.player.getradarImages();
					int len = models.length;
					for (int i = 0; i < len; i++) {
						if(models[i].hasChanged() == false) {
							LOGGER.debug("call RadarImageModel#setChanged() method. (" + i + ")");
							models[i].setChanged();
						}
						models[i].notifyObservers();
					}
					InformationAreaDialog.this.firstFlag = true;
				}
			}
		});

		// The window-close button goes through the same path as the Close button, so the dialog is
		// only hidden.
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				closeDialog();
			}
		});

	}

	/**
	 * 「Close]ボタンを押下時の処理。
	 */
	private void closeDialog() {
		if(LOGGER.isInfoEnabled()){
			LOGGER.info("[ Close ] or [ x ] button pressed.");
		}
		this.setVisible(false);
	}

	/**
	 * コンテントパネルを生成する.
	 *
	 * @return コンテントパネル
	 */
	private JPanel createContentPanel(){
		JPanel panel = new JPanel(new BorderLayout());

		// Both arrays are sized by the stream-name list while the loop below runs over the
		// player's models. Each model index therefore needs a slot in them, and each slot needs a
		// component for the card loop.
		final Component[] components = new Component[VDRConstants.STREAM_NAMES.length];
		final JTextArea[] textAdditionalInfos = new JTextArea[VDRConstants.STREAM_NAMES.length];

		RadarImageModel[] models = this.player.getradarImages();
		for (int i = 0; i < models.length; i++) {
			JTextArea textAdditionalInfo = new JTextArea();
			textAdditionalInfo.setFont(GUIParts.getEmphasysFont());
			textAdditionalInfo.setEditable(false);
			textAdditionalInfo.setFocusable(false);
			textAdditionalInfo.setOpaque(true);
			textAdditionalInfo.setBackground(Color.WHITE);
			textAdditionalInfo.setLineWrap(true);
			Dimension prefSize = textAdditionalInfo.getPreferredSize();
			// The width is fixed at 357 while the computed height is kept.
			textAdditionalInfo.setPreferredSize(new Dimension(357, prefSize.height));
			textAdditionalInfos[i] = textAdditionalInfo;
			components[i] = new JScrollPane(textAdditionalInfos[i]);

			final RadarImageModel model = models[i];
			// The card is chosen by the notifying model's name rather than by the loop index i, so
			// a model whose name maps elsewhere updates that card.
			model.addObserver(new Observer(){

				@Override
				public void update(Observable o, Object arg) {
					LOGGER.debug(">> update");
					ImageIcon imageIcon = model.getImageIcon();
					String additionalInfo = model.getAdditionalInfo();
					LOGGER.debug("/additionalInfo : " + additionalInfo);
					String streamName = null;
					if(o instanceof RadarImageModel){
						RadarImageModel tmpModel = (RadarImageModel)o;
						streamName = tmpModel.getName();
					}

					// カード番号を取得する
					int panelIndex = getAdditionalInfoPanelIndex(streamName);
					// The shared no-image icon means there is no current frame, so the card is
					// cleared instead of keeping stale text.
					if(RadarImagePlayer.DEFAULT_NO_IMAGE_ICON.equals(imageIcon)){
						textAdditionalInfos[panelIndex].setText("");
					}else{
						textAdditionalInfos[panelIndex].setText(additionalInfo);
					}
					LOGGER.debug("<< update");
				}
			});
		}

		// Each card is registered under its stream name, which is the key selectStreamName passes
		// to CardLayout.
		for(int i = 0; i < components.length; i++){
			String cardName = VDRConstants.STREAM_NAMES[i];
			components[i].setName(cardName);
			this.additionalInfoPanel.add(cardName, components[i]);
		}

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				closeDialog();
			}
		});
		// デバッグモードの場合はデバッグボタンを設置
		if(VDRUtils.isDebugMode()){
			buttonPanel.add(createDebugButton());
		}
		buttonPanel.add(closeButton);

		panel.add(this.additionalInfoPanel);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * パネル（カード）のインデックスを取得する。<br>
	 * ストリーム名からパネル（カード）のインデックスを取得する。 <br>
	 * ストリーム名がnullの場合、見つからない場合には「0」を返す。
	 *
	 * @param streamName ストリーム名
	 * @return ストリーム名からパネル（カード）のインデックス
	 */
	private int getAdditionalInfoPanelIndex(String streamName) {
		int index = -1;
		LOGGER.debug("Stream Name : " + streamName);
		List<String> list = Arrays.asList(VDRConstants.STREAM_NAMES);
		index = list.indexOf(streamName);
		// A null or unknown name maps to card 0, so updates from unnamed models land on the first
		// card.
		return (index >= 0) ? index : 0;
	}

	/**
	 * 追加情報をストリーム名から選択して表示する。
	 *
	 * @param source ストリーム名
	 */
	public void selectStreamName(String source){
		LOGGER.debug("Stream Name : " + source);
		// CardLayout.show leaves the current card when no card has this name.
		this.additionalInfoCardLayout.show(this.additionalInfoPanel, source);
	}

	/**
	 * デバッグボタンを生成する。
	 * 押下する度に、表示用データの出力元を循環する。
	 * @return デバッグボタン
	 */
	private JButton createDebugButton(){
		JButton button = new JButton("DEBUG");
		button.addActionListener(new ActionListener() {

			private int clickCounter = 0;

			@Override
			public void actionPerformed(ActionEvent e) {
				JOptionPane.showMessageDialog(null, "単体テスト用コードを実行します。(clickCounter:" + this.clickCounter + ")");
				RadarImageModel[] models = InformationAreaDialog.this.player.getradarImages();
				int len = models.length;
				for (int i = 0; i < len; i++) {
					// The file index is rotated by the click count: with three models, the second
					// click gives model 0 file 01, model 1 file 02 and model 2 file 00.
					int fileIndex = (i + this.clickCounter) % models.length;
					String testFileName = String.format("testRadarImage%02d.bin",fileIndex);
					File file = new File("C:/Temp/" + testFileName);
					// The first missing file stops the loop, so earlier models keep their new data
					// and later ones keep their old data.
					if (false == file.exists()) {
						JOptionPane.showMessageDialog(null, "単体テスト用データファイルが見つかりません。");
						break;
					}
					models[i].setTestRawData(file);
					byte[] data = models[i].extractRadarImage();
					String txt = models[i].extractAdditionalInfo();
					models[i].setImageIcon(new ImageIcon(data));
					models[i].setAdditionalInfo(txt);
					models[i].notifyObservers();
				}
				this.clickCounter++;
			}
		});
		return button;
	}
}
