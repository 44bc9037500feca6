/*
 * Holds the settings of one numbered save area: a display name, a protocol type id, and four
 * request tags (track info, extract, extract size, time select). All values are fixed by the
 * constructor and never change. Numbers 1 to 4 select the matching VDRProtocolDefine constants, so
 * each getter returns the value for that area. Any other number yields the invalid-area type id
 * and null for every tag.
 */
package jp.co.obsarex.vdr.source;

import jp.co.obsarex.vdr.net.VDRProtocolDefine;
import jp.co.melco.wrc.net.gnp.GNPDataTag;

public class SaveAreaData {

    /** 名前. */
    private final String name;

    /** 種別識別子. */
    private final int typeId;

    /** インスタンス識別子. */
    private final int instanceId;

    /** Track情報要求タグ */
    private final GNPDataTag trackInfoRequeatTag;

    /** Extract 要求タグ */
    private final GNPDataTag extractRequeatTag;

    /** Extract size 要求タグ */
    private final GNPDataTag extractSizeRequeatTag;

    /** Time select 要求タグ */
    private final GNPDataTag timeSelectRequestTag;

    /**
     * The instance number of the first save area, matching case 1 in the constructor.
     */
    public static final int SAVE_AREA1_NO = 1;

    /**
     * The switch assigns every final field in each branch, including default, which is what lets
     * the fields stay final.
     */
    public SaveAreaData(final int instanceId) {
        // The name is built from the number even when the number is out of range; for example, 7
        // gives "Save Area 7" alongside the invalid type id.
        this.name = "Save Area " + instanceId;
        this.instanceId = instanceId;
        switch (instanceId)
        {
        case 1:
            this.typeId = VDRProtocolDefine.TYPE_LTD_SAVE_AREA1_ID;
            this.trackInfoRequeatTag = VDRProtocolDefine.LAN_SAVE_AREA1_TRACKINFO_REQUEST;
            this.extractRequeatTag = VDRProtocolDefine.EXTRACT_SAVE_AREA1_REQUEST;
            this.extractSizeRequeatTag = VDRProtocolDefine.EXTRACT_SIZE_SAVE_AREA1_REQUEST;
            this.timeSelectRequestTag = VDRProtocolDefine.TIME_SELECT_SAVE_AREA1_REQUEST;
            break;

        case 2:
            this.typeId = VDRProtocolDefine.TYPE_LTD_SAVE_AREA2_ID;
            this.trackInfoRequeatTag = VDRProtocolDefine.LAN_SAVE_AREA2_TRACKINFO_REQUEST;
            this.extractRequeatTag = VDRProtocolDefine.EXTRACT_SAVE_AREA2_REQUEST;
            this.extractSizeRequeatTag = VDRProtocolDefine.EXTRACT_SIZE_SAVE_AREA2_REQUEST;
            this.timeSelectRequestTag = VDRProtocolDefine.TIME_SELECT_SAVE_AREA2_REQUEST;
            break;

        case 3:
            this.typeId = VDRProtocolDefine.TYPE_LTD_SAVE_AREA3_ID;
            this.trackInfoRequeatTag = VDRProtocolDefine.LAN_SAVE_AREA3_TRACKINFO_REQUEST;
            this.extractRequeatTag = VDRProtocolDefine.EXTRACT_SAVE_AREA3_REQUEST;
            this.extractSizeRequeatTag = VDRProtocolDefine.EXTRACT_SIZE_SAVE_AREA3_REQUEST;
            this.timeSelectRequestTag = VDRProtocolDefine.TIME_SELECT_SAVE_AREA3_REQUEST;
            break;

        case 4:
            this.typeId = VDRProtocolDefine.TYPE_LTD_SAVE_AREA4_ID;
            this.trackInfoRequeatTag = VDRProtocolDefine.LAN_SAVE_AREA4_TRACKINFO_REQUEST;
            this.extractRequeatTag = VDRProtocolDefine.EXTRACT_SAVE_AREA4_REQUEST;
            this.extractSizeRequeatTag = VDRProtocolDefine.EXTRACT_SIZE_SAVE_AREA4_REQUEST;
            this.timeSelectRequestTag = VDRProtocolDefine.TIME_SELECT_SAVE_AREA4_REQUEST;
            break;

        // Covers 0, negative numbers and anything above 4. Callers must check the tags for null
        // before use.
        default:
            this.typeId = VDRProtocolDefine.TYPE_INVARID_AREA_ID;
            this.trackInfoRequeatTag = null;
            this.extractRequeatTag = null;
            this.extractSizeRequeatTag = null;
            this.timeSelectRequestTag = null;
            break;
        }
    }

    /**
     * Gets name
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets type identifier
     * @return the type identifier
     */
    public int getTypeId() {
        return typeId;
    }

    /**
     * Gets instance identifier
     * @return the instance identifier
     */
    public int getInstanceId() {
        return instanceId;
    }

    /**
     * Gets Track information request tag
     * @return Track information request tag
     */
    public GNPDataTag getTrackInfoRequeatTag() {
        // Returns null for an area number outside 1 to 4, as do the other three tag getters.
        return this.trackInfoRequeatTag;
    }

    /**
     * Gets Extract information request tag
     * @return Extract information request tag
     */
    public GNPDataTag getExtractRequeatTag() {
        return this.extractRequeatTag;
    }

    /**
     * Gets Extract size information request tag
     * @return Extract size information request tag
     */
    public GNPDataTag getExtractSizeRequeatTag() {
        return this.extractSizeRequeatTag;
    }

    /**
     * Gets Time select information request tag
     * @return Time select information request tag
     */
    public GNPDataTag getTimeSelectRequestTag() {
        // For area 3 this is TIME_SELECT_SAVE_AREA3_REQUEST, set in case 3 of the constructor.
        return this.timeSelectRequestTag;
    }
}
