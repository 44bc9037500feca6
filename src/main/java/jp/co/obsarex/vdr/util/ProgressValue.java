/*
 * Immutable percentage that accepts 0 to 100 inclusive and throws IllegalArgumentException
 * otherwise; toString gives the value with a percent sign, so 45 becomes "45%".
 */
package jp.co.obsarex.vdr.util;

public final class ProgressValue {

    private final int _value;
    private final String _text;

    public ProgressValue(int value) {
        if ((0 > value) || (100 < value)) {
            throw new IllegalArgumentException("IllegalValue [" + value + "]");
        }
        _value = value;
        _text = value + "%";
    }

    @Override
    public String toString() {
        return _text;
    }

    public int toValue() {
        return _value;
    }
}
