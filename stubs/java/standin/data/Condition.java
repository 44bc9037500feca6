/*
 * Stand-in part of the server stand-ins (the servers can't be had): evaluates the record
 * condition that the program sends with its data requests, e.g.
 * "($type==201 && $id==1048577 && $attr==1)" or
 * "(($within($time(2024/5/1/10/0/0),$time(2024/5/1/11/0/0)))&&((strmatch("GPS*", alarmName()))))",
 * against one record of the recorded data. Written from the strings that the models build.
 */
package standin.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import standin.data.RecordedData.Record;

/**
 * Evaluates a record condition with a recursive-descent parser that rereads the text on every call
 * to matches. The precedence runs from or through and, cmp and unary down to primary and call,
 * which is lowest level first. Each level returns a Boolean, Long, Double or String, and truth
 * turns any of them into a yes or no. The parse position, the text and the current record are kept
 * in fields shared by every level, which is why matches is synchronized.
 */
public final class Condition {

    private final String text;
    private final boolean timed;
    private String s;
    private int p;
    private Record r;

    /** An empty or null text matches every record. */
    public Condition(String text) {
        this.text = null == text ? "" : text.trim();
        // This is a plain substring test, so a quoted string containing "$from" also marks the
        // condition as timed.
        this.timed = this.text.contains("$within") || this.text.contains("$from") || this.text.contains("$till");
    }

    /** True if the condition limits the record time (a history search). */
    public boolean isTimed() {
        return timed;
    }

    public synchronized boolean matches(Record record) {
        if (text.isEmpty()) {
            return true;
        }
        // The parser state is reset for each record, because the same Condition is reused across
        // records.
        s = text;
        p = 0;
        r = record;
        Object v = or();
        skip();
        // Leftover text, such as a second comparison in "a==b==c", is reported here and not
        // ignored.
        if (p != s.length()) {
            throw new IllegalArgumentException("unexpected '" + s.substring(p) + "' in " + text);
        }
        return truth(v);
    }

    private Object or() {
        Object v = and();
        while (eat("||")) {
            // The right operand is always parsed, even when the left side already decides the
            // result, because p must move past it.
            Object w = and();
            v = truth(v) || truth(w);
        }
        return v;
    }

    private Object and() {
        Object v = cmp();
        while (eat("&&")) {
            Object w = cmp();
            v = truth(v) && truth(w);
        }
        return v;
    }

    private Object cmp() {
        Object a = unary();
        // Only one operator is taken per cmp, and "<=" is tried before "<". eat also refuses "<"
        // when "=" follows it.
        String[] ops = { "==", "!=", "<=", ">=", "<", ">" };
        for (String op : ops) {
            if (eat(op)) {
                Object b = unary();
                int c = compare(a, b);
                switch (op) {
                case "==": return c == 0;
                case "!=": return c != 0;
                case "<=": return c <= 0;
                case ">=": return c >= 0;
                case "<": return c < 0;
                default: return c > 0;
                }
            }
        }
        return a;
    }

    private Object unary() {
        if (eat("!")) {
            // eat refuses "!" when "=" follows, so "!=" reaches cmp intact.
            return !truth(unary());
        }
        return primary();
    }

    private Object primary() {
        skip();
        if (eat("(")) {
            Object v = or();
            expect(")");
            return v;
        }
        char c = s.charAt(p);
        if ('"' == c) {
            // A string literal ends at the next quote and has no escapes.
            int e = s.indexOf('"', p + 1);
            String v = s.substring(p + 1, e);
            p = e + 1;
            return v;
        }
        int b = p;
        // A leading sign becomes part of the word, so "-5" reaches call as the word "-5" and
        // parses to a Long.
        if ('-' == c || '+' == c) {
            p++;
        }
        // Letters, digits, '$', '_' and '.' form one word, so "12.5" and "$type" are each a single
        // word.
        while (p < s.length() && (Character.isLetterOrDigit(s.charAt(p)) || "$_.".indexOf(s.charAt(p)) >= 0)) {
            p++;
        }
        String word = s.substring(b, p);
        if (word.isEmpty()) {
            throw new IllegalArgumentException("unexpected '" + s.substring(p) + "' in " + text);
        }
        List<Object> args = null;
        if (eat("(")) {
            args = new ArrayList<Object>();
            if (!eat(")")) {
                // The arguments of $time are taken raw up to the next ')'. This keeps the slashes
                // of "2024/5/1/10/0/0" out of the expression parser.
                if (word.equals("$time")) {
                    int e = s.indexOf(')', p);
                    args.add(s.substring(p, e).trim());
                    p = e;
                } else {
                    do {
                        args.add(or());
                    } while (eat(","));
                }
                expect(")");
            }
        }
        // A name written without parentheses reaches call with args set to null.
        return call(word, args);
    }

    private Object call(String word, List<Object> args) {
        // The record value is split on '|' into category, alarm name, number, state and priority.
        // Only String values give fields; any other value gives none.
        String[] m = message();
        switch (word) {
        case "$type": return (long) r.tag.typeId;
        case "$id": return (long) r.tag.instId;
        case "$attr": return (long) r.tag.attrId;
        // A bare $time is the record time. $time(...) parses its argument as UTC milliseconds.
        case "$time": return null == args ? r.time : parseTime(String.valueOf(args.get(0)));
        // Both bounds are inclusive.
        case "$within": return r.time >= num(args.get(0)) && r.time <= num(args.get(1));
        case "$from": return r.time >= num(args.get(0));
        case "$till": return r.time <= num(args.get(0));
        case "strmatch": return wildcard(String.valueOf(args.get(0)), String.valueOf(args.get(1)));
        case "categoryName": return field(m, 0);
        case "alarmName": return field(m, 1);
        // Only the part before the first comma is returned, so "12,3" gives "12".
        case "alarmNo": return field(m, 2).split(",")[0];
        case "alarmState": return field(m, 3);
        case "alarmPriority": return field(m, 4);
        case "true": return true;
        case "false": return false;
        default:
            try {
                // A word containing '.' becomes a Double and any other word a Long. Anything that
                // parses as neither is an unknown name.
                return word.contains(".") ? (Object) Double.valueOf(word) : (Object) Long.valueOf(word);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("unknown name '" + word + "' in " + text);
            }
        }
    }

    private String[] message() {
        return r.value instanceof String ? ((String) r.value).split("\\|") : new String[0];
    }

    private static String field(String[] m, int i) {
        // A missing field gives "", so an absent field compares as empty instead of throwing.
        return i < m.length ? m[i].trim() : "";
    }

    /**
     * '*' matches any run of characters, '?' matches one character, and every other character is
     * matched literally. The whole value must match, so "GPS*" matches "GPS lost" but not "No
     * GPS".
     */
    private static boolean wildcard(String pattern, String value) {
        StringBuilder re = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            if ('*' == c) {
                re.append(".*");
            } else if ('?' == c) {
                re.append('.');
            } else {
                re.append(java.util.regex.Pattern.quote(String.valueOf(c)));
            }
        }
        return value.matches(re.toString());
    }

    private static long parseTime(String t) {
        // The single-letter fields accept "2024/5/1/10/0/0" as well as zero-padded values.
        SimpleDateFormat f = new SimpleDateFormat("yyyy/M/d/H/m/s");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return f.parse(t).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("bad time " + t);
        }
    }

    private static long num(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : Long.parseLong(String.valueOf(o).trim());
    }

    /**
     * Two values are compared as numbers when both parse as numbers, so Long 1 equals "1".
     * Otherwise they are compared as strings, so true against 1 compares "true" with "1".
     */
    private static int compare(Object a, Object b) {
        try {
            double x = a instanceof Number ? ((Number) a).doubleValue() : Double.parseDouble(String.valueOf(a).trim());
            double y = b instanceof Number ? ((Number) b).doubleValue() : Double.parseDouble(String.valueOf(b).trim());
            return Double.compare(x, y);
        } catch (NumberFormatException e) {
            return String.valueOf(a).compareTo(String.valueOf(b));
        }
    }

    /**
     * A value is true when it is Boolean true, a nonzero number, or a non-null, non-empty string.
     */
    private static boolean truth(Object v) {
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue() != 0;
        }
        return null != v && !String.valueOf(v).isEmpty();
    }

    private void skip() {
        while (p < s.length() && Character.isWhitespace(s.charAt(p))) {
            p++;
        }
    }

    private boolean eat(String tok) {
        skip();
        if (s.startsWith(tok, p)) {
            // "|" and "&" alone are no operators here; "<" must not eat the start of "<=".
            if ((tok.equals("<") || tok.equals(">") || tok.equals("!")) && s.startsWith("=", p + 1)) {
                return false;
            }
            p += tok.length();
            return true;
        }
        return false;
    }

    private void expect(String tok) {
        if (!eat(tok)) {
            // The reported position is the index in the trimmed text where parsing stopped.
            throw new IllegalArgumentException("'" + tok + "' expected at " + p + " in " + text);
        }
    }

    @Override
    public String toString() {
        return text;
    }
}
