package jp.co.obsarex.vdr.conf;

/**
 * コンフィグ情報のXML構造を定義するインターフェース。
 *
 */
public interface VDRConfigureXMLDefinition {
  /**
  * スペース .
  */
  String STR_SPACE = " ";

  /**
   * 等号 .
   */
  String STR_EQUAL = "=";
  /**
   * コンマ
   */
  String STR_COMMA = ",";

  /**
  * コロン .
  */
  String STR_COLON = ":";
  /**
  * シングルクォーテーション .
  */
  String STR_SINGLE_QUOTATION = "'";

  /**
   * ダブルクォーテーション.
   */
  String STR_DOUBLE_QUOTATION = "\"";

  /**
   * 左き角括弧
   */
  String STR_LEFT_PARENTHESIS = "[";
  /**
   * 右き角括弧
   */
  String STR_RIGHT_PARENTHESIS = "]";
  /**
  * % .
  */
  String STR_PERCENT = "%";
  /**
   * 小数点.
  */
  String STR_DECIMAL_POINT = ".";
  /**
  * 0 .
  */
  String STR_ZERO = "0";
  /**
  * ? .
  */
  String STR_QUESTION_MARK = "?";

  /**
  * カテゴリー.
  */
  String TAG_CATEGORY = "category";
  /**
   * "view".
   */
  String TAG_VIEW = "view";
  /**
   * "data".
   */
  String TAG_DATA = "data";

  /**
   * "component".
   */
  String TAG_COMPONENT = "component";
  /**
   * "element".
   */
  String TAG_ELEMENT = "element";
  /**
   * "channel".
   */
  String TAG_CHANNEL = "channel";
  /**
   * "parameter".
   */
  String TAG_PARAMETER = "parameter";

  /**
   * "id".
   */
  String ATTRIBUTE_ID = "id";
  /**
   * "type".
   */
  String ATTRIBUTE_TYPE = "type";
  /**
   * "name".
   */
  String ATTRIBUTE_NAME = "name";
  /**
   * "value".
   */
  String ATTRIBUTE_VALUE = "value";

  /**
   * "max".
   */
  String ATTRIBUTE_MAX = "max";
  /**
   * "min".
   */
  String ATTRIBUTE_MIN = "min";
  /**
   * "rate".
   */
  String ATTRIBUTE_RATE = "rate";
  /**
   * "length".
   */
  String ATTRIBUTE_LENGTH = "length";

  /**
   * "text".
   */
  String ATTRIBUTE_TEXT = "text";
  /**
   * "validity".
   */
  String ATTRIBUTE_VALIDITY = "validity";
  /**
   * "number".
   */
  String TYPE_NUMBER = "number";
  /**
   * "string".
   */
  String TYPE_STRING = "string";
  /**
   * "date".
   */
  String TYPE_DATE = "date";
  /**
   * "file".
   */
  String TYPE_FILE = "file";
  /**
   * "label".
   */
  String TYPE_LABEL = "label";
  /**
   * "checkbox".
   */
  String TYPE_CHECKBOX = "checkbox";
  /**
   * "combobox".
   */
  String TYPE_COMBOBOX = "combobox";
  /**
   * "TermLabel".
   */
  String TYPE_TERMLABEL = "TermLabel";
  /**
   * "tag".
   */
  String TYPE_TAG = "tag";
  /**
   * "network".
   */
  String TYPE_NETWORK = "network";
}
