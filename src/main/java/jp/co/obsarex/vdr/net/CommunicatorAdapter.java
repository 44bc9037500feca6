package jp.co.obsarex.vdr.net;

import jp.co.melco.wrc.net.CommunicatorListener;

/**
 * CommunicatorのListenerのアダプタ．
 * 
 *
 */
public abstract class CommunicatorAdapter implements CommunicatorListener {

	/**
	 * {@inheritDoc}
	 * オーバロード用に空実装．
	 */
	public void communicatorStarted() {
		/* empty */
	}

	/**
	 * {@inheritDoc}
	 * オーバロード用に空実装．
	 */
	public void communicatorStopped() {
		/* empty */
	}

	/**
	 * {@inheritDoc}
	 * オーバロード用に空実装．
	 */
	public void communicatorRestarting() {
		/* empty */
	}

	/**
	 * {@inheritDoc}
	 * オーバロード用に空実装．
	 */
	public void communicatorTrying() {
		/* empty */
	}

	/**
	 * {@inheritDoc}
	 * オーバロード用に空実装．
	 */
	public void communicatorGaveUp() {
		/* empty */
	}

	/**
	 * {@inheritDoc}
	 * オーバロード用に空実装．
	 */
	public void communicatorLive() {
		/* empty */
	}

	/**
	 * {@inheritDoc}
	 * オーバロード用に空実装．
	 */
	public void communicatorDead() {
		/* empty */
	}

	/**
	 * {@inheritDoc}
	 * オーバロード用に空実装．
	 */
	public void communicatorExiting() {
		/* empty */
	}

}
