// Stand-in glue of the native library AisLibraryJNI (event.AISEventParser): its C stand-in
// (stubs/native/AisLibraryJNI.c) calls back here. It decodes the payload of a VDM/VDO sentence
// (joining the fragments of a multi-sentence message) into the fields of ITU-R M.1371 messages, as the
// AIS viewer reads them (AISShipFactory): field name -> the field's raw value as decimal text (six-bit
// text for names, binary data as hex), with the units left to the viewer.
package standin.nativelibs;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AisDecodeGlue {

    private static final String HEAD = "Message~ID:6 RepeatIndicator:2 MMSI:30 ";
    private static final String DIMENSION = "Length|Beam:30 ";
    private static final String POSITION = "Accuracy:1 LON:28:i LAT:27:i ";
    private static final String SOTDMA = "SyncState:2 SlotTime_Out:3 SubMessage:14";
    private static final String ITDMA = "SyncState:2 SlotIncrement:13 NumberOfSlots:3 Keep_flag:1";

    /**
     * Field layouts by message type (24A/24B: the two parts of type 24). A field is NAME:BITS[:KIND],
     * KIND u (unsigned, default), i (signed), t (six-bit text), b (binary data); BITS 0 takes the rest;
     * '-' is a spare; "@comm" is the SOTDMA or ITDMA state that CommunicationStateSelectorFlag picks;
     * NAME1|NAME2 gives one value under two names; '~' stands for a blank in a name. Fields past the end
     * of a short message are left out.
     */
    private static final Map<String, String> LAYOUTS = new HashMap<String, String>();

    static {
        String position = HEAD + "Status:4 ROT:8:i SOG:10 " + POSITION
                + "COG:12 HDG:9 TimeStamp:6 SpecialManoeuvreIndicator:2 -:3 RAIM_flag:1 ";
        LAYOUTS.put("1", position + SOTDMA);
        LAYOUTS.put("2", position + SOTDMA);
        LAYOUTS.put("3", position + ITDMA);
        String base = HEAD + "UTCYear:14 UTCMonth:4 UTCDay:5 UTCHour:5 UTCMinute:6 UTCSecond:6 " + POSITION
                + "Device:4 TransmissionControlForLongrangeBroadcastMessage:1 -:9 RAIM_flag:1 " + SOTDMA;
        LAYOUTS.put("4", base);
        LAYOUTS.put("11", base);
        LAYOUTS.put("5", HEAD + "AISVersionIndicator:2 IMO~No.:30 Callsign:42:t Name:120:t Type:8 " + DIMENSION
                + "Device:4 ETA:20 Draught:8 Destination:120:t DTE:1");
        LAYOUTS.put("6", HEAD + "SequenceNumber:2 DestinationID:30 RetransmitFlag:1 -:1 DAC:10 FunctionIdentifier:6"
                + " ApplicationData:0:b");
        String ack = HEAD + "-:2";
        for (int i = 1; i <= 4; i++) {
            ack += " DestinationID" + i + ":30 SequenceNumberForID" + i + ":2";
        }
        LAYOUTS.put("7", ack);
        LAYOUTS.put("13", ack);
        LAYOUTS.put("8", HEAD + "-:2 DAC:10 FunctionIdentifier:6 ApplicationData:0:b");
        LAYOUTS.put("9", HEAD + "Altitude_GNSS:12 SOG:10 " + POSITION + "COG:12 TimeStamp:6 AltitudeSensor:1 -:7 DTE:1"
                + " -:3 AssignedModeFlag:1 RAIM_flag:1 CommunicationStateSelectorFlag:1 @comm:19");
        LAYOUTS.put("10", HEAD + "-:2 DestinationID:30");
        LAYOUTS.put("12", HEAD + "SequenceNumber:2 DestinationID:30 RetransmitFlag:1 -:1 SafetyRelatedText:0:t");
        LAYOUTS.put("14", HEAD + "-:2 SafetyRelatedText:0:t");
        LAYOUTS.put("15", HEAD + "-:2 DestinationID1:30 MessageID1_1:6 SlotOffset1_1:12 -:2 MessageID1_2:6"
                + " SlotOffset1_2:12 -:2 DestinationID2:30 MessageID2_1:6 SlotOffset2_1:12");
        LAYOUTS.put("16", HEAD + "-:2 DestinationIDA:30 OffsetA:12 IncrementA:10 DestinationIDB:30 OffsetB:12 IncrementB:10");
        LAYOUTS.put("17", HEAD + "-:2 LON:18:i LAT:17:i -:5 MessageType:6 StationID:10 ZCount:13 SequenceNumber:3"
                + " N:5 Health:3");
        LAYOUTS.put("18", HEAD + "ReservedForRegionalOrLocalApplications:8 SOG:10 " + POSITION
                + "COG:12 HDG:9 TimeStamp:6 ReservedForRegionalApplications:2 ClassB_UnitFlag:1 ClassB_DisplayFlag:1"
                + " ClassB_DSCFlag:1 ClassB_BandFlag:1 ClassB_Message22Flag:1 ModeFlag:1 RAIM_flag:1"
                + " CommunicationStateSelectorFlag:1 @comm:19");
        LAYOUTS.put("19", HEAD + "ReservedForRegionalOrLocalApplications:8 SOG:10 " + POSITION
                + "COG:12 HDG:9 TimeStamp:6 ReservedForRegionalApplications:4 Name:120:t Type:8 " + DIMENSION
                + "Device:4 RAIM_flag:1 DTE:1 AssignedModeFlag:1");
        String reservation = HEAD + "-:2";
        for (int i = 1; i <= 4; i++) {
            reservation += " OffsetNumber" + i + ":12 NumberOfSlots" + i + ":4 Time_Out" + i + ":3 Increment" + i + ":11";
        }
        LAYOUTS.put("20", reservation);
        LAYOUTS.put("21", HEAD + "TypeOfAids_To_Navigation:5 NameOfAids_To_Navigation:120:t " + POSITION + DIMENSION
                + "Device:4 TimeStamp:6 Off_PositionIndicator:1 ReservedForRegionalOrLocalApplications:8 RAIM_flag:1"
                + " Virtual_AtoN_flag:1 AssignedModeFlag:1 -:1 NameOfAidToNavigationExtension:0:t");
        LAYOUTS.put("22", HEAD + "-:2 ChannelA:12 ChannelB:12 Tx_RxMode:4 Power:1 Longitude1:18:i Latitude1:17:i"
                + " Longitude2:18:i Latitude2:17:i AddressedOrBroadcastMessageIndicator:1 ChannelABandwidth:1"
                + " ChannelBBandwidth:1 TransitionalZoneSize:3");
        LAYOUTS.put("23", HEAD + "-:2 Longitude1:18:i Latitude1:17:i Longitude2:18:i Latitude2:17:i StationType:4"
                + " Type:8 -:22 Tx_RxMode:2 ReportingInterval:4 QuietTime:4");
        LAYOUTS.put("24A", HEAD + "PartNumber:2 Name:120:t");
        LAYOUTS.put("24B", HEAD + "PartNumber:2 Type:8 VendorID:42:tk ManufacturerID:18:t UnitModelCode:4"
                + " UnitSerialNumber:20 Callsign:42:t " + DIMENSION);
        LAYOUTS.put("25", HEAD + "DestinationIndicator:1 BinaryDataFlag:1");
        LAYOUTS.put("26", HEAD + "DestinationIndicator:1 BinaryDataFlag:1");
        LAYOUTS.put("27", HEAD + "Accuracy:1 RAIM_flag:1 Status:4 LON:18:i LAT:17:i SOG:6 COG:9"
                + " StatusOfCurrentGNSSPosition:1");
    }

    /** Fragments waiting for the rest of their message, by sequence id and channel. */
    private static final Map<String, String[]> PENDING = new HashMap<String, String[]>();

    private AisDecodeGlue() {
    }

    /** The layouts are built in, so the table folder the program names is not read. */
    public static synchronized void init(String aTableFileDir) {
        PENDING.clear();
    }

    /**
     * Decodes one sentence (checksum cut off or not) into name/value pairs; none while a
     * multi-sentence message waits for its other fragments, or for a sentence that is not VDM/VDO.
     */
    public static synchronized String[] parse(String sentence) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        if (null == sentence) {
            return new String[0];
        }
        String s = sentence.trim();
        int star = s.indexOf('*');
        if (star >= 0) {
            s = s.substring(0, star);
        }
        String[] parts = s.split(",", -1);
        if (parts.length < 6 || !(parts[0].endsWith("VDM") || parts[0].endsWith("VDO"))) {
            return new String[0];
        }
        try {
            int count = Integer.parseInt(parts[1].trim());
            int number = Integer.parseInt(parts[2].trim());
            String payload = parts[5];
            int fill = parts.length > 6 && parts[6].trim().length() > 0 ? Integer.parseInt(parts[6].trim()) : 0;
            if (count > 1) {
                String key = parts[3] + "/" + parts[4];
                String[] frags = PENDING.get(key);
                if (null == frags || frags.length != count || 1 == number) {
                    frags = new String[count];
                    PENDING.put(key, frags);
                }
                frags[number - 1] = payload;
                StringBuilder all = new StringBuilder();
                for (String f : frags) {
                    if (null == f) {
                        return new String[0];
                    }
                    all.append(f);
                }
                PENDING.remove(key);
                payload = all.toString();
            }
            decode(bits(payload, fill), fields);
        } catch (RuntimeException e) {
            fields.clear();
        }
        String[] pairs = new String[fields.size() * 2];
        int i = 0;
        for (Map.Entry<String, String> e : fields.entrySet()) {
            pairs[i++] = e.getKey();
            pairs[i++] = e.getValue();
        }
        return pairs;
    }

    /** The payload's six-bit characters as a string of '0'/'1', fill bits dropped. */
    static String bits(String payload, int fill) {
        StringBuilder b = new StringBuilder();
        for (char c : payload.toCharArray()) {
            int v = c - 48;
            if (v > 40) {
                v -= 8;
            }
            if (v < 0 || v > 63) {
                throw new IllegalArgumentException("bad payload character " + c);
            }
            for (int k = 5; k >= 0; k--) {
                b.append(((v >> k) & 1) == 1 ? '1' : '0');
            }
        }
        return b.substring(0, Math.max(0, b.length() - fill));
    }

    private static void decode(String bits, Map<String, String> out) {
        String type = String.valueOf(Long.parseLong(bits.substring(0, 6), 2));
        String layout = LAYOUTS.get(type);
        if ("24".equals(type)) {
            layout = LAYOUTS.get(0 == Long.parseLong(bits.substring(38, 40), 2) ? "24A" : "24B");
        }
        if (null == layout) {
            layout = HEAD.trim();
        }
        int pos = 0;
        for (String spec : layout.split(" ")) {
            String[] f = spec.split(":");
            int len = Integer.parseInt(f[1]);
            String kind = f.length > 2 ? f[2] : "u";
            if (0 == len) {
                len = bits.length() - pos;
                if ("t".equals(kind)) {
                    len -= len % 6;
                }
            }
            if (len <= 0 || pos + len > bits.length()) {
                break;
            }
            String field = bits.substring(pos, pos + len);
            if (!kind.contains("k")) {
                pos += len;
            }
            if ("-".equals(f[0])) {
                continue;
            }
            if ("@comm".equals(f[0])) {
                boolean itdma = "1".equals(out.get("CommunicationStateSelectorFlag"));
                decodeFields(field, itdma ? ITDMA : SOTDMA, out);
                continue;
            }
            String value;
            if (kind.startsWith("t")) {
                value = text(field);
            } else if ("b".equals(kind)) {
                value = hex(field);
            } else if ("i".equals(kind)) {
                long v = Long.parseLong(field, 2);
                value = String.valueOf(field.charAt(0) == '1' ? v - (1L << len) : v);
            } else {
                value = String.valueOf(Long.parseLong(field, 2));
            }
            for (String name : f[0].split("\\|")) {
                out.put(name.replace('~', ' '), value);
            }
        }
    }

    private static void decodeFields(String bits, String layout, Map<String, String> out) {
        int pos = 0;
        for (String spec : layout.split(" ")) {
            String[] f = spec.split(":");
            int len = Integer.parseInt(f[1]);
            out.put(f[0], String.valueOf(Long.parseLong(bits.substring(pos, pos + len), 2)));
            pos += len;
        }
    }

    /** Six-bit ASCII, '@' padding and trailing blanks cut. */
    private static String text(String bits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 6 <= bits.length(); i += 6) {
            int v = Integer.parseInt(bits.substring(i, i + 6), 2);
            sb.append((char) (v < 32 ? v + 64 : v));
        }
        int at = sb.indexOf("@");
        String t = at >= 0 ? sb.substring(0, at) : sb.toString();
        return t.replaceAll("\\s+$", "");
    }

    private static String hex(String bits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bits.length(); i += 4) {
            String nibble = bits.substring(i, Math.min(bits.length(), i + 4));
            while (nibble.length() < 4) {
                nibble += "0";
            }
            sb.append(Integer.toHexString(Integer.parseInt(nibble, 2)).toUpperCase());
        }
        return sb.toString();
    }
}
