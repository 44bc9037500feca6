/*
 * Maps sheet names to the form classes behind them and builds a fresh form for a sheet name on
 * demand. A static initializer loads the NameClassPair constants into an insertion-ordered map
 * once, when the class is initialized. getIcons and getIconKeySet expose that map's values and
 * keys, and getForm looks up a key and instantiates the class by reflection. Reflection failures
 * are logged and turn into a null result.
 */
package jp.co.obsarex.vdr.ui.viewer.config.property.form;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.naming.NameClassPair;

import org.apache.log4j.Logger;

public class FormFactory {
    private final static Logger LOGGER = Logger.getLogger(FormFactory.class);
	/**
	 * Each pair links a sheet key, which becomes the map key, with the fully qualified name of its
	 * form class.
	 */
	public static final NameClassPair AZIMUTHPROMOTION = new NameClassPair("AzimuthPromotionSheet", AzimuthPromotionForm.class.getName());
	public static final NameClassPair COMPASS = new NameClassPair("CompassSheet", CompassForm.class.getName());
	public static final NameClassPair DIALMETER = new NameClassPair("DialMeterSheet", DialMeterForm.class.getName());
	public static final NameClassPair DOPPLERLOG = new NameClassPair("DopplerLogSheet", DopplerLogForm.class.getName());
	public static final NameClassPair DUALDIALMETER = new NameClassPair("DualDialMeterSheet", DualDialMeterForm.class.getName());
	public static final NameClassPair EMPTY = new NameClassPair("EmptySheet", EmptyForm.class.getName());
	public static final NameClassPair HORIZONTALBAR = new NameClassPair("HorizontalBarSheet", HorizontalBarForm.class.getName());
	public static final NameClassPair HORIZONTALRULER = new NameClassPair("HorizontalRulerSheet", HorizontalRulerForm.class.getName());
	public static final NameClassPair NUMERICDATADISPLAY = new NameClassPair("NumericDataDisplaySheet", NumericDataDisplayForm.class.getName());
	public static final NameClassPair PITCHANDROLL = new NameClassPair("PitchAndRollSheet", PitchAndRollForm.class.getName());
	public static final NameClassPair RUDDER = new NameClassPair("RudderSheet", RudderForm.class.getName());
	public static final NameClassPair TWODIMENSIONPLOTTER = new NameClassPair("TwoDimensionPlotterSheet", TwoDimensionPlotterForm.class.getName());
	public static final NameClassPair VERTICALBAR = new NameClassPair("VerticalBarSheet", VerticalBarForm.class.getName());
	public static final NameClassPair WINDDIRECTION = new NameClassPair("WindDirectionSheet", WindDirectionForm.class.getName());
	public static final NameClassPair GRAPH = new NameClassPair("GraphSheet", GraphForm.class.getName());
	public static final NameClassPair INCLINOMETER = new NameClassPair("InclinometerSheet", InclinometerForm.class.getName());
	/**
	 * GRAPH2 reuses GraphForm under a second key, so both "GraphSheet" and "GraphSheet2" produce
	 * GraphForm instances.
	 */
	public static final NameClassPair GRAPH2 = new NameClassPair("GraphSheet2", GraphForm.class.getName());

	/**
	 * A LinkedHashMap keeps the keys in the order of the array below; it is a raw type, so callers
	 * receive untyped collections.
	 */
	private static Map objectMap = new LinkedHashMap();

	static {
		NameClassPair[] iconSet = {
		    FormFactory.AZIMUTHPROMOTION, FormFactory.COMPASS, FormFactory.DIALMETER,
		    FormFactory.DOPPLERLOG, FormFactory.DUALDIALMETER, FormFactory.EMPTY,
		    FormFactory.HORIZONTALBAR, FormFactory.HORIZONTALRULER, FormFactory.NUMERICDATADISPLAY,
		    FormFactory.PITCHANDROLL, FormFactory.RUDDER, FormFactory.TWODIMENSIONPLOTTER,
		    FormFactory.VERTICALBAR, FormFactory.WINDDIRECTION, FormFactory.GRAPH,
		    FormFactory.INCLINOMETER, FormFactory.GRAPH2
		};
		// put replaces the value for a duplicate key, so a repeated name would keep only its last
		// class.
		for(int i = 0, length = iconSet.length; i < length; i++)
			objectMap.put(iconSet[i].getName(), iconSet[i].getClassName());
	}

	/**
	 * Returns a view backed by the map, not a copy, and GraphForm's class name appears in it
	 * twice.
	 */
	public static Collection getIcons() {
		return objectMap.values();
	}

	public static Set getIconKeySet() {
		return objectMap.keySet();
	}

	/**
	 * Creates a new instance on every call through the public no-argument constructor; the three
	 * checked reflection failures are logged and give null, so callers must handle a null form.
	 */
	public static AbstractForm getForm(Object key) {
		Object object = objectMap.get(key);
		String className = (object instanceof String) ? (String) object : null;
		AbstractForm form = null;
		try {
			form = (AbstractForm) Class.forName(className).newInstance();
		} catch (ClassNotFoundException e) {
			LOGGER.error(e, e);
		} catch (InstantiationException e) {
			LOGGER.error(e, e);
		} catch (IllegalAccessException e) {
			LOGGER.error(e, e);
		}
		return form;
	}
}
