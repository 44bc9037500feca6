/*
 * Holds an immutable, strictly positive playback speed as a Float. Equality and hash follow that
 * Float, and toString renders 2 as "x 2.0".
 */
package jp.co.obsarex.vdr.controller;

import org.apache.log4j.Logger;

/**
 * 再生速度として保持可能な値を定義します。
 */
public class PlaySpeed{

	private static final Logger LOGGER = Logger.getLogger( PlaySpeed.class );

	private final Float playSpeed;

	/**
	 * コンストラクタ
	 * @param speed
	 * @throws NullPointerException
	 * @throws IllegalArgumentException
	 */
	public PlaySpeed(Number speed)
			throws NullPointerException, IllegalArgumentException {

		// Rejects null and any value of 0 or below, such as 0 or -1.5, logging each error before
		// throwing it.
		if ( null == speed ) {
			NullPointerException e = new NullPointerException("Argument is null");
			LOGGER.error(e, e);
			throw e;
		}else if ( 0 >= speed.floatValue() ) {
			IllegalArgumentException e =
				new IllegalArgumentException(
					"Argument is Error [value : " + speed + "]"
				);
			LOGGER.error(e, e);
			throw e;
		}

		// The speed is stored as a float, so PlaySpeed(2) and PlaySpeed(2.0) are equal and share a
		// hash code.
		this.playSpeed = new Float( speed.floatValue() );
	}

	public PlaySpeed(int speed)
			throws NullPointerException {
		// Boxes the int and delegates, so zero and negative ints are rejected in the same way.
		this( new Integer(speed) );
	}

	/**
	 * @return 再生速度
	 */
	public Number getPlaySpeed() {
		return this.playSpeed;
	}

	@Override
	public String toString() {
		return "x " + this.playSpeed;
	}

	@Override
	public boolean equals(Object other) {
		if ( other instanceof PlaySpeed ) {
			PlaySpeed otherSpeed = (PlaySpeed)other;
			return this.playSpeed.equals( otherSpeed.playSpeed );
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return this.playSpeed.hashCode();
	}
}
