/*
 * Panel that starts a drag of itself when dragged with the left mouse button, acting as its own
 * gesture listener, drag source listener and transferable. The mode chosen at construction decides
 * whether a drag may start: always, only while the configuration mode manager reports config mode,
 * or only while it does not. The object transferred is the panel itself, offered under a JVM-local
 * flavor named "DragPanel". The form field just stores the owning form for callers.
 */
package jp.co.obsarex.vdr.ui.common;

import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.ui.viewer.config.property.form.AbstractForm;

import org.apache.log4j.Logger;

/**
 * ドラッグ可為パネル
 */
public class DragPanel extends JPanel implements DragGestureListener,
		DragSourceListener, Transferable {

	/**
	 * Mode values read in dragGestureRecognized: 0 always drags, 1 drags only in config mode, and
	 * 2 drags only outside it. Any other value never drags.
	 */
	public static final int MOVABLE_ALWAYS = 0;

	public static final int MOVABLE_CONF_ON = 1;

	public static final int MOVABLE_CONF_OFF = 2;

	/** ロガー */
	private static final Logger LOGGER = Logger.getLogger(DragPanel.class);

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** NAME */
	private static final String NAME = "DragPanel";
	
	/** 移動可否 */
	private int mode;

	/** ドラッグソース */
	protected DragSource dragSource;

	/** 自分自身の親フォーム */
	private transient AbstractForm form;

	/**
	 * コンストラクタ
	 */
	public DragPanel() {
		// Defaults to MOVABLE_ALWAYS with the panel's default layout.
		this(MOVABLE_ALWAYS);
	}

	/**
	 * コンストラクタ
	 * 
	 * @param layout
	 *            レイアウトマネージャ
	 */
	public DragPanel(LayoutManager layout) {
		super(layout);
		initialize(MOVABLE_ALWAYS);
	}

	/**
	 * コンストラクタ<br>
	 * 
	 * @param mode
	 *            移動可否
	 */
	public DragPanel(int mode) {
		initialize(mode);
	}

	/**
	 * コンストラクタ<br>
	 * 
	 * @param layout
	 *            レイアウトマネージャ
	 * @param mode
	 *            移動可否
	 */
	public DragPanel(LayoutManager layout, int mode) {
		super(layout);
		initialize(mode);
	}

	/**
	 * 初期化処理
	 */
	private void initialize(int mode) {
		/* 自パネルを登録 */
		this.mode = mode;
		// Each panel owns its own DragSource. The recognizer offers copy or move, but startDrag
		// below always uses the move-drop cursor.
		dragSource = new DragSource();

		/* dragSourceの設定 */
		dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY|DnDConstants.ACTION_MOVE, this);
	}

	/**
	 * @return form
	 */
	public AbstractForm getForm() {
		return form;
	}

	/**
	 * @param form
	 *            セットする form
	 */
	public void setForm(AbstractForm form) {
		this.form = form;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see java.awt.dnd.DragGestureListener#dragGestureRecognized(java.awt.dnd.DragGestureEvent)
	 */
	public void dragGestureRecognized(DragGestureEvent dge) {
		// 左ボタンでのドラッグのみ受け付ける
		boolean ok = false;
		InputEvent ev = dge.getTriggerEvent();
		boolean leftDrag = false;
		// A trigger that is not a mouse event leaves leftDrag false, so no drag starts.
		if (!(ev instanceof MouseEvent)) {
		} else if ((((MouseEvent) ev).getModifiers() & MouseEvent.BUTTON1_MASK) != 0) {
			leftDrag = true;
		}
		if(leftDrag) {
			switch(mode) {
			case MOVABLE_ALWAYS : 
				ok = true;
				break;
			case MOVABLE_CONF_ON :
				// Config state is read at gesture time, so switching modes takes effect on the
				// next drag.
				ok = VDRSystem.getConfigModeManager().isConfig();
				break;
			case MOVABLE_CONF_OFF :
				ok = !VDRSystem.getConfigModeManager().isConfig();
				break;
			default :
				break;
			}
		}
		if(ok) {
			/* ドラッグ開始 */
			try {
				// The panel is passed both as the transferable and as the listener for cursor
				// updates. If a drag is already running, startDrag throws
				// InvalidDnDOperationException, which is only logged.
				dge.startDrag(DragSource.DefaultMoveDrop, this, this);
			} catch(InvalidDnDOperationException ee) {
				/* ドラッグ操作の実行中にユーザーのドラッグが開始された */
				LOGGER.warn("Existing drugs operation during the execution of the user drag begun", ee);
			}
		}
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see java.awt.dnd.DragSourceListener#dragDropEnd(java.awt.dnd.DragSourceDropEvent)
	 */
	public void dragDropEnd(DragSourceDropEvent dsde) {
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see java.awt.dnd.DragSourceListener#dragEnter(java.awt.dnd.DragSourceDragEvent)
	 */
	public void dragEnter(DragSourceDragEvent dsde) {
		// マウスカーソルの設定
		dsde.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see java.awt.dnd.DragSourceListener#dragExit(java.awt.dnd.DragSourceEvent)
	 */
	public void dragExit(DragSourceEvent dse) {
		// マウスカーソルの設定
		dse.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);

	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
	 */
	public Object getTransferData(DataFlavor flavor) {
		// Returns the panel for any flavor, without consulting isDataFlavorSupported.
		return this;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
	 */
	public DataFlavor[] getTransferDataFlavors() {
		// A new array and flavor are built on each call. The flavor's name equals NAME, so
		// isDataFlavorSupported accepts it.
		DataFlavor[] flavors = new DataFlavor[1];
		flavors[0] = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType,
				NAME);
		return flavors;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
	 */
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// Matching is by presentable name only, not by MIME type.
		return (flavor.getHumanPresentableName().equals(NAME));
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see java.awt.dnd.DragSourceListener#dragOver(java.awt.dnd.DragSourceDragEvent)
	 */
	public void dragOver(DragSourceDragEvent dsde) {
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see java.awt.dnd.DragSourceListener#dropActionChanged(java.awt.dnd.DragSourceDragEvent)
	 */
	public void dropActionChanged(DragSourceDragEvent dsde) {
	}

}
