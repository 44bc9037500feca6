/*
 * Subclass of UserAlertSerialChecker whose constructor passes the channel straight through.
 */
package jp.co.obsarex.vdr.useralert;

import jp.co.obsarex.vdr.util.VDRChannel;

public class UserAlertAMSChecker extends UserAlertSerialChecker {

	public UserAlertAMSChecker(VDRChannel channel) {
		super(channel);
	}
}
