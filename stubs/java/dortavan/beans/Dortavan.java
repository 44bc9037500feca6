/*
 * Stand-in of the drawing framework's Dortavan utilities (the framework can't be had): value
 * conversions. Written from the callers in this project.
 */
package dortavan.beans;

public final class Dortavan {

    private Dortavan() {
    }

    /**
     * The number o stands for: a Number as it is, a text as an Integer, Long or Double (a Double when
     * it has a point or an exponent); null when o is null or no number.
     */
    public static Number obj2num(Object o) {
        if (o instanceof Number) {
            return (Number) o;
        }
        if (o == null) {
            return null;
        }
        String s = o.toString().trim();
        if (s.startsWith("+")) {
            s = s.substring(1);
        }
        try {
            if (s.indexOf('.') < 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0) {
                long l = Long.parseLong(s);
                if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
                    return Integer.valueOf((int) l);
                }
                return Long.valueOf(l);
            }
            return Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** o as an instance of type: numbers converted to Integer, Long, Float, Double, Short or Byte, anything as its text for String. */
    @SuppressWarnings("unchecked")
    public static <T> T coerce(Object o, Class<T> type) {
        if (o == null || type.isInstance(o)) {
            return (T) o;
        }
        if (type == String.class) {
            return (T) o.toString();
        }
        Number n = obj2num(o);
        if (n == null) {
            throw new IllegalArgumentException("not a number: " + o);
        }
        if (type == Integer.class) {
            return (T) Integer.valueOf(n.intValue());
        } else if (type == Long.class) {
            return (T) Long.valueOf(n.longValue());
        } else if (type == Double.class) {
            return (T) Double.valueOf(n.doubleValue());
        } else if (type == Float.class) {
            return (T) Float.valueOf(n.floatValue());
        } else if (type == Short.class) {
            return (T) Short.valueOf(n.shortValue());
        } else if (type == Byte.class) {
            return (T) Byte.valueOf(n.byteValue());
        }
        throw new IllegalArgumentException("cannot coerce to " + type.getName());
    }

    /** true for "true", "on", "yes" or a non-zero number; null for null. */
    public static Boolean obj2bool(String s) {
        if (s == null) {
            return null;
        }
        String t = s.trim();
        Number n = obj2num(t);
        if (n != null) {
            return Boolean.valueOf(n.doubleValue() != 0);
        }
        return Boolean.valueOf(t.equalsIgnoreCase("true") || t.equalsIgnoreCase("on") || t.equalsIgnoreCase("yes"));
    }

    public static int round(double d) {
        return (int) Math.round(d);
    }
}
