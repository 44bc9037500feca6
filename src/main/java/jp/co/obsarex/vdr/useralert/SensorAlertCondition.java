/*
 * Serial condition subtype; SerialAlertCondition.clone preserves this type.
 */
package jp.co.obsarex.vdr.useralert;

public class SensorAlertCondition extends SerialAlertCondition{
	private static final long serialVersionUID = 979294161743274578L;
}
