/*
 * Holds the state every extraction analysis request shares: a start and end time, an output
 * directory and a set of selected channel numbers. It declares the three string builders each
 * subclass fills in to encode its part of the request. Each setter rejects null by logging a
 * NullPointerException and throwing it, so the stored field keeps its previous value when a call
 * fails. Subclasses read channelSet directly to build their channel masks, and createTimeValue
 * wraps a date in a GNPDataValue.
 */
package jp.co.obsarex.vdr.controller.extract;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;

import jp.co.obsarex.vdr.util.ImmutableDate;
import jp.co.melco.wrc.net.gnp.GNPDataTime;
import jp.co.melco.wrc.net.gnp.GNPDataValue;

import org.apache.log4j.Logger;

public abstract class AbstractAnalyzeRequest {
    private static final Logger LOGGER = Logger.getLogger(AbstractAnalyzeRequest.class);
    protected ImmutableDate start = new ImmutableDate();
    protected ImmutableDate end = new ImmutableDate();
    protected File extractDirectory = null;
    /**
     * The TreeSet keeps channels in ascending order with no duplicates, so adding a channel twice
     * leaves the encoded mask unchanged.
     */
    protected final SortedSet channelSet = Collections.synchronizedSortedSet(new TreeSet());

    /**
     * The pattern gives fourteen digits, from the four-digit year through the seconds, with no
     * separators.
     */
    protected static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");

    public abstract String getRequestData();
    
    public abstract String getRequestConvertData();
    
    public abstract String getRequestFormatData();

    
    public void setStartTime(ImmutableDate start) {
        if (null == start) {
            NullPointerException e = new NullPointerException("Argument is null");
            LOGGER.error(e, e);
            throw e;
        }
        this.start = start;
    }

    public void setEndTime(ImmutableDate end) {
        if (null == end) {
            NullPointerException e = new NullPointerException("Argument is null");
            LOGGER.error(e, e);
            throw e;
        }
        this.end = end;
    }

    public void setExtractDirectory(File extractDirectory) {
        if (null == extractDirectory) {
            NullPointerException e = new NullPointerException("Argument is null");
            LOGGER.error(e, e);
            throw e;
        }
        // isDirectory is false both for a path that does not exist and for a plain file, so both
        // are rejected here.
        if (!extractDirectory.isDirectory()) {
            IllegalArgumentException e = new IllegalArgumentException("[" + extractDirectory + "] isn't directory.");
            LOGGER.error(e, e);
            throw e;
        }
        this.extractDirectory = extractDirectory;
    }

    public void addChannel(int channel) {
        // The set holds objects, so the channel is boxed as an Integer; subclasses cast each
        // element back to Integer when they read it.
        channelSet.add(new Integer(channel));
    }

    public void removeChannel(int channel) {
        channelSet.remove(new Integer(channel));
    }

    public void removeALLChannel() {
        channelSet.clear();
    }

    protected GNPDataValue createTimeValue(ImmutableDate date) {
        if (null == date) {
            NullPointerException e = new NullPointerException("Argument is null");
            LOGGER.error(e, e);
            throw e;
        }
        // The date's getTime value is wrapped first in a GNPDataTime and then in a GNPDataValue.
        return new GNPDataValue(new GNPDataTime(date.getTime()));
    }
}
