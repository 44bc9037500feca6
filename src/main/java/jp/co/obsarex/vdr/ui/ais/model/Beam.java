/*
 * Stores a starboard and a port distance and reports each, or their sum, as a new Double.
 */
package jp.co.obsarex.vdr.ui.ais.model;

class Beam {
    private double starboard;
    private double port;
    
    public Beam( double starboard, double port ) {
        this.starboard = starboard;
        this.port = port;
    }
    
    public Double getFromStarboard( ) {
        return new Double( this.starboard );
    }
    
    public Double getFromPort( ) {
        return new Double( this.port );
    }
    
    /**
     * Adds the two parts: starboard 3.0 and port 4.0 give 7.0.
     */
    public Double getTotalValue( ) {
        return new Double( this.starboard + this.port );
    }
    
}
