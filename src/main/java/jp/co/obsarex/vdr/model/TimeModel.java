package jp.co.obsarex.vdr.model;

import dortavan.beans.DUndefLink;

import java.util.Date;

import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.obsarex.vdr.util.ImmutableDate;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataCirculator;
import jp.co.melco.wrc.net.gnp.GNPDataTime;

import org.apache.log4j.Logger;

/**
 * Model that stores time informations.
 * 
 */
public class TimeModel extends AbstractVDRModel {
    
    /** Log instance */
    private static final Logger LOGGER = Logger.getLogger(LocalTime.class); 

    /**
     * {@link VDRModelLink} instance.
     */
    protected final VDRModelLink model;

    /** The time obtained by TimeModel. */
    private volatile Object time = new GNPDataTime(new Date().getTime());

    /** The mask of UNPOPULATED */
    private static final long UNPOPULATED_MASK = 0x0000000000000001L;
    
    /** The mask of MISSING */
    private static final long MISSING_MASK = 0x0000000000004000L;    

    /**
     * Constructor
     * 
     * @param communicator communicator 
     * @param model {@link VDRModelLink} instance
     */
    protected TimeModel(GNPCommunicator communicator, VDRModelLink model){
        // The given link becomes the only circulator this model collects.
        super(communicator);       
        this.model = model;

        // モデルリンクを追加
        models = new GNPDataCirculator[] {this.model};
    }

    /**
     * Returns {@link ImmutableDate} instance from given object.<br />
     * <br />
     * This method returns null without generating {@link ImmutableDate} instance 
     * when given object is not {@link GNPDataTime}.
     * 
     * @param obj The source object.
     * @return {@link ImmutableDate} instance newly created, or null.
     */
    public ImmutableDate getTime(Object obj) {
        // Returns null for anything that is not a GNPDataTime, including the placeholder strings
        // from checkStatus(), so callers must handle null.
        ImmutableDate time = null;

        if( obj instanceof GNPDataTime ) {
            time = new ImmutableDate( ((GNPDataTime)obj).longValue());
        }

        return time;
    }

    /**
     * Returns the {@link GNPDataTime} instance this TimeModel holds.<br />
     * If this method has been invoked just after constructing instance of 
     * this class, it returns a {@link GNPDataTime} instance, whose time is 
     * current system time of this computer.<br />
     * 
     * @return {@link GNPDataTime} instance.
     */
    public Object getData() {
        // May be a GNPDataTime, a placeholder String from checkStatus(), or null after
        // initialize().
        return time;
    }

    /**
     * Initializes.
     */
    public void initialize() {
        // time is cleared before notifying, so observers receive null as the argument.
        time = null;
        model.initialize();
        setChanged();
        notifyObservers(time);
    }

    /**
     * Update the time of this TimeModel.
     */
    protected void update() {
        // checkStatus() returns null only when the link is null. In that case the last time is
        // kept and an error is logged.
        Object obj = checkStatus(model);

        if( null != obj) {
            time = obj;

            setChanged();
            notifyObservers(time);
        } else {
            LOGGER.error("Viewer received unknown object.");
        }
    }

    /**
     * Check UNPOPULATED data and MISSING data.
     * 
     * @param modelLink {@link VDRModelLink}
     * @return Time format string
     */
    private static Object checkStatus(VDRModelLink modelLink) {
        Object obj = null;

        if( null != modelLink ) {
            modelLink.getValue();
            long status = modelLink.getStatus();
            // UNPOPULATED is checked before MISSING, so status 0x4001 gives the dash placeholder
            // and 0x4000 gives the asterisk one.
            if( 0 != (UNPOPULATED_MASK & status)) {
                obj = "--/--/---- --:--:--";
            }else if( 0 != (MISSING_MASK & status)) {
                obj = "**/**/**** **:**:**";
            }else {
                obj = modelLink.getValue();
                // A value whose text equals notfound, unconnected or unreliable is shown as the
                // same placeholder as MISSING.
                if (DUndefLink.notfound.toString().equals(obj.toString())
                        ||DUndefLink.unconnected.toString().equals(obj.toString())
                        ||DUndefLink.unreliable.toString().equals(obj.toString())) {
                    // 取得に成功しても"Not found"や"No connected"等の文字列が入っていたら未分類とする
                    obj = "**/**/**** **:**:**";
                }
            }
        }
        return obj;
    }
}
