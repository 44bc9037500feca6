/*
 * Builds a 300×233 panel with two side-by-side pitch/roll indicator symbols under a title, and
 * pushes link values into them as rotations. The constructor creates both indicators and registers
 * itself as their point-label handler before the layout runs. Most public methods take an index of
 * 0 or 1 to select an indicator, and the sub-link indexes in setDataValue map to the same
 * positions. Scale labels use the major span as given and a fixed cut angle of 45, and the drawing
 * bounds are enlarged by 50 on every side.
 */
package jp.co.obsarex.vdr.dortavan.component;

import dortavan.beans.DComponent;
import dortavan.beans.DFigure;
import dortavan.beans.DShareLink;
import dortavan.beans.DUndefLink;
import dortavan.beans.Dortavan;
import dortavan.graphics.DColor;
import dortavan.graphics.DFillStyle;
import dortavan.graphics.DLineStyle;

import java.awt.Color;
import java.awt.Rectangle;

import jp.co.obsarex.vdr.dortavan.AbstractVDRSymbol;
import jp.co.obsarex.vdr.dortavan.symbol.PitchAndRoll;
import jp.co.obsarex.vdr.dortavan.symbol.PointLabelHandler;
import jp.co.obsarex.vdr.net.VDRModelLink;

import org.apache.log4j.Logger;

/**
 * <p>PitchAndRollObjectに関する表示コンポーネントです。</p>
 */
public class PitchAndRollObject extends AbstractVDRComponent implements PointLabelHandler {

	/**
	 * <p>PitchAndRollObjectのロガー</p>
	 */
	private static final Logger LOGGER = Logger.getLogger(PitchAndRollObject.class);
	/**
	 * <p>{@link Serializable}のクラスIDを定義します。</p>
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * <p>PitchまたはRollのSymbol</p>
	 */
	private PitchAndRoll[] indicators = null;
	
	/**
	 * <p>インスタンスの生成。</p>
	 */
	public PitchAndRollObject() {
		super();

		// There are exactly two indicators, so every index argument must be 0 or 1 or an
		// ArrayIndexOutOfBoundsException is thrown.
		indicators = new PitchAndRoll[2];
		for(int i = 0; i < indicators.length; ++i) {
			indicators[i] = new PitchAndRoll();
			indicators[i].setPointLabelHandler(this);
		}
		
		// Runs after the loop because constructPrototype configures and positions both indicators.
		constructPrototype();
	}

	// +値スケールの色設定
	/**
	 * <p>positiveSideのカラーパラメータ設定</p>
	 */
	public void setPositiveScaleColor(Color color, int index) {
		indicators[index].setPositiveScaleColor(color);
	}
	// -値のスケールの色設定	
	/**
	 * <p>negativeSideのカラーパラメータ設定</p>
	 */
	public void setNegativScaleColor(Color color, int index) {
		indicators[index].setNegativeScaleColor(color);
	}
	// ロール時の傾斜
	/**
	 * <p>傾斜(回転角)を設定する。</p>
	 */
	public void setRollGradient(int gradient, int index) {
		indicators[index].setRotation(gradient);
	}
	// オブジェクト名称のセット
	/**
	 * <p>オブジェクト名称のセット</p>
	 */
	public void setObjectName(String name, int index) {
		indicators[index].setTitle(name);
	}

	// 表示・非表示を設定する。
	/**
	 * <p>対象指定した表示・非表示にする。</p>
	 */
	public void setSymbolVisible(boolean isVisible, int index) {
		indicators[index].setVisible(isVisible);		
	}

	/**
	 * <p>指定したSymbolにコードの設定を行う。</p>
	 * @param color	設定値
	 * @param index	対象Symbolの番号
	 */
	public void setCode(boolean color, int index) {
			indicators[index].setCodes(color);
	}

	// Overrides Methods.

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void constructPrototype() {
		setWidth(300);
		setHeight(233);

		// figure = bodyI
		DFigure figure = new DFigure();
		// 1. identification
		figure.setSystemId(2);
		figure.setUserID(-1);
		figure.setCommentX(0);
		figure.setCommentY(0);
		// 4. inner operation
		figure.setIsOperational(false);
		figure.setTopTag(false);
		// Graphic
		figure.setLineColor(DColor.parseInt(-1));
		figure.setLineWidth(-1);
		figure.setLineStyle(DLineStyle.parseInt(-1));

		// title = bodyA.label
		title.setStringValue("Pitch And Roll");

		// Indicator 0 sits at X 50 and indicator 1 at X 203, both at Y 115. Their positive and
		// negative scale colours are swapped relative to each other.
		indicators[0].setSystemId(6);
		indicators[0].setPositiveScaleColor(DColor.parseInt(118));
		indicators[0].setNegativeScaleColor(DColor.parseInt(161));
		indicators[0].setRotation(0);
		indicators[0].setX(50);
		indicators[0].setY(115);
		
		indicators[1].setSystemId(7);
		indicators[1].setPositiveScaleColor(DColor.parseInt(161));
		indicators[1].setNegativeScaleColor(DColor.parseInt(118));
		indicators[1].setRotation(0);
		indicators[1].setX(203);
		indicators[1].setY(115);
		
		// The figure holds the title and both indicators, and the share link below makes it the
		// prototype body through setBody.
		figure.setKids(new DComponent[] { title, indicators[0], indicators[1] });
		figure.setFillColor(DColor.parseInt(-1));
		figure.setFillBackground(DColor.parseInt(-1));
		figure.setFillStyle(DFillStyle.parseInt(0));

		prototype.setKids(new DComponent[] { figure });

		// prototype
		DShareLink shen1 = new DShareLink();
		shen1.setValue(figure);
		shen1.setContext(prototype, "setBody", DComponent.class);
		prototype.addDLink(shen1);
		prototype.setClassID("2000");
		prototype.setClassName(getClass().getName());
		prototype.setBackground(DColor.parseInt(-1));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTitle(String title) {
		this.title.setStringValue(title);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTitle() {
		return this.title.getStringValue();
	}

	/**
	 * <p>種別（pitchかroll）の軸を設定する。</p>
	 * @param type 軸種別文字列
	 */
	public void setType(String type, int index) {
		// Matching is exact and case-sensitive. Any other string, including null, leaves the
		// indicator's type unchanged.
		if("Pitch".equals(type)) {
			indicators[index].setType(PitchAndRoll.TYPE_PITCH);
		} else if("Roll".equals(type)) {
			indicators[index].setType(PitchAndRoll.TYPE_ROLL);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AbstractVDRSymbol[] getSubComponents() {
		return new AbstractVDRSymbol[] { indicators[0], indicators[1] };
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setDataValue(VDRModelLink link, int subLinkIndex) {
		int val;
		
		Object obj = link.getValue();
		// Undefined links leave the indicator untouched.
		if(obj instanceof DUndefLink) {
			return;
		}
		
		if(null != Dortavan.obj2num(obj)) {
			// The number is reduced to an int with intValue before being passed, together with the
			// link status, as the rotation.
			val = Dortavan.obj2num(obj).intValue();
			if(LOGGER.isDebugEnabled()) {
				LOGGER.debug("VDRModelLink Value : " + val + ", Object:" + obj + ", aIndex:" + subLinkIndex);
			}

			// subLinkIndex picks the indicator directly, so only 0 and 1 are valid. Non-numeric
			// values skip the update entirely.
			indicators[subLinkIndex].setRotation(val, link.getStatus());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setVisible(boolean isVisible, int index) {
		// Shows or hides both the symbol drawing and the value text of one indicator.
		indicators[index].setSymbolVisible(isVisible);
		indicators[index].setValueVisible(isVisible);
		repaint();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setComponentVisible(boolean[] isVisible) {
		// Iterates in getSubComponents order, which equals indicator index order, so isVisible
		// needs at least two elements.
		AbstractVDRSymbol[] subComponents = getSubComponents();
		for (int i=0, size=subComponents.length; i < size; i++) {
			subComponents[i].setVisible(isVisible[i]);
		}
	}

	/**
	 * <p>フォーマットデータをコンポーネントに設定する。</p>
	 * @param format フォーマット文字列。
	 */
	public void setFormat(String format, int index) {
		indicators[index].setFormat(format);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initializeComponent() {
		for(int i = 0; i < indicators.length; ++i) {
			// Resets both rotations to 0 with UNPOPULATED_STATUS and hides only the values.
			// setSampleData later sets -10 and 10 with NORMAL_STATUS without making them visible
			// again.
			indicators[i].setRotation(0, UNPOPULATED_STATUS);
			indicators[i].setValueVisible(false);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setSampleData() {
		indicators[0].setRotation(-10, NORMAL_STATUS);
		indicators[1].setRotation(10, NORMAL_STATUS);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getPointType(int majorSpan) {
		// The major span is used as given, with none of the validation that InclinometerObject
		// applies.
		return majorSpan;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public float getCutAngle(float startAngle, float spanAngle, int subTickCount) {
		// All inputs are ignored; the cut angle is always 45.
		return 45.0F;
	}

	/**
	 * <p>描画領域を上下左右に50ずつ広げて返す。</p>
	 */
	@Override
	public Rectangle getDrawingBounds() {
		// getBounds returns a copy, so widening it does not change the rectangle from the
		// superclass. Example: (10, 20, 300, 233) becomes (-40, -30, 400, 333).
		Rectangle bounds = super.getDrawingBounds().getBounds();
		bounds.x -= 50;
		bounds.y -= 50;
		bounds.width += 100;
		bounds.height += 100;
		return bounds;
	}
}
