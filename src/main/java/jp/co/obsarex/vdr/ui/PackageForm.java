/*
 * Maps each sheet name to the fully qualified class name of the component that draws it, using
 * NameClassPair only as a name/class-name holder. The public constants can also be used directly;
 * the static block copies all seventeen into one insertion-ordered map. Callers list the keys or
 * values, or resolve one sheet name to its class name, presumably for loading it by name.
 */
package jp.co.obsarex.vdr.ui;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.naming.NameClassPair;

import jp.co.obsarex.vdr.dortavan.component.AzimuthPromotionObject;
import jp.co.obsarex.vdr.dortavan.component.CompassObject;
import jp.co.obsarex.vdr.dortavan.component.DialMeterObject;
import jp.co.obsarex.vdr.dortavan.component.DopplerLogObject;
import jp.co.obsarex.vdr.dortavan.component.DualDialMeterObject;
import jp.co.obsarex.vdr.dortavan.component.EmptyObject;
import jp.co.obsarex.vdr.dortavan.component.Graph1Object;
import jp.co.obsarex.vdr.dortavan.component.Graph2Object;
import jp.co.obsarex.vdr.dortavan.component.HorizontalBarObject;
import jp.co.obsarex.vdr.dortavan.component.HorizontalRulerObject;
import jp.co.obsarex.vdr.dortavan.component.InclinometerObject;
import jp.co.obsarex.vdr.dortavan.component.NumericDataDisplayObject;
import jp.co.obsarex.vdr.dortavan.component.PitchAndRollObject;
import jp.co.obsarex.vdr.dortavan.component.RudderObject;
import jp.co.obsarex.vdr.dortavan.component.TwoDimensionPlotterObject;
import jp.co.obsarex.vdr.dortavan.component.VerticalBarObject;
import jp.co.obsarex.vdr.dortavan.component.WindDirectionObject;

/**
 * <p>
 * パッケージイメージ取得クラス
 * </p>
 */
public final class PackageForm {

    /** TWODIMENSIONPLOTTER */
    public static final NameClassPair TWODIMENSIONPLOTTER = new NameClassPair(
        "TwoDimensionPlotterSheet", TwoDimensionPlotterObject.class.getName());

    /** WINDDIRECTION */
    public static final NameClassPair WINDDIRECTION = new NameClassPair("WindDirectionSheet",
        WindDirectionObject.class.getName());

    /** EMPTY */
    public static final NameClassPair EMPTY = new NameClassPair("EmptySheet",
        EmptyObject.class.getName());

    /** COMPASS */
    public static final NameClassPair COMPASS = new NameClassPair("CompassSheet",
        CompassObject.class.getName());

    /** DIALMETER */
    public static final NameClassPair DIALMETER = new NameClassPair("DialMeterSheet",
        DialMeterObject.class.getName());

    /** DOPPLERLOG */
    public static final NameClassPair DOPPLERLOG = new NameClassPair("DopplerLogSheet",
        DopplerLogObject.class.getName());

    /** DUALDIALMETER */
    public static final NameClassPair DUALDIALMETER = new NameClassPair("DualDialMeterSheet",
        DualDialMeterObject.class.getName());

    /** HORIZONTALBAR */
    public static final NameClassPair HORIZONTALBAR = new NameClassPair("HorizontalBarSheet",
        HorizontalBarObject.class.getName());

    /** HORIZONTALRULER */
    public static final NameClassPair HORIZONTALRULER = new NameClassPair("HorizontalRulerSheet",
        HorizontalRulerObject.class.getName());

    /** NUMERICDATADISPLAY */
    public static final NameClassPair NUMERICDATADISPLAY = new NameClassPair(
        "NumericDataDisplaySheet", NumericDataDisplayObject.class.getName());

    /** PITCHANDROLL */
    public static final NameClassPair PITCHANDROLL = new NameClassPair("PitchAndRollSheet",
        PitchAndRollObject.class.getName());

    /** RUDDER */
    public static final NameClassPair RUDDER = new NameClassPair("RudderSheet",
        RudderObject.class.getName());

    /** VERTICALBAR */
    public static final NameClassPair VERTICALBAR = new NameClassPair("VerticalBarSheet",
        VerticalBarObject.class.getName());

    /** AZIMUTHPROMOTION */
    public static final NameClassPair AZIMUTHPROMOTION = new NameClassPair("AzimuthPromotionSheet",
        AzimuthPromotionObject.class.getName());

    /** GRAPH */
    public static final NameClassPair GRAPH = new NameClassPair("GraphSheet",
        Graph1Object.class.getName());

    /** INCLINOMETER */
    public static final NameClassPair INCLINOMETER = new NameClassPair("InclinometerSheet",
        InclinometerObject.class.getName());

    /** GRAPH2 */
    public static final NameClassPair GRAPH2 = new NameClassPair("GraphSheet2",
        Graph2Object.class.getName());

    /** map */
    private static Map map = new LinkedHashMap();

    static {
        // The order of this array is the iteration order of getIcons() and getIconKeySet(); a new
        // sheet type must be added both as a constant and here.
        NameClassPair[] icons = {TWODIMENSIONPLOTTER,
                                 WINDDIRECTION,
                                 EMPTY,
                                 COMPASS,
                                 DIALMETER,
                                 DOPPLERLOG,
                                 DUALDIALMETER,
                                 HORIZONTALBAR,
                                 HORIZONTALRULER,
                                 NUMERICDATADISPLAY,
                                 PITCHANDROLL,
                                 RUDDER,
                                 VERTICALBAR,
                                 AZIMUTHPROMOTION,
                                 GRAPH,
                                 INCLINOMETER,
                                 GRAPH2};
        for (int i = 0; i < icons.length; i++) {
            // Keys are the sheet names such as "GraphSheet" and "GraphSheet2", values the class
            // names; a repeated name would overwrite the earlier class but keep its position.
            map.put(icons[i].getName(), icons[i].getClassName());
        }
    }

    /**
     * パッケージCollectionを取得する。</p>
     * 
     * 
     * @return パッケージのclass名
     */
    public static Collection getIcons() {
        // Returns the live values view of the shared map, so removals through it alter every later
        // lookup.
        return map.values();
    }

    /**
     * パッケージに対応するキーのCollectionを取得する。</p>
     * 
     * 
     * @return パッケージのsheetid
     */
    public static Set getIconKeySet() {
        // Live key view of the same map, in the same order as getIcons().
        return map.keySet();
    }

    /**
     * 指定するnameに対応するclass名を取得する。</p>
     * 
     * 
     * @param id : sheetId
     * @return 指定するidに対応するclassNames
     */
    public static String getClassName(Object id) {
        // Any id that is not one of the stored sheet names, including null, yields null;
        // "RudderSheet" yields RudderObject's full class name.
        Object obj = map.get(id);
        return (obj instanceof String) ? (String) obj : null;
    }
}
