/*
 * Turns decoded AIS messages into ship models. buildShip creates an AISShipModel, tags it with the
 * event's message type, fills it through updateShip and picks a display symbol class; updateShip
 * can also be called again on an existing model for later messages. updateShip copies every raw
 * event attribute under a message-id key, then converts selected fields per message type with the
 * private parse helpers. Those helpers scale raw integer fields, such as tenths and 1/10000
 * minutes, into decimal values and return null for empty or out-of-range input. It then may clear
 * the lost flag, stamps LAST_UPDATE from the shared PlayTime model, and for some types recomputes
 * against the own-ship model and notifies observers.
 */
package jp.co.obsarex.vdr.ui.ais.model;

import java.util.Calendar;
import java.util.Date;
import java.util.Set;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.event.AISEvent;
import jp.co.obsarex.vdr.model.PlayTime;
import jp.co.obsarex.vdr.ui.ais.viewer.symbols.AISMarker;
import jp.co.obsarex.vdr.ui.ais.viewer.symbols.AISSimpleShip;
import jp.co.melco.wrc.net.gnp.GNPDataTime;

import org.apache.log4j.Logger;

/**
 * AIS イベントから船舶モデルを生成・更新するファクトリ
 *
 */
public class
AISShipFactory
{
  private static final long serialVersionUID = 1L;

  /**
   * Shared logger for the warnings that getSOG, getCOG and the range-checking parse helpers emit
   * when a value is missing, of the wrong type or out of range; malformed numeric text is not
   * logged but thrown as NumberFormatException.
   */
  private static final Logger LOGGER
    = Logger.getLogger(AISShipFactory.class);

  /********************************************************************************
  * static 定数
  ********************************************************************************/
  public static final double NO_AIS_DATA = -1;
  public static final double MAX_CPA = 1000.0;
  public static final double MAX_CPA1000 = 100000.0;
  public static final double MIN_TCPA = -6000.0;
  public static final double MAX_TCPA = 6000.0;

  /********************************************************************************
  * Static Factory
  ********************************************************************************/
  private static AISShipFactory instance = null;
  /**
   * Returns the single factory, creating it on the first call; later calls return that same
   * object, and the private constructor keeps other code from making another one.
   */
  public static final AISShipFactory getInstace(){
    if( null == instance ){
      instance = new AISShipFactory();
    }

    return instance;
  }
  /**
   * Private so that getInstace is the only way to obtain the factory; there are no fields to set
   * up.
   */
  private AISShipFactory(){
  }

  /********************************************************************************
  * 数学関数
  ********************************************************************************/
  double fabs( double value ){
    // Plain wrapper around Math.abs, so fabs(-3.5) returns 3.5; it is package-private and not
    // static, so a caller needs the factory instance to use it.
    return Math.abs( value );
  }

  /********************************************************************************
  * unit変換
  ********************************************************************************/
  /**
   * SOGマップ値を返します.
   *@param map Attributes
   *@return SOG
   */
  public static double getSOG(IAttributeMap map){
    // Starts at NO_AIS_DATA (-1), so a missing or unsupported attribute yields -1 instead of
    // throwing; callers must treat -1 as "no data".
    double	sog = NO_AIS_DATA;

    Object	v = map.getAttribute("SOG");
    // A String is parsed as is, with no scaling: "12.5" gives 12.5, while non-numeric text throws
    // NumberFormatException from Double.parseDouble rather than falling back to -1.
    if (v instanceof String) {
      sog = Double.parseDouble((String)v);
    } else if( v instanceof Number ){
      // Any Number subtype, Integer or Double alike, is widened to double without scaling.
      sog = ((Number) v).doubleValue();
    } else{
      // Also reached when the attribute is null, because instanceof is false for null; the warning
      // is logged and -1 is returned.
      LOGGER.warn("Not a Double or String object.");
    }

    return sog;
  }

  /**
   * COG マップ値を返します。
   *
   * @param map 属性マップ
   * @return COG
   */
  public static double getCOG(IAttributeMap map){
    // Same lookup as getSOG but for the "COG" attribute: strings are parsed, Numbers are widened,
    // and anything else, including a missing attribute, leaves NO_AIS_DATA (-1) with a warning.
    double cog = NO_AIS_DATA;

    Object v = map.getAttribute("COG");
    if (v instanceof String) {
      // Non-numeric text throws NumberFormatException here instead of returning -1.
      cog = Double.parseDouble((String)v);
    } else if( v instanceof Number ){
      cog = ((Number) v).doubleValue();
    } else{
      LOGGER.warn("Not a Double or String object.");
    }

    return cog;
  }

  /********************************************************************************
  * AISShipObject生成
  ********************************************************************************/
  public IShip
  buildShip( AISEvent event )
  {
    // The message type is written onto the event as an Integer as well, so it travels with the
    // event's other attributes into the raw copy that updateShip makes.
    event.setAttribute( "MESSAGE_TYPE", new Integer(event.getMessageType()) );
    // Each call builds a fresh model; both constructor arguments are passed as null.
    AISShipModel model = new AISShipModel(null, null);
    // Must be set before updateShip runs, because updateShip reads MESSAGE_TYPE near its end to
    // decide whether to reset the lost flag.
    model.setAttribute( "MESSAGE_TYPE", new Integer(event.getMessageType()) );
    // Fills the model with raw copies, parsed fields and LAST_UPDATE; if the event has no "Message
    // ID", updateShip returns at once and the model holds only MESSAGE_TYPE before the lines below
    // run.
    updateShip( model, event );
    // Written after updateShip with the two-argument form and wrapped in AISShipID, unlike the
    // per-message MMSI entries that updateShip writes under a message id.
    model.setAttribute( "MMSI", new AISShipID(event.getAttribute( "MMSI" )) );
    // Only message type 0 gets AISSimpleShip; any other value falls to the default and gets
    // AISMarker.
    switch( event.getMessageType() ){
      // 静的Modelでパネル表示をする
      case  0 : { model.setType( AISSimpleShip.class ); }
                break;
      default : { model.setType( AISMarker.class ); }
                break;
    }

    return( model );
  }

  /**
   * Merges one AIS event into an existing model. The "Message ID" attribute, a decimal string,
   * selects the branch: all raw attributes are copied first, then typed values are written under
   * the numeric id, so each message type has its own set of keys and a later message of the same
   * type writes to the same keys again.
   */
  public void
  updateShip( AISShipModel model, AISEvent event )
    throws NumberFormatException
  {
    // The message id must be held as a String; a value of any other type would raise
    // ClassCastException at this cast.
    String  mid		= (String)event.getAttribute( "Message ID" );
    // Events without a message id are ignored entirely: nothing is copied, lost is not reset,
    // LAST_UPDATE is not stamped and no observer is notified.
    if( null == mid ) return;
    // Integer.parseInt accepts only plain decimal text, so "0x05" throws the NumberFormatException
    // this method declares, unlike the values read through parseInteger.
    int     id		= Integer.parseInt( mid );

    // For type 24 this is "24A" or "24B" depending on the part number, the same keys the type 24
    // branch builds below, so the raw copies and the parsed fields of each part share one key; for
    // other types it is just the id, e.g. "5".
    String messageIdString = getMessageIdString( id, event );

    // 全ての要素のデータのコピー
    for( String key: (Set<String>)event.getAttributes().keySet() ){
      // Raw values are stored unparsed, so attributes that no branch below handles remain
      // available under the message-id key; unknown message types still get these copies although
      // the switch ignores them.
      model.setAttribute( messageIdString, key, event.getAttribute(key) );
    }

    // Message ID and RepeatIndicator are written for every id, including ids that the switch has
    // no branch for.
    model.setAttribute( id, "Message ID", new Integer(id)							);
    // parseInteger turns "0" into 0 and a missing or empty value into null rather than throwing.
    model.setAttribute( id, "RepeatIndicator"  , parseInteger(((String)event.getAttribute(  "RepeatIndicator" ) ))	);

    switch ( id ) {
      /*----------------------------------------------------------------------*/
      /* Type 1,2,3 Position Report/Scheduled Position Report   	        */
      /*----------------------------------------------------------------------*/
      case 1:
      // Types 1, 2 and 3 share one branch; the inner if below adds the fields that differ between
      // them.
      case 2:
      case 3:
      {
        // Class A position reports: MMSI is stored as the event holds it, while position and
        // motion fields are scaled: LAT and LON use the 1/10000-minute parsers, SOG and COG are
        // read in tenths, and HDG and ROT are kept as sent.
        model.setAttribute( id, "MMSI"             , event.getAttribute(  "MMSI" ) 			);
        model.setAttribute( id, "Status"           , parseStatus( (String)event.getAttribute(  "Status" ) ) 		);
        // ROT is kept unscaled only within -127 to 127; anything else is stored as null, without a
        // warning.
        model.setAttribute( id, "ROT"              , parseROT((String)event.getAttribute(  "ROT" ) ) 			);
        // Raw 125 becomes 12.5; 1023 or more becomes null.
        model.setAttribute( id, "SOG"              , parseSOG((String)event.getAttribute(  "SOG" ) ) 			);
        model.setAttribute( id, "Accuracy"         , parseAccuracy((String)event.getAttribute(  "Accuracy" ) ) 		);
        // Raw 81000000 becomes 135.0 degrees (81000000 / 600000); a result beyond ±180 is stored
        // as null.
        model.setAttribute( id, "LON"              , parseLon((String)event.getAttribute(  "LON" ) ) 			);
        // Raw 21600000 becomes 36.0 degrees; a result beyond ±90 is stored as null.
        model.setAttribute( id, "LAT"              , parseLat((String)event.getAttribute(  "LAT" ) ) 			);
        // Raw 3599 becomes 359.9; 3600 or more becomes null.
        model.setAttribute( id, "COG"              , parseCOG((String)event.getAttribute(  "COG" ) ) 			);
        // Whole degrees; 360 or more becomes null.
        model.setAttribute( id, "HDG"              , parseHDG((String)event.getAttribute(  "HDG" ) ) 			);
        model.setAttribute( id, "TimeStamp"        , parseInteger((String)event.getAttribute(  "TimeStamp" ) ) 		);
        model.setAttribute( id, "SpecialManoeuvreIndicator"
                                       , parseInteger((String)event.getAttribute(  "SpecialManoeuvreIndicator" ) ) 	);
        model.setAttribute( id, "RAIM_flag"        , parseInteger((String)event.getAttribute(  "RAIM_flag" ) ) 		);
        model.setAttribute( id, "SyncState"        , parseInteger((String)event.getAttribute(  "SyncState" ) ) 		);
        // Types 1 and 2 carry slot time-out and sub-message fields, while type 3 carries slot
        // increment, number of slots and keep flag; each type writes only its own pair, under its
        // own id.
        if( id == 1 || id == 2 ){
          model.setAttribute( id, "SlotTime_Out"     , parseInteger((String)event.getAttribute(  "SlotTime_Out" ) ) 	);
          model.setAttribute( id, "SubMessage"       , parseInteger((String)event.getAttribute(  "SubMessage" ) ) 	);
        } else if( id == 3 ){
          model.setAttribute( id, "SlotIncrement"    , parseInteger((String)event.getAttribute(  "SlotIncrement" ) ) 	);
          model.setAttribute( id, "NumberOfSlots"    , parseInteger((String)event.getAttribute(  "NumberOfSlots" ) ) 	);
          model.setAttribute( id, "Keep_flag"        , parseInteger((String)event.getAttribute(  "Keep_flag" ) ) 		);
        }
      }    
      break;

      /*----------------------------------------------------------------------*/
      /* Type 5 Voyage Related							*/
      /*----------------------------------------------------------------------*/
      case 5:
      {
        {
          // Static and voyage data; text fields are stored as the event's strings, and numeric
          // packed fields are unpacked by the helpers.
          model.setAttribute( id, "MMSI"             , event.getAttribute(  "MMSI" )               );
          model.setAttribute( id, "AISVersionIndicator"
                                             , parseInteger((String)event.getAttribute(  "AISVersionIndicator" ) ) ); 
          // Integer.valueOf has no empty check, unlike parseInteger: a missing or empty "IMO No."
          // throws NumberFormatException out of updateShip, and hex text is rejected as well.
          model.setAttribute( id, "IMO No."          , Integer.valueOf( (String)event.getAttribute(  "IMO No."     ) ) );
          // Callsign and Name are cast to String and stored as received; a value of another type
          // would raise ClassCastException.
          model.setAttribute( id, "Callsign"         , (String)event.getAttribute(  "Callsign"     ) );
          model.setAttribute( id, "Name"             , (String)event.getAttribute(  "Name"         ) );
          model.setAttribute( id, "Type"             , parseType((String)event.getAttribute(  "Type" ) )            );
          // The packed Length value is split into two 9-bit fields, bits 21 to 29 and bits 12 to
          // 20, and the resulting Length supplies the overall length and both bow and stern
          // antenna distances.
          Length length = parseLength((String)event.getAttribute(  "Length" ) );
          model.setAttribute( id, "Length"           , length.getTotalValue() );
          model.setAttribute( id, "GPSAntennaPositionFromBow"   , length.getFromBow() );
          model.setAttribute( id, "GPSAntennaPositionFromStern" , length.getFromStern() );
          // Beam is split into two 6-bit fields, bits 6 to 11 and bits 0 to 5, and the resulting
          // Beam supplies the total and both side antenna distances.
          Beam beam = parseBeam((String)event.getAttribute(  "Beam" ) );
          model.setAttribute( id, "Beam"             , beam.getTotalValue() );
          model.setAttribute( id, "GPSAntennaPositionFromStarboard" , beam.getFromStarboard() );
          model.setAttribute( id, "GPSAntennaPositionFromPort"      , beam.getFromPort() );
          model.setAttribute( id, "Device"           , parseDevice((String)event.getAttribute(  "Device" ) )          );
          // ETA becomes a Date in the current year; a zero month or day, hour 24 or minute 60
          // gives null.
          model.setAttribute( id, "ETA"              , parseETA((String)event.getAttribute(  "ETA" ) )             );
          // Raw tenths: 85 becomes 8.5, with no range check.
          model.setAttribute( id, "Draught"          , parseDraught((String)event.getAttribute(  "Draught" ) )         );
          // Destination is stored as the raw string, with no trimming or conversion.
          model.setAttribute( id, "Destination"      , (String)event.getAttribute(  "Destination"    ) );
          model.setAttribute( id, "DTE"              , parseInteger((String)event.getAttribute(  "DTE" ) ) );
        }
      }
      break;

      /*----------------------------------------------------------------------*/
      /* Type 27 Long Range AIS Broadcast Message                             */
      /*----------------------------------------------------------------------*/
      case 27:
      {
        // Long-range broadcast uses coarser units than types 1 to 3, so it goes through the
        // small-unit parsers: LAT and LON in 1/10 minute, SOG and COG as whole values.
        model.setAttribute( id, "MMSI"                        , event.getAttribute(  "MMSI" )                        );
        model.setAttribute( id, "Accuracy"                    , parseAccuracy((String)event.getAttribute(  "Accuracy" ) )            );
        model.setAttribute( id, "RAIM_flag"                   , parseInteger((String)event.getAttribute(  "RAIM_flag" ) )              );
        model.setAttribute( id, "Status"                      , parseStatus((String)event.getAttribute(  "Status" ) )              );
        // Raw 8100 becomes 13.5 degrees (8100 / 600).
        model.setAttribute( id, "LON"                         , parseLon2((String)event.getAttribute(  "LON" ) )             );
        model.setAttribute( id, "LAT"                         , parseLat2((String)event.getAttribute(  "LAT" ) )             );
        // Values 0 to 62 are kept unscaled; 63 or more becomes null.
        model.setAttribute( id, "SOG"                         , parseSOG2((String)event.getAttribute(  "SOG" ) )             );
        // Values 0 to 359 are kept; 360 or more becomes null.
        model.setAttribute( id, "COG"                         , parseCOG2((String)event.getAttribute(  "COG" ) )             );
        model.setAttribute( id, "StatusOfCurrentGNSSPosition" , parseInteger((String)event.getAttribute(  "StatusOfCurrentGNSSPosition" ) ) );
      }
      break;

      /*----------------------------------------------------------------------*/
      /* Type 8 Binary Broadcast Message                                      */
      /*----------------------------------------------------------------------*/
      case 8:
      {
        {
          // Binary broadcast: only the header fields are parsed, and ApplicationData is stored as
          // the event's object without decoding.
          model.setAttribute( id, "MMSI"                        , event.getAttribute( "MMSI" )                 );
          // DAC and the fields after it go through parseInteger, so decimal text or a hex prefix
          // is accepted.
          model.setAttribute( id, "DAC"                         , parseInteger((String)event.getAttribute(  "DAC" ) )                  );
          model.setAttribute( id, "FunctionIdentifier"          , parseInteger((String)event.getAttribute(  "FunctionIdentifier" ) )      );
          model.setAttribute( id, "AcknowledgedRequiredFlag"    , parseInteger((String)event.getAttribute(  "AcknowledgedRequiredFlag" ) ));
          model.setAttribute( id, "TextSequenceNumber"          , parseInteger((String)event.getAttribute(  "TextSequenceNumber" ) ) );
          model.setAttribute( id, "ApplicationData"    , event.getAttribute( "ApplicationData" ) );
        }
      }
      break;

      /*----------------------------------------------------------------------*/
      /* Type 10 UTC/Date Request                                             */
      /*----------------------------------------------------------------------*/
      case 10:
      {
        {
          model.setAttribute( id, "MMSI"                        , event.getAttribute( "MMSI" )             );
          // DestinationID is stored as the raw event value here, whereas type 12 parses it to an
          // Integer.
          model.setAttribute( id, "DestinationID"               , event.getAttribute( "DestinationID" )    );
        }
      }
      break;

      /*----------------------------------------------------------------------*/
      /* Type 12 Addressed Safety Related Message                             */
      /*----------------------------------------------------------------------*/
      case 12:
      {
        {
          model.setAttribute( id, "MMSI"                  , event.getAttribute( "MMSI" )                 );
          model.setAttribute( id, "SequenceNumber"         , parseInteger((String)event.getAttribute(  "SequenceNumber" ) )          );
          // Parsed to Integer here, while types 6 and 10 keep DestinationID as the raw event
          // value.
          model.setAttribute( id, "DestinationID"           , parseInteger((String)event.getAttribute(  "DestinationID" ) )            );
          model.setAttribute( id, "RetransmitFlag"            , parseInteger((String)event.getAttribute(  "RetransmitFlag" ) )             );
          model.setAttribute( id, "SafetyRelatedText"         , event.getAttribute( "SafetyRelatedText" ) );
        }
      }
      break;

      /*----------------------------------------------------------------------*/
      /* Type 14 Safety Related Broadcast Message                             */
      /*----------------------------------------------------------------------*/
      case 14:
      {
        {
          model.setAttribute( id, "MMSI"                        , event.getAttribute( "MMSI" )                 );
          // Only the sender and the text are kept; the text is stored without parsing.
          model.setAttribute( id, "SafetyRelatedText"           , event.getAttribute( "SafetyRelatedText" ) );
        }
      }
      break;

      /*----------------------------------------------------------------------*/
      /* Type 18 Standard Class B CS Position Report                          */
      /*----------------------------------------------------------------------*/
      case 18:
      {
        {
          // Class B position report, parsed like types 1 to 3 for SOG, LAT, LON, COG and HDG but
          // without Status or ROT; both sets of slot fields are written, whichever ones the
          // message carried.
          model.setAttribute( id, "MMSI"                          , event.getAttribute( "MMSI" )                 );
          model.setAttribute( id, "ReservedForRegionalOrLocalApplications"
                                                   , parseInteger((String)event.getAttribute(  "ReservedForRegionalOrLocalApplications" ) ) );
          // Same tenths scaling as types 1 to 3: raw 53 becomes 5.3.
          model.setAttribute( id, "SOG"                           , parseSOG((String)event.getAttribute(  "SOG" ) )                 );
          model.setAttribute( id, "Accuracy"                      , parseAccuracy((String)event.getAttribute(  "Accuracy" ) )               );
          model.setAttribute( id, "LON"                           , parseLon((String)event.getAttribute(  "LON" ) )                 );
          model.setAttribute( id, "LAT"                           , parseLat((String)event.getAttribute(  "LAT" ) )                 );
          model.setAttribute( id, "COG"                           , parseCOG((String)event.getAttribute(  "COG" ) )                 );
          model.setAttribute( id, "HDG"                           , parseHDG((String)event.getAttribute(  "HDG" ) )                 );
          model.setAttribute( id, "TimeStamp"                     , parseInteger((String)event.getAttribute(  "TimeStamp" ) )                 );
          model.setAttribute( id, "ReservedForRegionalApplications"
                                                   , parseInteger((String)event.getAttribute(  "ReservedForRegionalApplications" ) )        );
          // The Class B flags are stored as Integers, not booleans, so 0 and 1 pass through
          // unchanged.
          model.setAttribute( id, "ClassB_UnitFlag"               , parseInteger((String)event.getAttribute(  "ClassB_UnitFlag" ) )           );
          model.setAttribute( id, "ClassB_DisplayFlag"            , parseInteger((String)event.getAttribute(  "ClassB_DisplayFlag" ) )        );
          model.setAttribute( id, "ClassB_DSCFlag"                , parseInteger((String)event.getAttribute(  "ClassB_DSCFlag" ) )            );
          model.setAttribute( id, "ClassB_BandFlag"               , parseInteger((String)event.getAttribute(  "ClassB_BandFlag" ) )           );
          model.setAttribute( id, "ClassB_Message22Flag"          , parseInteger((String)event.getAttribute(  "ClassB_Message22Flag" ) )      );
          model.setAttribute( id, "ModeFlag"                      , parseInteger((String)event.getAttribute(  "ModeFlag" ) )        );
          model.setAttribute( id, "RAIM_flag"                     , parseInteger((String)event.getAttribute(  "RAIM_flag" ) )                 );
          model.setAttribute( id, "CommunicationStateSelectorFlag", parseInteger((String)event.getAttribute(  "CommunicationStateSelectorFlag" ) ));
          model.setAttribute( id, "SyncState"                     , parseInteger((String)event.getAttribute(  "SyncState" ) )                 );
          model.setAttribute( id, "SlotIncrement"                 , parseInteger((String)event.getAttribute(  "SlotIncrement" ) )             );
          model.setAttribute( id, "NumberOfSlots"                 , parseInteger((String)event.getAttribute(  "NumberOfSlots" ) )             );
          model.setAttribute( id, "Keep_flag"                     , parseInteger((String)event.getAttribute(  "Keep_flag" ) )                 );
          model.setAttribute( id, "SlotTime_Out"                  , parseInteger((String)event.getAttribute(  "SlotTime_Out" ) )              );
          model.setAttribute( id, "SubMessage"                    , parseInteger((String)event.getAttribute(  "SubMessage" ) )                );
        }
      }
      break;

      /*----------------------------------------------------------------------*/
      /* Type 21 Aids to Navigation                                           */
      /*----------------------------------------------------------------------*/
      case 21:
      {
        {
          // Aid to navigation: its type goes through parseType, a plain decimal parse, and the
          // name and its extension are stored as separate raw strings rather than joined.
          model.setAttribute( id, "MMSI"                             , event.getAttribute( "MMSI" )                    );
          model.setAttribute( id, "TypeOfAids_To_Navigation"         , parseType((String)event.getAttribute(  "TypeOfAids_To_Navigation" ) )                    );
          model.setAttribute( id, "NameOfAids_To_Navigation"         , (String)event.getAttribute(  "NameOfAids_To_Navigation"   ) );
          model.setAttribute( id, "Accuracy"                         , parseAccuracy((String)event.getAttribute(  "Accuracy" ) )               );
          model.setAttribute( id, "LON"                              , parseLon((String)event.getAttribute(  "LON" ) )                 );
          model.setAttribute( id, "LAT"                              , parseLat((String)event.getAttribute(  "LAT" ) )                 );
          // Dimensions are unpacked with the same bit layout as in type 5.
          Length length = parseLength((String)event.getAttribute(  "Length" ) );
          model.setAttribute( id, "Length"                           , length.getTotalValue() );
          model.setAttribute( id, "GPSAntennaPositionFromBow"        , length.getFromBow() );
          model.setAttribute( id, "GPSAntennaPositionFromStern"      , length.getFromStern() );
          Beam beam = parseBeam((String)event.getAttribute(  "Beam" ) );
          model.setAttribute( id, "Beam"                             , beam.getTotalValue() );
          model.setAttribute( id, "GPSAntennaPositionFromStarboard"  , beam.getFromStarboard() );
          model.setAttribute( id, "GPSAntennaPositionFromPort"       , beam.getFromPort() );
          model.setAttribute( id, "Device"                           , parseDevice((String)event.getAttribute(  "Device" ) )               );
          model.setAttribute( id, "TimeStamp"                        , parseInteger((String)event.getAttribute(  "TimeStamp" ) )                 );
          model.setAttribute( id, "Off_PositionIndicator"            , parseInteger((String)event.getAttribute(  "Off_PositionIndicator" ) )     );
          model.setAttribute( id, "ReservedForRegionalOrLocalApplications"
                                                      , parseInteger((String)event.getAttribute(  "ReservedForRegionalOrLocalApplications" ) ) );
          model.setAttribute( id, "RAIM_flag"                        , parseInteger((String)event.getAttribute(  "RAIM_flag" ) )                 );
          model.setAttribute( id, "Virtual_AtoN_flag"                , parseInteger((String)event.getAttribute(  "Virtual_AtoN_flag" ) )         );
          model.setAttribute( id, "AssignedModeFlag"                 , parseInteger((String)event.getAttribute(  "AssignedModeFlag" ) )          );
          model.setAttribute( id, "NameOfAidToNavigationExtension"   , (String)event.getAttribute(  "NameOfAidToNavigationExtension"   ) );
        }
      }
      break;

      /*----------------------------------------------------------------------*/
      /* Type 4,11 Base Station Report                                        */
      /*----------------------------------------------------------------------*/
      case 4:
      case 11:
      {
        // Base station and UTC reports: the date and time parts are stored as separate Integers
        // and are not combined into a Date; the position uses the 1/10000-minute parsers.
        model.setAttribute( id, "MMSI"               , event.getAttribute( "MMSI" )                 );
        model.setAttribute( id, "UTCYear"               , parseInteger((String)event.getAttribute(  "UTCYear" ) )                    );
        model.setAttribute( id, "UTCMonth"               , parseInteger((String)event.getAttribute(  "UTCMonth" ) )                   );
        model.setAttribute( id, "UTCDay"                  , parseInteger((String)event.getAttribute(  "UTCDay" ) )                      );
        model.setAttribute( id, "UTCHour"                  , parseInteger((String)event.getAttribute(  "UTCHour" ) )                     );
        model.setAttribute( id, "UTCMinute"                   , parseInteger((String)event.getAttribute(  "UTCMinute" ) )                 );
        model.setAttribute( id, "UTCSecond"               , parseInteger((String)event.getAttribute(  "UTCSecond" ) )                   );
        model.setAttribute( id, "Accuracy"             , parseAccuracy((String)event.getAttribute(  "Accuracy" ) )                 );
        model.setAttribute( id, "LON"                         , parseLon((String)event.getAttribute(  "LON" ) )                             );
        model.setAttribute( id, "LAT"                         , parseLat((String)event.getAttribute(  "LAT" ) )                             );
        model.setAttribute( id, "Device"                      , parseDevice((String)event.getAttribute(  "Device" ) )                       );
        model.setAttribute( id, "TransmissionControlForLongrangeBroadcastMessage"
                                                    , parseInteger((String)event.getAttribute(  "TransmissionControlForLongrangeBroadcastMessage" ) ) );
        model.setAttribute( id, "RAIM_flag"         , parseInteger((String)event.getAttribute(  "RAIM_flag" ) )                                 );
        model.setAttribute( id, "SyncState"               , parseInteger((String)event.getAttribute(  "SyncState" ) )                                );
        model.setAttribute( id, "SlotTime_Out"            , parseInteger((String)event.getAttribute(  "SlotTime_Out" ) )                               );
        model.setAttribute( id, "SubMessage"         , parseInteger((String)event.getAttribute(  "SubMessage" ) )                                );
      }
      break;

      /*----------------------------------------------------------------------*/
      /* Type 9 Standard SAR Aircraft Position Report                         */
      /*----------------------------------------------------------------------*/
      case 9:
      {
        {
          // SAR aircraft report: SOG goes through parseSOG3 instead of parseSOG, so raw 100 is
          // stored as 100.0 rather than 10.0.
          model.setAttribute( id, "MMSI"               , event.getAttribute( "MMSI" )                 );
          // Altitude stays a raw Integer, with no unit conversion or range check.
          model.setAttribute( id, "Altitude_GNSS"               , parseInteger((String)event.getAttribute(  "Altitude_GNSS" ) )      );
          model.setAttribute( id, "SOG"               , parseSOG3((String)event.getAttribute(  "SOG" ) )                );
          model.setAttribute( id, "Accuracy"               , parseAccuracy((String)event.getAttribute(  "Accuracy" ) )               );
          model.setAttribute( id, "LON"               , parseLon((String)event.getAttribute(  "LON" ) )                 );
          model.setAttribute( id, "LAT"               , parseLat((String)event.getAttribute(  "LAT" ) )                 );
          model.setAttribute( id, "COG"               , parseCOG((String)event.getAttribute(  "COG" ) )                 );
          // TimeStamp is stored as the raw Integer; no range check applies here.
          model.setAttribute( id, "TimeStamp"               , parseInteger((String)event.getAttribute(  "TimeStamp" ) )         );
          model.setAttribute( id, "AltitudeSensor"          , parseInteger((String)event.getAttribute(  "AltitudeSensor" ) )    );
          model.setAttribute( id, "DTE"          , parseInteger((String)event.getAttribute(  "DTE" ) )    );
          model.setAttribute( id, "AssignedModeFlag"                , parseInteger((String)event.getAttribute(  "AssignedModeFlag" ) )          );
          model.setAttribute( id, "RAIM_flag"                       , parseInteger((String)event.getAttribute(  "RAIM_flag" ) )                 );
          model.setAttribute( id, "CommunicationStateSelectorFlag"  , parseInteger((String)event.getAttribute(  "CommunicationStateSelectorFlag" ) ));
          model.setAttribute( id, "SyncState"                       , parseInteger((String)event.getAttribute(  "SyncState" ) )                 );
          model.setAttribute( id, "SlotIncrement"                   , parseInteger((String)event.getAttribute(  "SlotIncrement" ) )             );
          model.setAttribute( id, "NumberOfSlots"                   , parseInteger((String)event.getAttribute(  "NumberOfSlots" ) )             );
          model.setAttribute( id, "Keep_flag"                       , parseInteger((String)event.getAttribute(  "Keep_flag" ) )                 );
          model.setAttribute( id, "SlotTime_Out"                    , parseInteger((String)event.getAttribute(  "SlotTime_Out" ) )              );
          model.setAttribute( id, "SubMessage"                      , parseInteger((String)event.getAttribute(  "SubMessage" ) )                );
        }
      }
      break;

      case 6 :
      {
        // Addressed binary message: header fields are parsed, while DestinationID and
        // ApplicationData are stored as the event's raw values.
        model.setAttribute( id, "MMSI"                        , event.getAttribute( "MMSI" )                    );
        // SequenceNumber and RetransmitFlag become Integers; DestinationID on the next line is
        // kept as the raw event value.
        model.setAttribute( id, "SequenceNumber"              , parseInteger((String)event.getAttribute( "SequenceNumber" )            ) );
        model.setAttribute( id, "DestinationID"                , event.getAttribute( "DestinationID" )                    );
        model.setAttribute( id, "RetransmitFlag"              , parseInteger((String)event.getAttribute( "RetransmitFlag" )         ));
        model.setAttribute( id, "DAC"                   , parseInteger((String)event.getAttribute( "DAC" )         ));
        model.setAttribute( id, "FunctionIdentifier"                   , parseInteger((String)event.getAttribute( "FunctionIdentifier" )         ));
        model.setAttribute( id, "AcknowledgedRequiredFlag"                   , parseInteger((String)event.getAttribute( "AcknowledgedRequiredFlag" )         ));
        model.setAttribute( id, "TextSequenceNumber"              , parseInteger((String)event.getAttribute( "TextSequenceNumber" )            ));
        model.setAttribute( id, "ApplicationData"                      , event.getAttribute( "ApplicationData" )            ) ;
      }
      break;
      
      case 7 :
      case 13 :
      {
        // Acknowledgement messages: up to four destination and sequence pairs, each stored as an
        // Integer; a value held as null or empty text in the event becomes null.
        model.setAttribute( id, "MMSI"                        , event.getAttribute( "MMSI" )                    );
        // Each DestinationIDn is paired with SequenceNumberForIDn, for n from 1 to 4.
        model.setAttribute( id, "DestinationID1"              , parseInteger((String)event.getAttribute( "DestinationID1" )            ) );
        model.setAttribute( id, "SequenceNumberForID1"        , parseInteger((String)event.getAttribute( "SequenceNumberForID1" )   ));
        model.setAttribute( id, "DestinationID2"              , parseInteger((String)event.getAttribute( "DestinationID2" )            ) );
        model.setAttribute( id, "SequenceNumberForID2"        , parseInteger((String)event.getAttribute( "SequenceNumberForID2" )   ));
        model.setAttribute( id, "DestinationID3"              , parseInteger((String)event.getAttribute( "DestinationID3" )            ) );
        model.setAttribute( id, "SequenceNumberForID3"        , parseInteger((String)event.getAttribute( "SequenceNumberForID3" )   ));
        model.setAttribute( id, "DestinationID4"              , parseInteger((String)event.getAttribute( "DestinationID4" )            ) );
        model.setAttribute( id, "SequenceNumberForID4"        , parseInteger((String)event.getAttribute( "SequenceNumberForID4" )   ));
      }
      break;
      
      case 15 :
      {
        // Stores the first destination with two message-id and slot-offset pairs and the second
        // destination with one pair, all as Integers.
        model.setAttribute( id, "MMSI"                  , event.getAttribute( "MMSI" )                    );
        model.setAttribute( id, "DestinationID1"        , parseInteger((String)event.getAttribute( "DestinationID1" )            ) );
        model.setAttribute( id, "MessageID1_1"         , parseInteger((String)event.getAttribute( "MessageID1_1" )               ));
        model.setAttribute( id, "SlotOffset1_1"              , parseInteger((String)event.getAttribute( "SlotOffset1_1" )   ));
        model.setAttribute( id, "MessageID1_2"              , parseInteger((String)event.getAttribute( "MessageID1_2" )   ));
        model.setAttribute( id, "SlotOffset1_2"              , parseInteger((String)event.getAttribute( "SlotOffset1_2" )   ));
        model.setAttribute( id, "DestinationID2"              , parseInteger((String)event.getAttribute( "DestinationID2" )   ));
        model.setAttribute( id, "MessageID2_1"              , parseInteger((String)event.getAttribute( "MessageID2_1" )   ));
        model.setAttribute( id, "SlotOffset2_1"              , parseInteger((String)event.getAttribute( "SlotOffset2_1" )   ));
      }
      break;
      case 16 :
      {
        model.setAttribute( id, "MMSI"                         , event.getAttribute( "MMSI" )                    );
        // Two destinations, A and B, each stored with an offset and an increment as Integers.
        model.setAttribute( id, "DestinationIDA"               , parseInteger((String)event.getAttribute( "DestinationIDA" )     ) );
        model.setAttribute( id, "OffsetA"                      , parseInteger((String)event.getAttribute( "OffsetA" )      ));
        model.setAttribute( id, "IncrementA"                   , parseInteger((String)event.getAttribute( "IncrementA" )  ));
        model.setAttribute( id, "DestinationIDB"               , parseInteger((String)event.getAttribute( "DestinationIDB" )     ) );
        model.setAttribute( id, "OffsetB"                      , parseInteger((String)event.getAttribute( "OffsetB" )      ));
        model.setAttribute( id, "IncrementB"                   , parseInteger((String)event.getAttribute( "IncrementB" )  ));
      }
      break;
      case 17 :
      {
        // Position uses the 1/10-minute parsers, and all 29 data words are written, each one null
        // when the event holds null or empty text for it.
        model.setAttribute( id, "MMSI"                         , event.getAttribute( "MMSI" )                    );
        // parseLon2 and parseLat2 read coordinates in 1/10 minute, as types 22, 23 and 27 do.
        model.setAttribute( id, "LON"                        , parseLon2((String)event.getAttribute( "LON" )) );
        model.setAttribute( id, "LAT"                         , parseLat2((String)event.getAttribute( "LAT" ) ));
        model.setAttribute( id, "MessageType"              , parseInteger((String)event.getAttribute( "MessageType" )        ));
        model.setAttribute( id, "StationID"                    , parseInteger((String)event.getAttribute( "StationID" )    ));
        model.setAttribute( id, "ZCount"                   , parseInteger((String)event.getAttribute( "ZCount" )  ));
        model.setAttribute( id, "SequenceNumber"              , parseInteger((String)event.getAttribute( "SequenceNumber" )   ) );
        model.setAttribute( id, "N"                           , parseInteger((String)event.getAttribute( "N" )                ));
        model.setAttribute( id, "Health"                      , parseInteger((String)event.getAttribute( "Health" )    ));
        model.setAttribute( id, "DGNSSDataWord1"              , parseInteger((String)event.getAttribute( "DGNSSDataWord1" )  ));
        model.setAttribute( id, "DGNSSDataWord2"              , parseInteger((String)event.getAttribute( "DGNSSDataWord2" )  ));
        model.setAttribute( id, "DGNSSDataWord3"              , parseInteger((String)event.getAttribute( "DGNSSDataWord3" )  ));
        model.setAttribute( id, "DGNSSDataWord4"              , parseInteger((String)event.getAttribute( "DGNSSDataWord4" )  ));
        model.setAttribute( id, "DGNSSDataWord5"              , parseInteger((String)event.getAttribute( "DGNSSDataWord5" )  ));
        model.setAttribute( id, "DGNSSDataWord6"              , parseInteger((String)event.getAttribute( "DGNSSDataWord6" )  ));
        model.setAttribute( id, "DGNSSDataWord7"              , parseInteger((String)event.getAttribute( "DGNSSDataWord7" )  ));
        model.setAttribute( id, "DGNSSDataWord8"              , parseInteger((String)event.getAttribute( "DGNSSDataWord8" )  ));
        model.setAttribute( id, "DGNSSDataWord9"              , parseInteger((String)event.getAttribute( "DGNSSDataWord9" )  ));
        model.setAttribute( id, "DGNSSDataWord10"             , parseInteger((String)event.getAttribute( "DGNSSDataWord10" ) ));
        model.setAttribute( id, "DGNSSDataWord11"             , parseInteger((String)event.getAttribute( "DGNSSDataWord11" ) ));
        model.setAttribute( id, "DGNSSDataWord12"             , parseInteger((String)event.getAttribute( "DGNSSDataWord12" ) ));
        model.setAttribute( id, "DGNSSDataWord13"             , parseInteger((String)event.getAttribute( "DGNSSDataWord13" ) ));
        model.setAttribute( id, "DGNSSDataWord14"             , parseInteger((String)event.getAttribute( "DGNSSDataWord14" ) ));
        model.setAttribute( id, "DGNSSDataWord15"             , parseInteger((String)event.getAttribute( "DGNSSDataWord15" ) ));
        model.setAttribute( id, "DGNSSDataWord16"             , parseInteger((String)event.getAttribute( "DGNSSDataWord16" ) ));
        model.setAttribute( id, "DGNSSDataWord17"             , parseInteger((String)event.getAttribute( "DGNSSDataWord17" ) ));
        model.setAttribute( id, "DGNSSDataWord18"             , parseInteger((String)event.getAttribute( "DGNSSDataWord18" ) ));
        model.setAttribute( id, "DGNSSDataWord19"             , parseInteger((String)event.getAttribute( "DGNSSDataWord19" ) ));
        model.setAttribute( id, "DGNSSDataWord20"             , parseInteger((String)event.getAttribute( "DGNSSDataWord20" ) ));
        model.setAttribute( id, "DGNSSDataWord21"             , parseInteger((String)event.getAttribute( "DGNSSDataWord21" ) ));
        model.setAttribute( id, "DGNSSDataWord22"             , parseInteger((String)event.getAttribute( "DGNSSDataWord22" ) ));
        model.setAttribute( id, "DGNSSDataWord23"             , parseInteger((String)event.getAttribute( "DGNSSDataWord23" ) ));
        model.setAttribute( id, "DGNSSDataWord24"             , parseInteger((String)event.getAttribute( "DGNSSDataWord24" ) ));
        model.setAttribute( id, "DGNSSDataWord25"             , parseInteger((String)event.getAttribute( "DGNSSDataWord25" ) ));
        model.setAttribute( id, "DGNSSDataWord26"             , parseInteger((String)event.getAttribute( "DGNSSDataWord26" ) ));
        model.setAttribute( id, "DGNSSDataWord27"             , parseInteger((String)event.getAttribute( "DGNSSDataWord27" ) ));
        model.setAttribute( id, "DGNSSDataWord28"             , parseInteger((String)event.getAttribute( "DGNSSDataWord28" ) ));
        model.setAttribute( id, "DGNSSDataWord29"             , parseInteger((String)event.getAttribute( "DGNSSDataWord29" ) ));
      }
      break;
      case 19 :
      {
        // Extended Class B report: the position fields follow type 18, and Name, Type, Length,
        // Beam and Device follow type 5 with the same bit unpacking.
        model.setAttribute( id, "MMSI"               , event.getAttribute( "MMSI" )                 );
        model.setAttribute( id, "ReservedForRegionalOrLocalApplications"               , parseInteger((String)event.getAttribute( "ReservedForRegionalOrLocalApplications" ) )              );
        model.setAttribute( id, "SOG"               , parseSOG((String)event.getAttribute( "SOG" ) )                );
        model.setAttribute( id, "Accuracy"               , parseAccuracy((String)event.getAttribute( "Accuracy" ) )              );
        model.setAttribute( id, "LON"               , parseLon((String)event.getAttribute( "LON" ) )               );
        model.setAttribute( id, "LAT"               , parseLat((String)event.getAttribute( "LAT" ) )               );
        model.setAttribute( id, "COG"               , parseCOG((String)event.getAttribute( "COG" ) )                );
        model.setAttribute( id, "HDG"               , parseHDG((String)event.getAttribute( "HDG" ) )                );
        model.setAttribute( id, "TimeStamp"               , parseInteger((String)event.getAttribute( "TimeStamp" ) )               );
        model.setAttribute( id, "ReservedForRegionalApplications"               , parseInteger((String)event.getAttribute( "ReservedForRegionalApplications" ) )             );
        // Name is the raw string, as in type 5 and in part A of type 24.
        model.setAttribute( id, "Name"               , (String)event.getAttribute( "Name"   ) );
        model.setAttribute( id, "Type"               , parseType((String)event.getAttribute( "Type" )              ) );
        Length length = parseLength((String)event.getAttribute( "Length" ) );
        model.setAttribute( id, "Length"           , length.getTotalValue() );
        model.setAttribute( id, "GPSAntennaPositionFromBow"   , length.getFromBow() );
        model.setAttribute( id, "GPSAntennaPositionFromStern" , length.getFromStern() );
        Beam beam = parseBeam((String)event.getAttribute( "Beam" ) );
        model.setAttribute( id, "Beam"             , beam.getTotalValue() );
        model.setAttribute( id, "GPSAntennaPositionFromStarboard" , beam.getFromStarboard() );
        model.setAttribute( id, "GPSAntennaPositionFromPort"      , beam.getFromPort() );
        model.setAttribute( id, "Device"               , parseDevice((String)event.getAttribute( "Device" ) )              );
        model.setAttribute( id, "RAIM_flag"               , parseInteger((String)event.getAttribute( "RAIM_flag" ) )              );
        model.setAttribute( id, "DTE"               , parseInteger((String)event.getAttribute( "DTE" ) )               );
        model.setAttribute( id, "AssignedModeFlag"               , parseInteger((String)event.getAttribute( "AssignedModeFlag" ) )          );
        
      }
      break;
      case 20 :
      {
        // Up to four slot reservations, each with offset, number of slots, time-out and increment,
        // all stored as Integers.
        model.setAttribute( id, "MMSI"                  , event.getAttribute( "MMSI" )                    );
        model.setAttribute( id, "OffsetNumber1"        , parseInteger((String)event.getAttribute( "OffsetNumber1" )               ));
        model.setAttribute( id, "NumberOfSlots1"        , parseInteger((String)event.getAttribute( "NumberOfSlots1" )            ));
        model.setAttribute( id, "Time_Out1"         , parseInteger((String)event.getAttribute( "Time_Out1" )                          ));
        model.setAttribute( id, "Increment1"        , parseInteger((String)event.getAttribute( "Increment1" )                          ));
        model.setAttribute( id, "OffsetNumber2"        , parseInteger((String)event.getAttribute( "OffsetNumber2" )                          ));
        model.setAttribute( id, "NumberOfSlots2"        , parseInteger((String)event.getAttribute( "NumberOfSlots2" )                          ));
        model.setAttribute( id, "Time_Out2"         , parseInteger((String)event.getAttribute( "Time_Out2" )                          ));
        model.setAttribute( id, "Increment2"        , parseInteger((String)event.getAttribute( "Increment2" )                          ));
        model.setAttribute( id, "OffsetNumber3"        , parseInteger((String)event.getAttribute( "OffsetNumber3" )                          ));
        model.setAttribute( id, "NumberOfSlots3"        , parseInteger((String)event.getAttribute( "NumberOfSlots3" )                          ));
        model.setAttribute( id, "Time_Out3"         , parseInteger((String)event.getAttribute( "Time_Out3" )                          ));
        model.setAttribute( id, "Increment3"        , parseInteger((String)event.getAttribute( "Increment3" )                          ));
        model.setAttribute( id, "OffsetNumber4"        , parseInteger((String)event.getAttribute( "OffsetNumber4" )                          ));
        model.setAttribute( id, "NumberOfSlots4"        , parseInteger((String)event.getAttribute( "NumberOfSlots4" )                          ));
        model.setAttribute( id, "Time_Out4"         , parseInteger((String)event.getAttribute( "Time_Out4" )                          ));
        model.setAttribute( id, "Increment4"        , parseInteger((String)event.getAttribute( "Increment4" )                          ));
      }
      break;
      case 22:
      {
        // The two corner positions use the 1/10-minute parsers; channels, mode, power and
        // bandwidths are plain Integers.
        model.setAttribute( id, "MMSI"                  , event.getAttribute( "MMSI" )                    );
        model.setAttribute( id, "ChannelA"              , parseInteger((String)event.getAttribute( "ChannelA" ) )           );
        model.setAttribute( id, "ChannelB"              , parseInteger((String)event.getAttribute( "ChannelB" ) )           );
        model.setAttribute( id, "Tx_RxMode"             , parseInteger((String)event.getAttribute( "Tx_RxMode" ) )          );
        model.setAttribute( id, "Power"                 , parseInteger((String)event.getAttribute( "Power" ) )              );
        // Corner coordinates in 1/10 minute: 8100 becomes 13.5 degrees, and out-of-range values
        // are stored as null.
        model.setAttribute( id, "Longitude1"            , parseLon2((String)event.getAttribute( "Longitude1" ) )  );
        model.setAttribute( id, "Latitude1"             , parseLat2((String)event.getAttribute( "Latitude1" ) )   );
        model.setAttribute( id, "Longitude2"            , parseLon2((String)event.getAttribute( "Longitude2" ) )  );
        model.setAttribute( id, "Latitude2"             , parseLat2((String)event.getAttribute( "Latitude2" ) )   );
        model.setAttribute( id, "AddressedOrBroadcastMessageIndicator", parseInteger((String)event.getAttribute( "AddressedOrBroadcastMessageIndicator" ) ) );
        model.setAttribute( id, "ChannelABandwidth"          , parseInteger((String)event.getAttribute( "ChannelABandwidth" ) ) );
        model.setAttribute( id, "ChannelBBandwidth"          , parseInteger((String)event.getAttribute( "ChannelBBandwidth" ) ) );
        model.setAttribute( id, "TransitionalZoneSize"  , parseInteger((String)event.getAttribute( "TransitionalZoneSize" ) ) );
      }
      break;
      case 23:
      {
        // Corner positions are read as in type 22, plus station type, ship type, mode, reporting
        // interval and quiet time as Integers.
        model.setAttribute( id, "MMSI"                  , event.getAttribute( "MMSI" )                    );
        model.setAttribute( id, "Longitude1"            , parseLon2((String)event.getAttribute( "Longitude1" ) )  );
        model.setAttribute( id, "Latitude1"             , parseLat2((String)event.getAttribute( "Latitude1" ) )   );
        model.setAttribute( id, "Longitude2"            , parseLon2((String)event.getAttribute( "Longitude2" ) )  );
        model.setAttribute( id, "Latitude2"             , parseLat2((String)event.getAttribute( "Latitude2" ) )   );
        model.setAttribute( id, "StationType"           , parseInteger((String)event.getAttribute( "StationType" ) )        );
        // Type reuses parseType, the same plain decimal parse as the ship type in type 5.
        model.setAttribute( id, "Type"                  , parseType((String)event.getAttribute( "Type" ) )            );
        model.setAttribute( id, "Tx_RxMode"             , parseInteger((String)event.getAttribute( "Tx_RxMode" ) )          );
        model.setAttribute( id, "ReportingInterval"     , parseInteger((String)event.getAttribute( "ReportingInterval" ) )  );
        model.setAttribute( id, "QuietTime"             , parseInteger((String)event.getAttribute( "QuietTime" ) )          );
      }
      break;
      case 24:
      {
        {
          {
            // MMSI goes under the numeric id 24, but the part fields below go under "24A" or
            // "24B", so parts A and B, which arrive in separate messages, do not overwrite each
            // other.
            model.setAttribute( id, "MMSI"                        , event.getAttribute( "MMSI" )                          );
            
            Integer partNumber = parseInteger((String)event.getAttribute( "PartNumber" ));
            // Part numbers other than 0 and 1 match no case, so only the MMSI and the common
            // entries are written.
            switch( partNumber )
            {
              case 0 :
              {
                // id + "A" gives "24A", the same key getMessageIdString used for this message's
                // raw copies.
                String key = id + "A";
                // partNumber is stored as the parsed Integer: 0 here and 1 in part B.
                model.setAttribute( key, "PartNumber"             , partNumber                                            );
                model.setAttribute( key, "Name"                   , (String)event.getAttribute( "Name" ) );
              }
              break;
              case 1 :
              {
                String key = id + "B";
                model.setAttribute( key, "PartNumber"             , partNumber                                            );
                // Ship type for part B, read with the same parseType as in type 5.
                model.setAttribute( key, "Type"                   , parseType((String)event.getAttribute( "Type" ) )                 );

                // VendorID が空白のみならそのまま、それ以外はメーカID・型式・シリアル番号から組み立てる
                String vendorId = (String)event.getAttribute( "VendorID" );
                // A null or empty VendorID skips both paths below and stores null.
                if ((null != vendorId) && (0 != vendorId.length())) {
    	            // String.format("%7s", "") pads an empty string to seven spaces, so only a
    	            // value of exactly seven spaces matches; six or eight spaces take the other
    	            // path.
    	            if ((String.format("%7s","").equals(vendorId)) ){
                        	model.setAttribute( key, "VendorID" , vendorId );
        	        }
            		else{
			        // ManufacturerID becomes the prefix; if it is absent, StringBuffer.append
			        // writes the text "null" for it.
			        vendorId	= (String)event.getAttribute( "ManufacturerID" );
            			Integer unitModelCode = parseInteger((String)event.getAttribute( "UnitModelCode" ) );
			        Integer unitSerialNumber = parseInteger((String)event.getAttribute( "UnitSerialNumber" ) );
                        	StringBuffer vendorIdBuf = new StringBuffer();
                        	vendorIdBuf.append( vendorId );
                        	vendorIdBuf.append( " " );
                        	// %02d pads the model code to two digits and %07d pads the serial to
                        	// seven, so ManufacturerID "XYZ", model code 5 and serial 1234 give
                        	// "XYZ 05 0001234"; a null code or serial is formatted as "null".
                        	vendorIdBuf.append( String.format("%02d", unitModelCode) );
                        	vendorIdBuf.append( " " );
                        	vendorIdBuf.append( String.format("%07d", unitSerialNumber) );
                        	// Stored as the StringBuffer itself, not as a String;
                        	// StringBuffer.equals compares identity, so readers comparing it with
                        	// text must call toString first.
                        	model.setAttribute( key, "VendorID" , vendorIdBuf );
                    	    }
                } else {
                	model.setAttribute( key, "VendorID" , null );
                }
                // Callsign is stored raw, whichever VendorID path was taken.
                model.setAttribute( key, "Callsign" , (String)event.getAttribute( "Callsign" ) );

                // Part B dimensions use the same bit layout as types 5 and 19.
                Length length = parseLength((String)event.getAttribute( "Length" ) );
                model.setAttribute( key, "Length"           , length.getTotalValue() );
                model.setAttribute( key, "GPSAntennaPositionFromBow"   , length.getFromBow() );
                model.setAttribute( key, "GPSAntennaPositionFromStern" , length.getFromStern() );

                Beam beam = parseBeam((String)event.getAttribute( "Beam" ) );
                model.setAttribute( key, "Beam" , beam.getTotalValue() );
                model.setAttribute( key, "GPSAntennaPositionFromStarboard" , beam.getFromStarboard() );
                model.setAttribute( key, "GPSAntennaPositionFromPort" , beam.getFromPort() );
              }
              break;
            }
          }
        }
      }
      break;
      case 25:
      {
        // Single-slot binary message: the header is parsed, and the binary payload is stored raw.
        model.setAttribute( id, "MMSI"                     , event.getAttribute(  "MMSI" ) );

           Integer destinationIndicator = null;
        {
                  {
                    // The assignment inside the argument keeps the parsed indicator for the switch
                    // below, so the stored value and the tested value are the same Integer.
                    model.setAttribute( id, "DestinationIndicator"  , destinationIndicator  = parseInteger( (String)event.getAttribute( "DestinationIndicator" ) ) );
                    // BinaryDataFlag is stored but not tested; only DestinationIndicator drives
                    // the branch below.
                    model.setAttribute( id, "BinaryDataFlag"        , parseInteger( (String)event.getAttribute( "BinaryDataFlag" ) )          );

           // DestinationID は Destination Indicator が 1 のときのみ設定する
                    Object obj = null;
                    // Only indicator 1 copies DestinationID; 0 or any other value leaves obj null,
                    // and DestinationID is then still written, as null.
                    switch( destinationIndicator )
            {
            case 1 :
              {
                obj = event.getAttribute( "DestinationID" );
              }
              break;
              
            default :
              {
              }
              break;
                            }
            model.setAttribute( id, "DestinationID" , obj );

             // Binary Data field
                          model.setAttribute( id, "BinaryData" , event.getAttribute( "BinaryData" ) );
                  }
          }
      }
      break;
      case 26:
      {
        // Multi-slot binary message: handled like type 25, plus four extra binary slot fields and
        // the communication state fields.
        model.setAttribute( id, "MMSI"                              , event.getAttribute(  "MMSI" ) );

        Integer destinationIndicator = null;
       {
          {
            model.setAttribute( id, "DestinationIndicator" , destinationIndicator = parseInteger( (String)event.getAttribute( "DestinationIndicator" ) ) );
            model.setAttribute( id, "BinaryDataFlag"       , parseInteger( (String)event.getAttribute( "BinaryDataFlag" ) )          );

            // DestinationID は Destination Indicator が 1 のときのみ設定する
            Object obj = null;
            // Same rule as type 25: DestinationID is filled only for indicator 1, and is written
            // as null otherwise.
            switch( destinationIndicator )
            {
            case 1 :
              {
                obj = event.getAttribute( "DestinationID" );
              }
              break;
              
            default :
              {
              }
              break;
            }
            model.setAttribute( id, "DestinationID"      , obj );

            // Binary Data field
            model.setAttribute( id, "BinaryData"                  , event.getAttribute( "BinaryData" ) );
            // Each extra slot's binary data is stored as the raw event value, whether or not the
            // message used that slot.
            model.setAttribute( id, "BinaryDataAddedBy2ndSlot" , event.getAttribute( "BinaryDataAddedBy2ndSlot" ) );
            model.setAttribute( id, "BinaryDataAddedBy3rdSlot" , event.getAttribute( "BinaryDataAddedBy3rdSlot" ) );
            model.setAttribute( id, "BinaryDataAddedBy4thSlot" , event.getAttribute( "BinaryDataAddedBy4thSlot" ) );
            model.setAttribute( id, "BinaryDataAddedBy5thSlot" , event.getAttribute( "BinaryDataAddedBy5thSlot" ) );

            // Communication state
            model.setAttribute( id, "CommunicationStateSelectorFlag"  , parseInteger((String)event.getAttribute(  "CommunicationStateSelectorFlag" ) ));
            // The communication state fields are plain Integers, as in types 9 and 18.
            model.setAttribute( id, "SyncState" , parseInteger((String)event.getAttribute(  "SyncState" ) ) );
            model.setAttribute( id, "SlotIncrement"                   , parseInteger((String)event.getAttribute(  "SlotIncrement" ) )             );
            model.setAttribute( id, "NumberOfSlots"                   , parseInteger((String)event.getAttribute(  "NumberOfSlots" ) )             );
            model.setAttribute( id, "Keep_flag"                       , parseInteger((String)event.getAttribute(  "Keep_flag" ) )                 );
            model.setAttribute( id, "SlotTime_Out"                    , parseInteger((String)event.getAttribute(  "SlotTime_Out" ) )              );
            model.setAttribute( id, "SubMessage"                      , parseInteger((String)event.getAttribute(  "SubMessage" ) )                );
          }
        }
      }
      break;

      // Ids without a case store only the raw copies and the two common entries.
      default : break;
    }

    // LOSTからの復帰
    if( model.getAttribute("MESSAGE_TYPE").equals(new Integer(1)) ){
      // The test reads the model's MESSAGE_TYPE, which buildShip sets from
      // AISEvent.getMessageType, not the Message ID parsed above; only MESSAGE_TYPE 1 resets lost
      // to 0.
      model.setAttribute( "lost", new Integer(0) );
    }

    // 基準時間の設定
    PlayTime model2 = (PlayTime)VDRSystem.getModelManager().getModel(PlayTime.class);
    // PlayTime is fetched from the shared model manager on every update, so LAST_UPDATE follows
    // the PlayTime model's time, not the system clock.
    Object playTime = model2.getData();
    // When the PlayTime data is not a GNPDataTime, including null, LAST_UPDATE keeps its previous
    // value or stays unset.
    if( playTime instanceof GNPDataTime ){
      // LAST_UPDATE is the play time at which the event was applied, not the TimeStamp field of
      // the message.
      model.setAttribute( "LAST_UPDATE", model2.getTime(playTime).toDate() );
    }

    // Runs after every attribute and LAST_UPDATE have been written, so the computation and the
    // observers get this event's values. Types 1, 2, 3, 18, 19 and 21 recompute against the
    // own-ship model. Types 5 and 18 notify with the model itself, and type 24 notifies with
    // "LOCATION". All other types are stored without notification here.
    switch( id ){
      case 1:
      case 2:
      case 3:
      case 19:
      case 21:{
               model.computeAttributes( AISOwnerShipModel.getInstance() );
               }
              break;
      case 5:
      case 18:{
               // The inner test lets type 18 share the notify call with type 5 while still
               // recomputing first, so observers of a type 18 update see the recomputed values.
               if( id == 18 ){
                 model.computeAttributes( AISOwnerShipModel.getInstance() );
               }
               model.notifyObservers( model );
              } break;
      case 24:{
               model.notifyObservers("LOCATION");
              } break;
    }
  }

  /* メッセージ ID ＋ 識別子の文字列を取得します. */
  private String getMessageIdString( int id, AISEvent event ){
    // Example: id 5 gives "5"; id 24 with PartNumber "1" gives "24B".
    String idStr = String.valueOf( id );

    if( 24 == id ){
      // PartNumber 0 gives "A" and any other number gives "B", so a part number of 2 would also
      // map to "24B" even though updateShip writes no part fields for it.
      Integer partNumber = parseInteger((String)event.getAttribute( "PartNumber" ));
      idStr += ( 0 == partNumber ) ? "A" : "B";
    }

    return idStr;
  }

  /********************************************************************************
  *
  * AISEvent Value Parser(+Unit change)
  *
  ********************************************************************************/
  private Latitude
  parseLat( String v )
  {
    // Empty input is logged and returns null; non-numeric text is not caught, so
    // Double.parseDouble throws NumberFormatException out of updateShip.
    if( v == null || v.length() == 0 ){
      LOGGER.warn("Latitude(big) is bad value, "+v);
      return( null );
    }
    double val = Double.parseDouble(v);

    // Dividing by 600000 turns 1/10000-minute units into degrees: 21600000 gives 36.0.
    double d = val/600000;
    Latitude r;
    // The range is inclusive, so exactly ±90.0 is accepted; 54600000 gives 91.0, which is logged
    // and returned as null.
    if( d >= -90.0d && d <= 90.0d ){
      // The Latitude is built from the decimal text of the degrees, e.g. "36.0".
      r = new Latitude(String.valueOf(d));
    } else{
      LOGGER.warn("Latitude(big) is bad value, "+v);
      r = null;
    }

    return( r );
  }

  private Latitude
  parseLat2( String v )
  {
    if( v == null || v.length() == 0 ){
      LOGGER.warn("Latitude(small) is bad value, "+v);
      return( null );
    }
    double val = Double.parseDouble(v);

    // Dividing by 600 turns 1/10-minute units into degrees: 21600 gives 36.0, while 54600 gives
    // 91.0 and fails the check.
    double d = val/600;
    Latitude r;
    if( d >= -90.0 && d <= 90.0 ){
      r = new Latitude(String.valueOf(d));
    } else{
      LOGGER.warn("Latitude(small) is bad value, "+v);
      r = null;
    }

    return( r );
  }

  private Longitude
  parseLon( String v )
  {
    if( v == null || v.length() == 0 ){
      LOGGER.warn("Longitude(big) is bad value, "+v);
      return( null );
    }
    double val = Double.parseDouble(v);

    // Same scaling as parseLat: 81000000 gives 135.0 degrees, while 108600000 gives 181.0, which
    // is out of range and becomes null.
    double d = val/600000;
    Longitude r;
    if( d >= -180.0 && d <= 180.0 ){
      r = new Longitude(String.valueOf(d));
    } else{
      LOGGER.warn("Longitude(big) is bad value, "+v);
      r = null;
    }

    return( r );
  }

  private Longitude
  parseLon2( String v )
  {
    if( v == null || v.length() == 0 ){
      LOGGER.warn("Longitude(small) is bad value, "+v);
      return( null );
    }
    double val = Double.parseDouble(v);

    // 1/10-minute units: 81000 gives 135.0, while 108600 gives 181.0 and returns null.
    double d = val/600;
    Longitude r;
    if( d >= -180.0 && d <= 180.0 ){
      r = new Longitude(String.valueOf(d));
    } else{
      LOGGER.warn("Longitude(small) is bad value, "+v);
      r = null;
    }

    return( r );
  }

  private Double
  parseCOG( String v )
  {
    if( v == null || v.length() == 0 ){
      LOGGER.warn("COG is bad value, "+v);
      return( null );
    }
    // Integer.parseInt, unlike the double parsers, rejects decimals: "123.4" throws
    // NumberFormatException.
    int val = Integer.parseInt(v);

    Double r = null;
    // Tenths of a degree: 1234 gives 123.4; 3600 or more, or any negative value, is logged and
    // returns null.
    if( val >= 0 && val < 3600 ){
      r = new Double( (double)val/10.0 );
    } else{
      LOGGER.warn("COG is bad value, "+v);
    }

    return( r );
  }

  private Double
  parseCOG2( String v )
  {
    if( v == null || v.length() == 0 ){
      LOGGER.warn("COG is bad value, "+v);
      return( null );
    }
    int val = Integer.parseInt(v);

    Double r = null;
    // Whole degrees, unscaled: 45 gives 45.0; 360 or more, or a negative value, returns null.
    if( val >= 0 && val < 360 ){
      r = new Double( val );
    } else{
      LOGGER.warn("COG is bad value, "+v);
    }

    return( r );
  }

  private Double
  parseSOG( String v )
  {
    if( v == null || v.length() == 0 ){
      LOGGER.warn("SOG is bad value, "+v);
      return( null );
    }
    double val = Double.parseDouble(v);

    Double r = null;
    // Tenths: 125 gives 12.5 and 1022 gives 102.2; 1023 or more, or a negative value, is logged
    // and returns null.
    if( val >= 0 && val < 1023 ){
      r = new Double( val/10.0 );
    } else{
      LOGGER.warn("SOG is bad value, "+v);
    }

    return( r );
  }

  private Double
  parseSOG2( String v )
  {
    if( v == null || v.length() == 0 ){
      LOGGER.warn("SOG is bad value, "+v);
      return( null );
    }
    double val = Double.parseDouble(v);

    Double r = null;
    // Whole units, unscaled: 0 to 62 are kept, and 63 or more returns null.
    if( val >= 0 && val < 63 ){
      r = new Double( val );
    } else{
      LOGGER.warn("SOG is bad value, "+v);
    }

    return( r );
  }

  private Double
  parseSOG3( String v )
  {
    // Whole knots, kept unscaled, as the SAR aircraft report (type 9) sends them. Values 0 to
    // 1022 are kept, and 1023 (not available) or more returns null.
    if( v == null || v.length() == 0 ){
      LOGGER.warn("SOG is bad value, "+v);
      return( null );
    }
    // Parsed as double, so decimal text such as "12.5" passes and is kept as 12.5; non-numeric
    // text throws NumberFormatException.
    double val = Double.parseDouble(v);

    Double r = null;
    if( val >= 0 && val < 1023 ){
      r = new Double( val );
    } else{
      LOGGER.warn("SOG is bad value, "+v);
    }

    return( r );
  }

  private Double
  parseHDG( String v )
  {
    if( v == null || v.length() == 0 ){
      LOGGER.warn("HDG is bad value, "+v);
      return( null );
    }
    double val = Double.parseDouble(v);

    Double r = null;
    // Whole degrees 0 to 359 are kept; 360 and above, or a negative value, is logged and returns
    // null.
    if( val >= 0 && val < 360 ){
      r = new Double( val );
    } else{
      LOGGER.warn("HDG is bad value, "+v);
    }

    return( r );
  }

  private Double
  parseROT( String v )
  {
    if( v == null || v.length() == 0 ){
      LOGGER.warn("ROT is bad value, "+v);
      return( null );
    }
    double val = Double.parseDouble(v);

    Double r = null;
    // Kept unscaled within -127 to 127 inclusive; values outside give null, and unlike the other
    // range checks this one logs no warning.
    if( -127.0D <= val && 127.0D >= val ){
      r = new Double( val );
    }
    return( r );
  }

  private Integer
  parseStatus( String v )
  {
    if( v == null || v.length() == 0 ){
      return( null );
    }
    // Plain decimal via Integer.parseInt, so "0x1" throws here instead of being decoded as
    // parseInteger would; there is no range check.
    return( new Integer(Integer.parseInt(v)) );
  }

  private Integer
  parseType( String v )
  {
    if( v == null || v.length() == 0 ){
      return( null );
    }
    // No range check: any decimal integer is returned as is.
    return( new Integer(Integer.parseInt(v)) );
  }

  private Date
  parseETA( String v )
  {
    if( v == null || v.length() == 0 ){
      return( null );
    }
    // The ETA is a packed integer: month in bits 16 to 19, day in bits 11 to 15, hour in bits 6 to
    // 10 and minute in bits 0 to 5.
    int val = Integer.parseInt(v);

    // Example: 227998 is 3<<16 | 15<<11 | 10<<6 | 30, which decodes to month 3, day 15, hour 10
    // and minute 30; bits above 19 are masked off.
    int	month	= (val >> 16) & 0xf;
    int	day	= (val >> 11) & 0x1f;
    int	hour	= (val >>  6) & 0x1f;
    int min	= val         & 0x3f;

    Date d = null;
    // Month 0, day 0, hour 24 and minute 60 each mark a missing part, and any one of them makes
    // the whole ETA null.
    if( month != 0 && day != 0 && hour != 24  && min != 60){
      // Starts from the current time, so the year, seconds and milliseconds come from now rather
      // than the message; the example above gives 15 March, 10:30, of the current year.
      Calendar	cal	= Calendar.getInstance();
      // Calendar months are zero-based, hence month-1. The default lenient Calendar rolls
      // impossible values forward: day 31 in a 30-day month becomes the 1st of the next month,
      // hours 25 to 31 spill into the next day, and months 13 to 15 into the next year.
      cal.set( Calendar.MONTH, month-1 );
      cal.set( Calendar.DAY_OF_MONTH, day );
      cal.set( Calendar.HOUR_OF_DAY, hour );
      cal.set( Calendar.MINUTE, min );
      d = cal.getTime();
    }

    return( d );
  }

  private Length
  parseLength( String v )
  {
    if( v == null || v.length() == 0 ){
      return( null );
    }
    // Parsed as long and shifted: bits 21 to 29 and bits 12 to 20 become the two Length arguments,
    // so 209797120, which is 100<<21 | 20<<12, gives 100 and 20.
    long val = Long.parseLong(v);

    return new Length( (val>>21)&0x1ff, (val>>12)&0x1ff );
  }

  private Beam
  parseBeam( String v )
  {
    if( v == null || v.length() == 0 ){
      return( null );
    }
    long val = Long.parseLong(v);

    // Bits 6 to 11 and bits 0 to 5 become the two Beam arguments: 330, which is 5<<6 | 10, gives 5
    // and 10.
    return new Beam( (val>>6)&0x3f, val&0x3f );
  }

  private Integer
  parseDevice( String v )
  {
    if( v == null || v.length() == 0 ){
      return( null );
    }
    // Plain decimal with no range check.
    return( new Integer(Integer.parseInt(v)) );
  }

  private Double
  parseDraught( String v )
  {
    if( v == null || v.length() == 0 ){
      return( null );
    }
    double val = Double.parseDouble(v);

    // Tenths with no range check: 85 gives 8.5 and 0 gives 0.0.
    return( new Double( val/10.0 ) );
  }

  private Integer
  parseAccuracy( String v )
  {
    if( v == null || v.length() == 0 ){
      return( null );
    }
    // Plain decimal with no range check; any integer is accepted.
    return( new Integer(Integer.parseInt(v)) );
  }

  private Integer 
  parseInteger( String v )
  {
    if (v == null || v.length() == 0) {
      return null;
    }
    // Integer.decode accepts an optional sign and the 0x, 0X and # hex prefixes, and reads a
    // leading 0 as octal: "10" gives 10, "0x10" gives 16 and "010" gives 8; other text throws
    // NumberFormatException.
    return( Integer.decode(v) );
  }
}
