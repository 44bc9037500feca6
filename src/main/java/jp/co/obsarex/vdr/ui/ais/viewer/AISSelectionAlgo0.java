/*
 * Keeps the list of selected ships on the display and gives each one a label from A to C.
 * doLabeling is called with one ship whose selected or lost state may have changed. It updates the
 * list and assigns free labels to unlabelled entries. A ship pushed out is cleared and deselected.
 * The returned list is the live synchronized list, not a copy.
 */
package jp.co.obsarex.vdr.ui.ais.viewer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.obsarex.vdr.ui.ais.model.AISShipModel;

class AISSelectionAlgo0 implements ISelectionMarker {

	/**
	 * Holds ships in selection order, oldest first. A null entry marks a slot freed by a lost
	 * ship.
	 */
	final List selectedShips = Collections.synchronizedList(new ArrayList());

	AISSelectionAlgo0() {
		//nothing
	}

	public List doLabeling(AISShipModel ship) {

		AISShipModel pickup = ship;
		AISShipModel removed = null;
		boolean pick = pickup.isSelected();
		// A ship counts as lost when its "lost" attribute is above 1. The attribute must be a
		// non-null Integer or this line throws.
		boolean lost = ((Integer) ship.getAttribute("lost")).intValue() > 1 ? true
		    : false;

		if (selectedShips.contains(pickup)) {
			if (lost) {
				int i = selectedShips.indexOf(pickup);
				removed = pickup;
				// The slot is nulled rather than removed, so the remaining ships keep their
				// positions and labels.
				selectedShips.set(i, null);
			}
			if (!pick) {
				pickup.setAttribute("Label", "");
				pickup.notifyObservers("Label");
				selectedShips.remove(pickup);
			}
		} else {
			if (pick) {
				int i = 0;
				// Removes at most one null slot, before the size check, so a freed slot is reused
				// before an older ship is evicted.
				for (i = 0; i < selectedShips.size(); i++) {
					if (null == selectedShips.get(i)) {
						selectedShips.remove(i); //remove empty
						ship.notifyObservers("select");
						break;
					}
				}
				// at most three ships are labelled; the oldest one is dropped
				if (selectedShips.size() >= 3) {
					removed = (AISShipModel) selectedShips.get(0);
					selectedShips.remove(0);
				}
				selectedShips.add(pickup);
			}
		}

		for (int i = 0; i < selectedShips.size(); i++) {
			AISShipModel ais = (AISShipModel) selectedShips.get(i);
			if (null != ais) {
				String label = (String) ais.getAttribute("Label");
				if (null == label || 0 == label.length()) {
					String nextLabel = getNextLabel();
					ais.setAttribute("Label", nextLabel);
					ais.notifyObservers("Label");
				}
			}
		}
		if (null != removed) {
			removed.setAttribute("Label", "");
			removed.setAttribute("select", Boolean.FALSE);
			removed.notifyObservers("select");
		}

		return selectedShips;
	}

	/**
	 * Returns the first of A, B or C not held by a listed ship, compared case-insensitively, or
	 * null when all three are taken.
	 */
	private String getNextLabel() {
		String nextLabel = null;

		for (char x = 'A'; x <= 'C'; x++) {
			nextLabel = "" + x;
			if (null == getShip(nextLabel)) {
				return nextLabel;
			}
			nextLabel = null;
		}
		return nextLabel;
	}

	private AISShipModel getShip(String nextLabel) {
		AISShipModel label = null;
		for (int i = 0; i < selectedShips.size(); i++) {
			AISShipModel ais = (AISShipModel) selectedShips.get(i);
			String shipLabel = null == ais ? null : (String) ais.getAttribute("Label");
			if (null != shipLabel) {
				if (shipLabel.equalsIgnoreCase(nextLabel)) {
					label = ais;
					break;
				}
			}
		}
		return label;
	}

	public void removeAll() {
		int cnt = 0;
		while (0 < selectedShips.size()) {
			AISShipModel ais = (AISShipModel) selectedShips.get(0);
			selectedShips.remove(ais);
			cnt++;
		}
	}

}
