/*
 * A tab panel that lays out a radar view, a ship info list and the target table, and feeds them
 * from an AISEventModel it observes. In the main viewer, type 1 events create or update target
 * ships under the owner-ship model and type 0 events update the owner ship itself, while
 * "viewer_started" and "viewer_stoped" notices start or clear the display. A play-event listener,
 * attached to the SourcePlayer in addNotify and detached in removeNotify, does the same on play
 * and stop and pushes button enablement to the info and target panels. Exceptions raised while
 * handling an event are logged as warnings and not rethrown.
 */
package jp.co.obsarex.vdr.ui.ais.viewer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;

import jp.co.obsarex.vdr.controller.PlayEventListener;
import jp.co.obsarex.vdr.controller.SourcePlayer;
import jp.co.obsarex.vdr.event.AISEvent;
import jp.co.obsarex.vdr.model.AISEventModel;
import jp.co.obsarex.vdr.model.AbstractVDRModel;
import jp.co.obsarex.vdr.ui.ais.model.AISOwnerShipModel;
import jp.co.obsarex.vdr.ui.ais.model.AISShipFactory;
import jp.co.obsarex.vdr.ui.ais.model.AISShipModel;
import jp.co.obsarex.vdr.ui.common.TabPanel;
import jp.co.obsarex.vdr.util.ImmutableDate;

import org.apache.log4j.Logger;

/**
 * AISViewerクラス
 * 
 *
 */
public class AISViewer extends TabPanel implements Observer {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER =
        Logger.getLogger(AISViewer.class);

    public static final int WIDTH = 350;

    public static final int HEIGHT = 350;

    /** ビューア名 */
    private static final String EVENT_LOG = "AIS Viewer";

    /** AISビューアのデータモデル */
    final transient AISEventModel model;

    /** レーダービューア */
    private AISRadarPanel radarPanel;

    /** 情報リスト */
    private AISShipInfoListPanel shipInfoPanel;

    /** 被曳航体テーブルリスト Panel*/
    private AISTargetListPanel targetList;

    // control variables start ///////////////////////////////////////////////
    /** 自船情報ビューア */
    private AISOwnerShipPanel ownerShip = new AISOwnerShipPanel();

    /** 表示物体 クラス生成 */
    transient AISShipFactory shipBuilder =
        AISShipFactory.getInstace();

    private List playEventListeners = new ArrayList();
    // control variables end /////////////////////////////////////////////////

    private transient SourcePlayer sourcePlayer = null;
    
    /**
     * Only the main viewer processes AIS events in update; the target list panel also reads this
     * flag to decide whether to clear its table on removal.
     */
    public boolean isMainViewer = false;

    /**
     * コンストラクタ
     * @param dataModel データモデル
     * @param sourcePlayer ソースプレイヤ
     */
    public AISViewer(AbstractVDRModel dataModel,
                     SourcePlayer sourcePlayer)
    throws NullPointerException {
        this(dataModel, sourcePlayer, false);
    }

    /**
     * コンストラクタ
     * @param dataModel データモデル
     * @param sourcePlayer ソースプレイヤ
     * @param isMainViewer メインビューアかどうか
     */
    public AISViewer(AbstractVDRModel dataModel,
                     SourcePlayer sourcePlayer,
                     boolean isMainViewer)
    throws NullPointerException {
        // Both arguments are required; a null one is logged and thrown before any field is set.
        if (null == dataModel ||
            null == sourcePlayer) {
            NullPointerException npe = new NullPointerException("Argument is null");
            LOGGER.error(npe, npe);

            throw npe;
        }
        
        this.isMainViewer = isMainViewer;

        // The cast requires dataModel to be an AISEventModel; it is initialised before the panels
        // are built and before refresh replays its stored events.
        this.model = (AISEventModel) dataModel;
        // モデルを初期化
        this.model.initialize();

        constructContentPanel();
        setName(EVENT_LOG);

        // refresh runs before this viewer registers as an observer, feeding the existing events
        // straight into update.
        refresh();

        // イベント受信リスナーを登録する
        this.model.addObserver(this);

        this.sourcePlayer = sourcePlayer;

        // The listener is only stored here; addNotify attaches it to the source player, so
        // playback callbacks arrive only between addNotify and removeNotify.
        PlayEventListener playEventListener = new PlayEventListener() {
            @Override public void paused() {
            }
            @Override public void played(ImmutableDate startTime) {
                doStarted();

                // Play enables every control, including All Sentence, which in turn lets the
                // target list enable Detail once a ship is chosen.
                AISComponentInfo compInfo = new AISComponentInfo();
                compInfo.setEnabledDetail(true);
                compInfo.setEnabledCancel(true);
                compInfo.setEnabledZoomIn(true);
                compInfo.setEnabledZoomOut(true);
                compInfo.setEnabledSetting(true);
                compInfo.setEnabledAllSentence(true);
                shipInfoPanel.updatePanelComponent(compInfo);
                targetList.updatePanelComponent(compInfo);
            }
            @Override public void stopped() {
                doStopped();

                // Stop disables detail, cancel and All Sentence but keeps zoom and settings
                // available.
                AISComponentInfo compInfo = new AISComponentInfo();
                compInfo.setEnabledDetail(false);
                compInfo.setEnabledCancel(false);
                compInfo.setEnabledZoomIn(true);
                compInfo.setEnabledZoomOut(true);
                compInfo.setEnabledSetting(true);
                compInfo.setEnabledAllSentence(false);
                shipInfoPanel.updatePanelComponent(compInfo);
                targetList.updatePanelComponent(compInfo);
            }
        };

        this.playEventListeners.add(playEventListener);
    }

    public void addNotify() {
        super.addNotify();
        for (int i = 0; i < playEventListeners.size(); i++) {
            sourcePlayer.addPlayEventListener(
                    (PlayEventListener) playEventListeners.get(i));
        }

        // The constructor already registered this observer, and java.util.Observable ignores an
        // observer it already holds, so this does not add it twice.
        model.addObserver(this);
    }

    public void removeNotify() {
        super.removeNotify();

        removePlayEventListeners();

        this.model.deleteObserver(this);
    }
    
    public void removePlayEventListeners() {
        for (int i = 0; i < playEventListeners.size(); i++) {
            sourcePlayer.removePlayEventListener(
                    (PlayEventListener) playEventListeners.get(i));
        }
    }

    public void doStarted() {
        this.ownerShip.initialize();
        this.ownerShip.refreshView();
        this.ownerShip.setDialogDisplay();
    }

    /**
     * Clears the owner ship and its symbol, the info panel's target box and every row of the
     * target table.
     */
    public void doStopped() {
        removeAllComponents();
        shipInfoPanel.clearTargetBox();
        targetList.getTableModel().removeAll();
    }

    private void removeAllComponents() {
        // 自船
        this.ownerShip.clear();
        this.ownerShip.clearShipSymbol();
    }

    /**
     * Replays each stored event in order through update as if it had just arrived.
     */
    public void refresh() {
        if (null != this.model) {
            List allObject = Arrays.asList(this.model.getAllEvents());

            // 順次Viewerを更新する
            Iterator iterator = allObject.iterator();
            while (iterator.hasNext()) {

                AISEvent evt = (AISEvent) iterator.next();

                if (null == evt ||
                    evt instanceof AISEvent) {
                    update(this.model, evt);
                }
            }
        }
    }

    private void constructContentPanel() {
        setLayout(new BorderLayout());

        // 被曳航体テーブルリスト
        targetList = new AISTargetListPanel(this);
        // The target table gets a preferred size of 350 by 140 pixels (HEIGHT 350 minus 210).
        targetList.setPreferredSize(
                new java.awt.Dimension(WIDTH, HEIGHT - 210));

        // 表示パネル作成
        this.radarPanel = new AISRadarPanel(this.ownerShip, this);
        // The owner-ship panel is linked to the radar panel that was built with it, before the
        // info list is created.
        this.ownerShip.setRadarView(this.radarPanel);

        // 情報リスト
        this.shipInfoPanel =
            new AISShipInfoListPanel(this.ownerShip);

        constructViewPanel();
    }

    /**
     * The radar fills the centre, the info list sits on the east and the target table runs along
     * the bottom.
     */
    public void constructViewPanel() {
        // radar パネル
        super.add(radarPanel, BorderLayout.CENTER);
        // 情報リスト
        super.add(shipInfoPanel, BorderLayout.EAST);
        // 被曳航体テーブルリスト
        super.add(targetList, BorderLayout.SOUTH);
    }

    public JPanel getRadarPanel() {
        return this.radarPanel;
    }

    // observer更新処理（AISEventEmitter）
    public void update(Observable observable, Object argument) {
        if (null == argument) {
            return;
        }

        try {
            if (this.isMainViewer &&
                argument instanceof AISEvent) {

                AISEvent event = (AISEvent) argument;

                int messageType = event.getMessageType();

                // Type 1 is handled as a target ship: it is ignored until the owner ship has an
                // id, then looked up by MMSI and built through the factory if absent.
                if (messageType == 1) {
                    boolean isNewShip = false;
                    // 被曳航体を処理
                    AISOwnerShipModel ownerShip =
                        AISOwnerShipModel.getInstance();

                    // まだ自船が未設定の場合は被曳航体は処理対象外
                    if (null == ownerShip.getId()) {
                        return;
                    }

                    // MMSIで被曳航体検索
                    AISShipModel ship =
                        ownerShip.getShip(
                            event.getAttribute("MMSI"));

                    if (null == ship) {
                        // 被曳航体 Model データ生成
                        ship = (AISShipModel) this.shipBuilder
                            .buildShip((AISEvent) argument);

                        isNewShip = true;
                    }
                    // 属性追加
                    ship.setAttribute("MESSAGE_TYPE",
                                      new Integer(1));

                    // 被曳航体更新
                    this.shipBuilder.updateShip(ship, event);

                    // For a new ship, the info panel observes it and the target list is registered
                    // with the owner-ship model before the ship is added; an existing ship sends
                    // "LOCATION" to its observers, which the target list handles by re-sorting.
                    if (isNewShip) {
                        // 新規
                        // 情報リストを監視者に登録
                        ship.addObserver(shipInfoPanel);
                        // 被曳航体変更通知用リスナ → 新規追加
                        ownerShip.addObserver(targetList);

                        // 被曳航体追加
                        ownerShip.addShipWithRestriction(ship);

                    } else {
                        // 更新した事を通知する
                        ship.notifyObservers("LOCATION");
                    }
                } else if (messageType == 0) {
                    // 自船更新
                    AISOwnerShipModel ownerShip =
                        AISOwnerShipModel.getInstance();

                    AISShipModel ship = null;

                    // A disposed owner ship is set up again through doStarted before being
                    // updated.
                    if (ownerShip.isDisposed()) {
                       doStarted();
                    }

                    // MMSIが異なる場合は自船モデルに新しいMMSIを設定する
                    if (null == event.getAttribute("MMSI")
                        ? null != ownerShip.getId()
                        : !event.getAttribute("MMSI").equals(
                            ownerShip.getId())) {
                        ship = ownerShip.getShip();
                        ship.setAttribute("MMSI",
                            event.getAttribute("MMSI"));
                    } else {
                        ship =
                            ownerShip.getShip(
                                event.getAttribute("MMSI"));
                    }

                    // The attribute and factory update are applied only when a ship was found.
                    if (null != ship) {
                        // 属性追加
                        ship.setAttribute("MESSAGE_TYPE",
                            new Integer(0));

                        // 自船更新
                        this.shipBuilder.updateShip(ship, event);
                    }
                }
            } else if (argument.toString()
                            .equals("viewer_started")) {

                doStarted();
            } else if (argument.toString()
                            .equals("viewer_stoped")) {

                doStopped();
            }
        } catch (Exception ex) {
            // イベント処理中の例外は警告ログに留める。
            LOGGER.warn("AIS event update, ", ex);
        }
    }

    public AISTargetListPanel getTargetListPanel() {
        return this.targetList;
    }

    private void readObject(ObjectInputStream s)
                            throws IOException,
                                ClassNotFoundException {
    }
}
