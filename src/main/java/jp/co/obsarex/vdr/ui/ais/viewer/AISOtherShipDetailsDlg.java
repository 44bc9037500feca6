package jp.co.obsarex.vdr.ui.ais.viewer;

import java.awt.Frame;
import java.awt.HeadlessException;

import jp.co.obsarex.vdr.ui.ais.formatter.FormatMgr;
import jp.co.obsarex.vdr.ui.ais.formatter.MmsiFormatter;
import jp.co.obsarex.vdr.ui.ais.model.AISShipModel;

import org.apache.log4j.Logger;

/**
 * This class displays the VesselDetails in a dialog. The data to be displayd is
 * read from a AISShipModel.
 * <p>
 * To receive update, this dialog should add this as Observer of the
 * VesselModels.
 * 
 * 
 */
public class AISOtherShipDetailsDlg extends AISDetailDialog {

	/**
	 * UID.
	 */
	private static final long serialVersionUID = 1L;

	/** Logger for the class. */
	private static final Logger LOGGER = Logger.getLogger(AISOtherShipDetailsDlg.class);

	public static final String DETAIL_DIALOG_TITLE = "AIS Target Details";

	/**
	 * Constructor.
	 */
	public AISOtherShipDetailsDlg(Frame mainFrame, AISShipModel model)
			throws NullPointerException, HeadlessException {
		super(mainFrame, model);

		// Size and title are set after super(...) returns; the title reads this.ship.
		this.setSize(800, 600);
		this.setTitle(this.getDetailedTitle());
	}

	/**
	 * returns the details title string. If the vessel has name it will be
	 * appended in title
	 * 
	 * @return detail dialog title
	 */
	protected String getDetailedTitle() {
		StringBuffer buf = new StringBuffer(DETAIL_DIALOG_TITLE);
		if (null != this.ship) {
			buf.append(" MMSI - ");
			// If the MMSI formatter cannot be obtained or fails to format, the raw MMSI attribute
			// is appended instead.
			try {
				buf.append(FormatMgr.getFormatter(MmsiFormatter.class).format(
						ship.getAttribute("MMSI")));

			} catch (Exception e) {
				buf.append(ship.getAttribute("MMSI"));

			}
			// check if label exist for vessel.
			if (null != ship.getAttribute("Label")
					&& 0 != ship.getAttribute("Label").toString()
							.length()) {
				String label = (String) ship.getAttribute("Label");

				// The label is added only when non-empty, giving for example "AIS Target Details
				// MMSI - <mmsi> (<label>)".
				buf.append(" (" + label + ")");
			}
		}

		if (AISOtherShipDetailsDlg.LOGGER.isDebugEnabled()) {
			AISOtherShipDetailsDlg.LOGGER.debug(buf);
		}
		return buf.toString();
	}

}
