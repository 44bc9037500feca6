/*
 * Builds a tab with a labelled row for each of MODEL_SIZE AMS channels, each row holding a toggle
 * button and a read-only field with that channel's latest value, and lays a history text area over
 * the rows. Channel listeners only mark a channel in updated and raise existUpdated. refresh then
 * rewrites the fields, either on the Swing event queue when the communicator reports its issue
 * queue empty, or directly when the player stops. Selecting a channel's toggle binds the shared
 * AMSHistoryModel to that channel and shows the history overlay.
 */
package jp.co.obsarex.vdr.ui.viewer;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.DecimalFormat;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.app.VDRViewerApp;
import jp.co.obsarex.vdr.controller.PlayEventAdaptor;
import jp.co.obsarex.vdr.dataview.VDRIssue;
import jp.co.obsarex.vdr.dataview.VDRIssueListener;
import jp.co.obsarex.vdr.event.CirculateEvent;
import jp.co.obsarex.vdr.event.CirculateEventListener;
import jp.co.obsarex.vdr.model.AMSChannelModel;
import jp.co.obsarex.vdr.model.AMSHistoryModel;
import jp.co.obsarex.vdr.model.AMSModel;
import jp.co.obsarex.vdr.model.VDRModelManager;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.obsarex.vdr.ui.ais.utils.SpringUtilities;
import jp.co.obsarex.vdr.ui.common.TabPanel;
import jp.co.obsarex.vdr.util.VDRChannelConverter;

import org.apache.log4j.Logger;

/**
 * AMSビューア
 */
public class AMSViewer extends TabPanel {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** Logger */
	private static final Logger LOGGER = Logger.getLogger(AMSViewer.class);
	
	/** アプリケーション */
	private final transient VDRViewerApp app;
	
	/**
	 * Used as the component name for the tab title, the heading label and the border title of the
	 * page.
	 */
	private static final String TITLE = "CAM(AMS)";
	/**
	 * Text that refresh puts into every channel field while the source player is stopped.
	 */
	private static final String STOPPED_LABEL = "";

	/** モデルマネージャ */
    private final transient VDRModelManager modelManager;

    /** カードレイアウト */
    private String[] names = { "1" };
    /**
     * Switches among the pages held by viewrPanel; each page is registered under its entry in
     * names, so names also decides how many pages exist and what the popup menu and moveButton
     * show.
     */
    private final CardLayout panelCard = new CardLayout();

    /** ボタン */
    private JButton moveButton = new JButton(names[0]);
    
    /** 表示パネル */
    final JPanel viewrPanel = new JPanel(panelCard);      

    /** 履歴テキストエリア */
	private final JTextArea historyView = new JTextArea();

	/** 履歴表示スクロールエリア */
	private final JScrollPane scroll = new JScrollPane(historyView);

	/**
	 * Number of AMS channels; sizes amsButton, updated and amsTexts, and index i is the model's
	 * channel i, labelled with number i + 1.
	 */
	private static final int MODEL_SIZE = 2;
	
	/** CAMチャンネル切替ボタン */
	private final AbstractButton[] amsButton = new AbstractButton[MODEL_SIZE];

    /** ポップアップメニュー */
    private JPopupMenu popupMenu = null;

    /**
     * Height of the empty strut placed in a page row that has no channel, so unused rows still
     * take vertical space.
     */
    private static final int boxSize = 28;
    private static final int CH_COUNT_PER_PAGE = 16;

    
    /**
     * Raised by channel notifications and by the player stopping, consumed by refresh; volatile so
     * writes made in listener callbacks are seen by refresh whichever thread runs them.
     */
    private volatile boolean existUpdated = false;

    /** カハンネル毎の表示更新要なフラグ */
    private boolean[] updated = new boolean[MODEL_SIZE];

	/**
	 * Value fields indexed by channel, filled by creatLabelPanel and rewritten by refresh.
	 */
	final JTextField[] amsTexts = new JTextField[MODEL_SIZE];

	/**
	 *  コンストラクタ
	 *  
	 * @param app アプリケーション
	 * @throws NullPointerException <i>app</i> が <b>null</b> の場合
	 */
	public AMSViewer(final VDRViewerApp app) throws NullPointerException {
		
		if(null == app) {
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error("Assert", e );
			throw e;
		}
		
		this.app = app;

		// The model manager must be set before constructPanel runs, because building the rows and
		// the history view looks models up through it.
		this.modelManager = this.app.getModelManager();
		
		// コンポーネント名を設定(タイトル表示用)
        this.setName(TITLE);

		// GUIを構築する
		constructPanel();


        // VDRコマンドを受信した場合のイベントリスナを登録する
        VDRSystem.getCommunicator().addIssueListener( new VDRIssueListener() {
			// Keeps at most one refresh pending on the event queue: set when one is posted and
			// cleared when it starts, so repeated empty notifications between two runs post
			// nothing more.
			private volatile boolean queued = false;

			public void notifyArrived(VDRIssue issue) {
				// 使用しない
			}
			
			@Override
			public void notifyEmpty() {
				if(existUpdated && !queued) {
	        		queued = true;
	        		
	        		SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							// Cleared before refresh runs so that a change flagged during this
							// refresh can post another one.
							queued = false;
							refresh();						
						}
	        		});
				}
			}
        });
        
        // existUpdated is forced here so refresh does not return early and blanks every field.
        VDRSystem.getSourcePlayer().addPlayEventListener(new PlayEventAdaptor(){
			@Override	public void stopped() {
				existUpdated = true;
				refresh();
			}
		});
		
	}
	

	protected void refresh() {
		
		// Returns at once unless a channel or a stop has flagged work; the flag is cleared before
		// the work so flags raised meanwhile trigger a later pass.
		if(existUpdated) {
			existUpdated = false;
		} else {
			return;
		}
		
		boolean isStopped = VDRSystem.getSourcePlayer().isStopped();
		
		AMSModel model = (AMSModel)modelManager.getModel(AMSModel.class);
		for(int i=0; i < amsTexts.length; i++) {
			// While stopped, the updated flags are left set, so those channels get their value on
			// the first refresh after playback resumes. Otherwise only flagged channels are
			// rewritten: with updated = {false, true} only amsTexts[1] gets
			// model.getModel(1).getValue().
			if(isStopped) {
				amsTexts[i].setText(STOPPED_LABEL);
			} else if(updated[i]) {
				updated[i] = false;
				amsTexts[i].setText(model.getModel(i).getValue().toString());
			}
		}
	}
	
	/**
     * パネルの構成要素を構築する
     */
    private void constructPanel() {
    	setLayout(new BorderLayout());

    	// A JLayeredPane has no layout manager, so contentPane and scroll below get explicit sizes
    	// and positions; scroll sits on PALETTE_LAYER above the channel rows.
    	final JLayeredPane layeredPane = new JLayeredPane();
    	
    	// 名前数分CardLayout用JPanelを準備
        JPanel[] panels = new JPanel[names.length];
        
		// Pages are created before the listeners are attached, so amsButton is filled before any
		// componentShown handler loops over it.
		for (int i = 0; i < names.length; i++) {
			panels[i] = createViewerPanel(i);
		}
 
        for (int i = 0; i < panels.length; i++) {
        	final String name = names[i];
            panels[i].setName(name);
            // Showing a page resets the view: moveButton shows the page name, the history overlay
            // is hidden and every toggle button is deselected.
            panels[i].addComponentListener(new ComponentAdapter() {
                @Override
				public void componentShown(ComponentEvent e) {
                    if(LOGGER.isInfoEnabled()){
                    	LOGGER.info("Show panel -> " + name);
                    }
                    moveButton.setText(name);
                    scroll.setVisible(false);
                    for(int i = 0; i < amsButton.length; i ++){
                    	amsButton[i].setSelected(false);
                    }
                }
            });
            viewrPanel.add(name, panels[i]);
        }

        // 表示パネル作成
        final JPanel contentPane = new JPanel(new BorderLayout());
        contentPane.add(createControlPanel(), BorderLayout.NORTH);
        contentPane.add(viewrPanel, BorderLayout.CENTER);
        layeredPane.add(contentPane, JLayeredPane.DEFAULT_LAYER);
        contentPane.setSize(1250, 750);
		historyView.setEditable(false);
		
		//モデルへバインド
		AMSHistoryModel model = (AMSHistoryModel)modelManager.getModel(AMSHistoryModel.class);
		// The text area shares the history model's document, so history text appears without this
		// class copying it.
		historyView.setDocument(model.getHistoryModel());

		// スクロールをカスタマイズ
		scroll.setSize(1140, 666);
		scroll.setLocation(108, 67 + 15);
		scroll.setBorder(new EtchedBorder());
		layeredPane.add(scroll, JLayeredPane.PALETTE_LAYER);
		// Stays hidden until a channel toggle button is selected.
		scroll.setVisible(false);
		
	    this.add(layeredPane);
    }	

    /**
     * コントロールパネルを作成する
     * @return コントロールパネル
     */
	private JPanel createControlPanel() {
		
		// 親パネル
		JPanel ctrlPane = new JPanel();
		ctrlPane.setLayout(new BoxLayout(ctrlPane, BoxLayout.Y_AXIS));
		
		// タイトル部
		FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
		
		JPanel titlePane = new JPanel(layout);
		
		JLabel titleLabel = new JLabel(TITLE);
		titleLabel.setFont(GUIParts.getEmphasysFont());
		
		titlePane.add(titleLabel);

		// ボタン群
		JPanel buttonsPane = new JPanel(layout);
		
		JButton backButton = new GUIParts.BackButton();
		backButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("Back button pressed.");
				}
				// CardLayout wraps around at either end; with the single entry in names, back and
				// next keep showing the same page.
				panelCard.previous(viewrPanel);
			}
		});
		
		JButton nextButton = new GUIParts.NextButton();
		nextButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("Next button pressed.");
				}
				panelCard.next(viewrPanel);
			}
		});

		moveButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("Move button pressed.");
				}
				// The popup opens at the button's right edge, level with its top.
				getPopupMenu().show(moveButton, moveButton.getWidth(), 0);
			}
		});
		
		// 3ボタンは表示しない
		backButton.setVisible(false);
		moveButton.setVisible(false);
		nextButton.setVisible(false);
		
		buttonsPane.add(backButton);
		buttonsPane.add(moveButton);
		buttonsPane.add(nextButton);
		// スペース位置調整のため
		JLabel filler = new JLabel("  ");
		// Gives the row of hidden buttons a fixed 26-pixel height.
		filler.setPreferredSize(new Dimension(100, 26));		
		buttonsPane.add(filler);
		
        // 表示する内容
        ctrlPane.add(titlePane);
        ctrlPane.add(buttonsPane);

		return ctrlPane;
	}

	/**
	 * Wraps one page of rows in a panel with a 1250 by 750 preferred size; the titled border goes
	 * on the rows themselves.
	 */
	private JPanel createViewerPanel(int page) {
		
		JPanel splitPane = new JPanel(new BorderLayout());
		splitPane.setPreferredSize(new Dimension(1250, 750));

		// パネルを作成
		JPanel viewer = creatLabelPanel(page);
		
		splitPane.add(viewer);
		viewer.setBorder(new TitledBorder(TITLE));
		
		return splitPane;
	}

	
	private JPanel creatLabelPanel(int page) {
		
		JPanel labelPanel = new JPanel();

		labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.Y_AXIS));
		
        // チャンネルモデル作成
        AMSModel model = (AMSModel)modelManager.getModel(AMSModel.class);
		
        // The letters in these patterns are literal prefixes, so channel index 0 is formatted as
        // CAM1 and AMS1, giving the label CAM1(AMS1).
        DecimalFormat df = new DecimalFormat("CAM0");
        DecimalFormat df_mmsi = new DecimalFormat("AMS0");
        
        Dimension size = new Dimension(30,20);
        
		for (int i = 0; i < CH_COUNT_PER_PAGE; i++) {

			// Each page covers 16 consecutive channel indexes: page 0 holds 0 to 15, page 1 would
			// hold 16 to 31. Only indexes below MODEL_SIZE get a real row; the rest get an empty
			// strut.
			int camNo = i + (page * 16);
			
			if(camNo < MODEL_SIZE) {
				JPanel pane = new JPanel(new SpringLayout());

				JLabel jLabel = new JLabel(); 
				jLabel.setText(df.format(camNo + 1) + "(" + df_mmsi.format(camNo + 1) + ")");
		        pane.add(jLabel);

				AbstractButton button = createSwitchButton(model.getModel(camNo));
				amsButton[camNo] = button;
				
				button.setPreferredSize(size);
		        pane.add(button);

				JTextField tx = createTextFiled(model.getModel(camNo));
				tx.setColumns(88);
		        pane.add(tx);
			
				// Lays the label, button and field out as one row of three columns.
				SpringUtilities.makeCompactGrid(pane, 1, 3, 4, 6, 4, 6); 
				labelPanel.add(pane);	
				// 区切り線を表示
				labelPanel.add(new JSeparator());
				
		        // Stored under the channel index so refresh can reach the field.
		        amsTexts[camNo] = tx;
			} else {
				// 空白スペースを表示
				JPanel pane = new JPanel();
				pane.add(Box.createVerticalStrut(boxSize));
				labelPanel.add(pane);
			}
		}
		
		return labelPanel;
	}

	/**
	 * 切り替えボタンを生成する
	 * @param aModel チャンネルモデル
	 * @return スイッチボタンJButton
	 * @throws NullPointerException <i>aModel</i> が<b>null</b>の場合
	 */
	private AbstractButton createSwitchButton(AMSChannelModel aModel) throws NullPointerException {

		if(null == aModel) {
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error("Assert", e );
			throw e;
		}
		
		// A JToggleButton keeps a selected state, which the overlay visibility and the mutual
		// deselection below rely on; it shows RIGHT_ICON while selected and DOWN_ICON otherwise.
		final AbstractButton switchButton = new JToggleButton();
		switchButton.setIcon(GUIParts.DOWN_ICON);
		switchButton.setSelectedIcon(GUIParts.RIGHT_ICON);
		switchButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				boolean selected = switchButton.isSelected();
				scroll.setVisible(selected);
				// The history model is pointed at this channel on every click, including the click
				// that deselects the button and hides the overlay.
				AMSHistoryModel model = (AMSHistoryModel)modelManager.getModel(AMSHistoryModel.class);
				model.setChannelModel(aModel);
				// ボタン間を排他制御
				for(int i = 0, len = amsButton.length; i < len; i ++) {
					if(switchButton != amsButton[i]) {
						amsButton[i].setSelected(false);
					}
				}
			}
		});
		
		return switchButton;
	}

	/**
	 * 入力フィールドを生成する
	 * @param aModel チャンネルモデル
	 * @return 入力フィールドJTextField
	 * @throws NullPointerException <i>aModel</i> が <b>null</b> の場合
	 */
	private JTextField createTextFiled(AMSChannelModel aModel) throws NullPointerException {
		
		if(null == aModel) {
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e );
			throw e;
		}
		
		JTextField tx = new JTextField("");
		// Read-only, but keeps the normal text background color.
		tx.setEditable(false);
		tx.setBackground(SystemColor.text);
		
		if(null != aModel){
			aModel.getModelLink().addCirculateEventListener(new CirculateEventListener() {
				public void notifyCirculate(CirculateEvent event) {
					// The channel id is converted to a 1-based number, so it must lie between 1
					// and MODEL_SIZE: channel 2 marks updated[1]. The listener only sets flags;
					// the field is rewritten later by refresh.
					int channel = VDRChannelConverter.getChannelNumberByString(aModel.getVdrChannel().getChannelId());
					updated[channel - 1] = true;
					existUpdated = true;
				}
			});
		}
		
		return tx;
	}

	/**
	 * ポップアップメニュー表示
	 * 
	 */
	private JPopupMenu getPopupMenu(){
		// Built on first use and then reused, with one item per entry in names; each item shows
		// that page.
		if(null == popupMenu){
			final JPopupMenu tmpMenu = new JPopupMenu();
			int len = names.length;
			for (int i = 0; i < len; i++) {
				final String name = names[i];
				final JMenuItem item = new JMenuItem(name);
				tmpMenu.add(item);
				item.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						panelCard.show(viewrPanel, name);
					}
				});
			}
			popupMenu = tmpMenu;
		}
		return popupMenu;	
	}

	private void readObject(ObjectInputStream in) throws IOException, java.lang.ClassNotFoundException {
	}

}
