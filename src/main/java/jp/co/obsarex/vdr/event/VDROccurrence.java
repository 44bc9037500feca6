package jp.co.obsarex.vdr.event;

/**
 * ＶＤＲイベントのインタフェース。
 */
public interface VDROccurrence {

    /**
     * ＶＤＲイベントのＩＤを返す。
     * @return ＶＤＲイベントのＩＤ
     */
    VDROccurrenceId getId();

    /**
     * ＶＤＲイベント発生時刻を返す。
     * @return ＶＤＲイベント発生時刻
     */
    VDROccurrenceDate getTime();
}
