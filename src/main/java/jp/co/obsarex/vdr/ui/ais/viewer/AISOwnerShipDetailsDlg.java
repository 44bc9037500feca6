package jp.co.obsarex.vdr.ui.ais.viewer;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.util.Observable;

import jp.co.obsarex.vdr.ui.ais.model.AISShipModel;

/**
 * <code>AISOwnerShipDetailsDlg</code> class
 * This represents a details of ownership.
 * 
 */
public class AISOwnerShipDetailsDlg extends AISDetailDialog {
	/** Serial version UID. */
	private static final long serialVersionUID = 1L;
	public static final String DETAIL_DIALOG_TITLE = "Ownership Details";
	
	/**
	 * Constructor.
	 *
	 * @param parent parent window.
	 * @param ship ship model.
	 * @throws NullPointerException if the parameter <code>parent</code>
	 *             is <code>null</code> when the implementation does not
	 *             permit <code>null</code>.
	 * @throws HeadlessException if <code>GraphicsEnvironment.isHeadless()</code>
	 *             returns <code>true</code>.
	 */
	public AISOwnerShipDetailsDlg(Frame parent, AISShipModel ship) throws NullPointerException, HeadlessException {
		// The title is set after the base dialog is built, using the subclass's getDetailedTitle.
		super(parent, ship);

		// Title.
		setTitle(getDetailedTitle());
		setSize(800, 600);
	}


	/*
	 * (non-Javadoc)
	 * @see jp.co.obsarex.vdr.ui.ais.viewer.AISDetailDialog#getDetailedTitle()
	 */
	@Override
	protected String getDetailedTitle() {
		return DETAIL_DIALOG_TITLE;
	}

	/*
	 * (non-Javadoc)
	 * @see jp.co.obsarex.vdr.ui.ais.viewer.AISDetailDialog#update(java.util.Observable, java.lang.Object)
	 */
	@Override
	public void update(Observable observable, Object arg) {
		// Notifications without an argument are ignored. Any other argument refreshes the whole
		// table rather than single rows.
		if (null == arg) {
			return;
		}
		
		// Assumes shipTable holds a DetailTableModel; any other model type throws
		// ClassCastException here.
		DetailTableModel model = (DetailTableModel) shipTable.getModel();
		model.fireTableDataChanged();
	}
}
