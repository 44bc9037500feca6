// Stand-in glue of the native library NmeaDecodeJNI (decoder.SerialDecoderJNI): its C stand-in
// (stubs/native/NmeaDecodeJNI.c) calls back here. It loads decoder scripts from a folder (every
// <Title>.txt, and every NMEA-DECODER of the *.xml there, read with the program's DecoderConverter)
// or from one script file, and decodes a sentence into "<Title>_str" and "<Title>_double" values.
//
// The maker's script language can't be seen from the program, so the stand-in reads its own: one
// KEY=VALUE a line, '#' starts a comment, and the line the program's decoder editor takes the
// sentence formatter from:
//   Search for ZDA    sentence formatter (talker ignored, e.g. ZDA matches GPZDA), or a whole address
//                     field (e.g. PSKPDPT); '*' or none: any sentence (an XML Formatter is the default)
//   FIELD=4           field number, 1 = the first field after the address; a list (4,3,2) is joined
//   JOIN=/            the text between joined fields (default: one space)
//   TYPE=NUMBER       NUMBER (default), TEXT, or LATLON (ddmm.mmm and the N/S/E/W field after it)
//   SCALE=1 OFFSET=0  NUMBER and LATLON: value * SCALE + OFFSET
// "_str" holds the text of the fields (of a NUMBER, the decoded value); "_double" the number, when there is one.
package standin.nativelibs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.obsarex.vdr.decoder.Decoder;
import jp.co.obsarex.vdr.decoder.DecoderConverter;

import org.apache.log4j.Logger;

public final class NmeaDecodeGlue {

    private static final Logger LOGGER = Logger.getLogger(NmeaDecodeGlue.class);

    public static final int LOAD_SUCCESS = 0;
    public static final int LOAD_ERROR = 1;
    public static final int LOAD_ERROR_FOR_FILE = 2;

    private static final Map<String, Script> DECODERS = new LinkedHashMap<String, Script>();

    private NmeaDecodeGlue() {
    }

    /** One loaded decoder script. */
    static final class Script {
        String sentence = null;
        int[] fields = new int[0];
        String join = " ";
        String type = "NUMBER";
        double scale = 1.0;
        double offset = 0.0;

        Script(String text, String formatter) {
            if (null != formatter && formatter.trim().length() > 0) {
                sentence = formatter.trim();
            }
            for (String line : text.split("\r?\n")) {
                int hash = line.indexOf('#');
                String l = (hash >= 0 ? line.substring(0, hash) : line).trim();
                if (l.length() == 0) {
                    continue;
                }
                if (l.startsWith("Search for ")) {
                    sentence = l.substring("Search for ".length()).trim();
                    continue;
                }
                int eq = l.indexOf('=');
                if (eq <= 0) {
                    throw new IllegalArgumentException("no KEY=VALUE: " + line);
                }
                String key = l.substring(0, eq).trim().toUpperCase();
                String value = l.substring(eq + 1).trim();
                if ("FIELD".equals(key)) {
                    String[] parts = value.split(",");
                    fields = new int[parts.length];
                    for (int i = 0; i < parts.length; i++) {
                        fields[i] = Integer.parseInt(parts[i].trim());
                        if (fields[i] < 1) {
                            throw new IllegalArgumentException("FIELD < 1: " + line);
                        }
                    }
                } else if ("JOIN".equals(key)) {
                    join = l.substring(eq + 1);
                } else if ("TYPE".equals(key)) {
                    type = value.toUpperCase();
                    if (!Arrays.asList("NUMBER", "TEXT", "LATLON").contains(type)) {
                        throw new IllegalArgumentException("unknown TYPE: " + line);
                    }
                } else if ("SCALE".equals(key)) {
                    scale = Double.parseDouble(value);
                } else if ("OFFSET".equals(key)) {
                    offset = Double.parseDouble(value);
                } else {
                    throw new IllegalArgumentException("unknown key: " + line);
                }
            }
            if (0 == fields.length) {
                throw new IllegalArgumentException("no FIELD");
            }
        }

        boolean matches(String address) {
            if (null == sentence || "*".equals(sentence) || sentence.equalsIgnoreCase(address)) {
                return true;
            }
            return address.length() == 5 && address.substring(2).equalsIgnoreCase(sentence);
        }

        /** Puts the values into result; nothing when the sentence or a field is missing. */
        void decode(String title, String address, List<String> values, Map<String, String> result) {
            if (!matches(address)) {
                return;
            }
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < fields.length; i++) {
                if (fields[i] > values.size()) {
                    return;
                }
                if (i > 0) {
                    text.append(join);
                }
                text.append(values.get(fields[i] - 1));
            }
            String first = values.get(fields[0] - 1);
            Double number = null;
            try {
                if ("NUMBER".equals(type) && first.length() > 0) {
                    number = Double.valueOf(Double.parseDouble(first) * scale + offset);
                    text.replace(0, text.length(), number.toString());
                } else if ("LATLON".equals(type) && first.length() > 0 && fields[0] < values.size()) {
                    String hemisphere = values.get(fields[0]);
                    double raw = Double.parseDouble(first);
                    double degrees = Math.floor(raw / 100) + (raw % 100) / 60.0;
                    if ("S".equalsIgnoreCase(hemisphere) || "W".equalsIgnoreCase(hemisphere)) {
                        degrees = -degrees;
                    }
                    number = Double.valueOf(degrees * scale + offset);
                    text.append(hemisphere);
                }
            } catch (NumberFormatException e) {
                number = null;
            }
            result.put(title + "_str", text.toString());
            if (null != number) {
                result.put(title + "_double", number.toString());
            }
        }
    }

    public static synchronized void init() {
        DECODERS.clear();
    }

    public static synchronized void unload() {
        DECODERS.clear();
    }

    /** A folder of scripts or one script file; the program joins paths with '\'. */
    public static synchronized int load(String path) {
        if (null == path) {
            return LOAD_ERROR;
        }
        File target = new File(path);
        if (!target.exists()) {
            target = new File(path.replace('\\', '/'));
        }
        if (!target.exists()) {
            LOGGER.warn("no decoder folder or file: " + path);
            return LOAD_ERROR;
        }
        File[] files = target.isDirectory() ? target.listFiles() : new File[] {target};
        if (null == files) {
            return LOAD_ERROR;
        }
        Arrays.sort(files);
        int result = LOAD_SUCCESS;
        for (File file : files) {
            String name = file.getName();
            try {
                if (name.toLowerCase().endsWith(".txt")) {
                    String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                    DECODERS.put(name.substring(0, name.length() - 4), new Script(text, null));
                } else if (name.toLowerCase().endsWith(".xml")) {
                    for (Decoder d : new DecoderConverter().importFile(file)) {
                        if (d.getDecoderScript().trim().length() > 0) {
                            DECODERS.put(d.getTitle(), new Script(d.getDecoderScript(), d.getFormatter()));
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                LOGGER.warn("decoder syntax error in " + file + ": " + e.getMessage());
                result = LOAD_ERROR_FOR_FILE;
            } catch (Exception e) {
                LOGGER.warn("can't read decoder " + file, e);
                result = LOAD_ERROR_FOR_FILE;
            }
        }
        return result;
    }

    /** Decodes with the decoders titled in list (all when null). */
    public static synchronized Map<String, String> decode(String[] list, String sentence) {
        Map<String, String> result = new HashMap<String, String>();
        if (null == sentence) {
            return result;
        }
        String s = sentence.trim();
        if (s.startsWith("$") || s.startsWith("!")) {
            s = s.substring(1);
        }
        int star = s.lastIndexOf('*');
        if (star >= 0) {
            s = s.substring(0, star);
        }
        List<String> values = new ArrayList<String>(Arrays.asList(s.split(",", -1)));
        String address = values.remove(0).trim();
        List<String> titles = null == list ? new ArrayList<String>(DECODERS.keySet()) : Arrays.asList(list);
        for (String title : titles) {
            Script script = null == title ? null : DECODERS.get(title);
            if (null != script) {
                script.decode(title, address, values, result);
            }
        }
        return result;
    }
}
