/*
 * Keeps a registry from sheet names to component class names and creates components by reflection.
 * Sixteen name/class pairs are declared as constants. A static block copies them into an
 * insertion-ordered map when the class loads. getComponent looks a sheet name up in that map and
 * builds a new instance of the mapped class. getIconKeySet and getIcons expose the map's keys and
 * values in registration order.
 */
package jp.co.obsarex.vdr.dortavan.component;

import java.net.URL;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.naming.NameClassPair;

import jp.co.obsarex.vdr.ui.IdentifyIcon;

import org.apache.log4j.Logger;

public class VDRCompornentFactory {
	
	private static final Logger LOGGER = Logger.getLogger(VDRCompornentFactory.class);
	
	/**
	 * Each constant pairs a sheet name, which callers pass as the lookup key, with the fully
	 * qualified class name that getComponent instantiates.
	 */
	public static final NameClassPair AZIMUTHPROMOTION  = new NameClassPair("AzimuthPromotionSheet" ,AzimuthPromotionObject.class.getName());
	public static final NameClassPair COMPASS 			= new NameClassPair("CompassSheet"			 ,CompassObject.class.getName());
	public static final NameClassPair DIALMETER  		= new NameClassPair("DialMeterSheet"	 ,DialMeterObject.class.getName());
	public static final NameClassPair DOPPLERLOG 		= new NameClassPair("DopplerLogSheet"	 ,DopplerLogObject.class.getName());
	public static final NameClassPair DUALDIALMETER = new NameClassPair("DualDialMeterSheet" ,DualDialMeterObject.class.getName());
	public static final NameClassPair EMPTY 				= new NameClassPair("EmptySheet" ,EmptyObject.class.getName());
	public static final NameClassPair HORIZONTALBAR = new NameClassPair("HorizontalBarSheet" ,HorizontalBarObject.class.getName());
	public static final NameClassPair HORIZONTALRULER = new NameClassPair("HorizontalRulerSheet" ,HorizontalRulerObject.class.getName());
	public static final NameClassPair NUMERICDATADISPLAY = new NameClassPair("NumericDataDisplaySheet" ,NumericDataDisplayObject.class.getName());
	public static final NameClassPair PITCHANDROLL = new NameClassPair("PitchAndRollSheet" ,PitchAndRollObject.class.getName());
	public static final NameClassPair RUDDER = new NameClassPair("RudderSheet" ,RudderObject.class.getName());
	/**
	 * This sheet name is mapped to EmptyObject's class name, so requesting it yields an
	 * EmptyObject.
	 */
	public static final NameClassPair TWODIMENSIONPLOTTER = new NameClassPair("TwoDimensionPlotterSheet" ,EmptyObject.class.getName());
	public static final NameClassPair VERTICALBAR = new NameClassPair("VerticalBarSheet" ,VerticalBarObject.class.getName());
	public static final NameClassPair WINDDIRECTION = new NameClassPair("WindDirectionSheet" ,WindDirectionObject.class.getName());
	public static final NameClassPair GRAPH = new NameClassPair("GraphSheet",Graph1Object.class.getName());
	public static final NameClassPair INCLINOMETER = new NameClassPair("InclinometerSheet", InclinometerObject.class.getName());

	/**
	 * Raw map from sheet name to class name string. LinkedHashMap keeps insertion order, so the
	 * key set and values iterate in the order of the pairs array below.
	 */
	private static Map objectMap = new LinkedHashMap();
	
	static{
		
		// A new sheet needs both a constant above and an entry in this array; a constant left out
		// of the array is never registered in the map.
		NameClassPair pairs[] = {
			AZIMUTHPROMOTION,
			COMPASS,
			DIALMETER,
			DOPPLERLOG,
			DUALDIALMETER,
			EMPTY,
			HORIZONTALBAR,
			HORIZONTALRULER,
			NUMERICDATADISPLAY,
			PITCHANDROLL,								
			RUDDER,
			TWODIMENSIONPLOTTER,
			VERTICALBAR,
			WINDDIRECTION,
			GRAPH,
			INCLINOMETER
		};
		int len = pairs.length;
		for(int index = 0; index < len ; index++){
			objectMap.put(pairs[index].getName(), pairs[index].getClassName());
		}
		}
	
	/**
	 * Builds a resource name by prefixing aPath with a fixed string and resolves it through
	 * Object.class. Class.getResource returns null when nothing is found, and that URL is passed
	 * on to the IdentifyIcon as is.
	 */
	private static IdentifyIcon createIcon( String aPath, String aName,Object object) {

		Class clz = Object.class;
		URL res = clz.getResource("jp.co.obsarex.vdr.dortavan.component" + aPath);
		return new IdentifyIcon(res, aName,object);
	}
	
	/**
	 * Returns the map's values view, which holds the class name strings in registration order
	 * rather than icon objects.
	 */
	public static Collection getIcons(){
		return objectMap.values();
	}
	
	/**
	 * Returns the map's key view, the registered sheet names in registration order; these are the
	 * keys getComponent accepts.
	 */
	public static Set getIconKeySet(){
		return objectMap.keySet();
	}
	
	/**
	 * Creates a new instance of the mapped class through its no-argument constructor on every
	 * call, so each caller gets its own component. If the class cannot be loaded, instantiated or
	 * accessed, the exception is logged and null is returned.
	 */
	public static AbstractVDRComponent getComponent(Object key){
		
		Object value = objectMap.get(key);
		String className = null;
		AbstractVDRComponent sheet = null;
		if(value instanceof String){
			className = (String)value;
		}
		try {
			sheet = (AbstractVDRComponent)Class.forName(className).newInstance();
		} catch (ClassNotFoundException e) {
			LOGGER.error(e,e);
		} catch (InstantiationException e) {
			LOGGER.error(e,e);
		} catch (IllegalAccessException e) {
			LOGGER.error(e,e);
		}
		
		return sheet;
	}
}
