/*
 * Declares clearing all selection marks and labeling one ship, which returns a raw List.
 */
package jp.co.obsarex.vdr.ui.ais.viewer;

import java.util.List;

import jp.co.obsarex.vdr.ui.ais.model.AISShipModel;

public interface ISelectionMarker {

	int MAX_SHIPS = 3;

	void removeAll();

	List doLabeling(AISShipModel ship);

}
