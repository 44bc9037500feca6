/*
 * Shows two horizontal bar symbols under a title inside one background figure. setDataValue and
 * setVisible route indices 0 to 3 to the primary and secondary series of the first bar, then the
 * second. setComponentVisible and setMirror change which bars show or how they are mirrored, and
 * both then call updateComponentLayout. That method repositions the bars and toggles the title
 * depending on how many bars are visible and whether each is mirrored.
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

import jp.co.obsarex.vdr.dortavan.AbstractVDRSymbol;
import jp.co.obsarex.vdr.dortavan.symbol.HorizontalBar;
import jp.co.obsarex.vdr.net.VDRModelLink;

import org.apache.log4j.Logger;

/**
 * 水平部品を表現するコンポーネント
 *
 */
public class HorizontalBarObject extends AbstractVDRComponent {

	/**
     * ロガー
     */
    private static final Logger LOGGER = Logger.getLogger(HorizontalBarObject.class);

	/**
	 * シリアルバージョンUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 水平部品1個目
	 */
	private final HorizontalBar horizontalBar = new HorizontalBar();

	/**
	 * 水平部品2個目
	 */
	private final HorizontalBar horizontalBar2 = new HorizontalBar();

    /**
     * 背景
     */
    final DFigure figure = new DFigure();

    /**
     * コンストラクタ
     *
     */
    public HorizontalBarObject() {
        constructPrototype();
    }

    public void setMirror(boolean isMirror, int aIndex) {
    	// 一致する場合
    	if (0 == aIndex) {
    		horizontalBar.setMirror(isMirror);

    	// 一致しない場合
    	} else {
    		horizontalBar2.setMirror(isMirror);
    	}
    	// The layout is redone here because each bar's Y position depends on its mirror flag.
    	updateComponentLayout();
    }

    /**
     * プロトタイプを初期化する。
     *
     */
    protected void constructPrototype() {
        setWidth(300);
        setHeight(115);

        figure.setSystemId(2);
        figure.setUserID(-1);
        figure.setCommentX(0);
        figure.setCommentY(0);
        figure.setIsOperational(false);
        figure.setTopTag(false);
        figure.setLineColor(DColor.parseInt(-1));
        figure.setLineWidth(-1);
        figure.setLineStyle(DLineStyle.parseInt(-1));

        title.setStringValue("Horizontal Bar");

        // These starting positions hold only until updateComponentLayout first runs, which
        // recomputes both Y values.
        horizontalBar.setX(175);
        horizontalBar.setY(45);

        horizontalBar2.setX(175);
        horizontalBar2.setY(110);

        // The title and both bars are the figure's children, and the figure is the prototype's
        // only kid.
        figure.setKids(new DComponent[]{ title, horizontalBar, horizontalBar2 });
        figure.setFillColor(DColor.parseInt(-1));
        figure.setFillBackground(DColor.parseInt(-1));
        figure.setFillStyle(DFillStyle.parseInt(0));
        prototype.setKids(new DComponent[]{ figure });

        DShareLink link = new DShareLink();
        link.setValue(figure);
        link.setContext(prototype, "setBody", DComponent.class);
        prototype.addDLink(link);
        prototype.setClassID("2080");
        prototype.setClassName(this.getClass().getName());
        prototype.setBackground(DColor.parseInt(-1));
    }

	/**
	 * @param aTitle セットするtitle
	 */
	public void setTitle(String aTitle) {
		title.setStringValue(aTitle);
	}

	/**
	 * @return title
	 */
	public String getTitle() {
		return title.getStringValue();
	}

	/**
	 * @return subComponents
	 */
	public AbstractVDRSymbol[] getSubComponents() {
		return new AbstractVDRSymbol[]{ horizontalBar, horizontalBar2 };
	}

	/**
	 * {@inheritDoc}
	 */
	public void setDataValue(VDRModelLink aVDRLink, int aIndex) {
		Object obj = aVDRLink.getValue();
		Number value;

		// A DUndefLink, or a value for which obj2num returns null, leaves both bars unchanged.
		if (( (obj instanceof DUndefLink) )
			|| (null == (value = Dortavan.obj2num(obj)))) {
			return;

		} else {
			float fValue = value.floatValue();
			if(LOGGER.isDebugEnabled()) {
				LOGGER.debug("VDRModelLink Value : "+ fValue + " , Object:" + obj + " , aIndex:"+ aIndex);
			}

			// Indices 0 and 1 feed the first bar's primary and secondary values, and 2 and 3 feed
			// the second bar's, each with the link status passed along; any other index is logged
			// and dropped.
			if (0 == aIndex) {
				horizontalBar.setPrimaryValue(fValue, aVDRLink.getStatus());

			} else if (1 == aIndex) {
				horizontalBar.setSecondaryValue(fValue, aVDRLink.getStatus());

			} else if (2 == aIndex) {
				horizontalBar2.setPrimaryValue(fValue, aVDRLink.getStatus());

			} else if (3 == aIndex) {
				horizontalBar2.setSecondaryValue(fValue, aVDRLink.getStatus());
			}
			return;
		}
    }

	/**
	 * @param aVisible セットするvisible
	 * @param aIndex 対象インデックス
	 */
	public void setVisible(boolean aVisible, int aIndex) {

		// 一致する場合
		if (0 == aIndex) {
			// This uses the same index mapping as setDataValue; a repaint follows for any index,
			// even one that matches no series.
			horizontalBar.setPrimaryVisible(aVisible);

		} else if (1 == aIndex) {
			horizontalBar.setSecondaryVisible(aVisible);

		} else if (2 == aIndex) {
			horizontalBar2.setPrimaryVisible(aVisible);

		} else if (3 == aIndex) {
			horizontalBar2.setSecondaryVisible(aVisible);
		}

		repaint();
	}

	/**
	 * @param aVisible セットするvisible
	 */
	public void setComponentVisible(boolean[] aVisible) {
		// aVisible must hold at least one entry; a one-entry array hides the second bar, so {true}
		// shows only the first bar, which the single layout places at Y 85.
		horizontalBar.setVisible(aVisible[0]);
		horizontalBar2.setVisible(2 <= aVisible.length ? aVisible[1] : false);
		updateComponentLayout();
	}

	/**
	 * 水平部品の表示状態に応じてレイアウトを更新する
	 */
	private void updateComponentLayout() {
		// 水平部品1個目、2個目が表示状態の場合
		if (horizontalBar.isVisible() && horizontalBar2.isVisible()) {
			// When both bars are shown, the title is hidden and the bars go to Y 45 and 100, or 30
			// and 85 when mirrored.
			layoutDoubleHorizontalBar();

		// 水平部品1個目が表示状態の場合
		} else if (horizontalBar.isVisible()) {
			layoutSingleHorizontalBar(horizontalBar);

		// 水平部品2個目が表示状態の場合
		} else if (horizontalBar2.isVisible()) {
			layoutSingleHorizontalBar(horizontalBar2);

		// 表示状態なし場合
		} else {
			// With no bar visible, only the title is shown again, and the bar positions keep their
			// last values.
			title.setVisible(true);
		}
	}

    /**
     * 単数水平部品のレイアウトを設定する
     *
     * @param aBar 対象水平部品
     */
    private void layoutSingleHorizontalBar(HorizontalBar aBar) {
		title.setVisible(true);
		aBar.setX(175);
		// A mirrored bar sits 15 units higher, at 70 instead of 85.
		aBar.setY(aBar.isMirror() ? 70 : 85);
    }

    /**
     * 二重水平部品のレイアウトを設定する
     */
    private void layoutDoubleHorizontalBar() {
    	title.setVisible(false);
    	horizontalBar.setX(175);
    	horizontalBar.setY(horizontalBar.isMirror() ? 30 : 45);
    	horizontalBar2.setX(175);
    	horizontalBar2.setY(horizontalBar2.isMirror() ? 85 : 100);
    }

    /**
     * {@inheritDoc}
     */
    public void initializeComponent() {
    	// Every series is reset to zero with the unpopulated status.
    	horizontalBar.setPrimaryValue(0.0f, UNPOPULATED_STATUS);
    	horizontalBar.setSecondaryValue(0.0f, UNPOPULATED_STATUS);
    	horizontalBar2.setPrimaryValue(0.0f, UNPOPULATED_STATUS);
    	horizontalBar2.setSecondaryValue(0.0f, UNPOPULATED_STATUS);
    }

    /**
     * サンプルデータを設定する
     */
    public void setSampleData() {
		// The sample data puts -20 as the primary value and 20 as the secondary value on both
		// bars.
		horizontalBar.setPrimaryValue(-20.0f, NORMAL_STATUS);
		horizontalBar.setSecondaryValue(20.0f, NORMAL_STATUS);
		horizontalBar2.setPrimaryValue(-20.0f, NORMAL_STATUS);
		horizontalBar2.setSecondaryValue(20.0f, NORMAL_STATUS);
    }
}
