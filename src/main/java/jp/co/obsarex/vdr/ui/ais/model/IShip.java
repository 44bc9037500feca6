/*
 * Declares the string keys under which ship and AIS message attributes are stored and read in
 * attribute maps. As interface fields they are implicitly public, static and final, and extending
 * IAttributeMap makes every IShip an attribute map. Readers pass these constants to getAttribute,
 * as the transmit log model does, so the key's text is what must match, not the constant's name.
 * Several pairs have similar names but different texts, and some texts differ from their constant
 * names.
 */
package jp.co.obsarex.vdr.ui.ais.model;

/**
 * 船舶属性のキー定義
 */
public interface IShip extends IAttributeMap {
	/**
	 * The transmit log model reads this value through toString and parses it as an integer. The
	 * values 6, 8, 12 and 14 select its column layouts, and 8 and 14 also show Broadcast as the
	 * destination.
	 */
	String MESSAGE_ID = "Message ID";
	String NAME = "Name";
	/**
	 * Unlike most keys, these two texts are in lower case.
	 */
	String SELECTED = "select";
	String LOST = "lost";
	/**
	 * The text is vectorAngle, which does not match the constant name, so look it up only through
	 * the constant.
	 */
	String VECTOR_RATE = "vectorAngle";
	String LABEL = "Label";
	String MMSI = "MMSI";
	String IMO_NO = "IMO No.";
	String CALLSIGN = "Callsign";
	/**
	 * Short keys for the position. The numbered pairs further down use the spelled-out texts
	 * Longitude1, Latitude1 and so on, so LAT and Latitude1 are separate entries.
	 */
	String LAT = "LAT";
	String LON = "LON";
	String SOG = "SOG";
	String COG = "COG";
	String HDG = "HDG";
	String ROT = "ROT";
	String ROT_TF = "ROT_TF";
	String STATUS = "Status";
	String TYPE = "Type";
	/**
	 * DESTINATION and DESTINATION_ID are different keys; the transmit log shows DESTINATION_ID in
	 * its MMSI(destination) column.
	 */
	String DESTINATION = "Destination";
	String ETA = "ETA";
	String LENGTH = "Length";
	String BEAM = "Beam";
	String DEVICE = "Device";
	String DRAUGHT = "Draught";
	String ACCURACY = "Accuracy";
	String RANGE = "Range";
	String BEARING = "Bearing";
	/**
	 * Read for the transmit log's Time/Date column. TIME_STAMP further down is a different key,
	 * with the text TimeStamp.
	 */
	String TIMESTAMP = "Time/Date";
	/**
	 * These two texts equal transmit log column headers, but that model reads MESSAGE_ID and the
	 * data keys, not ID or MESSAGE.
	 */
	String ID = "ID";
	String MESSAGE = "Message";
	String SENTENCE = "Sentence";
	String TCPA = "TCPA";
	String CPA1000 = "CPA1000";
	String CPA = "CPA";
	String X = "X";
	String Y = "Y";
	String FORMATTER = "Formatter";
	/**
	 * The text is ShipWidth, which differs from the constant name.
	 */
	String SHOW_WIDTH = "ShipWidth";
	String DANGER = "Danger";
	String LAST_UPDATE = "LAST_UPDATE";
	/**
	 * MSG_TYPE (text MESSAGE_TYPE) and MESSAGE_TYPE further down (text MessageType) are distinct
	 * keys despite their names.
	 */
	String MSG_TYPE = "MESSAGE_TYPE";
	String CHANNEL = "Channel";
	/**
	 * Source of the transmit log's Message column for IDs 6 and 8; SAFETY_RELATED_TEXT serves IDs
	 * 12 and 14.
	 */
	String APPLICATION_DATA = "ApplicationData";
	String SAFETY_RELATED_TEXT = "SafetyRelatedText";
    String TARGET  = "Targets";
    String DESTINATION_ID = "DestinationID";
    String REPEAT_INDICATOR = "RepeatIndicator";
    String TIME_STAMP = "TimeStamp";
    String RESERVED_FOR_REGIONAL_APPLICATIONS = "ReservedForRegionalApplications";
    String ALTITUDE_SENSOR = "AltitudeSensor";
    String SPECIAL_MANOEUVRE_INDICATOR = "SpecialManoeuvreIndicator";
    String RAIM_FLAG = "RAIM_flag";
    String SYNC_STATE = "SyncState";
    String SLOT_TIME_OUT = "SlotTime_Out";
    String SUB_MESSAGE = "SubMessage";
    String SLOT_INCREMENT = "SlotIncrement";
    String NUMBER_OF_SLOTS = "NumberOfSlots";
    String KEEP_FLAG = "Keep_flag";
    String UTC_YEAR = "UTCYear";
    String UTC_MONTH = "UTCMonth";
    String UTC_DAY = "UTCDay";
    String UTC_HOUR = "UTCHour";
    String UTC_MINUTE = "UTCMinute";
    String UTC_SECOND = "UTCSecond";
    String TRANSMISSION_MESSAGE = "TransmissionControlForLongrangeBroadcastMessage";
    String AIS_VERSION_INDICATOR = "AISVersionIndicator";
    String GPS_ANTENNA_POSITION_FROM_BOW = "GPSAntennaPositionFromBow";
    String GPS_ANTENNA_POSITION_FROM_STERN = "GPSAntennaPositionFromStern";
    String GPS_ANTENNA_POSITION_FROM_STARBOARD = "GPSAntennaPositionFromStarboard";
    String GPS_ANTENNA_POSITION_FROM_PORT = "GPSAntennaPositionFromPort";
    String DTE = "DTE";
    String SEQUENCE_NUMBER = "SequenceNumber";
    String RETRANSMIT_FLAG = "RetransmitFlag";
    String DAC = "DAC";
    String FUNCTION_IDENTIFIER = "FunctionIdentifier";
    String ACKNOWLEDGED_REQUIRED_FLAG = "AcknowledgedRequiredFlag";
    String TEXT_SEQUENCE_NUMBER = "TextSequenceNumber";
    /**
     * Destination and sequence number keys come in numbered pairs 1 to 4, each pair a separate set
     * of entries.
     */
    String DESTINATION_ID1 = "DestinationID1";
    String SEQUENCE_NUMBER_FOR_ID1 = "SequenceNumberForID1";
    String DESTINATION_ID2 = "DestinationID2";
    String SEQUENCE_NUMBER_FOR_ID2 = "SequenceNumberForID2";
    String DESTINATION_ID3 = "DestinationID3";
    String SEQUENCE_NUMBER_FOR_ID3 = "SequenceNumberForID3";
    String DESTINATION_ID4 = "DestinationID4";
    String SEQUENCE_NUMBER_FOR_ID4 = "SequenceNumberForID4";
    String ALTITUDE_GNSS = "Altitude_GNSS";
    /**
     * Message ID and slot offset keys carry two indices, as in MessageID1_2; only the combinations
     * listed here exist.
     */
    String MESSAGE_ID1_1 = "MessageID1_1";
    String SLOT_OFFSET1_1 = "SlotOffset1_1";
    String MESSAGE_ID1_2 = "MessageID1_2";
    String SLOT_OFFSET1_2 = "SlotOffset1_2";
    String MESSAGE_ID2_1 = "MessageID2_1";
    String SLOT_OFFSET2_1 = "SlotOffset2_1";
    /**
     * Destination, offset and increment keys come in an A set and a B set.
     */
    String DESTINATION_ID_A = "DestinationIDA";
    String OFFSET_A = "OffsetA";
    String INCREMENT_A = "IncrementA";
    String DESTINATION_ID_B = "DestinationIDB";
    String OFFSET_B = "OffsetB";
    String INCREMENT_B = "IncrementB";
    String MESSAGE_TYPE = "MessageType";
    String STATION_ID = "StationID";
    String Z_COUNT = "ZCount";
    /**
     * The count of DGNSS data words uses the one-letter text N, while the words themselves have
     * the keys DGNSSDataWord1 to DGNSSDataWord29.
     */
    String NUMBER_OF_DGNSS_DATA_WORD = "N";
    String HEALTH = "Health";
    String DGNSS_DATA_WORD_1 = "DGNSSDataWord1";
    String DGNSS_DATA_WORD_2 = "DGNSSDataWord2";
    String DGNSS_DATA_WORD_3 = "DGNSSDataWord3";
    String DGNSS_DATA_WORD_4 = "DGNSSDataWord4";
    String DGNSS_DATA_WORD_5 = "DGNSSDataWord5";
    String DGNSS_DATA_WORD_6 = "DGNSSDataWord6";
    String DGNSS_DATA_WORD_7 = "DGNSSDataWord7";
    String DGNSS_DATA_WORD_8 = "DGNSSDataWord8";
    String DGNSS_DATA_WORD_9 = "DGNSSDataWord9";
    String DGNSS_DATA_WORD_10 = "DGNSSDataWord10";
    String DGNSS_DATA_WORD_11 = "DGNSSDataWord11";
    String DGNSS_DATA_WORD_12 = "DGNSSDataWord12";
    String DGNSS_DATA_WORD_13 = "DGNSSDataWord13";
    String DGNSS_DATA_WORD_14 = "DGNSSDataWord14";
    String DGNSS_DATA_WORD_15 = "DGNSSDataWord15";
    String DGNSS_DATA_WORD_16 = "DGNSSDataWord16";
    String DGNSS_DATA_WORD_17 = "DGNSSDataWord17";
    String DGNSS_DATA_WORD_18 = "DGNSSDataWord18";
    String DGNSS_DATA_WORD_19 = "DGNSSDataWord19";
    String DGNSS_DATA_WORD_20 = "DGNSSDataWord20";
    String DGNSS_DATA_WORD_21 = "DGNSSDataWord21";
    String DGNSS_DATA_WORD_22 = "DGNSSDataWord22";
    String DGNSS_DATA_WORD_23 = "DGNSSDataWord23";
    String DGNSS_DATA_WORD_24 = "DGNSSDataWord24";
    String DGNSS_DATA_WORD_25 = "DGNSSDataWord25";
    String DGNSS_DATA_WORD_26 = "DGNSSDataWord26";
    String DGNSS_DATA_WORD_27 = "DGNSSDataWord27";
    String DGNSS_DATA_WORD_28 = "DGNSSDataWord28";
    String DGNSS_DATA_WORD_29 = "DGNSSDataWord29";
    String CLASS_B_UNIT_FLAG = "ClassB_UnitFlag";
    String CLASS_B_DISPLAY_FLAG = "ClassB_DisplayFlag";
    String CLASS_B_DSC_FLAG = "ClassB_DSCFlag";
    String CLASS_B_BAND_FLAG = "ClassB_BandFlag";
    String CLASS_B_MESSAGE22_FLAG = "ClassB_Message22Flag";
    String MODE_FLAG = "ModeFlag";
    String COMMUNICATION_STATE_SELECTOR_FLAG = "CommunicationStateSelectorFlag";
    /**
     * Offset, slot count, time-out and increment keys repeat for groups 1 to 4.
     */
    String OFFSET_NUMBER1 = "OffsetNumber1";
    String NUMBER_OF_SLOTS1 = "NumberOfSlots1";
    String TIME_OUT1 = "Time_Out1";
    String INCREMENT1 = "Increment1";
    String OFFSET_NUMBER2 = "OffsetNumber2";
    String NUMBER_OF_SLOTS2 = "NumberOfSlots2";
    String TIME_OUT2 = "Time_Out2";
    String INCREMENT2 = "Increment2";
    String OFFSET_NUMBER3 = "OffsetNumber3";
    String NUMBER_OF_SLOTS3 = "NumberOfSlots3";
    String TIME_OUT3 = "Time_Out3";
    String INCREMENT3 = "Increment3";
    String OFFSET_NUMBER4 = "OffsetNumber4";
    String NUMBER_OF_SLOTS4 = "NumberOfSlots4";
    String TIME_OUT4 = "Time_Out4";
    String INCREMENT4 = "Increment4";
    String OFF_POSITION_INDICATOR = "Off_PositionIndicator";
    String RESERVED_FOR_REGIONAL_OR_LOCAL_APPLICATIONS = "ReservedForRegionalOrLocalApplications";
    String VIRTUAL_ATON_FLAG = "Virtual_AtoN_flag";
    String ASSIGNED_MODE_FLAG = "AssignedModeFlag";
    String NAME_OF_AID_TO_NAVIGATION_EXTENSION = "NameOfAidToNavigationExtension";
    String CHANNEL_A = "ChannelA";
    String CHANNEL_B = "ChannelB";
    String TX_RX_MODE = "Tx_RxMode";
    String POWER = "Power";
    String ADDRESSED_OR_BROADCAST_MESSAGE_INDICATOR = "AddressedOrBroadcastMessageIndicator";
    String CHANNEL_A_BANDWIDTH = "ChannelABandwidth";
    String CHANNEL_B_BANDWIDTH = "ChannelBBandwidth";
    String TRANSITIONAL_ZONE_SIZE = "TransitionalZoneSize";
    String STATION_TYPE = "StationType";
    String REPORTING_INTERVAL = "ReportingInterval";
    String QUIET_TIME = "QuietTime";
    String PART_NUMBER = "PartNumber";
    String VENDOR_ID = "VendorID";
    String MANUFACTURER_ID = "ManufacturerID";
    String UNIT_MODEL_CODE = "UnitModelCode";
    String UNIT_SERIAL_NUMBER = "UnitSerialNumber";
    String APPLICATION_IDENTIFIER = "ApplicationIdentifier";
    String LON1 = "Longitude1";
    String LAT1 = "Latitude1";
    String LON2 = "Longitude2";
    String LAT2 = "Latitude2";
    String TYPE_OF_AIDS_TO_NAVIGATION = "TypeOfAids_To_Navigation";
    String NAME_OF_AIDS_TO_NAVIGATION = "NameOfAids_To_Navigation";
    String DESTINATION_INDICATOR = "DestinationIndicator";
    String BINARY_DATA_FLAG = "BinaryDataFlag";
    String BINARY_DATA = "BinaryData";
    /**
     * Keys for binary data added by the 2nd to 5th slot, kept separate from BINARY_DATA.
     */
    String BINARY_DATA_ADDED_BY_2ND_SLOT = "BinaryDataAddedBy2ndSlot";
    String BINARY_DATA_ADDED_BY_3RD_SLOT = "BinaryDataAddedBy3rdSlot";
    String BINARY_DATA_ADDED_BY_4TH_SLOT = "BinaryDataAddedBy4thSlot";
    String BINARY_DATA_ADDED_BY_5TH_SLOT = "BinaryDataAddedBy5thSlot";
    String STATUS_OF_CURRENT_GNSS_POSITION = "StatusOfCurrentGNSSPosition";
}
