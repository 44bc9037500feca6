/*
 * Shows one of four bundled GIF symbols, picked by key, and can rotate it. setImage looks up the
 * resource path, loads the icon, and sizes the symbol to half the icon's dimensions with that
 * point as pivot. The key "(none)" hides the image. An unknown key is logged and ignored, so the
 * previous image stays. The prototype wraps the single image in a figure that becomes the body
 * through a share link.
 */
package jp.co.obsarex.vdr.dortavan.symbol;

import dortavan.beans.DComponent;
import dortavan.beans.DFigure;
import dortavan.beans.DShareLink;
import dortavan.graphics.DColor;
import dortavan.graphics.DFillStyle;
import dortavan.graphics.DLineStyle;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import jp.co.obsarex.vdr.dortavan.AbstractVDRSymbol;

import org.apache.log4j.Logger;

/**
 * プロッタシンボルから生成したイメージ表示
 */
public class PlotterImage
    extends AbstractVDRSymbol
{

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = Logger.getLogger(PlotterImage.class);

    private final DImage image = new DImage();
    /**
     * Raw map from symbol key to classpath resource path, filled once by the static block below.
     */
    private static final Map IMAGE_NAME_MAP = new HashMap();

    static {
        IMAGE_NAME_MAP.put("ship", "/jp/co/obsarex/vdr/dortavan/symbol/fune.gif");
        IMAGE_NAME_MAP.put("circle", "/jp/co/obsarex/vdr/dortavan/symbol/circle.gif");
        IMAGE_NAME_MAP.put("cross", "/jp/co/obsarex/vdr/dortavan/symbol/cross.gif");
        IMAGE_NAME_MAP.put("triangle", "/jp/co/obsarex/vdr/dortavan/symbol/triangle.gif");
    }
    
    public PlotterImage() {
        super();
        constructPrototype();
    }

    public void setRotate(final double rotate) {
        image.setRotate(rotate);
    }

    /**
     * Example: a 40 by 30 icon gives width 20, height 15 and a pivot at (20, 15).
     */
    public void setImage(final String value) {
        if ("(none)".equals(value)) {
            image.setVisible(false);
            repaint();
        } else {

            // Returns before any change or repaint, leaving the current image and its visibility
            // as they were.
            if (!IMAGE_NAME_MAP.containsKey(value)) {
                LOGGER.warn("Unknown image symbol! --> " + value);
                return;
            }
            final String imageName = (String) IMAGE_NAME_MAP.get(value);
            final ImageIcon imageIcon =
                new ImageIcon(PlotterImage.class.getResource(imageName));

            // Float halves: a 41-pixel width gives 20.5, so the size truncates to 20 while the
            // pivot keeps 20.5.
            final float imageWidth = imageIcon.getIconWidth() / 2.0f;
            final float imageHeight = imageIcon.getIconHeight() / 2.0f;

            setWidth(new Float(imageWidth).intValue());
            setHeight(new Float(imageHeight).intValue());
            image.setVisible(false);
            image.setImage(imageIcon.getImage());
            image.setOmphalos(new Point2D.Float(imageWidth, imageHeight));
            image.setVisible(true);

            repaint();
        }
    }

    @Override
    public void constructPrototype() {

        // Maps the "Value" property name to "property4" in the property table.
        propertyTable.put("Value", "property4");

        prototype.setSystemId(1);

        final DFigure dFigure = new DFigure();
        dFigure.setSystemId(2);
        dFigure.setUserID(-1);
        dFigure.setIsOperational(false);
        dFigure.setTopTag(false);
        dFigure.setLineColor(DColor.parseInt(-1));
        dFigure.setLineWidth(-1);
        dFigure.setLineStyle(DLineStyle.parseInt(-1));
        dFigure.setKids(new DComponent[] { image });
        dFigure.setFillColor(DColor.parseInt(-1));
        dFigure.setFillBackground(DColor.parseInt(-1));
        dFigure.setFillStyle(DFillStyle.parseInt(0));
        prototype.setKids(new DComponent[] { dFigure });

        final DShareLink body = new DShareLink();
        body.setValue(dFigure);
        body.setContext(prototype, "setBody", DComponent.class);
        prototype.addDLink(body);

        prototype.setClassID("2040");
        prototype.setClassName("Compass");
        prototype.setBackground(DColor.parseInt(-1));
    }
}
