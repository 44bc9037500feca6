package jp.co.obsarex.vdr.ui.ais.viewer;

/**
 * One zoom step with fixed values: radar range, ring spacing, ring count and the step's index.
 */
public class ZoomScale {
	private static final long serialVersionUID = 1L;
	/** The size of the radar range. */
	public final double range;

	/** The range of each concentric circle. */
	public final double interval;

	/** The number of concentric circles. */
	public final int numRings;

	/** index number of the zoom scale**/
	public final int index;

	/**
	 * Creates a new ZoomScale.
	 * 
	 * @param range
	 *            the size of the radar range.
	 * @param interval
	 *            the range of each concentric circle.
	 */
	public ZoomScale(double range, double interval, int numRings,int index) {
		this.range = range;
		this.interval = interval;
		this.numRings = numRings;
		this.index = index;
	}

}
