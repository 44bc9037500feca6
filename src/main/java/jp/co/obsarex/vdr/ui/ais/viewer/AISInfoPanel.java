package jp.co.obsarex.vdr.ui.ais.viewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.co.obsarex.vdr.ui.ais.model.AISShipModel;

/**
 * Parent class of the ship info panels.
 * 
 *  
 */
abstract class AISInfoPanel extends JPanel implements Observer {
	/** UID. */
    private static final long serialVersionUID = 1L;
    

	/** blank data. */
	public static final String BLANK = "      ";

	/** model from which the data is taken. */
	protected AISShipModel ship;

	/**
	 * Constructor.
	 */
	AISInfoPanel(AISShipModel ship) {

		// set the layout.
		this.setLayout(new BorderLayout());

		// layout the components.
		this.layoutComponents();

		// add the border.
		this.setBorder(BorderFactory.createLineBorder(Color.gray));

		// set the model.
		this.setShip(ship);

	}

	/**
	 * sets the vessel model.
	 * 
	 * @param value
	 */
	void setShip(AISShipModel value) {

		// delete the existing observers if any.
		if (null != this.ship) {
			// Detach from the previous model first, so the panel never observes two ships at once.
			this.ship.deleteObserver(this);

		}
		// value must not be null: Observable.addObserver throws NullPointerException for a null
		// observer target's call.
		this.ship = value;

		// add this as observer.
		this.ship.addObserver(this);

		// display the vessel details.
		this.displayInfos(null);

	}

	/**
	 * To add this panel as observer of the vessel.
	 */
	public void addNotify() {
		super.addNotify();

		// add as observer.
		if (null != this.ship) {
			// Observable ignores an observer it already holds, so re-adding after setShip does not
			// cause duplicate updates.
			this.ship.addObserver(this);

		}

	}

	/**
	 * delete this panel as observer of the vessel.
	 */
	public void removeNotify() {
		super.removeNotify();

		// delete as observer.
		if (null != this.ship) {
			// A panel taken out of the component tree stops receiving ship updates; addNotify
			// re-attaches it.
			this.ship.deleteObserver(this);

		}

	}

	/**
	 * creates a label for the given data. If blank data, a valid length fields
	 * is made.
	 * 
	 * @param data
	 *            text.
	 */
	protected JLabel createLabel(String data) {
		// Six spaces give an empty value a visible width, so the layout does not collapse.
		if (null == data || 0 == data.length()) {
			data = BLANK;
		}
		return new JLabel(data);
	}

	/**
	 * should be overridden by subclasses to layout the attribute fields.
	 */
	protected abstract void layoutComponents();

	/**
	 * should override by sunclasses to display the current data.
	 * 
	 * @param g
	 *            graphic object.
	 */
	protected abstract void displayInfos(Graphics g);

	/**
	 * display the latest data .
	 */
	public void update(Observable o, Object arg) {
		// display the latest data.
		this.displayInfos(null);

	}

	/**
	 * check if the model is the same or not. If same dont do update.
	 * 
	 * @param value
	 *            model to compare.
	 * @return true if same.
	 */
	public boolean equals(Object value) {

		// Compared with an AISShipModel, the result is the ship's own equals. Anything else falls
		// back to identity.
		if (value instanceof AISShipModel) {
			return this.ship.equals(value);

		}

		return super.equals(value);
	}

}
