/*
 * Builds and caches, for each AIS message ID, the ordered list of field descriptors that the
 * viewer shows for a decoded message, and also holds a few shared caption strings.
 * getMessageProperties fills a static map on first use by calling fillMessageProperties, which
 * runs one builder per message ID. Each builder appends rows through createProperty, which pairs a
 * property name with a formatter from FormatMgr and a display label taken from the private L_
 * constants. The map is only read after it is built, so callers get back the same
 * AISMessageProperty objects, in the order the builder added them. The ID must be passed as a key
 * string exactly as stored, such as "5" or "24A".
 */
package jp.co.obsarex.vdr.ui.ais.viewer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.obsarex.vdr.ui.ais.formatter.AISVersionIndicatorFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.AccuracyFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.AcknowledgedRequiredFlagFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.AddressedOrBroadcastMessageIndicatorFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.AltitudeGnssFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.AltitudeSensorFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.AssignedModeFlagFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.BinaryDataFlagFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.CallsignFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.ChannelBandwidthFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.ClassBBandFlagFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.ClassBDisplayFlagFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.ClassBDscFlagFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.ClassBMessage22FlagFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.ClassBUnitFlagFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.CogFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.CommunicationStateSelectorFlagFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.DestinationFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.DestinationIndicatorFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.DeviceFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.DraughtFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.DteFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.EtaFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.FormatMgr;
import jp.co.obsarex.vdr.ui.ais.formatter.HeadingFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.ImoNumFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.IntegerFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.KeepFlagFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.LengthFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.LocationFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.MmsiFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.ModeFlagFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.NameFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.NumberOfSlots1Formatter;
import jp.co.obsarex.vdr.ui.ais.formatter.NumberOfSlotsFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.OffPositionIndicatorFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.OffsetNumber1Formatter;
import jp.co.obsarex.vdr.ui.ais.formatter.PartNumberFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.PowerFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.QuietTimeFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.RaimFlagFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.RepeatIndicatorFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.ReportingIntervalFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.RetransmitFlagFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.RotFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.SimpleFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.SogFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.SpecialManoeuvreIndicatorFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.StationTypeFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.StatusFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.StatusOfCurrentGNSSPositionFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.SyncStateFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.TimeOut1Formatter;
import jp.co.obsarex.vdr.ui.ais.formatter.TransmissionMessageFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.TxRxModeFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.TypeFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.TypeOfAidsToNavigationFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.UtcDayFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.UtcHourFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.UtcMinuteFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.UtcMonthFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.UtcSecondFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.UtcYearFormatter;
import jp.co.obsarex.vdr.ui.ais.formatter.VirtualAtoNFlagFormatter;

public class AISConstants {
	private static final long serialVersionUID = 1L;
	/**
	 * Public caption strings for buttons and dialogs. Nothing in this class reads them, so
	 * changing one affects only the code that imports it, not the property tables built below.
	 */
	public static final String OK = "OK";
	public static final String CANCEL = "Cancel";
	public static final String CLOSE = "Close";
	public static final String SEARCH = "Search";
	public static final String DETAIL = "Detail";
	/**
	 * Declared as char, so concatenating it with a String appends one character, but adding it to
	 * another char or an int yields an int sum. The same holds for DASH below.
	 */
	public static final char DEGREE = 0x00ba;
	public static final String HYPHEN = "-----------------------";
	public static final char DASH = 0x2015;
	/**
	 * Cache from message ID string to a raw List of AISMessageProperty. It is null until the first
	 * getMessageProperties call, and this class assigns it only while it is null, so after filling
	 * it is never replaced. Its keys are exactly the 28 strings put by fillMessageProperties.
	 */
	private static Map messageProperties;
	
	/**
	 * Display labels passed to setDisplayName in createProperty. They are private, so callers see
	 * them only through the returned properties. Many are shared across message types: editing one
	 * renames that row in every message that uses it. For example, L_SOG labels rows in messages
	 * 1, 2, 3, 9, 18, 19 and 27.
	 */
	private static final String L_MESSAGE_ID="Message ID";
	private static final String L_REPEAT_INDICATOR="Repeat indicator";
	/**
	 * L_USER_ID is one of five captions given to the property named "MMSI". Depending on the
	 * message, that row is labelled L_USER_ID, L_SOURCE_ID, L_SOURCE_STATION_ID, L_ID or
	 * L_STATION_ID, while its property name stays "MMSI" throughout.
	 */
	private static final String L_USER_ID="User ID";
	private static final String L_NAVIGATIONAL_STATUS="Navigational status";
	private static final String L_ROT="Rate of turn";
	private static final String L_SOG="SOG";
	private static final String L_ACCURACY="Position accuracy";
	private static final String L_LONGITUDE="Longitude";
	private static final String L_LATITUDE="Latitude";
	private static final String L_COG="COG";
	private static final String L_HDG="True heading";
	private static final String L_TIME_STAMP="Time stamp";
	/**
	 * This is a different label from L_RESERVED_FOR_REGIONAL_OR_LOCAL_APPLICATIONS. Messages 18
	 * and 19 each show one row with each label, under the property names
	 * ReservedForRegionalApplications and ReservedForRegionalOrLocalApplications respectively.
	 */
	private static final String L_RESERVED_FOR_REGIONAL_APPLICATIONS="Reserved for regional applications";
	private static final String L_SPECIAL_MANOEUVRE_INDICATOR="Special manoeuvre indicator";
	private static final String L_RAIM_FLAG="RAIM-flag";
	private static final String L_SYNC_STATE="sync state";
	private static final String L_SLOT_TIME_OUT="slot time-out";
	private static final String L_SUB_MESSAGE="sub message";
	private static final String L_SLOT_INCREMENT="slot increment";
	private static final String L_NUMBER_OF_SLOTS="Number of slots";
	private static final String L_KEEP_FLAG="Keep flag";
	private static final String L_UTC_YEAR="UTC year";
	private static final String L_UTC_MONTH="UTC month";
	private static final String L_UTC_DAY="UTC day";
	private static final String L_UTC_HOUR="UTC hour";
	private static final String L_UTC_MINUTE="UTC minute";
	private static final String L_UTC_SECOND="UTC second";
	private static final String L_DEVICE="Type of electronic position fixing device";
	private static final String L_TRANSMISSION_MESSAGE="Transmission control for longrange broadcast message";
	private static final String L_AIS_VERSION_INDICATOR="AIS version indicator";
	private static final String L_IMO_NO="IMO number";
	private static final String L_CALLSIGN="Call sign";
	private static final String L_NAME="Name";
	private static final String L_TYPE="Type of ship and cargo type";
	private static final String L_GPS_ANTENNA_POSITION_FROM_BOW="GPS Antenna Position from Bow";
	private static final String L_GPS_ANTENNA_POSITION_FROM_STERN="GPS Antenna Position from Stern";
	private static final String L_GPS_ANTENNA_POSITION_FROM_STARBOARD="GPS Antenna Position from Starboard";
	private static final String L_GPS_ANTENNA_POSITION_FROM_PORT="GPS Antenna Position from Port";
	private static final String L_ETA="ETA";
	private static final String L_DRAUGHT="Maximum present static draught";
	private static final String L_DESTINATION="Destination";
	private static final String L_DTE="DTE";
	private static final String L_SOURCE_ID="Source ID";
	private static final String L_SEQUENCE_NUMBER="Sequence number";
	private static final String L_DESTINATION_ID="Destination ID";
	private static final String L_RETRANSMIT_FLAG="Retransmit flag";
	private static final String L_DAC="DAC";
	private static final String L_FUNCTION_IDENTIFIER="Function Identifier";
	private static final String L_ACKNOWLEDGED_REQUIRED_FLAG="Acknowledged required flag";
	private static final String L_TEXT_SEQUENCE_NUMBER="Text sequence number";
	private static final String L_APPLICATION_DATA="Application data";
	/**
	 * Destination ID1 and ID2 with their labels are shared by messages 7, 13 and 15. ID3 and ID4,
	 * and every "Sequence number for IDn" label, appear only in the builder shared by messages 7
	 * and 13.
	 */
	private static final String L_DESTINATION_ID1="Destination ID1";
	private static final String L_SEQUENCE_NUMBER_FOR_ID1="Sequence number for ID1";
	private static final String L_DESTINATION_ID2="Destination ID2";
	private static final String L_SEQUENCE_NUMBER_FOR_ID2="Sequence number for ID2";
	private static final String L_DESTINATION_ID3="Destination ID3";
	private static final String L_SEQUENCE_NUMBER_FOR_ID3="Sequence number for ID3";
	private static final String L_DESTINATION_ID4="Destination ID4";
	private static final String L_SEQUENCE_NUMBER_FOR_ID4="Sequence number for ID4";
	/**
	 * Both altitude labels are used only by the message 9 builder, each paired with its own
	 * altitude formatter.
	 */
	private static final String L_ALTITUDE_GNSS="Altitude(GNSS)";
	private static final String L_ALTITUDE_SENSOR="Altitude sensor";
	private static final String L_SAFETY_RELATED_TEXT="Safety related text";
	/**
	 * These numbered message-ID and slot-offset labels belong only to message 15. There, ID1 gets
	 * two message/offset pairs and ID2 gets one.
	 */
	private static final String L_MESSAGE_ID1_1="MessageID1.1";
	private static final String L_SLOT_OFFSET1_1="Slot offset 1.1";
	private static final String L_MESSAGE_ID1_2="MessageID1.2";
	private static final String L_SLOT_OFFSET1_2="Slot offset 1.2";
	private static final String L_MESSAGE_ID2_1="MessageID2.1";
	private static final String L_SLOT_OFFSET2_1="Slot offset 2.1";
	private static final String L_DESTINATION_ID_A="Destination ID A";
	private static final String L_OFFSET_A="Offset A";
	private static final String L_INCREMENT_A="Increment A";
	private static final String L_DESTINATION_ID_B="Destination ID B";
	private static final String L_OFFSET_B="Offset B";
	private static final String L_INCREMENT_B="Increment B";
	private static final String L_MESSAGE_TYPE="Message type";
	/**
	 * Used twice with different meaning: it labels the StationID row of message 17, and it is the
	 * caption of the MMSI row in message 22.
	 */
	private static final String L_STATION_ID="Station ID";
	private static final String L_Z_COUNT="Z count";
	/**
	 * This label is attached to the property named "N" in message 17; the property name and
	 * caption differ completely.
	 */
	private static final String L_NUMBER_OF_DGNSS_DATA_WORD="Number of DGNSS data word";
	private static final String L_HEALTH="Health";
	/**
	 * Twenty-nine word labels, matched one to one by the DGNSSDataWord1 to DGNSSDataWord29 rows of
	 * message 17.
	 */
	private static final String L_DGNSS_DATA_WORD_1="DGNSS data word 1";
	private static final String L_DGNSS_DATA_WORD_2="DGNSS data word 2";
	private static final String L_DGNSS_DATA_WORD_3="DGNSS data word 3";
	private static final String L_DGNSS_DATA_WORD_4="DGNSS data word 4";
	private static final String L_DGNSS_DATA_WORD_5="DGNSS data word 5";
	private static final String L_DGNSS_DATA_WORD_6="DGNSS data word 6";
	private static final String L_DGNSS_DATA_WORD_7="DGNSS data word 7";
	private static final String L_DGNSS_DATA_WORD_8="DGNSS data word 8";
	private static final String L_DGNSS_DATA_WORD_9="DGNSS data word 9";
	private static final String L_DGNSS_DATA_WORD_10="DGNSS data word 10";
	private static final String L_DGNSS_DATA_WORD_11="DGNSS data word 11";
	private static final String L_DGNSS_DATA_WORD_12="DGNSS data word 12";
	private static final String L_DGNSS_DATA_WORD_13="DGNSS data word 13";
	private static final String L_DGNSS_DATA_WORD_14="DGNSS data word 14";
	private static final String L_DGNSS_DATA_WORD_15="DGNSS data word 15";
	private static final String L_DGNSS_DATA_WORD_16="DGNSS data word 16";
	private static final String L_DGNSS_DATA_WORD_17="DGNSS data word 17";
	private static final String L_DGNSS_DATA_WORD_18="DGNSS data word 18";
	private static final String L_DGNSS_DATA_WORD_19="DGNSS data word 19";
	private static final String L_DGNSS_DATA_WORD_20="DGNSS data word 20";
	private static final String L_DGNSS_DATA_WORD_21="DGNSS data word 21";
	private static final String L_DGNSS_DATA_WORD_22="DGNSS data word 22";
	private static final String L_DGNSS_DATA_WORD_23="DGNSS data word 23";
	private static final String L_DGNSS_DATA_WORD_24="DGNSS data word 24";
	private static final String L_DGNSS_DATA_WORD_25="DGNSS data word 25";
	private static final String L_DGNSS_DATA_WORD_26="DGNSS data word 26";
	private static final String L_DGNSS_DATA_WORD_27="DGNSS data word 27";
	private static final String L_DGNSS_DATA_WORD_28="DGNSS data word 28";
	private static final String L_DGNSS_DATA_WORD_29="DGNSS data word 29";
	private static final String L_RESERVED_FOR_REGIONAL_OR_LOCAL_APPLICATIONS="Reserved for regional or local applications";
	/**
	 * The Class B flag labels and L_MODE_FLAG appear only in the message 18 builder.
	 */
	private static final String L_CLASS_B_UNIT_FLAG="Class B unit flag";
	private static final String L_CLASS_B_DISPLAY_FLAG="Class B display flag";
	private static final String L_CLASS_B_DSC_FLAG="Class B DSC flag";
	private static final String L_CLASS_B_BAND_FLAG="Class B band flag";
	private static final String L_CLASS_B_MESSAGE22_FLAG="Class B message22 flag";
	private static final String L_MODE_FLAG="Mode Flag";
	private static final String L_COMMUNICATION_STATE_SELECTOR_FLAG="Communication state selector flag";
	private static final String L_SOURCE_STATION_ID="Source station ID";
	/**
	 * These sixteen labels form four groups of offset, slots, time-out and increment, used only by
	 * message 20.
	 */
	private static final String L_OFFSET_NUMBER1="Offset number 1";
	private static final String L_NUMBER_OF_SLOTS1="Number of slots 1";
	private static final String L_TIME_OUT1="Time-out 1";
	private static final String L_INCREMENT1="Increment 1";
	private static final String L_OFFSET_NUMBER2="Offset number 2";
	private static final String L_NUMBER_OF_SLOTS2="Number of slots 2";
	private static final String L_TIME_OUT2="Time-out 2";
	private static final String L_INCREMENT2="Increment 2";
	private static final String L_OFFSET_NUMBER3="Offset number 3";
	private static final String L_NUMBER_OF_SLOTS3="Number of slots 3";
	private static final String L_TIME_OUT3="Time-out 3";
	private static final String L_INCREMENT3="Increment 3";
	private static final String L_OFFSET_NUMBER4="Offset number 4";
	private static final String L_NUMBER_OF_SLOTS4="Number of slots 4";
	private static final String L_TIME_OUT4="Time-out 4";
	private static final String L_INCREMENT4="Increment 4";
	private static final String L_ID="ID";
	/**
	 * The aids-to-navigation labels, together with the off-position and virtual flag labels, are
	 * used only by message 21.
	 */
	private static final String L_TYPE_OF_AIDS_TO_NAVIGATION="Type of aids-to-navigation";
	private static final String L_NAME_OF_AIDS_TO_NAVIGATION="Name of aids-to-navigation";	
	private static final String L_OFF_POSITION_INDICATOR="off-position indicator";
	private static final String L_VIRTUAL_ATON_FLAG="Virtual AtoN flag";
	private static final String L_ASSIGNED_MODE_FLAG="Assigned mode flag";
	private static final String L_NAME_OF_AID_TO_NAVIGATION_EXTENSION="Name of Aid-to-Navigation Extension";
	/**
	 * Channel, power and bandwidth labels below serve message 22. Tx/Rx mode is also shared with
	 * message 23.
	 */
	private static final String L_CHANNEL_A="Channel A";
	private static final String L_CHANNEL_B="Channel B";
	private static final String L_TX_RX_MODE="Tx/Rx mode";
	private static final String L_POWER="Power";
	/**
	 * Numbered corner positions are shared by messages 22 and 23. They are distinct from
	 * L_LONGITUDE and L_LATITUDE, which the single-position messages use.
	 */
	private static final String L_LONGITUDE1="Longitude 1";
	private static final String L_LATITUDE1="Latitude 1";
	private static final String L_LONGITUDE2="Longitude 2";
	private static final String L_LATITUDE2="Latitude 2";
	private static final String L_ADDRESSED_OR_BROADCAST_MESSAGE_INDICATOR="Addressed or broadcast message indicator";
	private static final String L_CHANNEL_A_BANDWIDTH="Channel A bandwidth";
	private static final String L_CHANNEL_B_BANDWIDTH="Channel B bandwidth";
	private static final String L_TRANSITIONAL_ZONE_SIZE="Transitional zone size";
	private static final String L_STATION_TYPE="Station type";
	private static final String L_REPORTING_INTERVAL="Reporting Interval";
	private static final String L_QUIET_TIME="Quiet Time";
	/**
	 * Labels the PartNumber row that both 24A and 24B carry; the A/B split itself lives only in
	 * the map key.
	 */
	private static final String L_PART_NUMBER="Part number";
	private static final String L_VENDOR_ID="Vendor ID";
	private static final String L_DESTINATION_INDICATOR="Destination indicator";
	private static final String L_BINARY_DATA_FLAG="Binary data flag";
	/**
	 * L_BINARY_DATA is shared by messages 25 and 26. The 2nd to 5th slot labels appear only in
	 * message 26.
	 */
	private static final String L_BINARY_DATA="Binary data";
	private static final String L_BINARY_DATA_ADDED_BY_2ND_SLOT="Binary data added by 2nd slot";
	private static final String L_BINARY_DATA_ADDED_BY_3RD_SLOT="Binary data added by 3rd slot";
	private static final String L_BINARY_DATA_ADDED_BY_4TH_SLOT="Binary data added by 4th slot";
	private static final String L_BINARY_DATA_ADDED_BY_5TH_SLOT="Binary data added by 5th slot";
	/**
	 * Used only by message 27.
	 */
	private static final String L_STATUS_OF_CURRENT_GNSS_POSITION="Status of current GNSS position";
	
	

	/**
	 * Returns the rows for one message ID, in the order the matching builder added them. An ID
	 * that is not a key, such as "24" or "01", makes get return null, and the toArray call then
	 * throws NullPointerException. Each call returns a fresh array, but its elements are the
	 * cached AISMessageProperty objects, so changing a returned property changes it for every
	 * later caller.
	 */
	public static AISMessageProperty[] getMessageProperties(String messageId){
		// Lazy fill. A call that finds the cache already set skips all builders, so formatters are
		// looked up and property objects created only when the field is still null.
		if(null==messageProperties)
			messageProperties=fillMessageProperties();

		// The raw map value is cast to List and copied into a new AISMessageProperty array sized
		// by ArrayList.toArray. For example, "5" yields 17 elements, starting with the Message ID
		// row and ending with the DTE row.
		return (AISMessageProperty[])((List)messageProperties.get(messageId)).toArray(new AISMessageProperty[0]);
	}
	
	/**
	 * Creates the complete cache in one pass. It holds one entry for each of IDs 1 to 23, 24A, 24B
	 * and 25 to 27, which makes 28 keys. The HashMap's iteration order is irrelevant because
	 * callers only look up by key.
	 */
	private static Map fillMessageProperties(){
		Map map=new HashMap();

		// IDs 1 and 2, 4 and 11, and 7 and 13 reuse a builder, but each ID is passed to its own
		// call. Each key therefore gets a separate list whose properties carry that key's ID,
		// rather than sharing one list between two keys.
		map.put("1",createPropertiesOfMessageId1_2("1"));
		map.put("2",createPropertiesOfMessageId1_2("2"));
		map.put("3",createPropertiesOfMessageId3("3"));
		map.put("4",createPropertiesOfMessageId4_11("4"));
		map.put("5",createPropertiesOfMessageId5("5"));
		map.put("6",createPropertiesOfMessageId6("6"));
		map.put("7",createPropertiesOfMessageId7_13("7"));
		map.put("8",createPropertiesOfMessageId8("8"));
		map.put("9",createPropertiesOfMessageId9("9"));
		map.put("10",createPropertiesOfMessageId10("10"));
		map.put("11",createPropertiesOfMessageId4_11("11"));
		map.put("12",createPropertiesOfMessageId12("12"));
		map.put("13",createPropertiesOfMessageId7_13("13"));
		map.put("14",createPropertiesOfMessageId14("14"));
		map.put("15",createPropertiesOfMessageId15("15"));
		map.put("16",createPropertiesOfMessageId16("16"));
		map.put("17",createPropertiesOfMessageId17("17"));
		map.put("18",createPropertiesOfMessageId18("18"));
		map.put("19",createPropertiesOfMessageId19("19"));
		map.put("20",createPropertiesOfMessageId20("20"));
		map.put("21",createPropertiesOfMessageId21("21"));
		map.put("22",createPropertiesOfMessageId22("22"));
		map.put("23",createPropertiesOfMessageId23("23"));
		// Message 24 is split into two keys with different builders, so callers must pick the part
		// themselves; the bare string "24" has no entry.
		map.put("24A",createPropertiesOfMessageId24A("24A"));
		map.put("24B",createPropertiesOfMessageId24B("24B"));
		map.put("25",createPropertiesOfMessageId25("25"));
		map.put("26",createPropertiesOfMessageId26("26"));
		map.put("27",createPropertiesOfMessageId27("27"));
		
		return map;
	}
	
	/**
	 * Builds the 17 rows shared by messages 1 and 2. It matches the message 3 builder for its
	 * first fifteen rows, then ends with SlotTime_Out and SubMessage, where message 3 has
	 * SlotIncrement, NumberOfSlots and Keep_flag. An edit to the common position rows must be made
	 * in both builders.
	 */
	private static List createPropertiesOfMessageId1_2(String messageId){
		List list=new ArrayList();
		// Every builder opens with these same three rows: Message ID via SimpleFormatter,
		// RepeatIndicator, then MMSI. Only the caption of the MMSI row changes from message to
		// message.
		list.add(createProperty(messageId,"Message ID",SimpleFormatter.class,L_MESSAGE_ID));
		list.add(createProperty(messageId,"RepeatIndicator",RepeatIndicatorFormatter.class,L_REPEAT_INDICATOR));
		list.add(createProperty(messageId,"MMSI",MmsiFormatter.class,L_USER_ID));
		list.add(createProperty(messageId,"Status",StatusFormatter.class,L_NAVIGATIONAL_STATUS));
		list.add(createProperty(messageId,"ROT",RotFormatter.class,L_ROT));
		list.add(createProperty(messageId,"SOG",SogFormatter.class,L_SOG));
		list.add(createProperty(messageId,"Accuracy",AccuracyFormatter.class,L_ACCURACY));
		// LON and LAT request the formatter for the same class. Whatever differs between how
		// longitude and latitude are shown cannot come from the class passed here; only the
		// property names LON and LAT distinguish the two rows at this point.
		list.add(createProperty(messageId,"LON",LocationFormatter.class,L_LONGITUDE));
		list.add(createProperty(messageId,"LAT",LocationFormatter.class,L_LATITUDE));
		list.add(createProperty(messageId,"COG",CogFormatter.class,L_COG));
		list.add(createProperty(messageId,"HDG",HeadingFormatter.class,L_HDG));
		// TimeStamp uses the generic IntegerFormatter rather than a dedicated class; the same
		// pairing recurs in messages 3, 9, 18, 19 and 21.
		list.add(createProperty(messageId,"TimeStamp",IntegerFormatter.class,L_TIME_STAMP));
		list.add(createProperty(messageId,"SpecialManoeuvreIndicator",SpecialManoeuvreIndicatorFormatter.class,L_SPECIAL_MANOEUVRE_INDICATOR));
		list.add(createProperty(messageId,"RAIM_flag",RaimFlagFormatter.class,L_RAIM_FLAG));
		list.add(createProperty(messageId,"SyncState",SyncStateFormatter.class,L_SYNC_STATE));
		// SlotTime_Out and SubMessage are the last two rows here. Messages 4, 11, 9, 18 and 26
		// list the same pair with the same formatters.
		list.add(createProperty(messageId,"SlotTime_Out",IntegerFormatter.class,L_SLOT_TIME_OUT));
		list.add(createProperty(messageId,"SubMessage",IntegerFormatter.class,L_SUB_MESSAGE));
		return list;		
	}

	/**
	 * Builds the 18 rows of message 3. It is identical to the 1/2 builder through SyncState, then
	 * adds three rows in place of the time-out and sub-message pair.
	 */
	private static List createPropertiesOfMessageId3(String messageId){
		List list=new ArrayList();
		list.add(createProperty(messageId,"Message ID",SimpleFormatter.class,L_MESSAGE_ID));
		list.add(createProperty(messageId,"RepeatIndicator",RepeatIndicatorFormatter.class,L_REPEAT_INDICATOR));
		list.add(createProperty(messageId,"MMSI",MmsiFormatter.class,L_USER_ID));
		list.add(createProperty(messageId,"Status",StatusFormatter.class,L_NAVIGATIONAL_STATUS));
		list.add(createProperty(messageId,"ROT",RotFormatter.class,L_ROT));
		list.add(createProperty(messageId,"SOG",SogFormatter.class,L_SOG));
		list.add(createProperty(messageId,"Accuracy",AccuracyFormatter.class,L_ACCURACY));
		list.add(createProperty(messageId,"LON",LocationFormatter.class,L_LONGITUDE));
		list.add(createProperty(messageId,"LAT",LocationFormatter.class,L_LATITUDE));
		list.add(createProperty(messageId,"COG",CogFormatter.class,L_COG));
		list.add(createProperty(messageId,"HDG",HeadingFormatter.class,L_HDG));
		list.add(createProperty(messageId,"TimeStamp",IntegerFormatter.class,L_TIME_STAMP));
		list.add(createProperty(messageId,"SpecialManoeuvreIndicator",SpecialManoeuvreIndicatorFormatter.class,L_SPECIAL_MANOEUVRE_INDICATOR));
		list.add(createProperty(messageId,"RAIM_flag",RaimFlagFormatter.class,L_RAIM_FLAG));
		list.add(createProperty(messageId,"SyncState",SyncStateFormatter.class,L_SYNC_STATE));
		// SlotIncrement, NumberOfSlots and Keep_flag appear as a trio here and again, in the same
		// order, in messages 9, 18 and 26.
		list.add(createProperty(messageId,"SlotIncrement",IntegerFormatter.class,L_SLOT_INCREMENT));
		list.add(createProperty(messageId,"NumberOfSlots",NumberOfSlotsFormatter.class,L_NUMBER_OF_SLOTS));
		list.add(createProperty(messageId,"Keep_flag",KeepFlagFormatter.class,L_KEEP_FLAG));
		return list;
	}

	/**
	 * Builds the 18 rows shared by messages 4 and 11. Six separate UTC rows are followed by the
	 * position fix, device, transmission-control and slot rows; there are no speed, course or
	 * heading rows.
	 */
	private static List createPropertiesOfMessageId4_11(String messageId){
		List list=new ArrayList();
		list.add(createProperty(messageId,"Message ID",SimpleFormatter.class,L_MESSAGE_ID));
		list.add(createProperty(messageId,"RepeatIndicator",RepeatIndicatorFormatter.class,L_REPEAT_INDICATOR));
		list.add(createProperty(messageId,"MMSI",MmsiFormatter.class,L_USER_ID));
		// Date and time are split into one row per component, each with its own formatter class,
		// so the year, month, day, hour, minute and second are formatted independently.
		list.add(createProperty(messageId,"UTCYear",UtcYearFormatter.class,L_UTC_YEAR));
		list.add(createProperty(messageId,"UTCMonth",UtcMonthFormatter.class,L_UTC_MONTH));
		list.add(createProperty(messageId,"UTCDay",UtcDayFormatter.class,L_UTC_DAY));
		list.add(createProperty(messageId,"UTCHour",UtcHourFormatter.class,L_UTC_HOUR));
		list.add(createProperty(messageId,"UTCMinute",UtcMinuteFormatter.class,L_UTC_MINUTE));
		list.add(createProperty(messageId,"UTCSecond",UtcSecondFormatter.class,L_UTC_SECOND));
		list.add(createProperty(messageId,"Accuracy",AccuracyFormatter.class,L_ACCURACY));
		list.add(createProperty(messageId,"LON",LocationFormatter.class,L_LONGITUDE));
		list.add(createProperty(messageId,"LAT",LocationFormatter.class,L_LATITUDE));
		list.add(createProperty(messageId,"Device",DeviceFormatter.class,L_DEVICE));
		// The property name is a long literal unrelated in spelling to its label, so renaming the
		// label constant leaves the property name untouched.
		list.add(createProperty(messageId,"TransmissionControlForLongrangeBroadcastMessage",TransmissionMessageFormatter.class,L_TRANSMISSION_MESSAGE));
		list.add(createProperty(messageId,"RAIM_flag",RaimFlagFormatter.class,L_RAIM_FLAG));
		list.add(createProperty(messageId,"SyncState",SyncStateFormatter.class,L_SYNC_STATE));
		list.add(createProperty(messageId,"SlotTime_Out",IntegerFormatter.class,L_SLOT_TIME_OUT));
		list.add(createProperty(messageId,"SubMessage",IntegerFormatter.class,L_SUB_MESSAGE));
		
		return list;
	}

	/**
	 * Builds the 17 static and voyage rows of message 5. The four antenna-position rows and the
	 * Device row here are repeated in messages 19, 21 and 24B, and the DTE row in messages 9 and
	 * 19.
	 */
	private static List createPropertiesOfMessageId5(String messageId){
		List list=new ArrayList();
		list.add(createProperty(messageId,"Message ID",SimpleFormatter.class,L_MESSAGE_ID));
		list.add(createProperty(messageId,"RepeatIndicator",RepeatIndicatorFormatter.class,L_REPEAT_INDICATOR));
		list.add(createProperty(messageId,"MMSI",MmsiFormatter.class,L_USER_ID));
		list.add(createProperty(messageId,"AISVersionIndicator",AISVersionIndicatorFormatter.class,L_AIS_VERSION_INDICATOR));
		// Property names are free-form strings, not identifiers. "IMO No." contains a space and a
		// period just as "Message ID" contains a space, so they must be reproduced exactly when
		// edited.
		list.add(createProperty(messageId,"IMO No.",ImoNumFormatter.class,L_IMO_NO));
		list.add(createProperty(messageId,"Callsign",CallsignFormatter.class,L_CALLSIGN));
		list.add(createProperty(messageId,"Name",NameFormatter.class,L_NAME));
		list.add(createProperty(messageId,"Type",TypeFormatter.class,L_TYPE));
		// All four antenna offsets share LengthFormatter and differ only in property name and
		// label.
		list.add(createProperty(messageId,"GPSAntennaPositionFromBow",LengthFormatter.class,L_GPS_ANTENNA_POSITION_FROM_BOW));
		list.add(createProperty(messageId,"GPSAntennaPositionFromStern",LengthFormatter.class,L_GPS_ANTENNA_POSITION_FROM_STERN));
		list.add(createProperty(messageId,"GPSAntennaPositionFromStarboard",LengthFormatter.class,L_GPS_ANTENNA_POSITION_FROM_STARBOARD));
		list.add(createProperty(messageId,"GPSAntennaPositionFromPort",LengthFormatter.class,L_GPS_ANTENNA_POSITION_FROM_PORT));
		list.add(createProperty(messageId,"Device",DeviceFormatter.class,L_DEVICE));
		list.add(createProperty(messageId,"ETA",EtaFormatter.class,L_ETA));
		list.add(createProperty(messageId,"Draught",DraughtFormatter.class,L_DRAUGHT));
		list.add(createProperty(messageId,"Destination",DestinationFormatter.class,L_DESTINATION));
		list.add(createProperty(messageId,"DTE",DteFormatter.class,L_DTE));
		return list;
	}
	
	/**
	 * Builds the 11 rows of message 6. Here the DestinationID row uses MmsiFormatter, while
	 * messages 10, 25 and 26 format their DestinationID with IntegerFormatter, so the same
	 * property name is shown differently depending on the message.
	 */
	private static List createPropertiesOfMessageId6(String messageId){
		List list=new ArrayList();
		list.add(createProperty(messageId,"Message ID",SimpleFormatter.class,L_MESSAGE_ID));
		list.add(createProperty(messageId,"RepeatIndicator",RepeatIndicatorFormatter.class,L_REPEAT_INDICATOR));
		list.add(createProperty(messageId,"MMSI",MmsiFormatter.class,L_SOURCE_ID));
		list.add(createProperty(messageId,"SequenceNumber",IntegerFormatter.class,L_SEQUENCE_NUMBER));
		list.add(createProperty(messageId,"DestinationID",MmsiFormatter.class,L_DESTINATION_ID));
		list.add(createProperty(messageId,"RetransmitFlag",RetransmitFlagFormatter.class,L_RETRANSMIT_FLAG));
		// DAC, FunctionIdentifier, AcknowledgedRequiredFlag, TextSequenceNumber and
		// ApplicationData also close message 8, in the same order and with the same formatters.
		list.add(createProperty(messageId,"DAC",IntegerFormatter.class,L_DAC));
		list.add(createProperty(messageId,"FunctionIdentifier",IntegerFormatter.class,L_FUNCTION_IDENTIFIER));
		list.add(createProperty(messageId,"AcknowledgedRequiredFlag",AcknowledgedRequiredFlagFormatter.class,L_ACKNOWLEDGED_REQUIRED_FLAG));
		list.add(createProperty(messageId,"TextSequenceNumber",IntegerFormatter.class,L_TEXT_SEQUENCE_NUMBER));
		list.add(createProperty(messageId,"ApplicationData",SimpleFormatter.class,L_APPLICATION_DATA));
		
		return list;
	}

	/**
	 * Builds the 11 rows shared by messages 7 and 13. There are always four destination and
	 * sequence-number pairs, each formatted with IntegerFormatter, and the MMSI row is captioned
	 * L_SOURCE_ID.
	 */
	private static List createPropertiesOfMessageId7_13(String messageId){
		List list=new ArrayList();
		list.add(createProperty(messageId,"Message ID",SimpleFormatter.class,L_MESSAGE_ID));
		list.add(createProperty(messageId,"RepeatIndicator",RepeatIndicatorFormatter.class,L_REPEAT_INDICATOR));
		list.add(createProperty(messageId,"MMSI",MmsiFormatter.class,L_SOURCE_ID));
		list.add(createProperty(messageId,"DestinationID1",IntegerFormatter.class,L_DESTINATION_ID1));
		list.add(createProperty(messageId,"SequenceNumberForID1",IntegerFormatter.class,L_SEQUENCE_NUMBER_FOR_ID1));
		list.add(createProperty(messageId,"DestinationID2",IntegerFormatter.class,L_DESTINATION_ID2));
		list.add(createProperty(messageId,"SequenceNumberForID2",IntegerFormatter.class,L_SEQUENCE_NUMBER_FOR_ID2));
		list.add(createProperty(messageId,"DestinationID3",IntegerFormatter.class,L_DESTINATION_ID3));
		list.add(createProperty(messageId,"SequenceNumberForID3",IntegerFormatter.class,L_SEQUENCE_NUMBER_FOR_ID3));
		list.add(createProperty(messageId,"DestinationID4",IntegerFormatter.class,L_DESTINATION_ID4));
		list.add(createProperty(messageId,"SequenceNumberForID4",IntegerFormatter.class,L_SEQUENCE_NUMBER_FOR_ID4));		
		return list;
	}
	
	/**
	 * Builds the 8 rows of message 8. They are the message 6 rows without SequenceNumber,
	 * DestinationID and RetransmitFlag.
	 */
	private static List createPropertiesOfMessageId8(String messageId){
		List list=new ArrayList();
		list.add(createProperty(messageId,"Message ID",SimpleFormatter.class,L_MESSAGE_ID));
		list.add(createProperty(messageId,"RepeatIndicator",RepeatIndicatorFormatter.class,L_REPEAT_INDICATOR));
		list.add(createProperty(messageId,"MMSI",MmsiFormatter.class,L_SOURCE_ID));
		list.add(createProperty(messageId,"DAC",IntegerFormatter.class,L_DAC));
		list.add(createProperty(messageId,"FunctionIdentifier",IntegerFormatter.class,L_FUNCTION_IDENTIFIER));
		list.add(createProperty(messageId,"AcknowledgedRequiredFlag",AcknowledgedRequiredFlagFormatter.class,L_ACKNOWLEDGED_REQUIRED_FLAG));
		list.add(createProperty(messageId,"TextSequenceNumber",IntegerFormatter.class,L_TEXT_SEQUENCE_NUMBER));
		list.add(createProperty(messageId,"ApplicationData",SimpleFormatter.class,L_APPLICATION_DATA));
		return list;
	}

	/**
	 * Builds the 21 rows of message 9. Altitude_GNSS takes the place of the status and
	 * rate-of-turn rows, and there is no heading row. After CommunicationStateSelectorFlag, the
	 * table lists both the increment/slots/keep trio and the time-out/sub-message pair, so all
	 * five appear whatever the selector holds.
	 */
	private static List createPropertiesOfMessageId9(String messageId){
		List list=new ArrayList();
		list.add(createProperty(messageId,"Message ID",SimpleFormatter.class,L_MESSAGE_ID));
		list.add(createProperty(messageId,"RepeatIndicator",RepeatIndicatorFormatter.class,L_REPEAT_INDICATOR));
		list.add(createProperty(messageId,"MMSI",MmsiFormatter.class,L_USER_ID));
		list.add(createProperty(messageId,"Altitude_GNSS",AltitudeGnssFormatter.class,L_ALTITUDE_GNSS));
		list.add(createProperty(messageId,"SOG",SogFormatter.class,L_SOG));
		list.add(createProperty(messageId,"Accuracy",AccuracyFormatter.class,L_ACCURACY));
		list.add(createProperty(messageId,"LON",LocationFormatter.class,L_LONGITUDE));
		list.add(createProperty(messageId,"LAT",LocationFormatter.class,L_LATITUDE));
		list.add(createProperty(messageId,"COG",CogFormatter.class,L_COG));
		list.add(createProperty(messageId,"TimeStamp",IntegerFormatter.class,L_TIME_STAMP));
		list.add(createProperty(messageId,"AltitudeSensor",AltitudeSensorFormatter.class,L_ALTITUDE_SENSOR));
		list.add(createProperty(messageId,"DTE",DteFormatter.class,L_DTE));
		list.add(createProperty(messageId,"AssignedModeFlag",AssignedModeFlagFormatter.class,L_ASSIGNED_MODE_FLAG));
		list.add(createProperty(messageId,"RAIM_flag",RaimFlagFormatter.class,L_RAIM_FLAG));
		// This selector row precedes the SyncState and slot rows here, as it does in messages 18
		// and 26.
		list.add(createProperty(messageId,"CommunicationStateSelectorFlag",CommunicationStateSelectorFlagFormatter.class,L_COMMUNICATION_STATE_SELECTOR_FLAG));		
		list.add(createProperty(messageId,"SyncState",SyncStateFormatter.class,L_SYNC_STATE));
		list.add(createProperty(messageId,"SlotIncrement",IntegerFormatter.class,L_SLOT_INCREMENT));
		list.add(createProperty(messageId,"NumberOfSlots",NumberOfSlotsFormatter.class,L_NUMBER_OF_SLOTS));
		list.add(createProperty(messageId,"Keep_flag",KeepFlagFormatter.class,L_KEEP_FLAG));
		list.add(createProperty(messageId,"SlotTime_Out",IntegerFormatter.class,L_SLOT_TIME_OUT));
		list.add(createProperty(messageId,"SubMessage",IntegerFormatter.class,L_SUB_MESSAGE));
		return list;
	}

	/**
	 * Builds the 4 rows of message 10: the three common rows plus DestinationID with
	 * IntegerFormatter.
	 */
	private static List createPropertiesOfMessageId10(String messageId){
		List list=new ArrayList();
		list.add(createProperty(messageId,"Message ID",SimpleFormatter.class,L_MESSAGE_ID));
		list.add(createProperty(messageId,"RepeatIndicator",RepeatIndicatorFormatter.class,L_REPEAT_INDICATOR));
		list.add(createProperty(messageId,"MMSI",MmsiFormatter.class,L_SOURCE_ID));
		list.add(createProperty(messageId,"DestinationID",IntegerFormatter.class,L_DESTINATION_ID));
		return list;
	}

	/**
	 * Builds the 7 rows of message 12. These are the first six rows of message 6, including
	 * DestinationID via MmsiFormatter, followed by SafetyRelatedText with SimpleFormatter.
	 */
	private static List createPropertiesOfMessageId12(String messageId){
		List list=new ArrayList();
		list.add(createProperty(messageId,"Message ID",SimpleFormatter.class,L_MESSAGE_ID));
		list.add(createProperty(messageId,"RepeatIndicator",RepeatIndicatorFormatter.class,L_REPEAT_INDICATOR));
		list.add(createProperty(messageId,"MMSI",MmsiFormatter.class,L_SOURCE_ID));
		list.add(createProperty(messageId,"SequenceNumber",IntegerFormatter.class,L_SEQUENCE_NUMBER));
		list.add(createProperty(messageId,"DestinationID",MmsiFormatter.class,L_DESTINATION_ID));
		list.add(createProperty(messageId,"RetransmitFlag",RetransmitFlagFormatter.class,L_RETRANSMIT_FLAG));
		list.add(createProperty(messageId,"SafetyRelatedText",SimpleFormatter.class,L_SAFETY_RELATED_TEXT));
		
		return list;
	}

	/**
	 * Builds the 4 rows of message 14. This is the message 12 table without SequenceNumber,
	 * DestinationID and RetransmitFlag, leaving only the common rows and the text.
	 */
	private static List createPropertiesOfMessageId14(String messageId){
		List list=new ArrayList();
		list.add(createProperty(messageId,"Message ID",SimpleFormatter.class,L_MESSAGE_ID));
		list.add(createProperty(messageId,"RepeatIndicator",RepeatIndicatorFormatter.class,L_REPEAT_INDICATOR));
		list.add(createProperty(messageId,"MMSI",MmsiFormatter.class,L_SOURCE_ID));
		list.add(createProperty(messageId,"SafetyRelatedText",SimpleFormatter.class,L_SAFETY_RELATED_TEXT));
		return list;
	}

	
	/**
	 * Builds the 11 rows of message 15, all after the common three using IntegerFormatter.
	 * DestinationID1 is followed by two message-ID/slot-offset pairs, DestinationID2 by one.
	 */
	private static List createPropertiesOfMessageId15(String messageId){
		List list=new ArrayList();
		list.add(createProperty(messageId,"Message ID",SimpleFormatter.class,L_MESSAGE_ID));
		list.add(createProperty(messageId,"RepeatIndicator",RepeatIndicatorFormatter.class,L_REPEAT_INDICATOR));
		list.add(createProperty(messageId,"MMSI",MmsiFormatter.class,L_SOURCE_ID));
		list.add(createProperty(messageId,"DestinationID1",IntegerFormatter.class,L_DESTINATION_ID1));
		list.add(createProperty(messageId,"MessageID1_1",IntegerFormatter.class,L_MESSAGE_ID1_1));
		list.add(createProperty(messageId,"SlotOffset1_1",IntegerFormatter.class,L_SLOT_OFFSET1_1));
		list.add(createProperty(messageId,"MessageID1_2",IntegerFormatter.class,L_MESSAGE_ID1_2));
		list.add(createProperty(messageId,"SlotOffset1_2",IntegerFormatter.class,L_SLOT_OFFSET1_2));
		list.add(createProperty(messageId,"DestinationID2",IntegerFormatter.class,L_DESTINATION_ID2));
		list.add(createProperty(messageId,"MessageID2_1",IntegerFormatter.class,L_MESSAGE_ID2_1));
		list.add(createProperty(messageId,"SlotOffset2_1",IntegerFormatter.class,L_SLOT_OFFSET2_1));
		return list;
	}
	
	/**
	 * Builds the 9 rows of message 16: two groups, A then B, each of destination ID, offset and
	 * increment, all with IntegerFormatter.
	 */
	private static List createPropertiesOfMessageId16(String messageId){
		List list=new ArrayList();
		list.add(createProperty(messageId,"Message ID",SimpleFormatter.class,L_MESSAGE_ID));
		list.add(createProperty(messageId,"RepeatIndicator",RepeatIndicatorFormatter.class,L_REPEAT_INDICATOR));
		list.add(createProperty(messageId,"MMSI",MmsiFormatter.class,L_SOURCE_ID));
		list.add(createProperty(messageId,"DestinationIDA",IntegerFormatter.class,L_DESTINATION_ID_A));
		list.add(createProperty(messageId,"OffsetA",IntegerFormatter.class,L_OFFSET_A));
		list.add(createProperty(messageId,"IncrementA",IntegerFormatter.class,L_INCREMENT_A));
		list.add(createProperty(messageId,"DestinationIDB",IntegerFormatter.class,L_DESTINATION_ID_B));
		list.add(createProperty(messageId,"OffsetB",IntegerFormatter.class,L_OFFSET_B));
		list.add(createProperty(messageId,"IncrementB",IntegerFormatter.class,L_INCREMENT_B));
		return list;
	}
	
	
	/**
	 * Builds the 40 rows of message 17: the three common rows, eight header rows from LON to
	 * Health, and 29 data-word rows.
	 */
	private static List createPropertiesOfMessageId17(String messageId){
		List list=new ArrayList();
		list.add(createProperty(messageId,"Message ID",SimpleFormatter.class,L_MESSAGE_ID));
		list.add(createProperty(messageId,"RepeatIndicator",RepeatIndicatorFormatter.class,L_REPEAT_INDICATOR));
		list.add(createProperty(messageId,"MMSI",MmsiFormatter.class,L_SOURCE_ID));
		list.add(createProperty(messageId,"LON",LocationFormatter.class,L_LONGITUDE));
		list.add(createProperty(messageId,"LAT",LocationFormatter.class,L_LATITUDE));
		list.add(createProperty(messageId,"MessageType",IntegerFormatter.class,L_MESSAGE_TYPE));
		list.add(createProperty(messageId,"StationID",IntegerFormatter.class,L_STATION_ID));
		list.add(createProperty(messageId,"ZCount",IntegerFormatter.class,L_Z_COUNT));
		list.add(createProperty(messageId,"SequenceNumber",IntegerFormatter.class,L_SEQUENCE_NUMBER));
		// The property is named "N" while its caption is L_NUMBER_OF_DGNSS_DATA_WORD.
		list.add(createProperty(messageId,"N",IntegerFormatter.class,L_NUMBER_OF_DGNSS_DATA_WORD));
		list.add(createProperty(messageId,"Health",IntegerFormatter.class,L_HEALTH));
		// All 29 word rows are added unconditionally, so the returned array for "17" has 40
		// elements whatever count the N row later shows.
		list.add(createProperty(messageId,"DGNSSDataWord1",IntegerFormatter.class,L_DGNSS_DATA_WORD_1));
		list.add(createProperty(messageId,"DGNSSDataWord2",IntegerFormatter.class,L_DGNSS_DATA_WORD_2));
		list.add(createProperty(messageId,"DGNSSDataWord3",IntegerFormatter.class,L_DGNSS_DATA_WORD_3));
		list.add(createProperty(messageId,"DGNSSDataWord4",IntegerFormatter.class,L_DGNSS_DATA_WORD_4));
		list.add(createProperty(messageId,"DGNSSDataWord5",IntegerFormatter.class,L_DGNSS_DATA_WORD_5));
		list.add(createProperty(messageId,"DGNSSDataWord6",IntegerFormatter.class,L_DGNSS_DATA_WORD_6));
		list.add(createProperty(messageId,"DGNSSDataWord7",IntegerFormatter.class,L_DGNSS_DATA_WORD_7));
		list.add(createProperty(messageId,"DGNSSDataWord8",IntegerFormatter.class,L_DGNSS_DATA_WORD_8));
		list.add(createProperty(messageId,"DGNSSDataWord9",IntegerFormatter.class,L_DGNSS_DATA_WORD_9));
		list.add(createProperty(messageId,"DGNSSDataWord10",IntegerFormatter.class,L_DGNSS_DATA_WORD_10));
		list.add(createProperty(messageId,"DGNSSDataWord11",IntegerFormatter.class,L_DGNSS_DATA_WORD_11));
		list.add(createProperty(messageId,"DGNSSDataWord12",IntegerFormatter.class,L_DGNSS_DATA_WORD_12));
		list.add(createProperty(messageId,"DGNSSDataWord13",IntegerFormatter.class,L_DGNSS_DATA_WORD_13));
		list.add(createProperty(messageId,"DGNSSDataWord14",IntegerFormatter.class,L_DGNSS_DATA_WORD_14));
		list.add(createProperty(messageId,"DGNSSDataWord15",IntegerFormatter.class,L_DGNSS_DATA_WORD_15));
		list.add(createProperty(messageId,"DGNSSDataWord16",IntegerFormatter.class,L_DGNSS_DATA_WORD_16));
		list.add(createProperty(messageId,"DGNSSDataWord17",IntegerFormatter.class,L_DGNSS_DATA_WORD_17));
		list.add(createProperty(messageId,"DGNSSDataWord18",IntegerFormatter.class,L_DGNSS_DATA_WORD_18));
		list.add(createProperty(messageId,"DGNSSDataWord19",IntegerFormatter.class,L_DGNSS_DATA_WORD_19));
		list.add(createProperty(messageId,"DGNSSDataWord20",IntegerFormatter.class,L_DGNSS_DATA_WORD_20));
		list.add(createProperty(messageId,"DGNSSDataWord21",IntegerFormatter.class,L_DGNSS_DATA_WORD_21));
		list.add(createProperty(messageId,"DGNSSDataWord22",IntegerFormatter.class,L_DGNSS_DATA_WORD_22));
		list.add(createProperty(messageId,"DGNSSDataWord23",IntegerFormatter.class,L_DGNSS_DATA_WORD_23));
		list.add(createProperty(messageId,"DGNSSDataWord24",IntegerFormatter.class,L_DGNSS_DATA_WORD_24));
		list.add(createProperty(messageId,"DGNSSDataWord25",IntegerFormatter.class,L_DGNSS_DATA_WORD_25));
		list.add(createProperty(messageId,"DGNSSDataWord26",IntegerFormatter.class,L_DGNSS_DATA_WORD_26));
		list.add(createProperty(messageId,"DGNSSDataWord27",IntegerFormatter.class,L_DGNSS_DATA_WORD_27));
		list.add(createProperty(messageId,"DGNSSDataWord28",IntegerFormatter.class,L_DGNSS_DATA_WORD_28));
		list.add(createProperty(messageId,"DGNSSDataWord29",IntegerFormatter.class,L_DGNSS_DATA_WORD_29));
		
		return list;
	}

	/**
	 * Builds the 26 rows of message 18. It has two reserved rows with different labels, no status
	 * or rate-of-turn rows, and the five Class B flags plus ModeFlag. These are followed by the
	 * selector and both sets of slot rows, as in message 9.
	 */
	private static List createPropertiesOfMessageId18(String messageId){
		List list=new ArrayList();
		list.add(createProperty(messageId,"Message ID",SimpleFormatter.class,L_MESSAGE_ID));
		list.add(createProperty(messageId,"RepeatIndicator",RepeatIndicatorFormatter.class,L_REPEAT_INDICATOR));
		list.add(createProperty(messageId,"MMSI",MmsiFormatter.class,L_USER_ID));
		list.add(createProperty(messageId,"ReservedForRegionalOrLocalApplications",IntegerFormatter.class,L_RESERVED_FOR_REGIONAL_OR_LOCAL_APPLICATIONS));		
		list.add(createProperty(messageId,"SOG",SogFormatter.class,L_SOG));
		list.add(createProperty(messageId,"Accuracy",AccuracyFormatter.class,L_ACCURACY));
		list.add(createProperty(messageId,"LON",LocationFormatter.class,L_LONGITUDE));
		list.add(createProperty(messageId,"LAT",LocationFormatter.class,L_LATITUDE));
		list.add(createProperty(messageId,"COG",CogFormatter.class,L_COG));
		list.add(createProperty(messageId,"HDG",HeadingFormatter.class,L_HDG));
		list.add(createProperty(messageId,"TimeStamp",IntegerFormatter.class,L_TIME_STAMP));
		list.add(createProperty(messageId,"ReservedForRegionalApplications",IntegerFormatter.class,L_RESERVED_FOR_REGIONAL_APPLICATIONS));
		list.add(createProperty(messageId,"ClassB_UnitFlag",ClassBUnitFlagFormatter.class,L_CLASS_B_UNIT_FLAG));
		list.add(createProperty(messageId,"ClassB_DisplayFlag",ClassBDisplayFlagFormatter.class,L_CLASS_B_DISPLAY_FLAG));
		list.add(createProperty(messageId,"ClassB_DSCFlag",ClassBDscFlagFormatter.class,L_CLASS_B_DSC_FLAG));
		list.add(createProperty(messageId,"ClassB_BandFlag",ClassBBandFlagFormatter.class,L_CLASS_B_BAND_FLAG));
		list.add(createProperty(messageId,"ClassB_Message22Flag",ClassBMessage22FlagFormatter.class,L_CLASS_B_MESSAGE22_FLAG));
		list.add(createProperty(messageId,"ModeFlag",ModeFlagFormatter.class,L_MODE_FLAG));
		
		// From RAIM_flag onward the rows match the tail of the message 9 builder one for one.
		list.add(createProperty(messageId,"RAIM_flag",RaimFlagFormatter.class,L_RAIM_FLAG));
		list.add(createProperty(messageId,"CommunicationStateSelectorFlag",CommunicationStateSelectorFlagFormatter.class,L_COMMUNICATION_STATE_SELECTOR_FLAG));
		list.add(createProperty(messageId,"SyncState",SyncStateFormatter.class,L_SYNC_STATE));
		list.add(createProperty(messageId,"SlotIncrement",IntegerFormatter.class,L_SLOT_INCREMENT));
		list.add(createProperty(messageId,"NumberOfSlots",NumberOfSlotsFormatter.class,L_NUMBER_OF_SLOTS));
		list.add(createProperty(messageId,"Keep_flag",KeepFlagFormatter.class,L_KEEP_FLAG));
		list.add(createProperty(messageId,"SlotTime_Out",IntegerFormatter.class,L_SLOT_TIME_OUT));
		list.add(createProperty(messageId,"SubMessage",IntegerFormatter.class,L_SUB_MESSAGE));		
		return list;
	}

	
	/**
	 * Builds the 22 rows of message 19. It combines the message 18 position rows, through the
	 * second reserved row, with static rows like those of message 5: name, type, antenna offsets
	 * and device. It ends with RAIM_flag, DTE and AssignedModeFlag, and has no slot rows.
	 */
	private static List createPropertiesOfMessageId19(String messageId){
		List list=new ArrayList();
		list.add(createProperty(messageId,"Message ID",SimpleFormatter.class,L_MESSAGE_ID));
		list.add(createProperty(messageId,"RepeatIndicator",RepeatIndicatorFormatter.class,L_REPEAT_INDICATOR));
		list.add(createProperty(messageId,"MMSI",MmsiFormatter.class,L_USER_ID));
		list.add(createProperty(messageId,"ReservedForRegionalOrLocalApplications",IntegerFormatter.class,L_RESERVED_FOR_REGIONAL_OR_LOCAL_APPLICATIONS));		
		list.add(createProperty(messageId,"SOG",SogFormatter.class,L_SOG));
		list.add(createProperty(messageId,"Accuracy",AccuracyFormatter.class,L_ACCURACY));
		list.add(createProperty(messageId,"LON",LocationFormatter.class,L_LONGITUDE));
		list.add(createProperty(messageId,"LAT",LocationFormatter.class,L_LATITUDE));
		list.add(createProperty(messageId,"COG",CogFormatter.class,L_COG));
		list.add(createProperty(messageId,"HDG",HeadingFormatter.class,L_HDG));
		list.add(createProperty(messageId,"TimeStamp",IntegerFormatter.class,L_TIME_STAMP));
		list.add(createProperty(messageId,"ReservedForRegionalApplications",IntegerFormatter.class,L_RESERVED_FOR_REGIONAL_APPLICATIONS));
		list.add(createProperty(messageId,"Name",NameFormatter.class,L_NAME));
		list.add(createProperty(messageId,"Type",TypeFormatter.class,L_TYPE));
		list.add(createProperty(messageId,"GPSAntennaPositionFromBow",LengthFormatter.class,L_GPS_ANTENNA_POSITION_FROM_BOW));
		list.add(createProperty(messageId,"GPSAntennaPositionFromStern",LengthFormatter.class,L_GPS_ANTENNA_POSITION_FROM_STERN));
		list.add(createProperty(messageId,"GPSAntennaPositionFromStarboard",LengthFormatter.class,L_GPS_ANTENNA_POSITION_FROM_STARBOARD));
		list.add(createProperty(messageId,"GPSAntennaPositionFromPort",LengthFormatter.class,L_GPS_ANTENNA_POSITION_FROM_PORT));
		list.add(createProperty(messageId,"Device",DeviceFormatter.class,L_DEVICE));
		list.add(createProperty(messageId,"RAIM_flag",RaimFlagFormatter.class,L_RAIM_FLAG));
		list.add(createProperty(messageId,"DTE",DteFormatter.class,L_DTE));
		list.add(createProperty(messageId,"AssignedModeFlag",AssignedModeFlagFormatter.class,L_ASSIGNED_MODE_FLAG));
		return list;
	}

	
	/**
	 * Builds the 19 rows of message 20: the common three plus four groups of offset, slot count,
	 * time-out and increment, with the MMSI row captioned L_SOURCE_STATION_ID.
	 */
	private static List createPropertiesOfMessageId20(String messageId){
		List list=new ArrayList();
		list.add(createProperty(messageId,"Message ID",SimpleFormatter.class,L_MESSAGE_ID));
		list.add(createProperty(messageId,"RepeatIndicator",RepeatIndicatorFormatter.class,L_REPEAT_INDICATOR));
		list.add(createProperty(messageId,"MMSI",MmsiFormatter.class,L_SOURCE_STATION_ID));
		// Only the first group's offset, slot count and time-out use dedicated formatter classes.
		// Increment1 and every row of groups 2 to 4 use IntegerFormatter, so changing group 1's
		// formatting does not carry over to the other groups.
		list.add(createProperty(messageId,"OffsetNumber1",OffsetNumber1Formatter.class,L_OFFSET_NUMBER1));
		list.add(createProperty(messageId,"NumberOfSlots1",NumberOfSlots1Formatter.class,L_NUMBER_OF_SLOTS1));
		list.add(createProperty(messageId,"Time_Out1",TimeOut1Formatter.class,L_TIME_OUT1));
		list.add(createProperty(messageId,"Increment1",IntegerFormatter.class,L_INCREMENT1));
		list.add(createProperty(messageId,"OffsetNumber2",IntegerFormatter.class,L_OFFSET_NUMBER2));
		list.add(createProperty(messageId,"NumberOfSlots2",IntegerFormatter.class,L_NUMBER_OF_SLOTS2));
		list.add(createProperty(messageId,"Time_Out2",IntegerFormatter.class,L_TIME_OUT2));
		list.add(createProperty(messageId,"Increment2",IntegerFormatter.class,L_INCREMENT2));
		list.add(createProperty(messageId,"OffsetNumber3",IntegerFormatter.class,L_OFFSET_NUMBER3));
		list.add(createProperty(messageId,"NumberOfSlots3",IntegerFormatter.class,L_NUMBER_OF_SLOTS3));
		list.add(createProperty(messageId,"Time_Out3",IntegerFormatter.class,L_TIME_OUT3));
		list.add(createProperty(messageId,"Increment3",IntegerFormatter.class,L_INCREMENT3));
		list.add(createProperty(messageId,"OffsetNumber4",IntegerFormatter.class,L_OFFSET_NUMBER4));
		list.add(createProperty(messageId,"NumberOfSlots4",IntegerFormatter.class,L_NUMBER_OF_SLOTS4));
		list.add(createProperty(messageId,"Time_Out4",IntegerFormatter.class,L_TIME_OUT4));
		list.add(createProperty(messageId,"Increment4",IntegerFormatter.class,L_INCREMENT4));
			
		return list;
	}

	
	/**
	 * Builds the 20 rows of message 21, with the MMSI row captioned L_ID. NameFormatter formats
	 * both the aid name and its extension, and the antenna-offset and Device rows match those in
	 * message 5.
	 */
	private static List createPropertiesOfMessageId21(String messageId){
		List list=new ArrayList();
		list.add(createProperty(messageId,"Message ID",SimpleFormatter.class,L_MESSAGE_ID));
		list.add(createProperty(messageId,"RepeatIndicator",RepeatIndicatorFormatter.class,L_REPEAT_INDICATOR));
		list.add(createProperty(messageId,"MMSI",MmsiFormatter.class,L_ID));
		list.add(createProperty(messageId,"TypeOfAids_To_Navigation",TypeOfAidsToNavigationFormatter.class,L_TYPE_OF_AIDS_TO_NAVIGATION));
		list.add(createProperty(messageId,"NameOfAids_To_Navigation",NameFormatter.class,L_NAME_OF_AIDS_TO_NAVIGATION));
		list.add(createProperty(messageId,"Accuracy",AccuracyFormatter.class,L_ACCURACY));
		list.add(createProperty(messageId,"LON",LocationFormatter.class,L_LONGITUDE));
		list.add(createProperty(messageId,"LAT",LocationFormatter.class,L_LATITUDE));
		list.add(createProperty(messageId,"GPSAntennaPositionFromBow",LengthFormatter.class,L_GPS_ANTENNA_POSITION_FROM_BOW));
		list.add(createProperty(messageId,"GPSAntennaPositionFromStern",LengthFormatter.class,L_GPS_ANTENNA_POSITION_FROM_STERN));
		list.add(createProperty(messageId,"GPSAntennaPositionFromStarboard",LengthFormatter.class,L_GPS_ANTENNA_POSITION_FROM_STARBOARD));
		list.add(createProperty(messageId,"GPSAntennaPositionFromPort",LengthFormatter.class,L_GPS_ANTENNA_POSITION_FROM_PORT));
		list.add(createProperty(messageId,"Device",DeviceFormatter.class,L_DEVICE));
		list.add(createProperty(messageId,"TimeStamp",IntegerFormatter.class,L_TIME_STAMP));
		list.add(createProperty(messageId,"Off_PositionIndicator",OffPositionIndicatorFormatter.class,L_OFF_POSITION_INDICATOR));
		list.add(createProperty(messageId,"ReservedForRegionalOrLocalApplications",IntegerFormatter.class,L_RESERVED_FOR_REGIONAL_OR_LOCAL_APPLICATIONS));
		list.add(createProperty(messageId,"RAIM_flag",RaimFlagFormatter.class,L_RAIM_FLAG));
		list.add(createProperty(messageId,"Virtual_AtoN_flag",VirtualAtoNFlagFormatter.class,L_VIRTUAL_ATON_FLAG));
		list.add(createProperty(messageId,"AssignedModeFlag",AssignedModeFlagFormatter.class,L_ASSIGNED_MODE_FLAG));
		list.add(createProperty(messageId,"NameOfAidToNavigationExtension",NameFormatter.class,L_NAME_OF_AID_TO_NAVIGATION_EXTENSION));		
		return list;
	}
	
	/**
	 * Builds the 15 rows of message 22, with the MMSI row captioned L_STATION_ID. Two corner
	 * positions reuse LocationFormatter, and the channel numbers and transitional zone size are
	 * plain integers.
	 */
	private static List createPropertiesOfMessageId22(String messageId){
		List list=new ArrayList();
		list.add(createProperty(messageId,"Message ID",SimpleFormatter.class,L_MESSAGE_ID));
		list.add(createProperty(messageId,"RepeatIndicator",RepeatIndicatorFormatter.class,L_REPEAT_INDICATOR));
		list.add(createProperty(messageId,"MMSI",MmsiFormatter.class,L_STATION_ID));
		list.add(createProperty(messageId,"ChannelA",IntegerFormatter.class,L_CHANNEL_A));
		list.add(createProperty(messageId,"ChannelB",IntegerFormatter.class,L_CHANNEL_B));
		list.add(createProperty(messageId,"Tx_RxMode",TxRxModeFormatter.class,L_TX_RX_MODE));
		list.add(createProperty(messageId,"Power",PowerFormatter.class,L_POWER));
		list.add(createProperty(messageId,"Longitude1",LocationFormatter.class,L_LONGITUDE1));
		list.add(createProperty(messageId,"Latitude1",LocationFormatter.class,L_LATITUDE1));
		list.add(createProperty(messageId,"Longitude2",LocationFormatter.class,L_LONGITUDE2));
		list.add(createProperty(messageId,"Latitude2",LocationFormatter.class,L_LATITUDE2));		
		list.add(createProperty(messageId,"AddressedOrBroadcastMessageIndicator",AddressedOrBroadcastMessageIndicatorFormatter.class,L_ADDRESSED_OR_BROADCAST_MESSAGE_INDICATOR));
		// Both bandwidth rows share ChannelBandwidthFormatter and differ only in property name and
		// label.
		list.add(createProperty(messageId,"ChannelABandwidth",ChannelBandwidthFormatter.class,L_CHANNEL_A_BANDWIDTH));
		list.add(createProperty(messageId,"ChannelBBandwidth",ChannelBandwidthFormatter.class,L_CHANNEL_B_BANDWIDTH));
		list.add(createProperty(messageId,"TransitionalZoneSize",IntegerFormatter.class,L_TRANSITIONAL_ZONE_SIZE));		
		return list;
	}
	
	/**
	 * Builds the 12 rows of message 23. The Type row uses the same TypeFormatter and L_TYPE label
	 * as the ship-type rows in messages 5, 19 and 24B.
	 */
	private static List createPropertiesOfMessageId23(String messageId){
		List list=new ArrayList();
		list.add(createProperty(messageId,"Message ID",SimpleFormatter.class,L_MESSAGE_ID));
		list.add(createProperty(messageId,"RepeatIndicator",RepeatIndicatorFormatter.class,L_REPEAT_INDICATOR));
		list.add(createProperty(messageId,"MMSI",MmsiFormatter.class,L_SOURCE_ID));
		list.add(createProperty(messageId,"Longitude1",LocationFormatter.class,L_LONGITUDE1));
		list.add(createProperty(messageId,"Latitude1",LocationFormatter.class,L_LATITUDE1));
		list.add(createProperty(messageId,"Longitude2",LocationFormatter.class,L_LONGITUDE2));
		list.add(createProperty(messageId,"Latitude2",LocationFormatter.class,L_LATITUDE2));		
		list.add(createProperty(messageId,"StationType",StationTypeFormatter.class,L_STATION_TYPE));
		list.add(createProperty(messageId,"Type",TypeFormatter.class,L_TYPE));
		list.add(createProperty(messageId,"Tx_RxMode",TxRxModeFormatter.class,L_TX_RX_MODE));
		list.add(createProperty(messageId,"ReportingInterval",ReportingIntervalFormatter.class,L_REPORTING_INTERVAL));
		list.add(createProperty(messageId,"QuietTime",QuietTimeFormatter.class,L_QUIET_TIME));
		return list;
	}
	
	/**
	 * Builds the 5 rows of the 24A part: the common three, PartNumber, then Name.
	 */
	private static List createPropertiesOfMessageId24A(String messageId){
		List list=new ArrayList();
		list.add(createProperty(messageId,"Message ID",SimpleFormatter.class,L_MESSAGE_ID));
		list.add(createProperty(messageId,"RepeatIndicator",RepeatIndicatorFormatter.class,L_REPEAT_INDICATOR));
		list.add(createProperty(messageId,"MMSI",MmsiFormatter.class,L_USER_ID));
		list.add(createProperty(messageId,"PartNumber",PartNumberFormatter.class,L_PART_NUMBER));
		list.add(createProperty(messageId,"Name",NameFormatter.class,L_NAME));
		return list;
	}
	
	/**
	 * Builds the 11 rows of the 24B part. It carries PartNumber again, then type, vendor, call
	 * sign and the four antenna offsets, but no Name row.
	 */
	private static List createPropertiesOfMessageId24B(String messageId){
		List list=new ArrayList();
		list.add(createProperty(messageId,"Message ID",SimpleFormatter.class,L_MESSAGE_ID));
		list.add(createProperty(messageId,"RepeatIndicator",RepeatIndicatorFormatter.class,L_REPEAT_INDICATOR));
		list.add(createProperty(messageId,"MMSI",MmsiFormatter.class,L_USER_ID));
		list.add(createProperty(messageId,"PartNumber",PartNumberFormatter.class,L_PART_NUMBER));
		list.add(createProperty(messageId,"Type",TypeFormatter.class,L_TYPE));
		// VendorID is shown through SimpleFormatter, the same class used for Message ID and the
		// free-text and data rows.
		list.add(createProperty(messageId,"VendorID",SimpleFormatter.class,L_VENDOR_ID));
		list.add(createProperty(messageId,"Callsign",CallsignFormatter.class,L_CALLSIGN));
		list.add(createProperty(messageId,"GPSAntennaPositionFromBow",LengthFormatter.class,L_GPS_ANTENNA_POSITION_FROM_BOW));
		list.add(createProperty(messageId,"GPSAntennaPositionFromStern",LengthFormatter.class,L_GPS_ANTENNA_POSITION_FROM_STERN));
		list.add(createProperty(messageId,"GPSAntennaPositionFromStarboard",LengthFormatter.class,L_GPS_ANTENNA_POSITION_FROM_STARBOARD));
		list.add(createProperty(messageId,"GPSAntennaPositionFromPort",LengthFormatter.class,L_GPS_ANTENNA_POSITION_FROM_PORT));
		return list;
	}
	
	/**
	 * Builds the 7 rows of message 25: the common three, then destination indicator, binary-data
	 * flag, DestinationID with IntegerFormatter, and BinaryData.
	 */
	private static List createPropertiesOfMessageId25(String messageId){
		List list=new ArrayList();
		list.add(createProperty(messageId,"Message ID",SimpleFormatter.class,L_MESSAGE_ID));
		list.add(createProperty(messageId,"RepeatIndicator",RepeatIndicatorFormatter.class,L_REPEAT_INDICATOR));
		list.add(createProperty(messageId,"MMSI",MmsiFormatter.class,L_SOURCE_ID));
		list.add(createProperty(messageId,"DestinationIndicator",DestinationIndicatorFormatter.class,L_DESTINATION_INDICATOR));
		list.add(createProperty(messageId,"BinaryDataFlag",BinaryDataFlagFormatter.class,L_BINARY_DATA_FLAG));
		list.add(createProperty(messageId,"DestinationID",IntegerFormatter.class,L_DESTINATION_ID));
		list.add(createProperty(messageId,"BinaryData",SimpleFormatter.class,L_BINARY_DATA));
		return list;
	}
	
	/**
	 * Builds the 18 rows of message 26. These are the seven message 25 rows, four extra
	 * binary-data rows for the 2nd to 5th slots, then the selector, SyncState and both sets of
	 * slot rows.
	 */
	private static List createPropertiesOfMessageId26(String messageId){
		List list=new ArrayList();
		list.add(createProperty(messageId,"Message ID",SimpleFormatter.class,L_MESSAGE_ID));
		list.add(createProperty(messageId,"RepeatIndicator",RepeatIndicatorFormatter.class,L_REPEAT_INDICATOR));
		list.add(createProperty(messageId,"MMSI",MmsiFormatter.class,L_SOURCE_ID));
		list.add(createProperty(messageId,"DestinationIndicator",DestinationIndicatorFormatter.class,L_DESTINATION_INDICATOR));
		list.add(createProperty(messageId,"BinaryDataFlag",BinaryDataFlagFormatter.class,L_BINARY_DATA_FLAG));
		list.add(createProperty(messageId,"DestinationID",IntegerFormatter.class,L_DESTINATION_ID));
		list.add(createProperty(messageId,"BinaryData",SimpleFormatter.class,L_BINARY_DATA));
		list.add(createProperty(messageId,"BinaryDataAddedBy2ndSlot",SimpleFormatter.class,L_BINARY_DATA_ADDED_BY_2ND_SLOT));
		list.add(createProperty(messageId,"BinaryDataAddedBy3rdSlot",SimpleFormatter.class,L_BINARY_DATA_ADDED_BY_3RD_SLOT));
		list.add(createProperty(messageId,"BinaryDataAddedBy4thSlot",SimpleFormatter.class,L_BINARY_DATA_ADDED_BY_4TH_SLOT));
		list.add(createProperty(messageId,"BinaryDataAddedBy5thSlot",SimpleFormatter.class,L_BINARY_DATA_ADDED_BY_5TH_SLOT));
		list.add(createProperty(messageId,"CommunicationStateSelectorFlag",CommunicationStateSelectorFlagFormatter.class,L_COMMUNICATION_STATE_SELECTOR_FLAG));		
		list.add(createProperty(messageId,"SyncState",SyncStateFormatter.class,L_SYNC_STATE));
		list.add(createProperty(messageId,"SlotIncrement",IntegerFormatter.class,L_SLOT_INCREMENT));
		list.add(createProperty(messageId,"NumberOfSlots",NumberOfSlotsFormatter.class,L_NUMBER_OF_SLOTS));
		list.add(createProperty(messageId,"Keep_flag",KeepFlagFormatter.class,L_KEEP_FLAG));
		list.add(createProperty(messageId,"SlotTime_Out",IntegerFormatter.class,L_SLOT_TIME_OUT));
		list.add(createProperty(messageId,"SubMessage",IntegerFormatter.class,L_SUB_MESSAGE));	
		return list;
	}
	
	/**
	 * Builds the 11 rows of message 27. Unlike messages 1 and 2, Accuracy, RAIM_flag and Status
	 * come before LON and LAT, and SOG and COG follow them, so the display order differs even
	 * where the rows are the same.
	 */
	private static List createPropertiesOfMessageId27(String messageId){
		List list=new ArrayList();
		list.add(createProperty(messageId,"Message ID",SimpleFormatter.class,L_MESSAGE_ID));
		list.add(createProperty(messageId,"RepeatIndicator",RepeatIndicatorFormatter.class,L_REPEAT_INDICATOR));
		list.add(createProperty(messageId,"MMSI",MmsiFormatter.class,L_USER_ID));
		list.add(createProperty(messageId,"Accuracy",AccuracyFormatter.class,L_ACCURACY));
		list.add(createProperty(messageId,"RAIM_flag",RaimFlagFormatter.class,L_RAIM_FLAG));
		list.add(createProperty(messageId,"Status",StatusFormatter.class,L_NAVIGATIONAL_STATUS));
		list.add(createProperty(messageId,"LON",LocationFormatter.class,L_LONGITUDE));
		list.add(createProperty(messageId,"LAT",LocationFormatter.class,L_LATITUDE));
		list.add(createProperty(messageId,"SOG",SogFormatter.class,L_SOG));
		list.add(createProperty(messageId,"COG",CogFormatter.class,L_COG));
		list.add(createProperty(messageId,"StatusOfCurrentGNSSPosition",StatusOfCurrentGNSSPositionFormatter.class,L_STATUS_OF_CURRENT_GNSS_POSITION));
		return list;
	}

	/**
	 * Creates one table row. It constructs the property from the message ID and property name,
	 * attaches the formatter FormatMgr returns for the given class, sets the caption, and returns
	 * a new object on each call. Because every builder goes through this method, a change here
	 * affects all 28 tables.
	 */
	private static AISMessageProperty createProperty(String messageId,String propertyName,Class formatterClass,String displayName){
		AISMessageProperty property=new AISMessageProperty(messageId,propertyName);
		// The formatter is looked up once for each row while the cache is being filled; a call
		// made after the cache is set reuses the formatter already attached to each property.
		property.setFormatter(FormatMgr.getFormatter(formatterClass));
		property.setDisplayName(displayName);
		return property;			
	}
}
