/*
 * Supplies the fixed settings that the DortavanEnv base class reads through its doGet and doIs
 * hooks: colors, timeouts, a delimiter, a sheet class prefix, the controller class and a viewer
 * factory. Two mutable fields, controllable and shadowThickness, are set through setters and read
 * back by doIsOutput and doGetShadowThickness. The status hooks repack raw status words by bit
 * masks, and isBit sorts links by type and attribute ids.
 */
package dortavan.beans.obsarex.vdr;

import dortavan.beans.DEventViewer;
import dortavan.beans.DModelLink;
import dortavan.beans.DSimpleViewer;
import dortavan.beans.ctrl.Controller;
import dortavan.event.DortavanEnv;
import dortavan.util.DMsg;

import java.awt.Color;

/**
 * Define the environmant for a VDR
 */
public class Environ extends DortavanEnv
{
    /**
     * When false, doIsOutput rejects every link, and the setter also zeroes the shadow.
     */
    private boolean controllable = true;
    private int shadowThickness = 5;

    private static final int TYPEID_AI                = (0x10 << 8) | 0x03;  //!< 16 + AI
    private static final int RT_ATTR_PV               = 2;
    private static final int ATTR_AI_ALARM            = (0x01 << 8);
    private static final int RT_ATTR_DEFAULT          = 1;
    private static final int TYPEID_DO                = (0x10 << 8) | 0x08;  //!< 16 + DO
    private static final int TYPEID_AO                = (0x10 << 8) | 0x09;  //!< 16 + AO

    public Environ()
    {

    }

    @Override
    protected Color doGetUndefLinkColor()
    {
        return Color.black;
    }

    @Override
    protected final Color doGetUndefColor()
    {
        return Color.blue;
    }

    public final void setShadowThickness(int shadowThickness)
    {
        this.shadowThickness = shadowThickness;
    }

    public final void setControllable(boolean controllable)
    {
        this.controllable = controllable;
        // Disabling control forces the shadow to 0, but a later setShadowThickness call can make
        // it nonzero again while controllable stays false.
        if(!this.controllable)
            shadowThickness = 0;
    }

    public final boolean getControllable()
    {
        return controllable;
    }

    @Override
    protected int doGetEventSortOrder()
    {
         return 1;
    }

    @Override
    protected int doGetShadowThickness()
    {
        return shadowThickness;
    }

    @Override
    protected Color doGetTargetHighlightColor()
    {
        return Color.red;
    }

    @Override
    protected boolean doIsOutput(DModelLink link)
    {
        if(!controllable)
            return false;

        // Only the AO and DO type ids count as outputs, so an AI link is never an output even when
        // control is enabled.
        int typeId = link.getTypeId();

        return ( typeId == TYPEID_AO || typeId == TYPEID_DO );
    }

    @Override
    protected boolean doIsControllable(dortavan.beans.DSheet sheet, dortavan.beans.DLink link)
    {
        // The sheet is not consulted; controllability rests solely on the link's own output flag.
        return link.isOutput();
    }

    @Override
    protected int doGetGHVersion()
    {
        return 3;
    }

    @Override
    protected String doGetSheetClassPrefix()
    {
        return "s";
    }

    @Override
    protected boolean doIsTargetToBeHighlighted() {
        return true;
    }

    @Override
    protected int doGetControllerTimeOut() {
        return 30000;
    }

    @Override
    protected long doGetModifiedStatus( long orgstatus, DModelLink link )
    {
        // This overload returns the status unchanged and ignores the link.
        return orgstatus;
    }

    protected boolean isBit( DModelLink link )
    {
        int typeid = link.getTypeId();
        int attrid = link.getAttrId();

        // The mask clears the low 8 bits, so any AI attribute whose upper byte matches counts; for
        // example, 0x0105 masks to 0x0100.
        if( typeid == TYPEID_AI && (attrid & ~0x00FF ) == ATTR_AI_ALARM )
                return true;
        // Links with the default attribute count as bit data unless their type is DO or AO.
        if( attrid == RT_ATTR_DEFAULT && typeid != TYPEID_DO && typeid != TYPEID_AO )
            return true;

        return false;
    }

    // Moves bit 15 to bit 31, shifts bits 2-14 up by 6 and keeps the low two bits.
    @Override
    protected long
    doGetModifiedStatus(long orgstatus)
    {
        // For example, 0x8005 gives 0x80000000 | (0x0004 << 6 = 0x100) | 1 = 0x80000101; bits
        // above 15 are dropped.
        if ((orgstatus & 0x8000L) != 0) {
            return 0x80000000L
                | ((orgstatus & 0x7ffcL) << 6)
                | (orgstatus & 3L);
        }
        return ((orgstatus & 0x7ffcL) << 6)
            | (orgstatus & 3L);
    }

    @Override
    protected long
    doGetModifiedStatusForBitData(long orgstatus)
    {
        // Bits 0 to 14 stay in place and bit 15 moves to bit 31, so 0x8003 becomes 0x80000003.
        if ((orgstatus & 0x8000L) != 0) {
            return 0x80000000L
                | (orgstatus & 0x7fffL);
        }
        return (orgstatus & 0x7fffL);
    }

    @Override
    protected boolean doCheckStatus(long rawStatus)
    {
        // A status passes only while bit 14 (0x4000) is clear; 0x4001 fails and 0x0001 passes.
        return ((rawStatus & 0x4000L) == 0L);
    }

    @Override
    protected int doGetAuthorizationTimeOut() {
        return 30000;
    }

    @Override
    protected String doGetDelemeter() {
        return ";";
    }

    @Override
    protected int doGetControllerPolicy()
    {
        return 0;
    }

    @Override
    protected Color doGetEventColor(int key)
    {
        Color color = DEventViewer.getEventColor(key);

        if(color != null)
            return color;

        // The warning prints the key's high nibble in hex and its low nibble in decimal, so key
        // 0x2A logs "0x20,10" before falling back to black.
        DMsg.warn(true, "Unsupported EventColor id:0x" + Integer.toHexString(key & 0xF0) + "," + (key & 0x0F));
        return Color.black;
    }

    @Override
    protected Class doGetControllerClass()
    {
        return Controller.class;
    }

    @Override
    protected Color
    doGetEnteredValueColor() {
        return Color.green;
    }

    @Override
    protected boolean
    doIsControllerStatusSensitive() {
        return true;
    }

    @Override
    protected final String
    getResourceBundleName() {
        return "dortavan.beans.obsarex.vdr.ResourceBundle";
    }

    @Override
    protected DSimpleViewer
    doCreateGraphicsViewer() {
        return new dortavan.beans.DSimpleViewer();
    }
}
