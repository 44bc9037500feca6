package jp.co.obsarex.vdr.model;

/**
 * SensorModel用のモデルリンク情報管理クラス。<br>
 * Model link information management class for SensorModel.
 *
 */
public class SensorModelLinkManager extends SerialModelLinkManager {}
