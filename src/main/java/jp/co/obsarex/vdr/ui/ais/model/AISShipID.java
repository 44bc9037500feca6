/*
 * Wraps a ship id whose equality and hash use its string form, with a null id treated as "-1".
 */
package jp.co.obsarex.vdr.ui.ais.model;

class AISShipID {
	Object uid;

	AISShipID(Object uid){
		this.uid = uid;
	}
	
	public String toString(){
		return (uid != null) ? uid.toString() : "-1";
	}
	
	public boolean equals(Object obj) {
		return null != obj && toString().compareTo(obj.toString()) == 0;
	}

	public int hashCode() {
		return toString().hashCode();
	}
}
