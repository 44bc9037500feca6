package jp.co.obsarex.vdr.ui.ais.model;

import dortavan.beans.Dortavan;

import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.model.PlayTime;
import jp.co.obsarex.vdr.model.VDRModelManager;
import jp.co.obsarex.vdr.ui.ais.formatter.FormatMgr;
import jp.co.obsarex.vdr.ui.ais.formatter.IDisplayFormatter;
import jp.co.obsarex.vdr.ui.ais.utils.ConvertUtil;
import jp.co.melco.wrc.net.gnp.GNPDataTime;

import org.apache.log4j.Logger;

/**
 * Observable ship record with two stores: the latest value per key, and a copy per message id
 * under keys like "[5]Name". Observers hear of a change only where notifyObservers is called
 * explicitly.
 */
public class AISShipModel extends Observable implements IShip 
{
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	
	private static final Logger LOGGER = Logger.getLogger(AISShipModel.class);
	
	/** One minute in milliseconds. */
	public static final long MIN1 = 1000L*60L;
	
	/** Three minutes in milliseconds. */
	public static final long MIN3 = 1000L*60L*3L;
	
	/** Six minutes in milliseconds. */
	public static final long MIN6 = 1000L*60L*6L;
	
	/**
	 * Keys are mostly Strings, but setType stores the ship class under the key IShip.class.
	 */
	Map attributes;
	Map attributesByMessageId;
	private boolean disposed = false;
	
	/**
	 * comparing tool 
	 */
	public static final Comparator SIMPLE_COMPARATOR = new Comparator() 
	{

		public int compare(Object o1, Object o2) 
		{
			// Comparable values use their own compareTo; anything else is ordered by toString. A
			// null first argument throws NullPointerException.
			return o1 instanceof Comparable? ((Comparable)o1).compareTo(o2) : o1.toString().compareTo(o2.toString());
		}
	};
	
	/**
	 * Constructs an AISShipModel with the given ID attribute.
	 */	
	public AISShipModel(Object obj) {
		// The value goes under "ID", while getId reads "MMSI".
		this(null, null);		
		attributes.put("ID", obj);
	}

	/**
	 * Constructs an AISShipModel, populating the HashMap attributes with values from the initialAttributes parameter. 
	 * 
	 * @param attr
	 *            a map of attributes to be copied
	 * @param attrByMessageId
	 * 
	 */
	public AISShipModel(Map attr, Map attrByMessageId) {
		
		attributes = new HashMap();
		if (null != attr) {
			attributes.putAll(attr);
		}

		attributesByMessageId = new HashMap();
		if (null != attrByMessageId) {
			attributesByMessageId.putAll(attrByMessageId);
		}
		
		//set last update time.
		VDRModelManager vmm = VDRSystem.getModelManager();

		// LAST_UPDATE is stamped only when a model manager exists and the current play data is a
		// GNPDataTime.
		if(null != vmm) {
			PlayTime playTime = (PlayTime)vmm.getModel(PlayTime.class);
			Object notification = playTime.getData();
			if(notification instanceof GNPDataTime) {

                Date recvtime = playTime.getTime(notification).toDate();
				
        		attributes.put( "LAST_UPDATE" ,recvtime );
			}
		}
		
		// Marks the model changed, so the first notifyObservers call reaches observers even if no
		// attribute differs.
		setChanged();
	}
	
	public void setType( Class clazz ){
		attributes.put( IShip.class , clazz );
	}
	
	/**
	 * Marks this model as disposed.
	 */	
	public void dispose() {
		this.disposed = true;
		setDisposedAttributes();
	}
	
	
	/**
	 * A "lost" counter above zero means lost (see isLost); undispose sets it back to 0.
	 */
	protected void setDisposedAttributes() {
		setAttribute("select" , null );
		setAttribute("lost" , new Integer(10) );
		notifyObservers("lost");
	}
	
	/**
	 * Clears the disposed state.
	 */
	public void undispose() {
		this.disposed = false;
		setAttribute("lost", new Integer(0));
	}

	/**
	 * Gets the id attribute of the AISShipModel.
	 * 
	 * @return the id
	 */
	public final Object getId() {
		return attributes.get("MMSI");
	}

	/**
	 * @see jp.co.obsarex.vdr.ui.ais.model.IAttributeMap#setAttribute(String, Object)
	 * @param key
	 * @param obj
	 * 
	 */
	
	public void setAttribute(String key, Object obj) {
		// The value is always stored, but only a differing value marks the model changed. A
		// missing previous value always counts as a change, even when the new value is null too.
		boolean changed = true;
		Object o = attributes.get(key);

		if (null != o && o.equals(obj)) {
			changed = false;
		}
		attributes.put(key, obj);

		if (changed) {
			super.setChanged();
		}
	}

	/**
	 * Sets the attribute for the given message index.
	 * 
	 * @param index
	 * @param key
	 * @param obj
	 * 
	 */
	public void setAttribute(int index, String key, Object obj) {
		setAttribute(String.valueOf(index), key, obj);
	}

	/**
	 * Sets the attribute, also recording it under the given message id.
	 * 
	 * @param messageId
	 * @param key
	 * @param obj
	 * 
	 */
	public void setAttribute(String messageId, String key, Object obj) {
		
		setAttribute(key, obj);
		// The per-message copy is stored unconditionally and has no effect on the changed flag.
		attributesByMessageId.put(this.getAttributeKey(messageId, key), obj);
	}

	/**
	 * Gets the attribute for this key as Object.
	 * 
	 * @param key
	 * @return the AttributeObject
	 */
	public final Object getAttribute(String key) {
		return attributes.get(key);
	}

	/**
	 * Gets the attribute for this key as Object.
	 * 
	 * @param formatter
     * @param key
	 * @return the AttributeObject for this key
	 */
	public final Object getAttribute(IDisplayFormatter formatter, String key) {

		Object obj = attributes.get(key);
		
		if(null != formatter) {
			obj = formatter.format(obj);
		}
		return obj; 
	}

	/**
	 * Gets the attribute for this key and message id as Object.
	 * 
	 * @param messageId
	 * @param formatter
     * @param key
	 * @return the AttributeObject for this key
	 */
	public final Object getAttribute(String messageId, IDisplayFormatter formatter, String key) {

		Object obj = attributesByMessageId.get(this.getAttributeKey(messageId, key));

		if(null != formatter) {
			obj = formatter.format(obj);
		}
		return obj; 
	}

	/**
	 * Gets the attribute key is combined of the messageId.
	 * 
	 * @param messageId
	 * @param key
	 * @return the AttributeKey for Attribute
	 */
	protected Object getAttributeKey(String messageId, String key) {
		// For example, messageId "5" and key "Name" give "[5]Name". The int overload passes the
		// index through String.valueOf.
		return "[" + messageId + "]" + key;
	}
	
	/**
	 * Getter for property attribute name.
	 * 
	 * @return
	 */
	public String getName() 
	{
		String name = (String) attributes.get("Name");

		if (name != null) {
			return name;
		} else {
			return null;
		}
	}

	/**
	 * Sets longitude and latitude attributes to input values.
	 * 
	 * @param lon
	 *            the longitude
	 * @param lat
	 *            the latitude
	 * 
	 */
	public void setLocation(double lon, double lat) {
		// LON is put directly, so only LAT decides the changed flag. computeAttributes reads these
		// keys only as Latitude and Longitude objects, so Double values make it return early.
		attributes.put("LON", new Double(lon));
		setAttribute("LAT", new Double(lat));
	}

	/**
	 * Compute attributes for this AISModel according to a second AISModel.
	 * sets attributes X, Y, Range, Bearing and, when SOG and COG are known, CPA and TCPA
	 * 
	 * @param wp
	 *            the input second AISModel.
	 */
	public void computeAttributes(AISShipModel wp) {
		
		// wp is the reference ship. Range and bearing are measured from wp to this ship, in
		// minutes of arc. If either position is absent or of the wrong type, the method returns
		// before changing anything.
		double deg_to_min = 60.0;
		double toRadian = Math.PI / 180.0;
		double rad2deg = 180.0 / Math.PI;

		double range;
		double bearing;
		double dmlon;

		Latitude latitude = wp.getAttribute("LAT") instanceof Latitude ? (Latitude) wp.getAttribute("LAT") : null;
		Longitude longitude = wp.getAttribute("LON") instanceof Longitude ? (Longitude) wp.getAttribute("LON") : null;

		double _lat = -1;
		double _lon = -1;

		if (null == latitude || null == longitude) {
			return;
		} else {
			_lat = latitude.getValue();
			_lon = longitude.getValue();
		}

		if (!(this.getAttribute("LAT") instanceof Latitude)) {
			return;
		}
		
		latitude = (Latitude) this.getAttribute("LAT");

		if (!(this.getAttribute("LON") instanceof Longitude)) {
			return;
		}
		
		longitude = (Longitude) this.getAttribute("LON");

		double lat = latitude.getValue();
		double lon = longitude.getValue();

		double dx;
		double dy;
		double shipSPD;
		double shipCOG;

		// offsets from the other ship in minutes of arc
		dy = (lat - _lat) * deg_to_min;
		// Wraps across the antimeridian. For example, 179.5 minus -179.5 gives 359, which becomes
		// -1.
		dmlon = lon - _lon;
		
		// keep the longitude difference within (-180, 180)
		if(dmlon>=180)
			dmlon = dmlon - 360.0;
		else if(dmlon<=-180)
			dmlon = dmlon + 360.0;
		// East-west minutes shrink with cos(latitude). For example, 0.1 degrees of longitude at
		// latitude 60 gives 0.1 * 60 * 0.5 = 3.
		dx = dmlon * deg_to_min * Math.cos(lat * toRadian);
		
		range = Math.sqrt(Math.pow(dy, 2) + Math.pow(dx, 2));
					
		// Angle from the meridian, in the range 0 to 90. The branches below move it into its
		// quadrant. When dy is 0 the angle is 90, so due east needs no branch. Identical positions
		// give range 0 and a NaN bearing.
		bearing = Math.atan(Math.abs(dx / dy)) * rad2deg;

		if((dmlon > 0) && (lat < _lat))
		{	
			bearing = 180.0 - bearing;
		}
		else if((dmlon == 0) && (lat < _lat))
		{	
			bearing = 180.0;
		}
		else if((dmlon < 0) && (lat < _lat))
		{
			bearing = 180.0 + bearing;
		}
		else if((dmlon < 0) && (lat == _lat))
		{
			bearing = 270.0;
		}
		else if((dmlon < 0) && (lat > _lat))
		{
			bearing = 360.0 - bearing;
		}

		//calc CPA and TCPA from the relative motion
		shipSPD = AISShipFactory.getSOG(wp);
		shipCOG = AISShipFactory.getCOG(wp);
		
		double SOG = this.getSOG();
		double COG = this.getCOG();

		// -1 means SOG or COG is unknown. In that case CPA and TCPA keep their previous values.
		if((SOG != -1) && (COG != -1))
		{
			// X and Y are the relative position east and north. uSOG and dSOG are the east and
			// north components of this ship's velocity minus wp's.
			double X = range * Math.sin(toRadian * bearing);
			double Y = range * Math.cos(toRadian * bearing);
			double uSOG = (SOG * Math.sin(toRadian * COG)) - (shipSPD * Math.sin(toRadian * shipCOG));
			double dSOG = (SOG * Math.cos(toRadian * COG)) - (shipSPD * Math.cos(toRadian * shipCOG)); 
			
			double dot = 2 * ((X * uSOG) + (Y * dSOG));
			double speed2 = (uSOG * uSOG) + (dSOG * dSOG);
			// Time when the relative distance is smallest. If SOG is in knots this is in hours,
			// and 0.5 becomes 30 after the * 60. When the relative velocity is zero, speed2 is 0
			// and the distance never changes, so the time is taken as 0.
			double uTCPA = (speed2 == 0) ? 0.0 : -dot / (2 * speed2);

			// Magnitudes of 6000 or more are replaced by ±100 and skip the * 60 scaling.
			if(uTCPA >= 6000)
			{
				uTCPA = 100.0;
			}
			else if(uTCPA <= -6000)
			{
				uTCPA = -100.0;
			}
			else
			{
				uTCPA = uTCPA * 60;
			}

			// Squared distance at closest approach. Rounding can push it below 0, hence the clamp;
			// the result is also capped at 100.
			double cpa = (speed2 == 0) ? (range * range) : (range * range) - (dot * dot / (4 * speed2));
			if(cpa <= 0)
			{
				cpa = 0.0;
			}
			else
			{
				cpa = Math.sqrt(cpa);
			}

			if(cpa >= 100)
			{
				cpa = 100.0;
			}

			setAttribute("CPA", new Double(cpa));
			setAttribute("TCPA", new Double(uTCPA));
		}

		// These four are set whenever both positions are known, even when CPA and TCPA are left
		// unchanged.
		setAttribute("X", new Double(dx));
		setAttribute("Y", new Double(dy));
		setAttribute("Range", new Double(range));
		setAttribute("Bearing", new Double(bearing));
	}

	/**
	 * Gets the X attribute of the AISModel. 
	 * @return the X attribute
	 */
	public final double getX(){
		Double dou = (Double)attributes.get("X");
		return null != dou ? dou.doubleValue() : -1.0; 
	}
	
	/**
	 * Gets the Y attribute of the AISModel. 
	 * @return the Y attribute
	 */
	public final double getY(){
		Double dou = (Double)attributes.get("Y");
		return null != dou ? dou.doubleValue() : -1.0; 
	}
	
	/**
	 * Gets the select attribute of the AISModel. 
	 * @return the select attribute
	 */
	public final boolean isSelected() {
		Boolean flag = (Boolean)getAttribute("select");
		return (null != flag) ? flag.booleanValue() : false;
	}
	
	/**
	 * Toggles the select attribute of the AISModel. 
	 */
	public final void toggleSelection() {
		setAttribute("select" , isSelected() ? Boolean.FALSE : Boolean.TRUE );
		notifyObservers("select");
	}

	/**
	 * get a Lost flag.
	 * 
	 * @return a Lost flag.
	 */
	public final boolean isLost() {
		Integer i = (Integer)getAttribute("lost");
		return null != i && i.intValue() > 0;
	}

	/**
	 * get a flag which tells whether the FIRST counter is greater than 1.
	 * 
	 * @return the FIRST flag.
	 */
	public final boolean isFirst() {
		Integer i = (Integer)getAttribute("FIRST");
		return null != i && i.intValue() > 1;
	}

	/*
	 * @return the SOG
	 */
	
	public double getSOG() {
		// Returns -1 when SOG is absent or not numeric. A malformed String throws
		// NumberFormatException. Unlike the getters below, a null value is logged too.
		Object obj = getAttribute("SOG");
		double doubleSOG = -1;
		if (obj instanceof String) {
			doubleSOG = Double.parseDouble((String) obj);
		} else if (obj instanceof Number) {
			doubleSOG = ((Number) obj).doubleValue();
		} else {
			LOGGER.warn("SOG isn't a Double or String object.");
		}

		return doubleSOG;
	}

	/*
	 * @return the COG
	 */
	
	public double getCOG() {
		Object obj = getAttribute("COG");
		double doubleCOG = -1;
		if (null != obj) {
			if (obj instanceof String) {
				doubleCOG = Double.parseDouble((String) obj);
			} else if (obj instanceof Number) {
				doubleCOG = ((Number) obj).doubleValue();
			} else {
				LOGGER.warn("COG isn't a Double or String object.");
			}
		}

		return doubleCOG;
	}

	/*
	 * @return the CPA
	 */
	
	public double getCPA() {
		Object obj = getAttribute("CPA");
		double doubleCPA = -1;
		if (null != obj) {
			if (obj instanceof String) {
				doubleCPA = Double.parseDouble((String) obj);
			} else if (obj instanceof Number) {
				doubleCPA = ((Number) obj).doubleValue();
			} else {
				LOGGER.warn("CPA isn't a Double or String object.");
			}
		}

		return doubleCPA;
	}

	/*
	 * @return the TCPA
	 */
	
	public double getTCPA() {
		Object obj = getAttribute("TCPA");
		double doubleTCPA = -1;
		if (null != obj) {
			if (obj instanceof String) {
				doubleTCPA = Double.parseDouble((String) obj);
			} else if (obj instanceof Number) {
				doubleTCPA = ((Number) obj).doubleValue();
			} else {
				LOGGER.warn("TCPA isn't a Double or String object.");
			}
		}

		return doubleTCPA;
	}

	/*
	 * @return true if CPA and TCPA are below the own ship's limits
	 */
	public final boolean danger() {
		boolean bRet = false;
		AISOwnerShipModel wp = AISOwnerShipModel.getInstance();

		// Both values must be known (non-negative) and strictly below the own ship's limits. This
		// method only ever sets Danger to TRUE.
		if((getCPA() >= 0) && (getCPA() < wp.getCPA()) && (getTCPA() >= 0) && (getTCPA() < wp.getTCPA()))
		{
			bRet = true;
			setAttribute("Danger", Boolean.TRUE);
			notifyObservers("Danger");
		}
		return bRet;
	}

	/*
	 * @return the Heading
	 */
	public final double getHeading() {
		// Falls back to COG, and returns NaN when neither is numeric.
		Number dou = Dortavan.obj2num( getAttribute("HDG") );
		if( null == dou ){
			dou = Dortavan.obj2num( getAttribute("COG") );
		}
		
		return dou != null ? dou.doubleValue(): Double.NaN;
	}
	
	/**
	 * @return Entity ROT
	 */
	public final double rotAngle() {
		double rtn  = 0.0;
		AISOwnerShipModel wp = AISOwnerShipModel.getInstance();
		// The threshold defaults to 20 when the own ship has no ROT_TF. With that default, a
		// negative converted rate never passes.
		double ROT_TF  = 20;
		Double ROT_TFInfo = (Double)wp.getAttribute("ROT_TF");
		if ( ROT_TFInfo != null) {
			ROT_TF  = ROT_TFInfo;
		}
		
		Double ROT = (Double) Dortavan.obj2num(getAttribute("ROT"));

		if (ROT != null) {

			double rotdata = 0.0;
			rotdata = ConvertUtil.convertRot(ROT);
	
			rotdata = Double.parseDouble(FormatMgr.toDoubleStr(rotdata, 1));
			
			// The converted rate is rounded to one decimal for this comparison, but the raw ROT is
			// returned.
			if(rotdata >= ROT_TF) {
				rtn = ROT;	
			}
		}
		
		return rtn;
	}
	

	/* (non-Javadoc)
	 * @see jp.co.obsarex.vdr.ui.ais.model.IShip#getRateVectorAngle()
	 */
	public final double getRateVectorAngle() {

		double rtn = 0.0;
		
		Double rotv =(Double)getAttribute("vectorAngle");
		if (null != rotv) {
			rtn = rotv.doubleValue();
		}
		
		return rtn ; //Unit is angle
	}	

	

	/**
	 * Returns user readable string representation of this AISModel.
	 * 
	 * @return String with the Name, Range and Bearing attributes of this AISModel.
	 */
	public String toString() {
		StringBuffer buff = new StringBuffer();
		
		buff.append(getAttribute("Name"));
		buff.append(" range(");
		buff.append(getAttribute("Range"));
		buff.append(") , bearing");
		buff.append(getAttribute("Bearing"));
		buff.append(")");
		return buff.toString();
	}

	/**
	 * @return whether this model is disposed
	 */
	public boolean isDisposed() {
		return this.disposed;
	}


	/**
	 * compare 2 AISModel object by using attribute range and bearing.
	 * 
	 * @param an_object
	 *            the input AISModel to be compared with this one
	 * @return 1 , -1 or 0
	 */
	public int compareTo(Object an_object) {
	
		AISShipModel wp2 = (AISShipModel) an_object;
		AISShipModel thiz = this;

		Double thizrange = (Double)thiz.getAttribute("Range");
		Double thizbearing = (Double)thiz.getAttribute("Bearing");

		Double wp2range = (Double)wp2.getAttribute("Range");
		Double wp2bearing = (Double)wp2.getAttribute("Bearing");

		String a = null;
		String b = null;
		if( null != thizrange &&  null !=thizbearing  ){
			// Joins the range digits and the truncated bearing into one number. For example, range
			// 2.5 and bearing 45.7 give "2.545", which is 2.545.
			a = String.valueOf(thizrange.doubleValue()) + String.valueOf((int)thizbearing.doubleValue()) ;
		}
		
		if( null != wp2range && null != wp2bearing ){
			b = String.valueOf(wp2range.doubleValue()) + String.valueOf((int)wp2bearing.doubleValue()) ;
		}
		
		Double anumber = null != a ? new Double(Double.parseDouble(a)) : null;
		Double bnumber = null != b ? new Double(Double.parseDouble(b)) : null;
		
		int ret = 0;
		
		// Ships without range or bearing sort before all others.
		if (anumber == null && bnumber == null) {
			ret = 0;
		} else if (anumber == null) {
			ret = -1;
		} else if (bnumber == null) {
			ret = 1;
		} else {
			ret = thizrange.compareTo(wp2range);
			if (ret == 0) {
				ret = new Integer((int) thizbearing.doubleValue()).compareTo(new Integer((int) wp2bearing.doubleValue()));
			}
		}
		
		if (ret != 0) {
			return ret;
		}
		
		return 0;
	}


	/**
	 * compare 2 AISShipModel object by using specified attribute.
	 * 
	 * @param attribute
	 *            the name of attribute to be compared
	 * @param an_object
	 *            the input AISModel to be compared with this one
	 * @return the result of comparing the attributes' string forms
	 */
	public int compareTo(String attribute, Object an_object) {

		AISShipModel wp2 = (AISShipModel) an_object;
		AISShipModel thiz = this;

		Object t_c = thiz.getAttribute(attribute);
		Object o_c = wp2.getAttribute(attribute);
		// Throws NullPointerException when either ship lacks the attribute.
		return t_c.toString().compareTo(o_c.toString());
	}

	/**
	 * Gets the comparator
	 * 
	 * @return the Comparator
	 */
	protected Comparator getComparator() {
		return SIMPLE_COMPARATOR;
	}

	
	/**
	 * clear all attributes
	 */
	public void clearAttributes()
	{
		// Also removes ID, LAST_UPDATE and the type entry. The changed flag is not set.
		attributes.clear();
		attributesByMessageId.clear();
	}

}
