/*
 * Wraps one VDR component in a draggable sheet. The constructor takes an AbstractProperty, pulls
 * the component and its form from it, sizes the sheet to the component and installs that component
 * as the sheet's only child. The property drives the component's lifecycle: it builds and applies
 * its data at construction, initializes the component in addNotify and runs deletion processing in
 * removeNotify. Painting goes through a two-layer VDRLayeredPainter clipped to the visible
 * rectangle of a JComponent viewer. A drag starts only on a left-button gesture while the
 * ConfigurationForm reports configuration mode.
 */
package jp.co.obsarex.vdr.dortavan.sheet;

import dortavan.beans.DComponent;
import dortavan.beans.Viewer;
import dortavan.graphics.DBorderStyle;
import dortavan.graphics.DColor;
import dortavan.graphics.DFont;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;

import javax.swing.JComponent;

import jp.co.obsarex.vdr.dortavan.component.AbstractVDRComponent;
import jp.co.obsarex.vdr.ui.common.DragSheet;
import jp.co.obsarex.vdr.ui.viewer.ConfigurationForm;
import jp.co.obsarex.vdr.ui.viewer.config.property.AbstractProperty;
import jp.co.obsarex.vdr.ui.viewer.config.property.ComponentPropertyDialog;
import jp.co.obsarex.vdr.ui.viewer.config.property.form.AbstractForm;

import org.apache.log4j.Logger;

/**
 * 抽象スーパーシート
 *
 */
public class AbstractVDRSheet extends DragSheet {

	private static final long serialVersionUID = 1L;

	/**
	 * ログクラス
	 */
	private static final Logger LOGGER = Logger.getLogger(AbstractVDRSheet.class);

	/**
	 * コンポーネントのプロパティダイアログ
	 */
	private ComponentPropertyDialog dialog;

	/**
	 * 抽象VDRコンポーネント
	 */
	private AbstractVDRComponent component;

	/**
	 * コンポーネントが持つプロパティ
	 */
	private transient AbstractProperty property;

	/**
	 * コンポーネントの情報表示フォーム
	 */
	private transient AbstractForm form;

	/**
	 * コンフィグモードであるかを判定するフラグ
	 */
	protected transient ConfigurationForm actionForm;

	/**
	 * コンストラクタ
	 * @param property コンポーネントが持つプロパティ
	 * @param parent 親ペイン
	 * @throws NullPointerException プロパティがnullの場合
	 */
	public AbstractVDRSheet(AbstractProperty property, ConfigurationForm parent)
			throws NullPointerException {
		super();
		// A null property is logged and then rethrown before any field is set, because every later
		// step dereferences it.
		if (null == property) {
			NullPointerException ne = new NullPointerException("Argument is null");
			LOGGER.error(ne, ne);
			throw ne;
		}

		// With depth 2, the resize path in VDRLayeredPainter rebuilds layers 0 to 2 and copies
		// layers[2] to the screen.
		this.painter = new VDRLayeredPainter(2);
		this.viewerMargin = 0;

		this.property = property;
		this.actionForm = parent;

		// Component and form are taken from the property before initialize() runs, because
		// initialize() reads the component's size.
		this.component = this.property.getVDRComponent();
		this.form = property.getVDRComponentForm();

		// initialize() runs before createSetData and apply, so whatever apply() sets on the
		// component is not overwritten afterwards by these defaults.
		this.initialize();
		// クライアントデータ作成
		this.property.createSetData();
		this.property.apply();

		(new DragSource()).createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
	}

	/**
	 * 初期化
	 */
	private void initialize() {
		// ------------
		// DSheetの初期化
		// ------------
		this.setWidth(this.component.getWidth());
		// The sheet takes the component's width and height, so it exactly frames its single child,
		// which is placed at 0,0.
		this.setHeight(this.component.getHeight());
		this.setName("NULL_STRING");
		this.setX(0);
		this.setY(0);
		this.setGeometryPolicy(0);
		this.setBorder(0);
		this.setBorderColor(DColor.parseInt(177));
		this.setBorderStyle(DBorderStyle.parseInt(8));
		this.setBackground(DColor.parseInt(177));
		this.setFont(DFont.parseInt(2));
		this.setForeground(DColor.parseInt(177));
		this.setMarginWidth(0);
		this.setMarginHeight(0);

		// ----------------------------
		// VDRComponentの初期設定
		// ----------------------------
		this.component.setSystemId(2);

		// The component is pinned to the sheet origin, matching the sheet's zero position and
		// margins.
		this.component.setX(0);
		this.component.setY(0);

		this.component.setTopTag(false);
		this.component.setNextSheet(-1);

		this.component.setIsSymbolOperational(false);
		// Unit scale and zero angles reset any transform, so the component renders at its own
		// size.
		this.component.setScaleX(1.0F);
		this.component.setScaleY(1.0F);
		this.component.setAngle01(0.0F);
		this.component.setAngle10(0.0F);

		// ----------------------------
		// SUPERSHEETの初期設定
		// ----------------------------
		this.setExposePolicy(0);
		this.setUpdatePolicy(1);
		// SheetName
		this.setSheetName("ConningPanel");
		// SheetID
		this.setSheetID(1501);
		// SheetAbrev
		this.setAbbrev("NULL_STRING");
		// Graphic
		this.setPicture("NULL_STRING");
		// WriterName
		this.setWriterName("NULL_STRING");
		// CheckerName
		this.setCheckerName("NULL_STRING");
		// CreateTime
		this.setCreateTime(1159920064);
		// ModifiedTime
		this.setModifiedTime(1159929250);
		// FileID
		this.setFileID("NULL_STRING");
		// シート共有許可
		this.setCanShared(1);
		// Background Picture
		this.setBackgroundPicture("NULL_STRING");

		// ----------------------------
		// DComponentオリジナル処理
		// ----------------------------
		this.setKids(new DComponent[]{this.component});
	}

	/**
	 * ComponentPropertyDialogを返します。
	 * @param frame Frame
	 * @return ComponentPropertyDialog
	 */
	public ComponentPropertyDialog getPropertyDialog(Frame frame) {

		// The dialog is created on the first request and then reused, so a frame passed on later
		// calls is ignored.
		if (null == dialog) {
			dialog = new ComponentPropertyDialog(frame, property);
		}

		return dialog;
	}

	/**
	 * @return the component
	 */
	public AbstractVDRComponent getVDRComponent() {
		return component;
	}

	/**
	 * @return the form
	 */
	public AbstractForm getVDRForm() {
		return form;
	}

	/**
	 * 配下のコンポーネントの再表示
	 */
	public void componentInitialize() {
		this.component.initializeComponent();
		// 再描画
		this.component.redraw();
	}


	/* ドラッグ操作の実装 */

	/**
	 * Sheet内がドラッグされたときに呼び出されるメソッド
	 *
	 * @param dge イベント情報
	 */
	@Override
	public void dragGestureRecognized(DragGestureEvent dge) {
		// イベントからトリガーイベントを取得
		InputEvent inputEvent = dge.getTriggerEvent();
		// Stays false for non-mouse triggers, so only a mouse gesture can start a drag.
		boolean isPressed = false;

		if (inputEvent instanceof MouseEvent) {
			MouseEvent me = (MouseEvent) inputEvent;
			int modifier = me.getModifiers();

			// マウスの左ボタンが押されたか
			isPressed = ((modifier & MouseEvent.BUTTON1_MASK) != 0);
		}

		// A sheet built with a null parent form never starts a drag.
		if (null != actionForm) {
			if (isPressed && actionForm.isConfigFlag()) {

				// startDrag throws InvalidDnDOperationException, for example when a drag is
				// already in progress; it is swallowed, so the gesture simply does nothing.
				try {
					// ドラッグを開始して、このコンポーネントをドラッグディスプレイとその配置で使用します
					dge.startDrag(DragSource.DefaultMoveDrop, this, this);
				}
				catch (InvalidDnDOperationException idoe) {
					// なにもしない
				}
			}
		}
	}

	/**
	 * オリジナルのPainter
	 */
	protected class VDRLayeredPainter extends LayeredPainter {

		/**
		 * コンストラクタ
		 * @param depth レイヤー数
		 */
		public VDRLayeredPainter(int depth) {
			super(depth);
		}

		/* (非 Javadoc)
		 * このコンポーネントがResizeまたは状態変化の際に呼び出されます。
		 * @see dortavan.beans.DSheet.LayeredPainter#paint(int, java.awt.Graphics, java.awt.Rectangle)
		 */
		@Override
		public void paint(int index, Graphics gc, Rectangle region) {
			// 再Layout時
			if (this.resized) {
				// On resize every layer from layers[depth] down to layers[0] is recreated, and
				// index is forced to depth-1 whatever was requested; with depth 2 that is index 1.
				for (int i = this.depth; i >= 0; i--) {
					this.layers[i] = createLayer();
				}
				index = this.depth - 1;
			}

			try {
				// A negative index skips doPaint and only copies the already composed top layer to
				// the screen.
				if (index >= 0) {
					doPaint(index, region);
				}
				gc.setClip(toClipBounds(region));
				layers[this.depth].draw(gc, 0, 0);
			}
			finally {
				// resized is cleared in finally, so the layers are rebuilt only once per resize,
				// even when painting throws.
				this.resized = false;
			}

		}

	}

	/* (非 Javadoc)
	 *
	 * <p>デシリアライズ時は何もしない。</p>
	 * @see java.io.Serializable
	 */
	private void readObject(ObjectInputStream ois)
			throws IOException, ClassNotFoundException {

		// 何もしない
	}

	/* (非 Javadoc)
	 * 挿入処理
	 * @see dortavan.beans.Component#addNotify()
	 */
	@Override
	public void addNotify() {
		// The superclass runs first, then the property initializes the component.
		super.addNotify();

		// 構成品初期化
		this.property.componentInitialization();
	}

	/* (非 Javadoc)
	 * 削除処理
	 * @see dortavan.beans.Component#removeNotify()
	 */
	@Override
	public void removeNotify() {
		// The superclass runs first, then the property runs its deletion processing.
		super.removeNotify();

		// 構成品削除処理
		this.property.deletionProcessing();
	}

	/**
	 * Only a JComponent viewer supplies a visible rectangle; an absent viewer or any other kind
	 * falls back to the default sheet painting.
	 */
	@Override
	public void paint(Graphics gc) {
		// ViewerがJComponentの場合は、その表示領域に対してレイヤーを描画する。
		LayeredPainter lp = (isShowing()) ? painter : null;
		Rectangle bounds = null;
		Viewer viewer = getViewer();
		if (viewer != null && viewer instanceof JComponent) {
			bounds = ((JComponent) viewer).getVisibleRect();
		}
		else {
			super.paint(gc);
			return;
		}

		// While the sheet is not showing, lp is null and nothing is drawn.
		if (lp != null) {
			// Painting holds the tree lock and ends with notify, which wakes one thread waiting on
			// that lock if there is one. The value painted had before this call is passed to
			// cmdPaintedCommand.
			synchronized (getTreeLock()) {
				boolean painted = this.painted;
				if (!this.painted) {
					lp.paint(1, gc, bounds);
					this.painted = true;
				}
				else if (updated) {
					lp.paint(1, gc, bounds);
					updated = false;
				}
				else {
					lp.paint(1, gc, bounds);
				}
				cmdPaintedCommand(painted);
				printing = false;
				getTreeLock().notify();
			}
		}
	}

	/**
	 * マウスが押された
	 */
	protected void mousePressed(MouseEvent e) {
		setPressed(true);
	}

	/**
	 * マウスが離された
	 */
	protected void mouseReleased(MouseEvent e) {
		setPressed(false);
		// Selection is set and immediately cleared, and only when the release lands inside the
		// sheet.
		if (contains(e.getX(), e.getY())) {
			setSelected(true);
			setSelected(false);
		}
	}

	/**
	 * プロパティ変更を実行する
	 */
	public void apply() {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("CALL AbstractProperty apply");
		}
		this.property.apply();
	}
}
