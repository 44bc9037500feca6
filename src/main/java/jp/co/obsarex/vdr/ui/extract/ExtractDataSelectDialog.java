/*
 * Runs an abstract modal dialog that moves items between an available list and a selected list. On
 * construction, addData reads comma-separated "View" and "Request" entries from the properties
 * file named by getDataInfoPath. tmpDispModel keeps the full View list in file order, and
 * selectIndex flags by position which entries are selected. OK gathers the flagged entries in file
 * order and passes them to setSelectModel. Cancel rebuilds both lists from getSelectModel.
 * Subclasses supply the file path and the storage for the saved selection.
 */
package jp.co.obsarex.vdr.ui.extract;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import jp.co.obsarex.vdr.ui.GUIParts;

import org.apache.log4j.Logger;

/**
 * Dialog to select data items from the list read from the data info file.
 */
public abstract class ExtractDataSelectDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(ExtractDataSelectDialog.class);

	protected final DefaultListModel<Object> dispModel = new DefaultListModel<Object>();
	/**
	 * Filled once by addData and not changed afterwards; its indices line up with selectIndex.
	 */
	protected final DefaultListModel<Object> tmpDispModel = new DefaultListModel<Object>();
	protected final DefaultListModel<Object> selectModel = new DefaultListModel<Object>();
	/**
	 * Holds Request values paired by position with the View entries.
	 */
	protected final DefaultListModel<Object> requestModel = new DefaultListModel<Object>();
	protected final DefaultListModel<Object> requestSelectModel = new DefaultListModel<Object>();
	/**
	 * Stays null until addData loads a well-formed file; holds one flag per tmpDispModel entry.
	 */
	protected boolean[] selectIndex = null;

	private String title = "";

	public ExtractDataSelectDialog(Dialog owner, String type) throws NullPointerException, HeadlessException {
		super(owner, true);
		initialize(type);
	}

	public ExtractDataSelectDialog(Frame owner, String type) throws NullPointerException, HeadlessException {
		super(owner, true);
		initialize(type);
	}

	private void initialize(String type) {
		title = type;
		// title must be set before createContentPanel, because createDataPanel reads it for both
		// border texts.
		setTitle(type + " Select");
		setContentPane(createContentPanel());
		pack();
	}

	private JPanel createContentPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createDataPanel(), BorderLayout.CENTER);
		panel.add(createButtonPanel(), BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * Setting Data Panel
	 */
	private Component createDataPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		EmptyBorder border = new EmptyBorder(0, 0, 0, 0);
		Dimension size = new Dimension(150, 275);

		// Exclude kind
		JPanel dispPan = new JPanel(new BorderLayout());
		final JList<Object> dispList = new JList<Object>(dispModel);
		// Runs during construction, so the subclass's getDataInfoPath is called before any of its
		// own fields are initialised.
		addData();
		JScrollPane dispScr = new JScrollPane(dispList);
		dispPan.setBorder(new TitledBorder(border, title));
		dispScr.setPreferredSize(size);
		dispPan.add(dispScr);

		// Include kind
		JPanel selectPan = new JPanel(new BorderLayout());
		final JList<Object> selectList = new JList<Object>(selectModel);
		JScrollPane selectScr = new JScrollPane(selectList);
		selectPan.setBorder(new TitledBorder(border, "Select " + title));
		selectPan.setPreferredSize(size);
		selectPan.add(selectScr);

		// Button
		JPanel buttonPan = new JPanel(new GridLayout(3, 1));
		JPanel inNOutPan = new JPanel();
		inNOutPan.setLayout(new BoxLayout(inNOutPan, BoxLayout.Y_AXIS));

		JButton rightBtn = new JButton(GUIParts.RIGHT_ICON);
		JButton leftBtn = new JButton(GUIParts.LEFT_ICON);

		rightBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Moved items are flagged by identity (==), which works because both lists hold
				// the same String objects from addData.
				Object[] selectItem = dispList.getSelectedValues();
				for (int j = 0, size = selectItem.length; j < size; j++) {
					selectModel.addElement(selectItem[j]);
					for (int i = 0, num = tmpDispModel.size(); i < num; i++) {
						if (tmpDispModel.get(i) == selectItem[j]) {
							selectIndex[i] = true;
						}
					}
				}
				// The count is taken first. Each removal takes the lowest selected index, and
				// JList shifts the remaining selection down. With indices 1 and 3 selected, index
				// 1 is removed first, then the former item 3, now at 2.
				for (int j = 0, num = dispList.getSelectedIndices().length; j < num; j++) {
					dispModel.remove(dispList.getSelectedIndex());
				}
			}
		});

		leftBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Returned items go to the end of the available list, so its order can differ from
				// file order until Cancel or clearData rebuilds it.
				Object[] selectItem = selectList.getSelectedValues();
				for (int j = 0, size = selectItem.length; j < size; j++) {
					dispModel.addElement(selectItem[j]);
				}
				for (int j = 0, num = selectList.getSelectedIndices().length; j < num; j++) {
					for (int i = 0, cnt = tmpDispModel.size(); i < cnt; i++) {
						if (tmpDispModel.get(i) == selectItem[j]) {
							selectIndex[i] = false;
						}
					}
					selectModel.remove(selectList.getSelectedIndex());
				}
			}
		});

		inNOutPan.add(rightBtn);
		inNOutPan.add(leftBtn);
		buttonPan.add(Box.createHorizontalBox());
		buttonPan.add(inNOutPan);
		buttonPan.add(Box.createHorizontalBox());

		panel.add(dispPan);
		panel.add(buttonPan);
		panel.add(selectPan);

		return panel;
	}

	/**
	 * Setting Button Panel
	 */
	private Component createButtonPanel() {
		JButton okBtn = new JButton("OK");
		okBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Builds the result from the flags, so the result follows file order, not the
				// order in which items were moved.
				requestSelectModel.clear();
				for (int j = 0, num = tmpDispModel.size(); j < num; j++) {
					if (selectIndex[j]) {
						requestSelectModel.addElement(tmpDispModel.get(j));
					}
				}
				setSelectModel(requestSelectModel);
				setVisible(false);
			}
		});

		JButton cancelBtn = new JButton("Cancel");
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Both lists are rebuilt from the full file list. An item goes back to the
				// selected side when it equals an entry saved through getSelectModel. For tmp [A,
				// B, C] and saved [C], A and B stay available with false flags (set once the scan
				// reaches the last saved entry), and C moves right with a true flag. A null or
				// empty saved model clears every flag.
				selectModel.removeAllElements();
				dispModel.removeAllElements();

				DefaultListModel<Object> tmpSelect = getSelectModel();
				for (int i = 0, num = tmpDispModel.size(); i < num; i++) {
					dispModel.addElement(tmpDispModel.get(i));
					if (null != tmpSelect && !tmpSelect.isEmpty()) {
						for (int j = 0, cnt = tmpSelect.size(); j < cnt; j++) {
							if (tmpSelect.get(j).equals(tmpDispModel.get(i))) {
								selectModel.addElement(tmpDispModel.get(i));
								dispModel.removeElement(tmpDispModel.get(i));
								selectIndex[i] = true;
								break;
							}
							else if (j == cnt - 1) {
								selectIndex[i] = false;
							}
						}
					}
					else {
						selectIndex[i] = false;
					}
				}
				setVisible(false);
			}
		});

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panel.add(okBtn);
		panel.add(cancelBtn);
		return panel;
	}

	/**
	 * clear data.
	 */
	public void clearData() {
		// Initialize
		selectModel.removeAllElements();
		dispModel.removeAllElements();
		requestSelectModel.clear();
		setSelectModel(requestSelectModel);

		for (int i = 0, num = tmpDispModel.size(); i < num; i++) {
			dispModel.addElement(tmpDispModel.get(i));
			selectIndex[i] = false;
		}
	}

	private void addData() {
		String viewStr[] = null;
		String requestStr[] = null;
		FileInputStream fis = null;
		String filePass = getDataInfoPath();

		try {
			File file = new File(filePass);
			fis = new FileInputStream(file);
			Properties prop = new Properties();
			prop.load(fis);

			String view = prop.getProperty("View");
			String request = prop.getProperty("Request");

			// Splits on bare commas and keeps any spaces, so "A, B" gives "A" and " B".
			viewStr = view.split(",");
			requestStr = request.split(",");
		}
		catch (IOException e) {
			LOGGER.error("Failed in reading data info.", e);
			JOptionPane.showMessageDialog(this, "[FILE] Could not read " + filePass);
		}
		finally {
			if (null != fis) {
				try {
					fis.close();
				}
				catch (IOException ex) {
					LOGGER.warn("Failed in closing.", ex);
				}
			}
		}

		// Runs after the try, so a failed read or a rejected format leaves both lists empty.
		dispModel.clear();
		requestModel.clear();

		if (null == viewStr || null == requestStr) {
			return;
		}
		if (viewStr.length != requestStr.length) {
			LOGGER.info(filePass + " Setting Error!!");
			JOptionPane.showMessageDialog(this, "[FORMAT] Parameter Error : " + filePass);
			return;
		}

		for (int i = 0, num = viewStr.length; i < num; i++) {
			dispModel.addElement(viewStr[i]);
			tmpDispModel.addElement(viewStr[i]);
			if (requestStr[i] != null) {
				requestModel.addElement(requestStr[i]);
			}
		}

		selectIndex = new boolean[tmpDispModel.size()];
		for (int i = 0, size = selectIndex.length; i < size; i++) {
			selectIndex[i] = false;
		}

	}

	/**
	 * Blocks until OK or Cancel hides the dialog, because the dialog is modal.
	 */
	public void showDialog() {
		setVisible(true);
	}

	/**
	 * Receives the dialog's own requestSelectModel instance, which later OK clicks and clearData
	 * calls clear and refill.
	 */
	protected abstract void setSelectModel(DefaultListModel model);

	/**
	 * Cancel treats a null or empty result as no saved selection and matches entries with equals.
	 */
	protected abstract DefaultListModel getSelectModel();

	protected abstract String getDataInfoPath();

}
