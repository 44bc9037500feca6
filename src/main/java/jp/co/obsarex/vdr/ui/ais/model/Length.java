/*
 * Holds a length split into bow and stern parts, returned as boxed Double values with their sum.
 */
package jp.co.obsarex.vdr.ui.ais.model;

class Length {
	private double bow;
	private double stern;
	
	
	/**
	 * The first argument becomes the bow part and the second the stern part, so callers must keep
	 * that order.
	 */
	public Length(double value1, double value2) {
		this.bow = value1;
		this.stern = value2;
	}
	
	
	public Double getFromBow() {
		return new Double(this.bow);
	}


	public Double getFromStern() {
		return new Double(this.stern);
	}
	
	
	public Double getTotalValue() {
		return new Double(this.bow + this.stern);
	}
}
