package jp.co.obsarex.vdr.event;

/**
 * 各カテゴリのＶＤＲイベントの状態を示す。
 */
public interface VDREventStatus {
}
