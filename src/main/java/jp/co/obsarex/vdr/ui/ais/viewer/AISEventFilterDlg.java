package jp.co.obsarex.vdr.ui.ais.viewer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jp.co.obsarex.vdr.event.filter.AISHistoryEventFilter;
import jp.co.obsarex.vdr.event.filter.IEventFilter;
import jp.co.obsarex.vdr.model.AISEventModel;
import jp.co.obsarex.vdr.ui.GUIParts;
import jp.co.obsarex.vdr.ui.ais.model.AISEventHistoryTableModel;

import org.apache.log4j.Logger;

/**
 * This class display the formatter search dialog.
 * 
 */
public class AISEventFilterDlg extends JDialog {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = Logger.getLogger(AISEventFilterDlg.class);

	/** table model to do the filter. */
	private final AISEventHistoryTableModel aisEventModel;

	private static final String IN_ACTIVE = "Inactive:";

	private static final String ACTIVE = "Active:";

	/**
	 * Full set of formatter ids. The inactive list shows these minus the current filter's names,
	 * in this order. getItems returns this same array, not a copy.
	 */
	private static final String[] ITEMS = new String[] { "ABK", "ACA", "ALR",
			"LRF", "LR1", "LR2", "LR3", "TXT", "VDM", "VDO", "ACS", "LRI" };

	/** buttons to navigate between the list models. */
	private JButton rightBtn;

	private JButton leftBtn;

	/** list to display the filter formatter ids. */
	private final JList activeEvents = new JList();

	private final JList inActiveEvents = new JList();

	/**
	 * Constructor.
	 * 
	 * @param parent
	 *            parent frame.
	 * @param aisEventModel
	 *            formatters used by this viewer.
	 */
	public AISEventFilterDlg(Frame parent,
			AISEventHistoryTableModel aisEventModel, AISEventModel model)
			throws NullPointerException, HeadlessException {
		// Modal dialog: setVisible(true) blocks the caller until OK or Cancel hides it.
		super(parent, true);

		this.aisEventModel = aisEventModel;

		// set the location.
		this.setLocationRelativeTo(parent);

		// initialize the gui.
		this.initialize();
	}

	/**
	 * Get all the items which are supported for the filter.
	 * 
	 * @return List of items.
	 */
	public static String[] getItems() {
		return ITEMS;
	}

	/**
	 * Initialize the gui.
	 */
	private void initialize() {
		// set the content.
		this.setContentPane(this.createContentPanel());

		// set the size.
		setSize(450, 200);

		// set the title.
		setTitle("Formatter Search");

		this.setResizable(false);

		// pack() runs after setSize, so the window takes its preferred size instead of 450x200.
		// setResizable(false) above then fixes that size.
		this.pack();
	}

	/**
	 * override this method to supply the label for the list at the left side.
	 * 
	 * @return label for the list.
	 */
	protected String getListLabel1() {
		return IN_ACTIVE;
	}

	/**
	 * override this method to supply the label for the list at the right side.
	 * 
	 * @return label for the list.
	 */
	protected String getListLabel2() {
		return ACTIVE;
	}

	/**
	 * The default implementation is provided here to return the items which are
	 * not selected and used as filter.
	 * 
	 * @return the items for the left side list.
	 */
	protected String[] getItemsList1() {
		// Starts from every id in ITEMS and removes those the current filter holds. Filter names
		// not in ITEMS, and null or empty names, are ignored.
		List filterItems = new LinkedList();

		// add the items from the constants.
		String[] items = ITEMS;
		for (int i = 0; i < items.length; i++) {
			filterItems.add(items[i]);

		}

		// The table model's filter must be null or an AISHistoryEventFilter; any other
		// IEventFilter type throws ClassCastException here.
		AISHistoryEventFilter filter = (AISHistoryEventFilter) this.aisEventModel
				.getFilter();
		if (null != filter) {
			// get the formatter.

			String[] filterNames = filter.getFilters();
			if (null != filterNames) {

				// remove the formatter ids.
				for (int i = 0; i < filterNames.length; i++) {
					String filterName = filterNames[i];
					if (null != filterName && filterName.length() > 0) {
						filterItems.remove(filterName);
					}
				}
			}

		}
		return (String[]) filterItems.toArray(new String[filterItems.size()]);
	}

	/**
	 * The default implementation is provided here to return the items which are
	 * selected and used as filter.
	 * 
	 * @return the items which are used as filter.
	 */
	protected String[] getItemsList2() {

		// With no filter applied, the active list starts empty. Otherwise the filter's names are
		// shown as given.
		String[] filterNames = new String[0];

		// get the formatter.
		AISHistoryEventFilter filter = (AISHistoryEventFilter) this.aisEventModel
				.getFilter();
		if (null != filter) {
			filterNames = filter.getFilters();

		}
		return filterNames;
	}

	/**
	 * Create the content panel.
	 * 
	 * @return the main panel.
	 */
	private JPanel createContentPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createEntryPanel(), BorderLayout.CENTER);
		panel.add(createCommandPanel(), BorderLayout.SOUTH);

		// the first entry becomes the selected item.
		this.inActiveEvents.setSelectedIndex(0);

		return panel;
	}

	/**
	 * Create the panel which contains the entry fields.
	 * 
	 * @return entry panel.
	 */
	private JPanel createEntryPanel() {
		JPanel panel = new JPanel();

		// set the box layout.
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		// Both arrays are read before the panels are built, because their lengths decide the
		// initial button state below.
		String[] items1 = this.getItemsList1();
		String[] items2 = this.getItemsList2();

		panel.add(this.createListPanel(this.getListLabel1(),
				this.inActiveEvents, items1));

		// create the add/remove panel.
		panel.add(this.createAddRemovPanel());

		// createAddRemovPanel must run before the length checks and listeners below, as it is what
		// assigns rightBtn and leftBtn.
		panel.add(this.createListPanel(this.getListLabel2(), this.activeEvents,
				items2));

		// if no items in the list 1.
		if (0 == items1.length) {
			this.rightBtn.setEnabled(false);
		}
		// if no items to list 2.
		if (0 == items2.length) {
			this.leftBtn.setEnabled(false);
		}

		// add the listeners.
		this.inActiveEvents.getSelectionModel().addListSelectionListener(
				new ListListener(this.rightBtn));
		// Each list's selection drives its own arrow button: right moves out of the inactive list,
		// left out of the active list. An empty selection disables the button.
		this.activeEvents.getSelectionModel().addListSelectionListener(
				new ListListener(this.leftBtn));

		return panel;
	}

	/**
	 * create the list panel with teh label.
	 * 
	 * @param labelText
	 *            label for the list.
	 * @param list
	 *            list form which the items are displayed.
	 * @param items
	 *            items for the list.
	 * @return list panel.
	 */
	private JPanel createListPanel(String labelText, JList list, Object[] items) {
		// Each list gets a fresh DefaultListModel. The arrow listeners and clearFilter cast
		// getModel() to DefaultListModel, so the lists must keep that model type.
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		// create the list model.
		DefaultListModel model = new DefaultListModel();

		// add the items to the model.
		if (null != items) {
			for (int i = 0; i < items.length; i++) {
				model.addElement(items[i]);

			}
		}

		// set the list model.
		list.setModel(model);

		// single select.
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// add this inside a scroll panel.
		JScrollPane listScroller = new JScrollPane(list);
		listScroller.setPreferredSize(new Dimension(100, 150));
		listScroller.setAlignmentX(Component.LEFT_ALIGNMENT);

		// create the label.
		JLabel label = new JLabel(labelText);
		label.setLabelFor(list);

		// add to the main panel.
		panel.add(label);
		panel.add(Box.createRigidArea(new Dimension(0, 5)));
		panel.add(listScroller);
		panel.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));
		return panel;
	}

	/**
	 * Panel to create the add remove buttons.
	 */
	private JPanel createAddRemovPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		// create the left and right arrow button.
		panel.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 15));

		// right button.
		this.rightBtn = new JButton(GUIParts.RIGHT_ICON);
		this.rightBtn.setAlignmentX(Component.CENTER_ALIGNMENT);
		this.rightBtn.setActionCommand(ACTIVE);
		this.rightBtn.addActionListener(new InActiveListListener());

		// left button.
		this.leftBtn = new JButton(GUIParts.LEFT_ICON);
		this.leftBtn.setAlignmentX(Component.CENTER_ALIGNMENT);
		this.leftBtn.setActionCommand(IN_ACTIVE);
		this.leftBtn.addActionListener(new ActiveListListener());

		panel.add(Box.createVerticalGlue());
		panel.add(this.rightBtn);
		panel.add(Box.createRigidArea(new Dimension(0, 10)));
		panel.add(this.leftBtn);
		panel.add(Box.createVerticalGlue());
		return panel;
	}

	/**
	 * Create the command panel which will have the ok/close buttons.
	 * 
	 * @return the command panel.
	 */
	private JPanel createCommandPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panel.setBorder(BorderFactory.createEmptyBorder());

		// Zero rows with two columns gives one row of two equal-width buttons, 5 pixels apart.
		JPanel btnPanel = new JPanel(new GridLayout(0, 2, 5, 0));

		// ok button.
		JButton okBtn = new JButton("OK");
		// OK applies the filter built from the active list, then hides the dialog.
		okBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("OK button pressed.");

				}
				// filter items.
				filter();

				// make the dialog invisible.
				setVisible(false);
			}
		});

		// close button.
		JButton cancel = new JButton("Cancel");
		// Cancel only hides the dialog and leaves the table unfiltered or filtered as before.
		// Moves made in the lists stay, because the same dialog instance is shown again.
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("Close button pressed.");

				}
				// make the dialog invisible.
				setVisible(false);
			}
		});

		btnPanel.add(okBtn);
		btnPanel.add(cancel);
		panel.add(btnPanel);
		return panel;
	}

	/**
	 * filter the items.
	 */
	private void filter() {
		// create filter and apply the same.
		this.aisEventModel.applyFilter(this.createFilter());
	}

	/**
	 * create filter on the basis of the selection.
	 * 
	 * @return
	 */
	private IEventFilter createFilter() {
		// filter to be created.
		AISHistoryEventFilter filter = null;

		// filter names.
		String[] names = new String[0];

		// get the model.
		ListModel model = this.activeEvents.getModel();

		// total number of elements.
		int nElements = model.getSize();

		// Builds the filter from the active list in display order. An empty list yields null, the
		// same value AISEventHistoryDlg passes to applyFilter when it clears the filter.
		if (0 < nElements) {

			List filterNames = new LinkedList();
			// get all the elements.
			for (int i = 0; i < nElements; i++) {
				// name.
				String name = model.getElementAt(i).toString();

				// Blank entries are dropped, so a list holding only blanks also yields a null
				// filter.
				if (null != name && name.length() > 0) {
					filterNames.add(name);
				}

			}
			names = (String[]) filterNames.toArray(new String[filterNames.size()]);

		}

		// if list size >0.
		if (names.length > 0) {
			filter = new AISHistoryEventFilter(names);
		}
		return filter;
	}

	/**
	 * clear the filtered items.
	 */
	public void clearFilter() {
		// create the model.
		DefaultListModel model = new DefaultListModel();

		// Resets to the initial state: every id inactive, none active. setModel keeps each list's
		// selection model, so the ListListener registered on it stays in effect.
		String[] items = ITEMS;
		for (int i = 0; i < items.length; i++) {
			model.addElement(items[i]);

		}
		this.inActiveEvents.setModel(model);

		DefaultListModel model2 = (DefaultListModel) this.activeEvents
				.getModel();
		if (null != model2) {
			model2.clear();
			this.activeEvents.setModel(model2);
		}
	}

	/**
	 * Listens to the list selected events.
	 * 
	 * 
	 */
	static class ListListener implements ListSelectionListener {
		/** button to be enabled/disabled depending on selection. */
		private JButton ctrlBtn;

		/**
		 * Constructor.
		 * 
		 * @param ctrlBtn
		 */
		public ListListener(JButton ctrlBtn) {
			// Static and holds only the button, so one class serves both lists.
			this.ctrlBtn = ctrlBtn;
		}

		/**
		 * Disable enable the button.
		 * 
		 * @param e
		 */
		public void valueChanged(ListSelectionEvent e) {
			// locate the selection model.
			ListSelectionModel lsm = (ListSelectionModel) e.getSource();

			// enable/disable depending on selection. empty -> disable.
			this.ctrlBtn.setEnabled(!lsm.isSelectionEmpty());
		}
	}// End of ListListener.

	/**
	 * Active list button listener---event is from active list.
	 * 
	 * 
	 * 
	 */
	class ActiveListListener implements ActionListener {

		/**
		 * Swap the element from active list to inactive list.
		 * 
		 * @param e
		 */
		public void actionPerformed(ActionEvent e) {
			// Moves the selected active entry into the inactive list. In the active list the
			// selection moves to the next entry, or to the previous one when the last was removed.
			// For example, removing index 2 of 3 leaves size 2, so index 1 is selected.
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("Left button pressed.");

			}
			// get the model.
			DefaultListModel model = (DefaultListModel) activeEvents.getModel();

			// index of the selected element.
			int index = activeEvents.getSelectedIndex();

			// an indication of a valid selection.
			if (index > -1) {
				// locate the element.
				Object element = model.getElementAt(index);

				// remove the element.
				model.remove(index);

				// check the new size of the list activeEvents. If the
				// size is 0, disable the left button.
				int size = model.getSize();

				// The active list is now empty, so nothing is left to move left.
				if (0 == size) {
					// disable the left button.
					leftBtn.setEnabled(false);

				}
				else {
					// select an index.

					// selected element to be highlighted.
					if (index == model.getSize()) {
						index--;

					}
					// now select this element.
					activeEvents.setSelectedIndex(index);

					// ensure the visibility.
					activeEvents.ensureIndexIsVisible(index);

				}

				// add the element to inActiveEvents list.
				// start position.
				index = inActiveEvents.getSelectedIndex();

				// Insert just after the inactive list's selection, or at the top when nothing is
				// selected. For example, a selection at 3 inserts at 4.
				if (-1 == index) {
					index = 0;

				}
				else {
					// insert after the selected element.
					index++;

				}
				// get the inActiveEvents model.
				DefaultListModel insertModel = (DefaultListModel) inActiveEvents
						.getModel();

				// insert the element.
				insertModel.insertElementAt(element, index);

				// index of inactiveEvents selection.
				inActiveEvents.setSelectedIndex(index);

				// visibility.
				inActiveEvents.ensureIndexIsVisible(index);

				// enable the right button.
				rightBtn.setEnabled(true);

			}

		}
	}

	/**
	 * List events---event from inactive list.
	 * 
	 * 
	 * 
	 */
	class InActiveListListener implements ActionListener {
		/**
		 * Swap the element from inactive list to active list.
		 * 
		 * @param e
		 */
		public void actionPerformed(ActionEvent e) {
			// Mirror of ActiveListListener: moves the selected inactive entry into the active
			// list. Selection and insert position follow the same rules.
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("Right button pressed.");

			}
			// get the model.
			DefaultListModel model = (DefaultListModel) inActiveEvents.getModel();

			// index of the selected element.
			int index = inActiveEvents.getSelectedIndex();

			// an indication of a valid selection.
			if (index > -1) {
				// locate the element.
				Object element = model.getElementAt(index);

				// remove the element.
				model.remove(index);

				// check the new size of the list inactiveEvents. If the
				// size is 0, disable the forward button.
				int size = model.getSize();

				// The inactive list is now empty, so nothing is left to move right.
				if (0 == size) {

					// disable the forward button.
					rightBtn.setEnabled(false);

				}
				else {

					// selected element to be highlighted.
					if (index == model.getSize()) {
						index--;

					}
					// now select this element.
					inActiveEvents.setSelectedIndex(index);

					// ensure the visibility of new index.
					inActiveEvents.ensureIndexIsVisible(index);
				}

				// add the element to activeEvents list.
				// start position.
				index = activeEvents.getSelectedIndex();

				// Insert just after the active list's selection, or at the top when nothing is
				// selected.
				if (-1 == index) {
					index = 0;

				}
				else {
					// insert after the selected element.
					index++;

				}
				// get the activeEvents model.
				DefaultListModel insertModel = (DefaultListModel) activeEvents
						.getModel();

				// insert the element.
				insertModel.insertElementAt(element, index);

				// index of activeEvents selection.
				activeEvents.setSelectedIndex(index);

				// visibility.
				activeEvents.ensureIndexIsVisible(index);

				// enable the left button.
				leftBtn.setEnabled(true);

			}

		}

	}
}
