/*
 * Keeps a registry from property-sheet names to the class names of their property panels, and
 * builds a panel for a given name by reflection. The static block puts each NameClassPair constant
 * into an insertion-ordered map; getIcons and getIconKeySet expose the map's values and keys in
 * that order. getProperty looks up the class name for a key and calls its public (Frame,
 * VDRModelManager, VDRDecoderManager, String) constructor, passing the key as the title. It
 * returns null when the key has no class name or when the reflective construction fails.
 */
package jp.co.obsarex.vdr.ui.viewer.config.property;

import java.awt.Frame;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.naming.NameClassPair;

import jp.co.obsarex.vdr.decoder.VDRDecoderManager;
import jp.co.obsarex.vdr.model.VDRModelManager;

import org.apache.log4j.Logger;

/**
 * 
 * <p>
 * プロパティダイアログのファクトリークラスです。
 * </p>
 * 
 */
public class PropertyFactory {

	private static final Logger LOGGER = Logger.getLogger(PropertyFactory.class);

	/**
	 * アドバンスオプションシートです。
	 */
	public final static NameClassPair AZIMUTHPROMOTION = new NameClassPair("AzimuthPromotionSheet",
			AzimuthPromotionProperty.class.getName());

	/**
	 * アドバンスオプションシートです。
	 */
	public final static NameClassPair COMPASS = new NameClassPair("CompassSheet", CompassProperty.class.getName());

	/**
	 * アドバンスオプションシートです。
	 */
	public final static NameClassPair DIALMETER = new NameClassPair("DialMeterSheet",
			DialMeterProperty.class.getName());

	/**
	 * アドバンスオプションシートです。
	 */
	public final static NameClassPair DOPPLERLOG = new NameClassPair("DopplerLogSheet",
			DopplerLogProperty.class.getName());

	/**
	 * アドバンスオプションシートです。
	 */
	public final static NameClassPair DUALDIALMETER = new NameClassPair("DualDialMeterSheet",
			DualDialMeterProperty.class.getName());

	/**
	 * アドバンスオプションシートです。
	 */
	public final static NameClassPair EMPTY = new NameClassPair("EmptySheet", EmptyProperty.class.getName());

	/**
	 * アドバンスオプションシートです。
	 */
	public final static NameClassPair HORIZONTALBAR = new NameClassPair("HorizontalBarSheet",
			HorizontalBarProperty.class.getName());

	/**
	 * アドバンスオプションシートです。
	 */
	public final static NameClassPair HORIZONTALRULER = new NameClassPair("HorizontalRulerSheet",
			HorizontalRulerProperty.class.getName());

	/**
	 * アドバンスオプションシートです。
	 */
	public final static NameClassPair NUMERICDATADISPLAY = new NameClassPair("NumericDataDisplaySheet",
			NumericDataDisplayProperty.class.getName());

	/**
	 * アドバンスオプションシートです。
	 */
	public final static NameClassPair PITCHANDROLL = new NameClassPair("PitchAndRollSheet",
			PitchAndRollProperty.class.getName());

	/**
	 * アドバンスオプションシートです。
	 */
	public final static NameClassPair RUDDER = new NameClassPair("RudderSheet", RudderProperty.class.getName());

	/**
	 * アドバンスオプションシートです。
	 */
	public final static NameClassPair TWODIMENSIONPLOTTER = new NameClassPair("TwoDimensionPlotterSheet",
			EmptyProperty.class.getName());

	/**
	 * アドバンスオプションシートです。
	 */
	public final static NameClassPair VERTICALBAR = new NameClassPair("VerticalBarSheet",
			VerticalBarProperty.class.getName());

	/**
	 * アドバンスオプションシートです。
	 */
	public final static NameClassPair WINDDIRECTION = new NameClassPair("WindDirectionSheet",
			WindDirectionProperty.class.getName());

	/**
	 * アドバンスオプションシートです。
	 */
	public final static NameClassPair GRAPH = new NameClassPair("GraphSheet", GraphProperty.class.getName());

	/**
	 * アドバンスオプションシートです。
	 */
	public final static NameClassPair RADAR_AIS = new NameClassPair("Radar/AIS", null);

	/**
	 * アドバンスオプションシートです。
	 */
	public final static NameClassPair RADAR_M_AIS = new NameClassPair("Radar/AIS (900x690)", null);

	/**
	 * アドバンスオプションシートです。
	 */
	public final static NameClassPair RADAR_L_AIS = new NameClassPair("Radar/AIS (1200x920)", null);

	/**
	 * アドバンスオプションシートです。
	 */
	public final static NameClassPair TWO_DIMENSION_PLOTTER = new NameClassPair("TwoDimensionPlotterSheet",
			TwoDimensionPlotterProperty.class.getName());

	/**
	 * アドバンスオプションシートです。
	 */
	public final static NameClassPair INCLINOMETER = new NameClassPair("InclinometerSheet",
			InclinometerProperty.class.getName());

	/**
	 * Maps each sheet name to a class-name String; the three Radar/AIS names map to null.
	 */
	private static Map objectMap;
	static {
		// A LinkedHashMap keeps the insertion order, so the values and key set come back in the
		// order of the pairs array.
		objectMap = new LinkedHashMap();
		// TWODIMENSIONPLOTTER and TWO_DIMENSION_PLOTTER share the name "TwoDimensionPlotterSheet",
		// so the later put replaces the earlier value but keeps its first position: that key maps
		// to TwoDimensionPlotterProperty, and the twenty pairs give nineteen entries.
		NameClassPair[] pairs = { AZIMUTHPROMOTION, COMPASS, DIALMETER, DOPPLERLOG, DUALDIALMETER, EMPTY,
				HORIZONTALBAR, HORIZONTALRULER, NUMERICDATADISPLAY, PITCHANDROLL, RUDDER, TWODIMENSIONPLOTTER,
				VERTICALBAR, WINDDIRECTION, GRAPH, RADAR_AIS, RADAR_M_AIS, RADAR_L_AIS, TWO_DIMENSION_PLOTTER,
				INCLINOMETER };
		int length = pairs.length;
		for (int i = 0; i < length; i++) {
			objectMap.put(pairs[i].getName(), pairs[i].getClassName());
		}
	}

	/**
	 * コレクションを取得します。
	 * <p/>
	 * @return コレクション
	 */
	public static Collection getIcons() {

		// Returns the map's values view in insertion order, including the null class names of the
		// radar entries.
		return objectMap.values();
	}

	/**
	 * キーのセットを取得します。
	 * <p/>
	 * @return セット
	 */
	public static Set getIconKeySet() {

		// The sheet names in insertion order; these are the keys getProperty accepts.
		return objectMap.keySet();
	}

	/**
	 * 該当するオプションシートを取得します。
	 * <p/>
	 * @param key
	 *            オプションダイヤログのキー値
	 * @param frame
	 *            親画面のウィンドー
	 * @param model
	 *            モデルデータ
	 * @return ダイヤログのオプションシート
	 */
	public static AbstractProperty getProperty(Object key, Frame frame, VDRModelManager model, VDRDecoderManager decoder) {

		LOGGER.debug("################### getProperty[CALL] key = " + key);
		Object obj = objectMap.get(key);
		String classString = null;
		// A null value fails instanceof, so both unknown keys and radar keys fall through to the
		// error log and a null result.
		if (obj instanceof String) {
			classString = (String) obj;
		}
		if (classString == null) {
			LOGGER.error("no property class for key = " + key);
			return null;
		}
		AbstractProperty panel = null;
		Constructor constructor = null;

		// The target class must declare a public constructor with exactly these four parameter
		// types, and the key is passed as the title String.
		Class[] formalArgs = new Class[] { Frame.class, VDRModelManager.class, VDRDecoderManager.class, String.class };
		Object[] actualArgs = new Object[] { frame, model, decoder, key };

		try {
			// Class.forName loads the panel class by name, and getConstructor finds only public
			// constructors.
			Class optionClass = Class.forName(classString);
			constructor = optionClass.getConstructor(formalArgs);
			// An exception thrown inside the panel's constructor, such as the base class's
			// ClassNotFoundException, reaches the caller wrapped in InvocationTargetException.
			panel = (AbstractProperty) constructor.newInstance(actualArgs);
		} catch (ClassNotFoundException e) {
			LOGGER.error(e, e);
		} catch (NoSuchMethodException e) {
			LOGGER.error(e, e);
		} catch (InstantiationException e) {
			LOGGER.error(e, e);
		} catch (IllegalAccessException e) {
			LOGGER.error(e, e);
		} catch (InvocationTargetException e) {
			LOGGER.error(e, e);
		}

		// Every caught failure is logged and leaves panel null, so callers must handle a null
		// result.
		return panel;
	}
}
