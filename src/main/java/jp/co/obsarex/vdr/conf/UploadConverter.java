package jp.co.obsarex.vdr.conf;

/**
 * VDRへアップロードする設定ファイルの変換を行う。
 * 読み書きの形式はConfigConverterと同じ。
 */
public class UploadConverter extends ConfigConverter {
}
