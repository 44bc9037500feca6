/*
 * Builds a fixed, ordered catalogue of sheet icons and exposes it as a lookup keyed by display
 * name. Each ImageText constant pairs a display name with a gif loaded from the classpath icon
 * directory. The static block runs after the field initializers above it, so every constant exists
 * when it copies them into iconMap as name-to-icon entries. Callers list names with getIconKeySet,
 * list icons with getIcons, or fetch one icon by name with getIcon. All members are static.
 */
package jp.co.obsarex.vdr.ui;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import jp.co.obsarex.vdr.ui.common.ImageText;

final public class SheetIcons {
	/**
	 * Shared prefix for every icon lookup here; each gif name is appended directly, so the
	 * trailing '/' is what separates the directory from the file name.
	 */
	private static final String IMAGE_DIRECTORY = "/jp/co/obsarex/vdr/ui/resource/icon/";
	/**
	 * The leading '/' makes the name absolute from the classpath root, searched by this class's
	 * loader.
	 */
	private static final IdentifyIcon createIcon(String name, String description, Object id){
		// Resolves the name against IMAGE_DIRECTORY the same way the constants below do, then
		// wraps the resulting URL, with the description and id, in an IdentifyIcon.
		return new IdentifyIcon(SheetIcons.class.getResource(IMAGE_DIRECTORY + name), description, id);
	}
	/**
	 * Each constant loads its gif while the class initializes, so every named file must be present
	 * under IMAGE_DIRECTORY at that time; the first argument is the text that later becomes the
	 * map key.
	 */
	public static final ImageText AZIMUTHPROMOTIONSHEET = new ImageText("AzimuthPromotionSheet", new ImageIcon(SheetIcons.class.getResource(IMAGE_DIRECTORY + "AzimuthPromotionSheet.gif")));
	public static final ImageText COMPASSSHEET = new ImageText("CompassSheet", new ImageIcon(SheetIcons.class.getResource(IMAGE_DIRECTORY + "CompassSheet.gif")));
	public static final ImageText DIALMETERSHEET = new ImageText("DialMeterSheet", new ImageIcon(SheetIcons.class.getResource(IMAGE_DIRECTORY + "DialMeterSheet.gif")));
	public static final ImageText DOPPLERLOGSHEET = new ImageText("DopplerLogSheet", new ImageIcon(SheetIcons.class.getResource(IMAGE_DIRECTORY + "DopplerLogSheet.gif")));
	public static final ImageText DUALDIALMETERSHEET = new ImageText("DualDialMeterSheet", new ImageIcon(SheetIcons.class.getResource(IMAGE_DIRECTORY + "DualDialMeterSheet.gif")));
	public static final ImageText EMPTYSHEET = new ImageText("EmptySheet", new ImageIcon(SheetIcons.class.getResource(IMAGE_DIRECTORY + "EmptySheet.gif")));
	public static final ImageText HORIZONTALBARSHEET = new ImageText("HorizontalBarSheet", new ImageIcon(SheetIcons.class.getResource(IMAGE_DIRECTORY + "HorizontalBarSheet.gif")));
	public static final ImageText HORIZONTALRULERSHEET = new ImageText("HorizontalRulerSheet", new ImageIcon(SheetIcons.class.getResource(IMAGE_DIRECTORY + "HorizontalRulerSheet.gif")));
	public static final ImageText NUMERICDATADISPLAYSHEET = new ImageText("NumericDataDisplaySheet", new ImageIcon(SheetIcons.class.getResource(IMAGE_DIRECTORY + "NumericDataDisplaySheet.gif")));
	public static final ImageText PITCHANDROLLSHEET = new ImageText("PitchAndRollSheet", new ImageIcon(SheetIcons.class.getResource(IMAGE_DIRECTORY + "PitchAndRollSheet.gif")));
	public static final ImageText RUDDERSHEET = new ImageText("RudderSheet", new ImageIcon(SheetIcons.class.getResource(IMAGE_DIRECTORY + "RudderSheet.gif")));
	public static final ImageText TWODIMENSIONPLOTTERSHEET = new ImageText("TwoDimensionPlotterSheet", new ImageIcon(SheetIcons.class.getResource(IMAGE_DIRECTORY + "TwoDimensionPlotterSheet.gif")));
	public static final ImageText VERTICALBARSHEET = new ImageText("VerticalBarSheet", new ImageIcon(SheetIcons.class.getResource(IMAGE_DIRECTORY + "VerticalBarSheet.gif")));
	public static final ImageText WINDDIRECTIONSHEET = new ImageText("WindDirectionSheet", new ImageIcon(SheetIcons.class.getResource(IMAGE_DIRECTORY + "WindDirectionSheet.gif")));
	public static final ImageText GRAPHSHEET = new ImageText("GraphSheet", new ImageIcon(SheetIcons.class.getResource(IMAGE_DIRECTORY + "GraphSheet.gif")));
	/**
	 * The three Radar/AIS constants load the same Radar_AIS.gif into separate ImageIcon objects
	 * and differ only in their text, so each gets its own map key.
	 */
	public static final ImageText RADAR_AIS = new ImageText("Radar/AIS", new ImageIcon(SheetIcons.class.getResource(IMAGE_DIRECTORY + "Radar_AIS.gif")));
	public static final ImageText RADAR_AIS_M = new ImageText("Radar/AIS (900x690)", new ImageIcon(SheetIcons.class.getResource(IMAGE_DIRECTORY + "Radar_AIS.gif")));
	public static final ImageText RADAR_AIS_L = new ImageText("Radar/AIS (1200x920)", new ImageIcon(SheetIcons.class.getResource(IMAGE_DIRECTORY + "Radar_AIS.gif")));
	/**
	 * The three DefaultEmptySheet constants likewise share ConningEmpty.gif and are told apart
	 * only by the size in their text.
	 */
	public static final ImageText CONNING_EMPTY = new ImageText("DefaultEmptySheet (1280x1024)", new ImageIcon(SheetIcons.class.getResource(IMAGE_DIRECTORY + "ConningEmpty.gif")));
	public static final ImageText CONNING_FULL = new ImageText("FullSetSheet (1280x1024)", new ImageIcon(SheetIcons.class.getResource(IMAGE_DIRECTORY + "ConningFullSet.gif")));
	public static final ImageText CONNING_EMPTY_WUXGA = new ImageText("DefaultEmptySheet (1920x1200)", new ImageIcon(SheetIcons.class.getResource(IMAGE_DIRECTORY + "ConningEmpty.gif")));
	public static final ImageText CONNING_EMPTY_4K = new ImageText("DefaultEmptySheet (3840x2180)", new ImageIcon(SheetIcons.class.getResource(IMAGE_DIRECTORY + "ConningEmpty.gif")));
	
	public static final ImageText INCLINOMETER = new ImageText("InclinometerSheet", new ImageIcon(SheetIcons.class.getResource(IMAGE_DIRECTORY + "InclinometerSheet.gif")));
	
	/**
	 * Equals the text of CONNING_FULL, so getIcon(CONNING_FULL_STRING) returns that constant's
	 * icon; the two strings must be changed together or the lookup returns null.
	 */
	public static final String CONNING_FULL_STRING = "FullSetSheet (1280x1024)";
	
	/**
	 * LinkedHashMap keeps insertion order, so iteration follows the array in the static block
	 * rather than the field declarations; for example, CONNING_FULL comes after CONNING_EMPTY_4K.
	 */
	private static Map iconMap = new LinkedHashMap();
	static{
		// A constant left out of this array can never be found by key, and a repeated text would
		// replace the earlier icon while keeping the earlier position.
		ImageText[] icons = {
			AZIMUTHPROMOTIONSHEET,
			COMPASSSHEET,
			DIALMETERSHEET,
			DOPPLERLOGSHEET,
			DUALDIALMETERSHEET,
			EMPTYSHEET,
			HORIZONTALBARSHEET,
			HORIZONTALRULERSHEET,
			NUMERICDATADISPLAYSHEET,
			PITCHANDROLLSHEET,
			RUDDERSHEET,
			TWODIMENSIONPLOTTERSHEET,
			VERTICALBARSHEET,
			WINDDIRECTIONSHEET,
			GRAPHSHEET,
			RADAR_AIS,
			RADAR_AIS_M,
			RADAR_AIS_L,
			CONNING_EMPTY,
			CONNING_EMPTY_WUXGA,
			CONNING_EMPTY_4K,
			CONNING_FULL,
			INCLINOMETER,
		};
		for(int i = 0,imax = icons.length;i < imax;++i){
			iconMap.put(icons[i].getText(), icons[i].getIcon());
		}
	}
	/**
	 * Returns the map's values view rather than a copy, in the same order as getIconKeySet, so the
	 * nth icon belongs to the nth key.
	 */
	public static Collection getIcons(){
		return iconMap.values();
	}
	public static Set getIconKeySet(){
		return iconMap.keySet();
	}

	/**
	 * The key goes straight to Map.get, so null or any text not listed in the static block yields
	 * null; the instanceof check also turns a non-Icon value into null instead of a
	 * ClassCastException.
	 */
	public static Icon getIcon(Object key){
		final Object value = iconMap.get(key);
		return(value instanceof Icon)? (Icon)value : null;
	}
}
