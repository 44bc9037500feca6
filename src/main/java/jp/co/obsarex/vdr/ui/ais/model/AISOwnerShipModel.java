/*
 * Holds the single own-ship model along with the other ships it tracks (at most 500), the zoom
 * scale and the display flags, and it notifies observers with keys such as LOCATION, ZOOM_SCALE
 * and "lost". A background StateHandler thread runs every 500 ms. It compares the playback time
 * with each ship's LAST_UPDATE and with the owner's own, and stores the elapsed time as a "lost"
 * count. If the owner's lost value goes above 1, setAttribute disposes the owner, which disposes
 * every tracked ship, hides all dialogs and empties the list. When the list is full,
 * addShipWithRestriction evicts the ship farthest from the origin.
 */
package jp.co.obsarex.vdr.ui.ais.model;

import dortavan.beans.Dortavan;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JDialog;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.event.AISEvent;
import jp.co.obsarex.vdr.model.PlayTime;
import jp.co.obsarex.vdr.model.VDRModelManager;
import jp.co.obsarex.vdr.ui.ais.viewer.DialogManager;
import jp.co.obsarex.vdr.ui.ais.viewer.ZoomScale;
import jp.co.obsarex.vdr.ui.ais.viewer.symbols.AISSimpleShip;
import jp.co.melco.wrc.net.gnp.GNPDataTime;

import org.apache.log4j.Logger;

public class AISOwnerShipModel extends AISShipModel implements Observer {
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(AISOwnerShipModel.class);
	/**
	 * Used as the limit in addShipWithRestriction.
	 */
	private static final int REGISTABLE_SHIP_COUNT = 500;
	/**
	 * The detail attributes that clearAttributes sets to null.
	 */
	private static final String[] detailsAttrs = { "MMSI", "IMO No.", "Name", "Callsign", "LAT", "LON", "SOG",
			"COG", "HDG", "ROT", "Status", "Type", "Destination", "ETA", "Length", "Beam", "Device", "Draught",
			"Accuracy" };

	/**
	 * Created lazily by getInstance and reused on every later call.
	 */
	private static AISOwnerShipModel instance = null;

	/**
	 * Used as attribute names and as notification arguments; SHIP_LIST stores shipList itself in
	 * the attributes.
	 */
	public static final String SELECTED_SHIPS = "SELECTED_SHIPS";
	public static final String SHIP_LIST = "SHIP_LIST";
	public static final String ZOOM_SCALE = "ZOOM_SCALE";
	public static final String SHOW_SCALE = "SHOW_SCALE";
	public static final String NM_UNIT = "NM_UNIT";
	public static final String LOCATION = "LOCATION";
	/**
	 * Tracked ships other than the owner. Adds, removes and clears take a lock on this list, and
	 * StateHandler copies it under the same lock.
	 */
	private ArrayList shipList; 
	private StateHandler handler;
	/**
	 * setZoomScale indexes this array; the trailing comment on each entry equals that entry's last
	 * constructor argument.
	 */
	protected final ZoomScale[] zoomLevels = new ZoomScale[] { 
			new ZoomScale(0.125d, 0.025d, 5, 0), //  0
			new ZoomScale(0.25d, 0.05d, 5, 1), //  1
			new ZoomScale(0.5d, 0.1d, 5, 2), //  2
			new ZoomScale(0.75d, 0.125d, 6, 3), //  3
			new ZoomScale(1d, 0.2d, 5, 4), //  4
			new ZoomScale(1.5d, 0.25d, 6, 5), //  5
			new ZoomScale(2d, 0.4d, 5, 6), //  6
			new ZoomScale(3d, 0.5d, 6, 7), //  7
			new ZoomScale(4d, 1d, 4, 8), //  8
			new ZoomScale(6d, 1d, 6, 9) //  9
			, new ZoomScale(8d, 2d, 4, 10) // 10
			, new ZoomScale(12d, 2d, 6, 11) // 11
			, new ZoomScale(16d, 4d, 4, 12) // 12
			, new ZoomScale(24d, 4d, 6, 13) // 13
			, new ZoomScale(48d, 8d, 6, 14) // 14
			, new ZoomScale(96d, 16d, 6, 15) // 15
	};

	/**
	 * Selects ZoomScale(6d, 1d, 6, 9) in the constructor.
	 */
	public static final int DEF_ZOOM_LVL = 9;

	/**
	 * Only getInstance calls this; it builds the owner on top of the attribute maps of the ship it
	 * is given.
	 */
	private AISOwnerShipModel(AISShipModel ship) {
		/* Attributes */
		super(ship.attributes, ship.attributesByMessageId);

		/* Array of ship (Should be Hashtable?) */
		shipList = new ArrayList();
		/* Symbol type used to draw the ship */
		attributes.put(IShip.class, AISSimpleShip.class);
		/* Array of ship */
		attributes.put(SHIP_LIST, shipList);
		/* Show/Hide scale */
		attributes.put(SHOW_SCALE, Boolean.TRUE);

		// Defaults for attributes that are not set yet
        if (null == getAttribute("Message ID")) {
        	attributes.put("Message ID", "0");
        }
        if (null == getAttribute("CPA")) {
        	attributes.put("CPA", new Double(0));
        }
        if (null == getAttribute("TCPA")) {
        	attributes.put("TCPA", new Double(0));
        }
		//Set Last update
        VDRModelManager manager = VDRSystem.getModelManager();
        // LAST_UPDATE is set only when a model manager exists and the playback data is a
        // GNPDataTime. Until then, StateHandler does not track the owner's lost count.
        if (null != manager) {
        	PlayTime pt =  (PlayTime)manager.getModel(PlayTime.class);
        	Object data = pt.getData();
        	if (data instanceof GNPDataTime) {
        		Date time = pt.getTime(data).toDate();
            	attributes.put("LAST_UPDATE", time);
        	}
        }
		
		/* Default zoom scale/level */
		setAttribute(ZOOM_SCALE, zoomLevels[DEF_ZOOM_LVL]);
		/* Distance unit */
		setAttribute(NM_UNIT, new Double(1));
		
		// Default channel if not set
        if (null == getAttribute("Channel")) {
        	attributes.put("Channel", new Integer(0));
        }
        
		// Runs last, so the thread starts only after every default attribute is in place.
		trackState();
	}

	private void trackState() {
		// Interrupts any earlier handler, so a call made from undispose leaves only the new thread
		// running.
		stopTrackingState();
		handler = new StateHandler();
		handler.start();
	}

	private void stopTrackingState() {
		if (handler != null) {
			// The interrupt ends run either through the isInterrupted check or through the
			// InterruptedException thrown by sleep.
			handler.interrupt();
			handler = null;
		}
	}

	protected void setDisposedAttributes() {
		Integer lost = (Integer) getAttribute("lost");
		// Runs only when lost is set and not already 10. doSetAttribute writes 10 directly,
		// skipping the override that would call dispose for any value above 1.
		if (null != lost && 10 != lost.intValue()) {
			doSetAttribute("lost", new Integer(10));
			notifyObservers("lost");
			clearAttributes();
		}
	}

	public void dispose() {
		super.dispose();
		/* Unregister status tracker */
		stopTrackingState();
		/* Dispose all registered ships */
		AISShipModel[] masterA = (AISShipModel[]) shipList.toArray(new AISShipModel[0]);
		for (int i = 0; i < masterA.length; ++i) {
			masterA[i].dispose();
		}
		/* Set all association dialogs invisible */
		Collection c = DialogManager.getInstance().getAllDialogs().values();
		for (Object o : c) {
			JDialog diag = (JDialog) o;
			diag.setVisible(false);
		}
		/* Remove all ships */
		removeAllShip();
	}

	public void undispose() {
		super.undispose();
		trackState();
	}

	private void addShip(AISShipModel master) {
		AISShipModel tmp = getShip(master.getId());
		// A ship whose id is already registered, or equals the owner's id, is ignored and no
		// notification is sent.
		if (null == tmp) {
			synchronized (shipList) {
				shipList.add(master);
			}
			// The owner observes the new ship, and its observers receive the ship object as the
			// argument.
			master.addObserver(this);
			setChanged();
			notifyObservers(master);
		}
	}

	public void addShipWithRestriction(AISShipModel newShip) {
		// Rejects null, a ship with the owner's id and a ship that is already registered.
		if (null != newShip && getId() != newShip.getId() && null == getShip(newShip.getId())) {
			int mC = shipCount();
			if (AISOwnerShipModel.getRegistableShipCount() > mC) {
				addShip(newShip);
				return;
			}
			double key;
			/* Vetting target for removal */
			AISShipModel victim = newShip;
			{
				key = Math.pow(victim.getX(), 2) + Math.pow(victim.getY(), 2);

			}
			/* Select the farthest ship as victim */
			for (int i = 0; i < mC; ++i) {
				AISShipModel target = getShip(i);
				double tmp = Double.MAX_VALUE;
				if (null != target) {
					tmp = Math.pow(target.getX(), 2) + Math.pow(target.getY(), 2);
				}

				// Only a strictly greater distance replaces the victim, so ties keep the earlier
				// candidate. Example: the new ship at (3,4) has key 25, a listed ship at (6,8) has
				// key 100 and becomes the victim.
				if (0 < Double.compare(tmp, key)) {
					key = tmp;
					victim = target;
				}
			}

			AISShipModel removedShip = removeShip(victim.getId());
			// The victim is disposed and the new ship added only when the victim really left the
			// list.
			if (null != removedShip) {
				/* If table have vicitm(removedEntry) */
				if (false == victim.isDisposed()) {
					/* Dispose the removed ship. */
					victim.dispose();
				}

				AISShipModel m = newShip;

				addShip(m);
			}
		}
	}

	/**
	 * Get maximum number of registable ship at same time.
	 */
	public static int getRegistableShipCount() {
		return REGISTABLE_SHIP_COUNT;
	}

	/**
	 * Returns null for an index out of range or for an entry that is not an AISShipModel.
	 */
	private AISShipModel getShip(int index) {
		AISShipModel rc = null;
		if (index > -1 && index < shipList.size()) {
			Object target = shipList.get(index);
			if (target instanceof AISShipModel) {
				rc = (AISShipModel) target;
			}
		}
		return rc;
	}

	/**
	 * Returns the owner itself when the id matches its own id, null for a null id, and otherwise
	 * the first listed ship with an equal id.
	 */
	public AISShipModel getShip(Object id) {
		AISShipModel ship = null;
		if (null != getId() && getId().equals(id)) {
			/* If id already assigned to owner ship model. */
			ship = this;
		} else if (null == id) {
		} else {
			/* Search in array of ship */
			for (int i = 0; i < shipList.size(); ++i) {
				ship = (AISShipModel) shipList.get(i);
				if (id.equals(ship.getId())) {
					return ship;
				}
				ship = null;
			}
		}
		return ship;
	}

	public AISShipModel getShip() {
		return this;
	}

	/**
	 * Removes only the first ship with an equal id and returns it; a null id or no match returns
	 * null.
	 */
	public AISShipModel removeShip(Object id) {
		AISShipModel removeShip = null;
		if (null == id) {

		} else {
			synchronized (shipList) {
				for (int i = 0; i < shipList.size(); ++i) {
					removeShip = (AISShipModel) shipList.get(i);
					if (id.equals(removeShip.getId())) {
						shipList.remove(removeShip);
						return removeShip;
					}
					removeShip = null;
				}
			}
		}
		return removeShip;
	}

	public void removeAllShip() {
		synchronized (shipList) {
			shipList.clear();
		}
	}

	/***************************************************************************
	 * Compute attributes of all registered ships relative to this ship.
	 **************************************************************************/
	public void computeAttributes(AISShipModel mine) {
		Object lostAttr = null;
		for (int i = 0; i < shipList.size(); ++i) {
			AISShipModel slave = (AISShipModel) shipList.get(i);
			if (null != slave) {
				slave.computeAttributes(this);
			}
		}
		notifyObservers(LOCATION);
	}

	/**
	 * Also true when obj has the owner's own id, because getShip returns the owner in that case.
	 */
	public boolean contains(AISShipModel obj) {
		return null != getShip(obj.getId());
	}

	public int shipCount() {
		return shipList.size();
	}

	/**
	 * Set zoom scale by level index.
	 */
	public boolean setZoomScale(int glassIndex) {
		boolean rc = false;
		if (-1 < glassIndex && glassIndex < zoomLevels.length) {
			setAttribute(ZOOM_SCALE, zoomLevels[glassIndex]);
			notifyObservers(ZOOM_SCALE);
			rc = true;
		}
		return rc;
	}

	/**
	 * Acts only on notifications from ship models whose argument is a String.
	 */
	public void update(Observable o, Object arg) {
		if (o instanceof AISShipModel && (null != arg)) {
			if (!(arg instanceof String)) {
				return;
			}
			if (o instanceof AISOwnerShipModel) {
			} else if (o instanceof AISShipModel) {
				AISShipModel master = (AISShipModel) o;
				if (arg.equals("lost")) {
					Integer i = (Integer) master.getAttribute("lost");
					if (1 < i.intValue()) {
					}
				}

			}
		}
	}

	public void setLocation(double x, double y) {
		setAttribute("X", new Double(x));
		setAttribute("Y", new Double(y));
		notifyObservers(LOCATION);
	}

	/**
	 * Dortavan.obj2num turns the value into a number. A lost value of 2 or more disposes the
	 * owner, while 0 or 1 is only stored.
	 */
	public void setAttribute(String name, Object value) {
		doSetAttribute(name, value);
		if (("lost".equals(name)) && (1 < Dortavan.obj2num(value).intValue())) {
			dispose();
		}
	}

	/**
	 * Writes without the lost check, so clearing or forcing lost here never triggers dispose.
	 */
	private void doSetAttribute(String name, Object value) {
		super.setAttribute(name, value);
	}

	public static AISOwnerShipModel getInstance() {
		if (null == instance) {
			HashMap values = new HashMap();
			// The factory builds the owner from an empty attribute map; MESSAGE_TYPE 0 is then set
			// before the model is wrapped.
			IShip modelTmp = AISShipFactory.getInstace().buildShip(AISEvent.createShipEvent(values));
			AISShipModel modelA = (AISShipModel) modelTmp;
			modelA.setAttribute("MESSAGE_TYPE", new Integer(0));

			instance = new AISOwnerShipModel(modelA);
		}
		return instance;
	}
	
	/**
	 * Sets each detail attribute to null through the setAttribute override, then empties the
	 * per-message-id attributes.
	 */
	public void clearAttributes() {
		/* Treat as destroyed ship model */
		for (int i = 0; i < detailsAttrs.length; ++i) {
			setAttribute(detailsAttrs[i], null);
		}
		
		attributesByMessageId.clear();
	}
	
	
	/**
	 * Runs until the owner is disposed or the thread is interrupted. lostCount is the elapsed time
	 * divided by MIN3 and truncated, so with the 3-minute unit, 7 minutes gives 2.
	 */
	class StateHandler extends Thread {
		@Override
		public void run() {
			try {
				while ((!isDisposed()) && (!isInterrupted())) {
					LOGGER.debug("AISOwnerShipModel::StateHandler::run while Start");
					VDRModelManager vdri = VDRSystem.getModelManager();
					if (null != vdri) {
						PlayTime pt =  (PlayTime)vdri.getModel(PlayTime.class);
						Object data = pt.getData();
						
						if (data instanceof GNPDataTime) {
							Object[] ships;
							synchronized (shipList) {
								// Copies the list under the lock so the per-ship updates below run
								// without holding the lock.
								ships = shipList.toArray();
							}
							for (int i = 0; i < ships.length; ++i) {
								AISShipModel master = (AISShipModel) ships[i];
								if (master.isDisposed()) {
									continue;
								}
								Object lastUpdate = master.getAttribute("LAST_UPDATE");
								if (null != lastUpdate) {
									int lostCount = 0;
									Date recent = pt.getTime(data).toDate();
									Date lastDt = (Date)lastUpdate;
									// Lost count in units of 3 minutes since the last update
									lostCount = (int) ((recent.getTime() - lastDt.getTime()) / MIN3);
									
									// Only the first 10 ships are logged on each pass.
									if (10 > i) {
										LOGGER.debug("AISOwnerShipModel::StateHandler::run ship " + i + " now " + recent.getTime() + " lastUpdate " +lastDt.getTime() + " lostCount " + lostCount);
									}
									master.setAttribute("lost", new Integer(lostCount));
									master.notifyObservers("lost");
								}
							}
							Object ownLastUpdate = getAttribute("LAST_UPDATE");
							if (null != ownLastUpdate) {
								int lostCount = 0;
								Date recent = pt.getTime(data).toDate();
								Date lastDt = (Date)ownLastUpdate;
								lostCount = (int) ((recent.getTime() - lastDt.getTime()) / MIN3);
								
								LOGGER.debug("AISOwnerShipModel::StateHandler::run ownerShip now " + recent.getTime() + " lastUpdate " +lastDt.getTime() + " lostCount " + lostCount);
								// Goes through the setAttribute override, so a count above 1
								// disposes the owner and the loop ends on its next check.
								setAttribute("lost", new Integer(lostCount));
								notifyObservers("lost");
							}
						}
					}
					

					sleep(500);
				}
			} catch (InterruptedException ie) {
			}
		}
	}
}
