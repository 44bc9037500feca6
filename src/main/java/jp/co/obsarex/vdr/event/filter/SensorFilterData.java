package jp.co.obsarex.vdr.event.filter;

/**
 * SensorFilterのパラメータを保持するクラス
 */
public class SensorFilterData extends SerialFilterData {

}
