package jp.co.obsarex.vdr.model;

import jp.co.melco.wrc.net.gnp.GNPCommunicator;

/**
 * This model is for checking the presence or absence of the event.<br>
 */
public class EventHistorySearchModel extends EventModel {

    /** If the search condition is "no search," this value shall be used. */
    private static final String NO_SEARCH = "NoSearch";

    /**
     * Creates a new instance.
     * @param communicator The target GNPCommunicator.
     */
    public EventHistorySearchModel(GNPCommunicator communicator) throws NullPointerException {
        // Starting as NO_SEARCH makes startCollect do nothing until a condition is set.
        super(communicator);
        // 検索しないのデフォルト設定
        conditionString = NO_SEARCH;
    }

    @Override
    public void setSearchCondition(AlertSearchCondition condition) {
        // NO_SEARCH is matched by identity and stored as a marker instead of a search string.
        if (AlertSearchCondition.NO_SEARCH == condition) {
            conditionString = NO_SEARCH;
        } else {
            super.setSearchCondition(condition);
        }
    }

    @Override
    public void setEventSearchCondition(AlertSearchCondition condition) {
        if (AlertSearchCondition.NO_SEARCH == condition) {
            conditionString = NO_SEARCH;
        } else {
            super.setEventSearchCondition(condition);
        }
    }

    @Override
    public void startCollect() {
        // 検索しないが指定された場合のみ停止
        if (!NO_SEARCH.equals(conditionString)) {
            // The parent subscribes only when the condition string is blank. A real condition
            // still needs forceStartCollect.
            super.startCollect();
        }
    }

}
