/*
 * Gives empty bodies for paused, played and stopped, so a subclass overrides only the events it
 * handles.
 */
package jp.co.obsarex.vdr.controller;

import jp.co.obsarex.vdr.util.ImmutableDate;

public class PlayEventAdaptor implements PlayEventListener{

	@Override
	public void paused() {
		// Not Implements
	}

	@Override
	public void played( ImmutableDate currentTime ) {
		// Not Implements
	}

	@Override
	public void stopped() {
		// Not Implements
	}
}
