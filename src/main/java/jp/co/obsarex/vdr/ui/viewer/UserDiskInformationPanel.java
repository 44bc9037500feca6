/*
 * Specializes the storage information panel for user disk data by passing the manager, the
 * UserDiskInformation model class and the "MEMORY" / "NO MEMORY" status texts to the superclass
 * constructor.
 */
package jp.co.obsarex.vdr.ui.viewer;

import jp.co.obsarex.vdr.model.UserDiskInformation;
import jp.co.obsarex.vdr.model.VDRModelManager;

/**
 * UserDiskInformationPanel class is class to display user disk
 * information.
 *
 */
public class UserDiskInformationPanel extends AbstractStorageInformationPanel {
	private static final long serialVersionUID = -3253291373220928069L;
	private static final String CONNECT_STATUS = "MEMORY";
	private static final String NO_CONNECT_STATUS = "NO MEMORY";

	public UserDiskInformationPanel(VDRModelManager manager)
			throws NullPointerException {
		super(manager, UserDiskInformation.class, CONNECT_STATUS, NO_CONNECT_STATUS);
	}
}
