/*
 * A map of occurrences, synchronized through Collections.synchronizedMap and keyed by each
 * occurrence's VDROccurrenceId, with add, lookup, removal, clearing, size and array export. Keys
 * match by label and date through VDROccurrenceId.equals, so adding a second occurrence with an
 * equal id replaces the first.
 */
package jp.co.obsarex.vdr.event;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * VDREventを保持するためのコンテナです。
 */
public class VDROccurrenceSet {
    private final Map _occurrences = Collections.synchronizedMap(new HashMap());

    /**
     * VDROccurrence を登録します。
     *
     * @param occurrence
     *            VDROccurrence を指定します。
     * @throws NullPointerException
     *             occurrence が null の場合スローされます。
     */
    public void addOccurrence(VDROccurrence occurrence) throws NullPointerException {
        if (null == occurrence) {
            throw new NullPointerException("Occurrence is null");
        }

        _occurrences.put(occurrence.getId(), occurrence);
    }

    public VDROccurrence getOccurrence(VDROccurrenceId key) throws NullPointerException {
        if (null == key) {
            throw new NullPointerException("OccurrenceId is null");
        }

        Object object = _occurrences.get(key);
        // Returns null when there is no entry for the key.
        return object instanceof VDROccurrence ? (VDROccurrence) object : null;
    }

    public void removeOccurrence(VDROccurrenceId key) throws NullPointerException {
        if (null == key) {
            throw new NullPointerException("OccurrenceId is null");
        }

        _occurrences.remove(key);
    }

    public void clear() {
        _occurrences.clear();
    }

    public int size() {
        return _occurrences.size();
    }

    public Object[] toArray(Object[] array) {
        if (null == array) {
            throw new NullPointerException("Array is null");
        }

        // Follows Collection.toArray: the values fill the given array if it is large enough;
        // otherwise a new array of the same runtime type is returned. The order is whatever the
        // underlying HashMap yields.
        return _occurrences.values().toArray(array);
    }
}
