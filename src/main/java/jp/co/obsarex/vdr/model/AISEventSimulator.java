/*
 * Runs a background thread that feeds simulated AIS ship events into an AISEventModel. The
 * constructor builds a fixed list of ship events from string maps. run first replays that list one
 * event per second, stamping each with the send time. It then loops forever, sending a position
 * report every half second for the own ship read from AISOwnerShipModel, with its position
 * advanced each step and its Formatter cycling through the filter dialog's items. The thread
 * leaves the loop only when sleep is interrupted or an exception is thrown.
 */
package jp.co.obsarex.vdr.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import jp.co.obsarex.vdr.event.AISEvent;
import jp.co.obsarex.vdr.ui.ais.model.AISOwnerShipModel;
import jp.co.obsarex.vdr.ui.ais.model.IShip;
import jp.co.obsarex.vdr.ui.ais.model.Latitude;
import jp.co.obsarex.vdr.ui.ais.model.Longitude;
import jp.co.obsarex.vdr.ui.ais.viewer.AISEventFilterDlg;

import org.apache.log4j.Logger;

public class AISEventSimulator extends Thread {
	
	private static final long serialVersionUID = 1L;
	
	private static final Logger LOGGER = Logger.getLogger( AISEventSimulator.class );
	
	/**
	 * Pause in milliseconds before each prebuilt event in the replay phase of run; the endless
	 * phase uses its own fixed 500 ms pause.
	 */
	public static final int DELAY = 1000;
	
	static final String NAME = "AIS event simulator";
	
	/**
	 * Sample text for the Message and Sentence values of simulated events. run draws indices from
	 * 0 to the filter item count minus one, so that count must stay at or below twelve to index
	 * this array.
	 */
	static final String[] MESSAGES = {
			 "the big brown fox jumps over the lazy dog."
			,"Doug Lea's book is THE book on Concurrency (multiple threads) for Java. But it is a tough read for most people."
			,"You're best off finding something more consumable, but if you are able to read only the first few chapters of Doug's book then you're on your way to becoming an expert."
			,"The shortcut is to throw \"synchronized\" on everything and use tools in the IDE to avoid infinitely recursive calls."
			,"See Amazon for the latest titles on \"Concurrency\" and \"Real Time\" and \"Threads.\""
			
			,"A GridLayout object places components in a grid of cells. Each component takes all the available space" +
			" within its cell, and each cell is exactly the same size. If the GridLayoutDemo window is resized, the " +
			"GridLayout object changes the cell size so that the cells are as large as possible, given the space " +
			"available to the container."
			
			,"GroupLayout is a layout manager that was developed for use by GUI builder tools, but it can " +
			"also be used manually. GroupLayout works with the horizontal and vertical layouts separately. The " +
			"layout is defined for each dimension independently."
			
			,"SpringLayout is a flexible layout manager designed for use by GUI builders. It lets you specify " +
			"precise relationships between the edges of components under its control. For example, you might " +
			"define that the left edge of one component is a certain distance (which can be dynamically " +
			"calculated) from the right edge of a second component. SpringLayout lays out the children of its " +
			"associated container according to a set of constraints" 
			
			,"This lesson tells you how to use the layout managers provided by the Java platform. " +
			"It also tells you how to use absolute positioning (no layout manager) and gives an " +
			"example of writing a custom layout manager. "
			
			,"Instead of using one of the Java platform's layout managers, you can write your own. " +
			"Layout managers must implement the LayoutManager interface, which specifies the five " +
			"methods every layout manager must define. Optionally, layout managers can implement " +
			"LayoutManager2, which is a subinterface of LayoutManager."
			
			,"Some of the most common layout problems involve components that are displayed too small " +
			"or not at all. This section tells you how to fix these and other common layout problems."
			
		    ,"Careful use of concurrency is particularly important to the Swing programmer. A well-written " +
			"Swing program uses concurrency to create a user interface that never \"freezes\" -the program " +
			"is always responsive to user interaction, no matter what it's doing. To create a responsive " +
			"program, the programmer must learn how the Swing framework employs threads."       
	};
	
	/**
	 * Prebuilt events that run replays in order; filled only in the constructor and read by index
	 * in run.
	 */
	private List <AISEvent> EVENTS = Collections.synchronizedList(new ArrayList <AISEvent> ());
	
	private final AISEventModel eventModel;
	
	/**
	 * Base position of the first two prebuilt events, put into their maps as decimal strings.
	 */
	static final double LAT = 75.2453;
	
	static final double LON = 115.4275;
	
	public AISEventSimulator( AISEventModel eventModel )
	{
		// One timestamp is the ID of the first two events; after it is refreshed, it becomes the
		// suffix of the test IDs. run replaces each event's Time/Date again when it sends the
		// event.
		Date now = new Date();
		this.eventModel = eventModel;
		
		String id = now.getTime() + "";
		// MMSI counter: the first event uses 1 without advancing, and the second uses i++, so it
		// also gets 1. The counter reaches 3 by SPIRITS, and SPIRITS through VICTORIA get 3, 4, 5,
		// 5, 6 and 7.
		int i = 1;
		Map <String, Object> map = new HashMap <String, Object> ();
		
		map.put( "ID", 	   id );
		map.put( "MMSI",   i + "" );
		map.put( "Message ID", "1" );
		map.put( "Name", "OBSAREX" );
		map.put( "LON",	   LON+"" ); // 115.4275
		map.put( "LAT",	   LAT+"" ); // 75.2453
		map.put( "SOG", "10" );
		map.put( "COG", "10" );
		map.put( "ROT", "30" );
		map.put( "Time/Date", now);
		map.put( "Formatter", "ABK" );
		map.put( "Bearing", "120" );
		map.put( "HDG", "45" );
		map.put( "Sentence", MESSAGES[ 0 ] );
		map.put( "Message", MESSAGES[ 0 ] );
		EVENTS.add( AISEvent.createShipEvent( map) );
		
		// One map is reused for every event, so it is cleared before each block to keep keys from
		// the previous block out.
		map.clear();
		map.put( "ID", id );
		map.put( "MMSI",   (i++) + "" );
		map.put( "Message ID", "21" );
		map.put( "Name", 	"OBSAREX" );
		map.put( "LON",     LON+"" ); // 115.4275
		map.put( "LAT",	    LAT+"" ); // 75.2453
		map.put( "Type", "30" );
		map.put( "Device", "1" );
		map.put( "Accuracy", "1" );
		map.put( "Message", "IShip(" + map.get( "Label" ) + ") MMSI = 18" );
		EVENTS.add( AISEvent.createShipEvent( map) );
		
		map.clear();
		now = new Date();
		map.put( "MMSI",   (i++) + "" );
		map.put( "Name", "VOYGER");
		map.put( "Bearing", "70" );
		map.put( "LON", "12" );
		map.put( "LAT", "22" );
		map.put( "Message", MESSAGES[ 4 ] );
		
		map.clear();
		map.put( "ID", "test" + now.getTime() );
		map.put( "MMSI",   (i++) + "" );
		map.put( "Message ID", "2" );
		map.put( "Name", "SPIRITS" );
		map.put( "LON",	  "115.6405" );
		map.put( "LAT",	  "75.3251" );
		map.put( "SOG",   "6" );
		map.put( "COG",   "210" );
		map.put( "Time/Date", now);
		map.put( "Formatter", "ABK" );
		map.put( "Bearing", "120" );
		map.put( "HDG",   "190" );
		map.put( "Sentence", MESSAGES[ 3 ] );
		map.put( "Message", MESSAGES[ 5 ] );
		EVENTS.add( AISEvent.createShipEvent( map) );
		
		map.clear();
		map.put( "ID", "test2" + now.getTime() );
		map.put( "MMSI",  (i++) + "" );
		map.put( "Message ID", "2" );
		map.put( "Name", "VOYAGER" );
		map.put( "LON",	  "115.4536" );
		map.put( "LAT",	  "75.3013" );
		map.put( "SOG",   "9" );
		map.put( "COG",   "280" );
		map.put( "Time/Date", now);
		map.put( "Formatter","ABK" );
		map.put( "Bearing", "120" );
		map.put( "HDG", "300" );
		map.put( "Sentence", MESSAGES[ 6 ] );
		map.put( "Message", MESSAGES[ 9 ] );
		EVENTS.add( AISEvent.createShipEvent( map) );
		
		map.clear();
		// Message ID 18 event with only ID, MMSI, SOG and HDG set.
		map.put( "ID", "test3" + now.getTime() );
		map.put( "MMSI",  (i++) + "" );
		map.put( "Message ID", "18" );
		map.put( "SOG",   "12" );
		map.put( "HDG",   "100" );
		EVENTS.add( AISEvent.createShipEvent( map) );
		
		// The map is not cleared here, so the INTERPID event also carries the previous block's ID,
		// MMSI 5, SOG 12 and HDG 100 alongside the keys added below.
		map.put( "Message ID", "3" );
		map.put( "Name", "INTERPID" );
		map.put( "LON",	   "115.5821" );
		map.put( "LAT",	   "75.2134" );
		map.put( "COG",   "90" );
		map.put( "Time/Date", now);
		map.put( "Formatter", "ABK" );
		map.put( "Bearing", "120" );
		map.put( "Sentence", MESSAGES[ 10 ] );
		map.put( "Message", MESSAGES[ 3 ] );
		EVENTS.add( AISEvent.createShipEvent( map) );
		
		map.clear();
		map.put( "ID", "test4" + now.getTime() );
		map.put( "MMSI",  (i++) + "" );
		map.put( "Message ID", "2" );
		map.put( "Name","TITANIC" );
		map.put( "LON",	  "115.6321" );
		map.put( "LAT",	  "75.2634" );
		map.put( "SOG",   "12" );
		map.put( "COG",   "145" );
		map.put( "Time/Date", now);
		map.put( "Formatter", "ABK" );
		map.put( "Bearing", "120" );
		map.put( "HDG", "130" );
		map.put( "Sentence", MESSAGES[ 11 ] );
		map.put( "Message", MESSAGES[ 4 ] );
		EVENTS.add( AISEvent.createShipEvent( map) );
		
		map.clear();
		map.put( "ID", "test5" + now.getTime() );
		map.put( "MMSI",  (i++) + "" );
		map.put( "Message ID", "2" );
		map.put( "Name", "VICTORIA" );
		map.put( "LON",	  "115.5221" );
		map.put( "LAT",	  "75.2454" );
		map.put( "SOG",   "8" );
		map.put( "COG",   "290" );
		map.put( "Time/Date", now);
		map.put( "Formatter", "ABK" );
		map.put( "Bearing", "120" );
		map.put( "HDG",   "300" );
		map.put( "Sentence", MESSAGES[ 11 ] );
		map.put( "Message", MESSAGES[ 8 ] );
		EVENTS.add( AISEvent.createShipEvent( map) );
		
	}
	
	/**
	 * Sends events in two phases from this thread. Interruption or any exception is printed and
	 * logged as a warning, and finally logs a quitting message when info logging is enabled.
	 */
	public void run()
	{	
		try
		{
			// first send alert messages.
			for( int i = 0; i < EVENTS.size(); ++i ) {
				// Sleeping before each send means the first prebuilt event arrives DELAY ms after
				// start, and all eight take about eight seconds.
				Thread.sleep( DELAY );
				AISEvent event = EVENTS.get( i );
				// Restamps the stored event with the send time, replacing the constructor's
				// timestamp.
				event.setAttribute( "Time/Date", new Date() );
				eventModel.notifyEvent( event );
			}
			
			// then send ais events that filter items listed.
			String[] items = AISEventFilterDlg.getItems();
			// Starts at -1 so the first increment selects item 0, and it wraps to 0 after the last
			// item; with three items the Formatter order is 0, 1, 2, 0, and so on.
			int index = -1;
			// Seeded with items.length - 1, so for a given item count every run draws the same
			// sequence of message indices.
			Random r = new Random( items.length - 1 );
			IShip ship = AISOwnerShipModel.getInstance();
			// Position is read once and then advanced locally. Later changes to the owner ship's
			// LAT and LON are not picked up, while SOG, COG, HDG, ROT, Status and Accuracy are
			// read fresh each tick. A value of another type fails the cast and ends the thread
			// through the generic catch.
			double lat = ( (Latitude)ship.getAttribute( "LAT" ) ).getValue();
			double lon = ( (Longitude)ship.getAttribute( "LON" ) ).getValue();
			
			while( true ) {
			
				index++;
				if( index >= items.length )
					index = 0;
			
				Thread.sleep( 500 );
				Map <String, Object> map= new HashMap <String, Object> ();
				
				// Each tick adds 0.000158 to longitude and 0.0000395 to latitude, a four-to-one
				// ratio; after 10 ticks, about 5 seconds, the totals are 0.00158 and 0.000395.
				lon += 0.000158;lat += 0.0000395;
				map.put( "EventType", new Integer( 0 ) );
				map.put( "MMSI", ship.getAttribute( "MMSI" ) );
				map.put( "Message ID", "2" );
				map.put( "LON", lon+"" );
				map.put( "LAT", lat+"" );
				map.put( "Formatter", items[ index ] );
				map.put( "Message", MESSAGES[ r.nextInt( items.length ) ] );
				map.put( "Sentence", MESSAGES[ r.nextInt( items.length) ] );
				// If the owner ship lacks any of these attributes, toString throws
				// NullPointerException, which ends the thread through the generic catch.
				map.put( "SOG", ship.getAttribute( "SOG" ).toString() );
				map.put( "COG", ship.getAttribute( "COG" ).toString() );
				map.put( "HDG", ship.getAttribute( "HDG" ).toString() );
				map.put( "ROT", ship.getAttribute( "ROT" ).toString() );
				map.put( "Status", ship.getAttribute( "Status" ).toString() );
				map.put( "Accuracy", ship.getAttribute( "Accuracy" ).toString() ); 
				
				AISEvent aisEvent= AISEvent.createShipEvent( map);
				eventModel.notifyEvent( aisEvent );
			}
		}catch( InterruptedException e ){
			e.printStackTrace();
			LOGGER.warn( "An error occured in AIS event simulator" );
		}catch( Exception e ) {
			e.printStackTrace();
			LOGGER.warn( "An error occured in AIS event simulator" );
		}finally {
			if( LOGGER.isInfoEnabled() )
				LOGGER.info( "AIS event simulator is quiting...");
		}
	}
}
