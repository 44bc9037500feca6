/*
 * Shows one horizontal ruler under a title inside a background figure. setDataValue and setVisible
 * map index 0 to the ruler's primary series and index 1 to its secondary series.
 * setComponentVisible shows or hides the ruler as a whole using only the first flag.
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
import jp.co.obsarex.vdr.dortavan.symbol.HorizontalRuler;
import jp.co.obsarex.vdr.net.VDRModelLink;

import org.apache.log4j.Logger;

public class HorizontalRulerObject extends AbstractVDRComponent {

    /**
     * ロガー
     */
    private static final Logger LOGGER = Logger.getLogger(HorizontalRulerObject.class);

    /**
     * シリアルバージョンUID
     */
    private static final long serialVersionUID = 1L;

    /**
     * 水平ルーラー
     */
    private final HorizontalRuler ruler = new HorizontalRuler();

    /**
     * コンストラクタ
     *
     */
    public HorizontalRulerObject() {
        constructPrototype();
    }

    /**
     * プロトタイプを初期化する。
     *
     */
    protected void constructPrototype() {
        setWidth(300);
        setHeight(115);

        // The background figure is local here; the prototype keeps it through its kids and the
        // share link.
        DFigure figure = new DFigure();
        figure.setSystemId(2);
        figure.setUserID(-1);
        figure.setCommentX(0);
        figure.setCommentY(0);
        figure.setIsOperational(false);
        figure.setTopTag(false);
        figure.setLineColor(DColor.parseInt(-1));
        figure.setLineWidth(-1);
        figure.setLineStyle(DLineStyle.parseInt(-1));

        title.setStringValue("Horizontal Ruler");

        // The ruler's position is fixed at (170, 70); no method in this class moves it later.
        ruler.setX(170);
        ruler.setY(70);

        figure.setKids(new DComponent[]{title, ruler});

        figure.setFillColor(DColor.parseInt(-1));
        figure.setFillBackground(DColor.parseInt(-1));
        figure.setFillStyle(DFillStyle.parseInt(0));
        prototype.setKids(new DComponent[]{figure});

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
        return new AbstractVDRSymbol[]{ruler};
    }

    /**
     * {@inheritDoc}
     */
    public void setDataValue(VDRModelLink aVDRLink, int aIndex) {
        Object obj = aVDRLink.getValue();
        Number value;
        // Only a defined numeric value gets through; a DUndefLink, or a value for which obj2num
        // returns null, is ignored.
        if ((!(obj instanceof DUndefLink)) && (null != (value = Dortavan.obj2num(obj)))) {
            float fValue = value.floatValue();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("VDRModelLink Value : " + fValue + ", Object:" + obj
                        + ", aIndex:" + aIndex);
            }

            // Index 0 sets the primary value and 1 the secondary value; other indices do nothing
            // after the debug log.
            if (0 == aIndex) {
                ruler.setPrimaryValue(fValue, aVDRLink.getStatus());

            } else if (1 == aIndex) {
                ruler.setSecondaryValue(fValue, aVDRLink.getStatus());
            }
        }
    }

    /**
     * @param aVisible セットするvisible
     * @param aIndex 対象インデックス
     */
    public void setVisible(boolean aVisible, int aIndex) {

        // 一致する場合
        if (0 == aIndex) {
            // This uses the same index mapping as setDataValue, and the repaint runs for every
            // index.
            ruler.setPrimaryVisible(aVisible);

        } else if (1 == aIndex) {
            ruler.setSecondaryVisible(aVisible);
        }

        repaint();
    }

    /**
     * @param aVisible セットするvisible
     */
    public void setComponentVisible(boolean[] aVisible) {
        // Only the first flag is read, so the array must have at least one entry, and any extra
        // entries are ignored.
        ruler.setVisible(aVisible[0]);
    }

    /**
     * {@inheritDoc}
     */
    public void initializeComponent() {
        // Both series are reset to zero with the unpopulated status.
        ruler.setPrimaryValue(0.0f, UNPOPULATED_STATUS);
        ruler.setSecondaryValue(0.0f, UNPOPULATED_STATUS);
    }

    /**
     * サンプルデータを設定する
     */
    public void setSampleData() {
        // The sample values are symmetric: -40 as the primary value and 40 as the secondary value.
        ruler.setPrimaryValue(-40.0f, NORMAL_STATUS);
        ruler.setSecondaryValue(40.0f, NORMAL_STATUS);
    }
}
