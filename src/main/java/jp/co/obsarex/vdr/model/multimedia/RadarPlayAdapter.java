/*
 * Implements every RadarPlayListener callback as a no-op, so subclasses override only the
 * callbacks they need.
 */
package jp.co.obsarex.vdr.model.multimedia;

public class RadarPlayAdapter implements RadarPlayListener {
	@Override
	public void start() {
	}

	@Override
	public void update(int time, byte[] datas) {
	}

	@Override
	public void stop() {
	}
}
