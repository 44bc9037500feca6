/*
 * Provides a test dialog that builds an AIS ship event from form fields and passes it to the
 * application's AIS event model. The selected message ID decides, through doFilterRow, which
 * detailsAttrs labels appear as KEY/VALUE rows, and doGetData then fills those rows in the same
 * order from the ship given to setTargetShip. Choosing another message ID clears the table and
 * rebuilds it through the combo's item listener. doSend gathers the event type, MMSI, message ID
 * and every non-blank row value into a map and hands it to AISEvent.createShipEvent. The static
 * sendDialog and aisEventModel are shared by every instance, and nested helpers provide blinking
 * cell colours, a per-row cell editor and table models.
 */
package jp.co.obsarex.vdr.ui.ais.viewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.CellEditorListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.event.AISEvent;
import jp.co.obsarex.vdr.model.AISEventModel;
import jp.co.obsarex.vdr.ui.ais.model.AISOwnerShipModel;
import jp.co.obsarex.vdr.ui.ais.model.AISShipModel;
import jp.co.obsarex.vdr.ui.ais.model.Latitude;
import jp.co.obsarex.vdr.ui.ais.model.Longitude;
import jp.co.obsarex.vdr.ui.ais.utils.SpringUtilities;
import jp.co.obsarex.vdr.ui.common.VDRTable;

import org.apache.log4j.Logger;

/**
 * Registers itself as its own component listener in the constructor, but its ComponentListener and
 * Observer callbacks have empty bodies.
 */
public class AISMessageSenderDlg extends JDialog implements Observer,
		ComponentListener {
	private static final long serialVersionUID = 1L;

	private final static Logger LOGGER = Logger.getLogger(AISMessageSenderDlg.class);

	/**
	 * Read only by MyTableModel.setValueAt; while false, that method writes no value logs and no
	 * table dumps.
	 */
	private boolean DEBUG = false;

	/**
	 * One dialog shared by main and createAndShowGUI; createAndShowGUI builds it only while this
	 * is null.
	 */
	static JDialog sendDialog;
	/**
	 * Looked up lazily by the first doSend and then reused by every instance, since the field is
	 * static.
	 */
	static AISEventModel aisEventModel;

	private VDRTable table;
	/**
	 * Holds the visible KEY/VALUE rows; it starts empty and is filled only by addTableRows.
	 */
	private ExtendTableModel tableModel;
	/**
	 * Read by the table's prepareRenderer override on every cell paint, so it must be assigned
	 * before the table first renders.
	 */
	private transient ColorRenderer colorRenderer;
	/**
	 * Index 0 is "VDO" and index 1 is "VDM"; doSend sends the index as the EventType value.
	 */
	private JComboBox comboBox;
	/**
	 * Its items are the strings from messageIdList, and selecting one rebuilds the table.
	 */
	private JComboBox comboBox2;
	private JTextField mmsi=new JTextField();

	/**
	 * Holds the detailsAttrs indexes of the rows shown, in table order, as last set by
	 * doFilterRow; it stays null until the first rebuild.
	 */
	private int[] rows;

	private String[] columnNames = { "KEY", "VALUE" };
	/**
	 * Row positions here matter: doFilterRow picks labels by index (6 is "LAT", 20 is "Accuracy"),
	 * and the KEY shown for each row becomes its key in the sent map.
	 */
	static final String[] detailsAttrs =
	{"EVENT_TYPE", "Message ID", "MMSI", "IMO No.", "Name",
		"Callsign", "LAT", "LON", "SOG", "COG", "HDG", "ROT", "Status",
		"Type", "Destination", "ETA", "Length", "Beam", "Device", "Draught",
		"Accuracy", "Formatter", "Sentence", "Message", "PartNumber" };

	/**
	 * Every ID listed here has a case in both doFilterRow and doGetData, so each choice produces
	 * rows.
	 */
	private static final ArrayList messageIdList=new ArrayList();
	static {
		messageIdList.add("1");
		messageIdList.add("2");
		messageIdList.add("3");
		messageIdList.add("5");
		messageIdList.add("18");
		messageIdList.add("19");
		messageIdList.add("21");
		messageIdList.add("24");
	}

	/**
	 * Source for doGetData; while null the rows are built but their values stay blank.
	 */
	transient AISShipModel ship;


	/**
	 * 创建 AISMessageSenderDlg 的实例。
	 * @param owner
	 */
	public AISMessageSenderDlg(Frame owner)
			throws NullPointerException, HeadlessException {
		// setSize runs before pack in layoutComponents, so the final size is the content's
		// preferred size; the 400x500 size only affects the centring done just after.
		super(owner);

		// frame setting
		setSize(400,500);
		setResizable(false);
		setLocationRelativeTo(owner);

		// layout components
		layoutComponents();

		// listener
		addComponentListener(this);

		rows=null;
	}

	/**
	 * 設定對象船
	 * @param model 針對的ship
	 */
	void setTargetShip(AISShipModel model){
		// Any exception in this method, including a ship with no MMSI attribute, is printed and
		// the rest of the method is skipped.
		try{
		// Starts from the current selection so a ship without a "Message ID" attribute keeps the
		// ID already chosen.
		String messageId=comboBox2.getSelectedItem().toString();
		ship=model;

		// A null model still rebuilds the rows below, but leaves the MMSI field and the event type
		// combo as they were.
		if(null!=ship){
			Object s=ship.getAttribute("Message ID");
			if(null!=s){
				messageId=s.toString();
			}
			String ss=ship.getAttribute("MMSI").toString();
			mmsi.setText(ss);
			// Locks the MMSI and the event type to the target ship so a sent event always
			// describes that ship.
			mmsi.setEditable(false);
			// An owner ship selects "VDO" (index 0); any other ship selects "VDM" (index 1).
			if(ship instanceof AISOwnerShipModel){
				comboBox.setSelectedIndex(0);
			} else	{
				comboBox.setSelectedIndex(1);
			}
			comboBox.setEnabled(false);
		}

		// A change to a listed ID goes through the item listener, which rebuilds the rows and
		// fills them from ship. If the ID is already selected, that is done here directly.
		if(messageId.equals(comboBox2.getSelectedItem())){
			doClear();
			int msgID=Integer.parseInt(messageId);
			doFilterRow(msgID);
			doGetData(msgID);
		} else {
			// A non-editable JComboBox ignores an item that is not in its list, so an unlisted ID
			// fires no event and leaves the current rows unchanged.
			comboBox2.setSelectedItem(messageId);
		}

		}catch(Exception e){
			e.printStackTrace();
		}
		return;
	}

	private void layoutComponents(){
		// create content panel
		setContentPane(createContentPanel());

		setTitle("AIS Message Sender Dialog -  For Testing");

		pack();
	}


	/**
	 * create content panel
	 * @return content panel
	 */
	private JPanel createContentPanel(){
		// layout sub components
		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		contentPanel.add(createCommonPanel(), BorderLayout.NORTH);
		contentPanel.add(createTablePanel(), BorderLayout.CENTER);
		contentPanel.add(createCommandPanel(), BorderLayout.SOUTH);

		// Seeds the rows for message ID 1, which matches comboBox2's first item, because no item
		// event fires for that first selection; it must come after createTablePanel, which creates
		// table and tableModel.
		doFilterRow(1);

		return contentPanel;
	}

	private JPanel createCommonPanel() {
		JPanel panel = new JPanel(new SpringLayout());

        {
        	comboBox = new JComboBox();
            comboBox.addItem("VDO");
            comboBox.addItem("VDM");
        }
        {
        	comboBox2 = new JComboBox();
            for(int i=0;i<messageIdList.size();i++){
            	comboBox2.addItem(messageIdList.get(i));
            }
            // Added after the items are added, so the automatic selection of "1" during addItem
            // triggers no rebuild.
            comboBox2.addItemListener(new ItemListener(){

				@Override
				public void itemStateChanged(ItemEvent e) {
					// A change of selection also fires DESELECTED for the old item; reacting only
					// to SELECTED rebuilds the table once per change.
					if(e.getStateChange()==ItemEvent.SELECTED){//先判断是否为选中状态改变
                         String str=(String)comboBox2.getSelectedItem();//获取选中项的内容
         				if(LOGGER.isDebugEnabled()) {
         					LOGGER.debug(" Message ID Selected : " + str);
         				}
         				// Clearing first is required because doFilterRow only appends rows;
         				// without it the old message's rows would stay above the new ones.
         				doClear();

         				try {
         					int msgID=Integer.parseInt(str);
         					doFilterRow(msgID);
         					doGetData(msgID);
         				} catch(Exception exception) {
         					exception.printStackTrace();
         				}
                     }
				}

            });
            comboBox2.addActionListener(new ActionListener() {
    			@Override
    			public void actionPerformed(ActionEvent e) {
    			}
    		});
        }
		// 製作範例面板
		panel.add(new JLabel("Event Type"));
		panel.add(comboBox);

		panel.add(new JLabel("UserID (MMSI)"));
		panel.add(mmsi);

		panel.add(new JLabel("Message ID"));
		panel.add(comboBox2);

        //Lay out the panel.
        SpringUtilities.makeCompactGrid(panel,
        		3, 2,	//rows, cols
                          2, 2,	//initX, initY
                          5, 5);//xPad, yPad
		return panel;
	}

	/**
	 * 產生表格面板
	 * @return
	 */
	private JScrollPane createTablePanel() {
		// create table
		tableModel = new ExtendTableModel(null, columnNames);
		table = new VDRTable(tableModel) {
			private static final long serialVersionUID = 1L;

			// Takes the column class from whatever row 0 holds when asked; the cells hold strings,
			// so String rendering and editing is used.
			public Class getColumnClass(int column) {
				return getValueAt(0, column).getClass();
			}

			// Lets colorRenderer adjust the background after the normal renderer has been set up
			// for each cell.
			public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
				Component comp = super.prepareRenderer(renderer, row, column);
				colorRenderer.setBackground(comp,row,column);
				return comp;
			}
		};
		// Must follow the table's creation because ColorRenderer reads the table's model in its
		// constructor.
		colorRenderer = new ColorRenderer(table);

		// set row/col size
		table.setPreferredScrollableViewportSize(new Dimension(50, 200));
		table.setRowHeight(18);

		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

		// create table scroll panel
		JScrollPane panel = new JScrollPane(table);

		return new JScrollPane(panel);
	}



	/**
	 * 產生指令面板
	 * @return 面板物件
	 */
	private JPanel createCommandPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));

		JButton okBtn = new JButton(" SEND DATA ");
		okBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doSend();
			}
		});

		JButton cancelBtn = new JButton(" CLEAR DATA ");
		cancelBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doClear();
			}
		});

		panel.add(okBtn);
		panel.add(cancelBtn);

		return panel;
	}

	/**
	 * The map carries the event type, message ID and MMSI from the form, every non-blank row
	 * value, and a timestamp. For ID 18 with SOG "12.5" and HDG blank, it holds EventType 1,
	 * Message ID "18", the MMSI, SOG "12.5" and Time/Date.
	 */
	private void doSend() {
		int rowCount = table.getRowCount();

		Map extendMap=new HashMap();
		extendMap.put("EventType", new Integer(this.comboBox.getSelectedIndex()));
		if(LOGGER.isDebugEnabled()) {
			LOGGER.debug("type = "+extendMap.get("EventType"));
		}

		extendMap.put("Message ID",this.comboBox2.getSelectedItem());
		extendMap.put("MMSI",this.mmsi.getText());

		for (int j=0; j<rowCount; j++) {
			if(LOGGER.isDebugEnabled()) {
				LOGGER.debug("    row " + j + ":");
			}
			// Both cells are cast to String; addTableRows and setTableAttribute store only
			// strings.
			String k=(String)table.getValueAt(j, 0);
			String v=(String)table.getValueAt(j, 1);
			// Blank values are skipped, so a row left empty adds no key at all rather than an
			// empty one.
			if(null!=v && !v.equals("")){
				extendMap.put(k, v);
				if(LOGGER.isDebugEnabled()) {
					LOGGER.debug("  " + k+" = "+v);
				}
			}
		}
		// Stamped with the moment of sending, not a time taken from the target ship.
		extendMap.put("Time/Date", new Date());

		// Fetched on first send from VDRSystem's model manager and cached in the static field.
		if(null==aisEventModel){
			aisEventModel = (AISEventModel)VDRSystem.getModelManager().getModel(AISEventModel.class);
		}

		// notify model
		aisEventModel.notifyEvent(AISEvent.createShipEvent(extendMap));
	}

	/**
	 * Calls removeTableRows once per row counted at the start, so the table ends empty; on an
	 * empty table the loop does nothing.
	 */
	private void doClear() {
		int rowCount = table.getRowCount();

		for (int j=0; j<rowCount; j++) {
			removeTableRows();
		}
	}

	/**
	 * Fills only the VALUE column. The order of the calls for each ID must match the rows array
	 * that doFilterRow built for it, because idx is a table position and not a detailsAttrs index.
	 */
	private void doGetData(int msgID) {
		int idx = 0;
		if(LOGGER.isDebugEnabled()) {
			LOGGER.debug(" Do Get Data ");
		}
		if(null==ship){
			return;
		}

		// For ID 5, idx 0 is the "IMO No." row (detailsAttrs[3]) and idx 9 is "Draught"
		// (detailsAttrs[19]), matching the order of rows {3,...,19}.
		switch (msgID) {
		case 1:
		case 2:
		case 3:
			setTableAttribute(idx++, ship.getAttribute("LAT"));
			setTableAttribute(idx++, ship.getAttribute("LON"));
			setTableAttribute(idx++, ship.getAttribute("SOG"));
			setTableAttribute(idx++, ship.getAttribute("COG"));
			setTableAttribute(idx++, ship.getAttribute("HDG"));
			setTableAttribute(idx++, ship.getAttribute("ROT"));
			setTableAttribute(idx++, ship.getAttribute("Status"));
			setTableAttribute(idx++, ship.getAttribute("Accuracy"));
			break;

		case 5:
			setTableAttribute(idx++, ship.getAttribute("IMO No."));
			setTableAttribute(idx++, ship.getAttribute("Name"));
			setTableAttribute(idx++, ship.getAttribute("Callsign"));
			setTableAttribute(idx++, ship.getAttribute("Type"));
			setTableAttribute(idx++, ship.getAttribute("Destination"));
			setTableAttribute(idx++, ship.getAttribute("ETA"));
			setTableAttribute(idx++, ship.getAttribute("Length"));
			setTableAttribute(idx++, ship.getAttribute("Beam"));
			setTableAttribute(idx++, ship.getAttribute("Device"));
			setTableAttribute(idx++, ship.getAttribute("Draught"));
			break;

		case 18:
			setTableAttribute(idx++, ship.getAttribute("SOG"));
			setTableAttribute(idx++, ship.getAttribute("HDG"));
			break;

		case 19:
			setTableAttribute(idx++, ship.getAttribute("Name"));
			setTableAttribute(idx++, ship.getAttribute("LAT"));
			setTableAttribute(idx++, ship.getAttribute("LON"));
			setTableAttribute(idx++, ship.getAttribute("SOG"));
			setTableAttribute(idx++, ship.getAttribute("COG"));
			setTableAttribute(idx++, ship.getAttribute("HDG"));
			setTableAttribute(idx++, ship.getAttribute("ROT"));
			setTableAttribute(idx++, ship.getAttribute("Status"));
			setTableAttribute(idx++, ship.getAttribute("Type"));
			setTableAttribute(idx++, ship.getAttribute("Length"));
			setTableAttribute(idx++, ship.getAttribute("Beam"));
			setTableAttribute(idx++, ship.getAttribute("Device"));
			setTableAttribute(idx++, ship.getAttribute("Accuracy"));
			break;

		case 21:
			setTableAttribute(idx++, ship.getAttribute("Name"));
			setTableAttribute(idx++, ship.getAttribute("LAT"));
			setTableAttribute(idx++, ship.getAttribute("LON"));
			setTableAttribute(idx++, ship.getAttribute("Type"));
			setTableAttribute(idx++, ship.getAttribute("Device"));
			setTableAttribute(idx++, ship.getAttribute("Accuracy"));
			break;

		// Fills five values while ID 24 has six rows, so the last row, "PartNumber", stays blank
		// for the user to enter.
		case 24:
			setTableAttribute(idx++, ship.getAttribute("Name"));
			setTableAttribute(idx++, ship.getAttribute("Callsign"));
			setTableAttribute(idx++, ship.getAttribute("Status"));
			setTableAttribute(idx++, ship.getAttribute("Length"));
			setTableAttribute(idx++, ship.getAttribute("Beam"));
			break;

		default :
		}
	}

	/**
	 * A null attribute writes an empty string, so that row is later left out by doSend.
	 */
	private void setTableAttribute(int idx, Object attr) {
		String datat = "";

		if (null != attr) {
			// Latitude and Longitude are written as their getValue result rather than their
			// toString text.
			if(attr instanceof Latitude){
				datat=String.valueOf(((Latitude) attr).getValue());
			}else if(attr instanceof Longitude){
				datat=String.valueOf(((Longitude) attr).getValue());
			}else if(attr instanceof Date){
				datat=String.valueOf(((Date) attr).getTime());
			} else {
				datat=attr.toString();
			}
		}

		table.setValueAt(datat, idx, 1);
		return;
	}
	/**
	 * add rows to table
	 */
	private void addTableRows(int idx) {

		// 新增 row
		Object[] rd = new Object[2];
		// idx is a detailsAttrs index, not a table position; each row is appended at the end with
		// a blank value.
		rd[0] = detailsAttrs[idx];
		rd[1] = "";
		tableModel.addRow(rd);

		// update table
		table.updateUI();
	}

	private void removeTableRows() {
		// Removes the last row; it needs at least one row, because on an empty table the index
		// would be -1.
		tableModel.removeRow(table.getRowCount()-1);
		// update table
		table.updateUI();
	}

	private void doFilterRow(int msgID){
		// IDs outside 1 to 24 return at once; an ID inside that range without a case adds no rows
		// and leaves rows unchanged.
		if((msgID<1)||(msgID>24)){
			return;
		}
		switch (msgID) {
		case 1:
		case 2:
		case 3:
			// For IDs 1 to 3 this gives eight rows, LAT, LON, SOG, COG, HDG, ROT, Status and
			// Accuracy, in that order.
			rows = new int[]{6,7,8,9,10,11,12,20};
			for(int i=0;i<rows.length;i++){
				addTableRows(rows[i]);
			}
			// Asks the table to select row 2, column 1, the value cell of the third row, in every
			// case.
			table.changeSelection(2, 1, false, false);
			break;

		case 5:
			rows = new int[]{3,4,5,13,14,15,16,17,18,19};
			for(int i=0;i<rows.length;i++){
				addTableRows(rows[i]);
			}
			table.changeSelection(2, 1, false, false);
			break;

		case 18:
			rows = new int[]{8,10,};
			for(int i=0;i<rows.length;i++){
				addTableRows(rows[i]);
			}
			table.changeSelection(2, 1, false, false);
			break;

		case 19:
			rows = new int[]{4,6,7,8,9,10,11,12,13,16,17,18,20};
			for(int i=0;i<rows.length;i++){
				addTableRows(rows[i]);
			}
			table.changeSelection(2, 1, false, false);
			break;

		case 21:
			rows = new int[]{4,6,7,13,18,20};
			for(int i=0;i<rows.length;i++){
				addTableRows(rows[i]);
			}
			table.changeSelection(2, 1, false, false);
			break;

		case 24:
			rows = new int[]{4,5,12,16,17,24};
			for(int i=0;i<rows.length;i++){
				addTableRows(rows[i]);
			}
			table.changeSelection(2, 1, false, false);
			break;

			default :
		}
		return;
	}

	/**
	 * Create the Dialog and show it.
	 *
	 * @param jComp
	 */
	private static void createAndShowGUI(JComponent jComp) {
		//Create and set up the window.
        JFrame frame = new JFrame("Send Dialog - Test");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		// Reuses the shared dialog. Its owner is jComp's top-level window when that is a Frame,
		// otherwise the frame created above.
		if(null==sendDialog){
			Window topLevel = SwingUtilities.getWindowAncestor(jComp);
			if(topLevel instanceof Frame){
				sendDialog = new AISMessageSenderDlg((Frame)topLevel);
			} else {
				sendDialog = new AISMessageSenderDlg(frame);
			}
		}

		// Runs on every call, so the shared dialog is repacked before it is shown again.
		sendDialog.pack();
		sendDialog.setVisible(true);

	}

	public static void main(String[] args) {
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame();
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

					// Unlike createAndShowGUI, this always makes a new dialog and replaces the
					// shared one.
					sendDialog = new AISMessageSenderDlg(frame);

				sendDialog.pack();
				sendDialog.setVisible(true);

			}
		});
	}

	/**
	 * Wraps createAndShowGUI in invokeLater so the dialog is built and shown on the Swing event
	 * thread.
	 */
	public static void runTest(final JComponent jComp){
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				createAndShowGUI(jComp);
			}
		});
	}

	/* 
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	@Override
	public void update(Observable o, Object arg) {
	}

	/* 
	 * @see java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent)
	 */
	@Override
	public void componentHidden(ComponentEvent e) {
	}

	/* 
	 * @see java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent)
	 */
	@Override
	public void componentMoved(ComponentEvent e) {
	}

	/* 
	 * @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)
	 */
	@Override
	public void componentResized(ComponentEvent e) {
	}

	/* 
	 * @see java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent)
	 */
	@Override
	public void componentShown(ComponentEvent e) {
	}

	/**
	 * Colours cell backgrounds from a map keyed by Point(row, column), where -1 stands for any row
	 * or any column. A timer toggles isBlinking, so coloured cells alternate between their colour
	 * and the table background.
	 */
	static class ColorRenderer implements ActionListener
	{
		private VDRTable table;
		private AbstractTableModel model;
		/**
		 * Keys are Points whose x is the row and y the column; Point(3, -1) colours all of row 3.
		 */
		private Map colors;
		private boolean isBlinking = true;
		private Timer timer; // javax.swing.Timer
		private Point location;

		public ColorRenderer(VDRTable jtable)
		{
			table = jtable;
			model = (AbstractTableModel)jtable.getModel();
			colors = new HashMap();
			location = new Point();
		}

		/**
		 * Lookup order is exact cell, then whole row, then whole column. After setRowColor(3,
		 * red), cell (3, 0) finds no (3, 0) key, then finds (3, -1) and turns red.
		 */
		public void setBackground(Component c, int row, int column)
		{

			// Selected cells keep the selection colour set by the renderer.
			if (table.isCellSelected(row, column))
				return;
			// Shared renderer components keep their last background, so each paint first resets to
			// the table background; otherwise a colour would spill into later cells.
			if (c instanceof DefaultTableCellRenderer){
				c.setBackground(table.getBackground());
			}
			// While blinking is in its off phase, every cell keeps the plain table background.
			if (!isBlinking)
				return;

			int mcol = table.convertColumnIndexToModel(column);
			Object key = getKey(row, mcol);
			Object color = colors.get(key);
			if (color != null)
			{
				c.setBackground((Color)color);
				return;
			}

			// A row colour is stored with column -1, which no real column index equals.
			key = getKey(row, -1); // Check for row match
			color = colors.get(key);
			if (color != null)
			{
				c.setBackground((Color)color);
				return;
			}

			// Column colours are looked up by model index, so they follow the column when it is
			// moved in the view.
			key = getKey(-1, mcol);
			color = colors.get(key);
			if (color != null)
			{
				c.setBackground((Color)color);
				return;
			}
		}

		public void setCellColor(int row, int column, Color color)
		{
			Point p = new Point(row, column);
			colors.put(p, color);
		}

		public void setColumnColor(int column, Color color)
		{
			setCellColor(-1, column, color);
		}

		public void setRowColor(int row, Color color)
		{
			setCellColor(row, -1, color);
		}

		/**
		 * Reuses one Point for lookups; the map matches by Point equality, and setCellColor stores
		 * its own new Point, so this instance is never kept as a key.
		 */
		private Object getKey(int row, int mcol)
		{
			location.x = row;
			location.y = mcol;
			return location;
		}

		/**
		 * Each call creates a new timer; stopBlinking stops only the latest one, and must come
		 * after a start since timer is created only here.
		 */
		public void startBlinking(int millis)
		{
			timer = new Timer(millis, this);
			timer.start();
		}

		public void stopBlinking()
		{
			timer.stop();
		}

		/**
		 * Runs on each timer tick and fires update events so every coloured cell is repainted in
		 * the new phase.
		 */
		public void actionPerformed(ActionEvent e)
		{
			// Toggle the blink state
			isBlinking = !isBlinking;

			// Fire change to force repainting of cells for updates
			Iterator it = colors.keySet().iterator();
			while (it.hasNext())
			{
				Point p = (Point)it.next();
				int row = p.x;
				int col = p.y;

				// Whole row changed
				if (col == -1)
					model.fireTableRowsUpdated(row, row);
				else
					if (row == -1)
					{
						// A whole-column key (row -1) updates that column's cell in every current
						// row.
						int rowCount = table.getRowCount();
						for (int i = 0; i < rowCount; i++)
							model.fireTableCellUpdated(i, col);
					}
					else
						// Single cell changed
						model.fireTableCellUpdated(row, col);
			}
		}
	}

	/**
	 * The EachRowEditor maintains a table of CellEditors (or
	 * TableCellEditors). When editing begins, the EachRowEditor delegates to
	 * the editor associated with the row that is being edited.
	 */
	static class EachRowEditor implements TableCellEditor
	{
		/**
		 * Maps a row number (as Integer) to the editor used for that row.
		 */
		protected Hashtable editors;
		protected TableCellEditor editor;

		protected TableCellEditor defaultEditor;

		/**
		 * Constructs a EachRowEditor. create default editor
		 */
		public EachRowEditor()
		{
			editors = new Hashtable();
			defaultEditor = new DefaultCellEditor(new JTextField());
		}

		/**
		 * Registers an editor for the specified row.
		 *
		 * @param row
		 * @param editor
		 */
		public void add(int row, TableCellEditor editor)
		{
			editors.put(new Integer(row), editor);
		}

		/**
		 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable,
		 *      java.lang.Object, boolean, int, int)
		 */
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column)
		{
			// Remembers the chosen editor; getCellEditorValue, stopCellEditing, cancelCellEditing,
			// shouldSelectCell and the listener methods all go to it, so this must be called
			// first.
			editor = (TableCellEditor)editors.get(new Integer(row));
			if (editor == null)
			{
				editor = defaultEditor;
			}
			return editor.getTableCellEditorComponent(table, value, isSelected,
					row, column);
		}

		/**
		 * @see javax.swing.CellEditor#getCellEditorValue()
		 */
		public Object getCellEditorValue()
		{
			// Returns the value of the editor chosen by the last getTableCellEditorComponent call.
			return editor.getCellEditorValue();
		}

		/**
		 * @see javax.swing.CellEditor#stopCellEditing()
		 */
		public boolean stopCellEditing()
		{
			return editor.stopCellEditing();
		}

		/**
		 * @see javax.swing.CellEditor#cancelCellEditing()
		 */
		public void cancelCellEditing()
		{
			editor.cancelCellEditing();
		}

		/**
		 * @see javax.swing.CellEditor#isCellEditable(java.util.EventObject)
		 */
		public boolean isCellEditable(EventObject arg0)
		{
			// Lets any event start editing, without the click count check that DefaultCellEditor
			// would apply.
			return true;
		}

		/**
		 * @see javax.swing.CellEditor#addCellEditorListener(javax.swing.event.CellEditorListener)
		 */
		public void addCellEditorListener(CellEditorListener arg0)
		{
			// Listeners are attached to the current row's editor only and stay there when another
			// row's editor is chosen.
			editor.addCellEditorListener(arg0);
		}

		/**
		 * @see javax.swing.CellEditor#removeCellEditorListener(javax.swing.event.CellEditorListener)
		 */
		public void removeCellEditorListener(CellEditorListener arg0)
		{
			editor.removeCellEditorListener(arg0);
		}

		/**
		 * @see javax.swing.CellEditor#shouldSelectCell(java.util.EventObject)
		 */
		public boolean shouldSelectCell(EventObject arg0)
		{
			return editor.shouldSelectCell(arg0);
		}
	}

	/**
	 * Inner, not static, because isCellEditable reads the dialog's rows and setValueAt reads
	 * DEBUG.
	 */
	class MyTableModel extends AbstractTableModel{
		private static final long serialVersionUID = 1L;

		protected Vector dataVector;
		protected Vector columnIdentifiers;

		private String[] columnNames = { "KEY", "VALUE" };

		/**
		 * One row per detailsAttrs entry, so a row index here equals its detailsAttrs index.
		 */
		private Object data[][] = {
				{ detailsAttrs[0], "" },
				{ detailsAttrs[1], "" },
				{ detailsAttrs[2], "" },
				{ detailsAttrs[3], "" },
				{ detailsAttrs[4], "" },
				{ detailsAttrs[5], "" },
				{ detailsAttrs[6], "" },
				{ detailsAttrs[7], "" },
				{ detailsAttrs[8], "" },
				{ detailsAttrs[9], "" },
				{ detailsAttrs[10], "" },
				{ detailsAttrs[11], "" },
				{ detailsAttrs[12], "" },
				{ detailsAttrs[13], "" },
				{ detailsAttrs[14], "" },
				{ detailsAttrs[15], "" },
				{ detailsAttrs[16], "" },
				{ detailsAttrs[17], "" },
				{ detailsAttrs[18], "" },
				{ detailsAttrs[19], "" },
				{ detailsAttrs[20], "" },
				{ detailsAttrs[21], "" },
				{ detailsAttrs[22], "" },
				{ detailsAttrs[23], "" },
				{ detailsAttrs[24], "" },
				};
		/**
		 * Also copies data into dataVector as Vectors; getValueAt and setValueAt use data itself.
		 */
		public MyTableModel() {
			setDataVector(this.data,this.columnNames);
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		public int getRowCount() {
			return data.length;
		}

		public String getColumnName(int col) {
			return columnNames[col];
		}

		/**
		 * Reads the data array, whose size is fixed at 25 rows.
		 */
		public Object getValueAt(int row, int col) {
			return data[row][col];
		}

		/**
		 * Adds a row to the end of the model.
		 */
		public void addRow() {
			// Only fires an insert event for index data.length; the data array is not changed.
			int rowIndex = data.length;
			fireTableRowsInserted(rowIndex, rowIndex);
		}

		/**
		 * Notifies listeners that a row has been removed.
		 *
		 * @param row the index of the row to be removed
		 */
		public void removeRow(int row){
			// Only fires a delete event; the data array keeps the row.
			fireTableRowsDeleted(row, row);
		}

		/**
		 * Inserts a row at <code>row</code> in the model.
		 */
		public void insertRow(int row, Vector rowData)
		{
			dataVector.insertElementAt(rowData, row);
			fireTableRowsInserted(row, row);
		}

		/**
		 * Returns the <code>Vector</code> of <code>Vectors</code>
		 * that contains the table's data values.
		 *
		 * @return the vector-of-vectors containing the tables data values
		 */
		public Vector getDataVector(){
			return dataVector;
		}
		public void setDataVector(Vector newData, Vector columnNames)
		{
			// A null data or column vector becomes an empty Vector before the structure change
			// event fires.
			dataVector = nonNullVector(newData);
			columnIdentifiers = nonNullVector(columnNames);
			fireTableStructureChanged();
		}

		public void setDataVector(Object[][] newData, Object[] columnNames)
		{
			setDataVector(convertToVector(newData), convertToVector(columnNames));
		}

		private Vector nonNullVector(Vector v){
			return (v != null) ? v : new Vector();
		}

		protected Vector convertToVector(Object[] anArray)
		{
			// Returns null for a null array, which setDataVector then turns into an empty Vector.
			if (anArray == null)
				return null;
			Vector<Object> v = new Vector<Object>(anArray.length);
			for (int i = 0; i < anArray.length; i++)
			{
				v.addElement(anArray[i]);
			}
			return v;
		}

		protected Vector convertToVector(Object[][] anArray)
		{
			if (anArray == null)
				return null;
			Vector v = new Vector(anArray.length);
			for (int i = 0; i < anArray.length; i++)
			{
				v.addElement(convertToVector(anArray[i]));
			}
			return v;
		}

		/**
		 * Uses row 0, so every column's class comes from its first row; both are strings here.
		 */
		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}

		// Don't need to implement this method unless your table's
		// editable.
		public boolean isCellEditable(int row, int col) {
			// Note that the data/cell address is constant,
			// no matter where the cell appears onscreen.
			boolean bFilterLine=false;
			// Rows whose indexes appear in rows, the detailsAttrs indexes last set by doFilterRow,
			// are read-only. After ID 18 sets rows to {8, 10}, SOG (row 8) is locked while COG
			// (row 9) stays editable.
			if(null!=rows){
				for(int i=0;i<rows.length;i++){
					if(row==rows[i]){
						bFilterLine=true;
						break;
					}
				}
			}
			// The KEY column is never editable, whatever the row.
			if (col < 1) {
				return false;
			} else if (bFilterLine){
				return false;
			} else {
				return true;
			}
		}

		// Don't need to implement this method unless your table's
		// data can change.

		public void setValueAt(Object value, int row, int col) {
			if (DEBUG) {
				if(LOGGER.isDebugEnabled()) {
					LOGGER.debug("Setting value at " + row + "," + col + " to " + value
							+ " (an instance of " + value.getClass() + ")");
				}
			}

			// Writes straight into data and fires a single-cell update so the view repaints that
			// cell.
			data[row][col] = value;
			fireTableCellUpdated(row, col);

			if (DEBUG) {
				if(LOGGER.isDebugEnabled()) {
					LOGGER.debug("New value of data:");
				}
				printDebugData();
			}
		}

		/**
		 * Logs every row and cell of data, then a separator line.
		 */
		private void printDebugData() {
			int numRows = getRowCount();
			int numCols = getColumnCount();

			for (int i = 0; i < numRows; i++) {
				if(LOGGER.isDebugEnabled()) {
					LOGGER.debug("    row " + i + ":");
				}
				for (int j = 0; j < numCols; j++) {
					if(LOGGER.isDebugEnabled()) {
						LOGGER.debug("  " + data[i][j]);
					}
				}
			}
			if(LOGGER.isDebugEnabled()) {
				LOGGER.debug("--------------------------");
			}
		}
	}

	/**
	 * Backs the dialog's table; built with null data it starts with the two columns and no rows.
	 */
	static class ExtendTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 1L;

		public ExtendTableModel(Object[][] data, String[] columnNames) {
			super(data, columnNames);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// The KEY column (0) is read-only; VALUE and any later column are editable in every
			// row.
			if(column<1){
				return false;
			}
			return true;
		}
	}
}
