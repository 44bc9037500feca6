/*
 * Shows the serial output rules of a SerialOutputModel as table rows with number, active flag,
 * port and channel, and only the active column is editable. setSerialSource stores the source and
 * refresh rebuilds the rows from its rule array, attaching an observer to each rule so a rule's
 * notification repaints only its own row. Switching a row to active is refused with a warning
 * dialog when an active rule already uses the same port name. Writes go to the rule at the
 * matching index of the source's full rule list, and models serves as the lock for
 * setSerialSource, refresh and the observer.
 */
package jp.co.obsarex.vdr.ui.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JOptionPane;

import jp.co.obsarex.vdr.source.SerialOutputModel;
import jp.co.obsarex.vdr.source.SerialOutputRule;

import org.apache.log4j.Logger;

/**
 * SerialOutputTableModel。
 */
public class SerialOutputTableModel extends VDRTableModel {

    /** Serial ID. */
    private static final long serialVersionUID = 1L;
    /** Logger. */
    private static final Logger LOGGER = Logger.getLogger(SerialOutputTableModel.class);
    /** Column name. */
    private static final String NUMBER = "No.";
    private static final String ACTIVE = "active";
    private static final String PORT_NAME = "Port";
    private static final String CHANNEL = "channel";
    /** Column Array. */
    private static String[] COLUMNS = {
            NUMBER, ACTIVE, PORT_NAME, CHANNEL
    };
    /** Serial Model. */
    private transient SerialOutputModel sourceSerial = null;
    /**
     * One observer serves all rules; java.util.Observable.addObserver ignores an observer already
     * present, so repeated refresh calls do not register it twice.
     */
    private final transient SerialObserver observer = new SerialObserver();

    /**
     * Serialオブジェクトを設定する。
     * 
     * @param serial
     *            SerialOutputModelオブジェクト
     */
    public void setSerialSource(final SerialOutputModel serial) {
        // Holding the lock makes the source swap and the row rebuild one step for the observer.
        synchronized (models) {
            sourceSerial = serial;
            refresh();
        }
    }

    /**
     * 管理しているSerialOutputRuleオブジェクトを返します。
     * 
     * @return SerialOutputRuleオブジェクト
     */
    public SerialOutputRule[] getSerialModel() {
        // Every row is a SerialOutputRule, because refresh adds nothing else.
        return (SerialOutputRule[]) models.toArray(new SerialOutputRule[models.size()]);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String[] getColumnStrings() {
        return COLUMNS;
    }

    /**
     * 引数列のクラスを返す。
     * 
     * @param column
     *            カラムの位置
     * @return {@link Class}オブジェクト
     */
    @SuppressWarnings("unchecked")
    @Override
    public Class getColumnClass(int column) {
        Object out = null;
        try {
            // The type comes from the row-0 value, so the active column reports Boolean and
            // renders as a checkbox; any failure, such as an empty table, falls back to String.
            out = getValueAt(0, column).getClass();
        } catch (Exception e) {
            out = String.class;
        }
        return (Class) out;
    }
    /**
     * 所定のカラムが編集可能かどうかを返す。
     * 
     * @param row
     *            行位置
     * @param column
     *            列位置
     * @return 編集可能:true, 編集不可:false
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        // Reference comparison with ACTIVE holds because COLUMNS holds the same constant.
        boolean out = false;
        // "active"のみ編集可能
        if (COLUMNS[column] == ACTIVE) {
            out = true;
        }
        return out;
    }

    /**
     * 所定のカラムの値を返す。
     * 
     * @param rowIndex
     *            行位置
     * @param columnIndex
     *            列位置
     * @return カラムの値。
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Object out = "";
        Object id = models.get(rowIndex);
        if (id instanceof SerialOutputRule) {
            SerialOutputRule model = (SerialOutputRule) id;
            String col = COLUMNS[columnIndex];
            if (col == NUMBER) {
                out = model.getNumber();
            } else if (col == ACTIVE) {
                // Boxed Booleans keep getColumnClass reporting Boolean for this column.
                out = model.isActive() ? Boolean.TRUE : Boolean.FALSE;
            } else if (col == PORT_NAME) {
                out = model.getPortName();
            } else if (col == CHANNEL) {
                out = model.getChannelString();
            }
        }
        return out;
    }

    /**
     * active列を編集するときに呼ばれる。
     * 
     * @param aValue
     *            列の値。
     * @param row
     *            行位置
     * @param column
     *            列位置
     */
    @Override
    public void setValueAt(final Object aValue, final int row, final int column) {
        if (COLUMNS[column] == ACTIVE) {
            if (aValue instanceof Boolean) {
                boolean active = (Boolean) aValue;
                // Rows can differ from positions in the full list because refresh skips null
                // rules, so the rule is located by equality.
                int index = sourceSerial.getAllRuleList().indexOf(models.get(row));
                if (active) {
                    SerialOutputRule[] org = null;
                    // row indexes the table rows; index is the matching position in the source's
                    // full rule list.
                    org = getActiveData();
                    String name = ((SerialOutputRule) models.get(row)).getPortName();

                    // Any active rule with an equal port name blocks the change, and nothing is
                    // modified.
                    for (int i = 0; i < org.length; i++) {
                        if (org[i].getPortName().equals(name)) {
                            JOptionPane.showMessageDialog(null,
                                    "[FORMAT] Ignore overlapped ports",
                                    "Warning",
                                    JOptionPane.WARNING_MESSAGE);
                            LOGGER.warn("[FORMAT] Ignore overlapped ports");
                            return;
                        }
                    }
                    // No table event is fired here; the row repaints only if the rule notifies
                    // SerialObserver.
                    modActiveData(index, active);

                } else {
                    modActiveData(index, active);
                }
            }
        }
    }

    /**
     * 再読み込みします。
     */
    @Override
    public void refresh() {
        synchronized (models) {
            // Clearing first means a null source leaves an empty table. A null rule array also
            // leaves an empty table.
            models.clear();
            if (null != sourceSerial) {
                SerialOutputRule[] model = sourceSerial.getAllRule();
                if (null == model) {
                    // A null array counts as empty, and null entries below are skipped.
                    model = new SerialOutputRule[0];
                }
                for (int i = 0, cnt = model.length; i < cnt; i++) {
                    if (null != model[i]) {
                        model[i].addObserver(observer);
                        models.add(model[i]);
                    }
                }
            }
            fireTableDataChanged();
        }
    }

    /**
     * 対象行のactiveフラグを更新します。
     *
     * @param row
     *            カラムの位置
     * @param flag
     *            フラグ値
     */
    public void modActiveData(int row, boolean flag) {
        // The index refers to the source's full rule list, not to a table row.
        SerialOutputRule temp = null;
        temp = sourceSerial.getAllRuleList().get(row);
        temp.setActive(flag);
    }

    /**
     * 全データのシリアル情報を返します。
     *
     * @return SerialOutputRuleのデータ配列
     */
    public SerialOutputRule[] getAllData() {
        // Both data getters delegate to the source, so setSerialSource must have been called
        // first.
        return sourceSerial.getAllRule();
    }

    /**
     * Activeフラグが真のデータのシリアル情報を返します。
     *
     * @return SerialOutputRuleのデータ配列。
     */
    public SerialOutputRule[] getActiveData() {
        return sourceSerial.getAllActiveRule();
    }

    /**
     * Serial発生イベントを受けるObserver。
     */
    private class SerialObserver implements Observer {
        /**
         * 更新通知処理。
         * 
         * @param obs
         *            Observable
         * @param arg
         *            イベント発生元のSerialOutputRuleオブジェクト
         */
        @Override
        public void update(final Observable obs, final Object arg) {
            synchronized (models) {
                // The rows are snapshotted under the lock, and the notifying rule is matched by
                // identity; an argument that matches no row fires nothing.
                Object[] mod = models.toArray();
                for (int i = 0, cnt = mod.length; i < cnt; i++) {
                    if (arg == mod[i]) {
                        fireTableRowsUpdated(i, i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * オブジェクト復元処理。
     * 
     * @param s
     *            復元元のInputStreamオブジェクト
     * @throws IOException
     *             IO例外
     * @throws ClassNotFoundException
     *             引数のクラスが見つからなかった場合。
     */
    private void readObject(final ObjectInputStream s) throws IOException, ClassNotFoundException {
    }
}
