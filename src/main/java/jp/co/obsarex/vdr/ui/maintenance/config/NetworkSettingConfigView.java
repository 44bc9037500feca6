/*
 * Edits the network-setting category. It loads that category's channel contexts and config
 * components from the shared config manager. It then enables, disables, shows and hides fields
 * according to the LAN type picked in combo component "1" and whether the user is logged in as
 * admin. An observer on the config manager reloads the contexts and reruns updateConfigComponents,
 * updateComponents and initializeComponents on every notification. On Set, notifySet checks
 * numeric fields and, for LAN types "1", "2" and "3", the address in component "3" before calling
 * set and reset on the selected context. Two extra buttons fill components "3" and "4" with a
 * fixed address and mask after confirmation.
 */
package jp.co.obsarex.vdr.ui.maintenance.config;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.component.ConfigCheckBox;
import jp.co.obsarex.vdr.conf.component.ConfigComponent;
import jp.co.obsarex.vdr.conf.component.ConfigNetwork;
import jp.co.obsarex.vdr.conf.component.ConfigNumber;

import org.apache.log4j.Logger;

public class NetworkSettingConfigView extends AbstractConfigView {
    private static final long serialVersionUID = -4016104030626534937L;

    private static final Logger LOGGER = Logger
            .getLogger(NetworkSettingConfigView.class);

    /**
     * LAN type codes. They are compared both with the combo's selected index turned into a string
     * and with the stored value of configComponents[0], so the combo order and the stored codes
     * must line up.
     */
    private static final String INDEX_PRIVATE_LAN = "0";
    private static final String INDEX_LAN_TYPE_450 = "1";
    private static final String INDEX_LAN_TYPE_GENERAL1 = "2";
    private static final String INDEX_LAN_TYPE_GENERAL2 = "3";
    /**
     * The two address ranges accepted for LAN type "1". notifySet accepts component "3" when it
     * lies in either one.
     */
    private static final String MIN_PRIVATE_LAN_1 = "172.16.0.0";
    private static final String MAX_PRIVATE_LAN_1 = "172.31.255.254";
    private static final String MIN_PRIVATE_LAN_2 = "192.168.0.0";
    private static final String MAX_PRIVATE_LAN_2 = "192.168.10.254";

    /**
     * チャンネルの選択テーブルモデル
     */
    private final NetworkSelectTableModel tableModel = new NetworkSelectTableModel();

    /**
     * defaultボタン
     */
    private final JButton defaultEd1Button = new JButton("Default (ed.1)");

    /**
     * Both default buttons start disabled, and updateComponents enables them only while LAN type
     * index 1 is selected.
     */
    private final JButton defaultEd2Button = new JButton("Default (ed.2)");

    /**
     * Registers the observer before loading anything, so every later manager notification replaces
     * contexts, refills the table model and reapplies all enable rules. The contexts and
     * configComponents fields are inherited and are filled here from getCategory.
     */
    public NetworkSettingConfigView() throws NullPointerException {
        // thisをオブサーバに登録
        VDRSystem.getConfigManager().addObserver(new Observer() {
            // Runs on each manager notification. initializeComponents comes last, so listeners are
            // attached to whichever combo box and check box getConfigComponent returns at that
            // moment.
            public void update(Observable o, Object arg) {
                contexts = VDRSystem.getConfigManager().getChannelContexts(
                        getCategory());
                tableModel.setChannelContexts(contexts);
                updateConfigComponents();
                updateComponents();
                initializeComponents();
            }
        });
        this.contexts = VDRSystem.getConfigManager().getChannelContexts(
                getCategory());
        // コンテキストをテーブルモデルに登録
        this.tableModel.setChannelContexts(contexts);
        // 設定値変更コンポーネントを取得
        this.configComponents = VDRSystem.getConfigManager()
                .getConfigComponents(getCategory());

        setName("Network");
    }

    /**
     * Wires the LAN type combo so that a new selection reruns componentsConfiguration with the new
     * index. Also wires check box "10" so that toggling it enables or disables the address fields.
     */
    private void initializeComponents() {
        ConfigComponent confiComponent = getConfigComponent("1");
        if (null != confiComponent) {
            // Component "1" must wrap a JComboBox; any other component type makes this cast throw
            // ClassCastException.
            final JComboBox lanCombobox = (JComboBox) confiComponent
                    .getComponent();
            lanCombobox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    int index = lanCombobox.getSelectedIndex();
                    componentsConfiguration(index);
                }
            });
        }

        confiComponent = getConfigComponent("10");
        // instanceof also rules out null, so no separate null check is needed here.
        if (confiComponent instanceof ConfigCheckBox) {
            final JCheckBox checkbox = (JCheckBox) confiComponent
                    .getComponent();
            checkbox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    boolean isAdmin = VDRSystem.getCertificationAgent()
                            .isLoginAsAdmin();
                    // Address fields are enabled only when the box is ticked and the user is
                    // admin; if either is false they are disabled.
                    changeEnableAddress(checkbox.isSelected() && isAdmin);
                }
            });
        }
    }

    /**
     * Keeps only the first component of the superclass's array and appends the two default
     * buttons, so any further components it returns are dropped. The superclass must return at
     * least one element.
     */
    protected Component[] createOperationComponents() {
        defaultEd1Button.setEnabled(false);
        defaultEd2Button.setEnabled(false);
        defaultEd1Button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                LOGGER.info("[ Default (ed.1) ] button pressed.");
                setDefaultAddress("172.31.16.200", "255.255.0.0");
            }
        });
        defaultEd2Button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                LOGGER.info("[ Default (ed.2) ] button pressed.");
                setDefaultAddress("192.168.0.1", "255.255.255.0");
            }
        });
        Component[] components = super.createOperationComponents();
        return new Component[] { components[0], defaultEd1Button,
                defaultEd2Button };
    }

    /**
     * Asks for confirmation first. On OK it writes the address into component "3" and the mask
     * into component "4". Cancel or closing the dialog gives a choice other than OK_OPTION, so the
     * values are only logged.
     */
    private void setDefaultAddress(String ipAddress, String subnetMask) {
        // 確認ダイアログを表示する
        String operationMessage = "Set to default." + System.lineSeparator();
        String detailMessage1 = " IPAddress1:" + ipAddress
                + System.lineSeparator();
        String detailMessage2 = " SubnetMask1:" + subnetMask;
        int choice = JOptionPane.showConfirmDialog(null, operationMessage
                + detailMessage1 + detailMessage2, "",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

        // デフォルト値を設定する
        if (choice == JOptionPane.OK_OPTION) {
            setInetAddress(ipAddress, "3");
            setInetAddress(subnetMask, "4");
        } else {
            LOGGER.info("cancel. IPAddress:[" + ipAddress + "] SubnetMask:["
                    + subnetMask + "]");
        }
    }

    /**
     * Does nothing when the id has no component or the component is not a ConfigNetwork.
     */
    private void setInetAddress(String address, String index) {
        ConfigComponent configComponent = getConfigComponent(index);
        if (configComponent instanceof ConfigNetwork) {
            ((ConfigNetwork) configComponent).setInetAddress(address);
        }
    }

    /**
     * Disables both default buttons first, so they stay off when component "1" is absent. They are
     * re-enabled only for index 1: for example, index 2 leaves both disabled and index 1 enables
     * both.
     */
    @Override
    protected void updateComponents() {
        super.updateComponents();
        defaultEd1Button.setEnabled(false);
        defaultEd2Button.setEnabled(false);

        ConfigComponent confiComponent = getConfigComponent("1");
        if (null != confiComponent) {
            int index = ((JComboBox) confiComponent.getComponent())
                    .getSelectedIndex();
            // Reapplies the per-type enable rules on every refresh, not only when the combo fires.
            componentsConfiguration(index);

            boolean enable = Integer.toString(index).equals(
                    INDEX_LAN_TYPE_450);
            defaultEd1Button.setEnabled(enable);
            defaultEd2Button.setEnabled(enable);
        }

        confiComponent = getConfigComponent("10");
        if (confiComponent instanceof ConfigCheckBox) {
            JCheckBox checkbox = (JCheckBox) confiComponent.getComponent();
            boolean isAdmin = VDRSystem.getCertificationAgent()
                    .isLoginAsAdmin();
            changeEnableAddress(checkbox.isSelected() && isAdmin);
        }
    }

    /**
     * Applies the enable rules for the given combo index to components "1" and "3". Index 1
     * disables "1", sets each of the four octets of "3" to the admin flag and turns octet checking
     * on. Index 0 disables both. Index 2 or 3 disables "1" and enables "3" for admins only. Any
     * other index, such as -1 with nothing selected, changes nothing.
     */
    private void componentsConfiguration(int index) {
        boolean isAdmin = VDRSystem.getCertificationAgent().isLoginAsAdmin();
        for (int i = 0; i < configComponents.length; i++) {
            if (Integer.toString(index).equals(INDEX_LAN_TYPE_450)) {
                if (configComponents[i].getId().equals("1")) {
                    configComponents[i].setEnable(false);
                } else if (configComponents[i].getId().equals("3")) {
                    // The cast requires component "3" to be a ConfigNetwork. Here its octets are
                    // enabled one by one rather than through the single setEnable.
                    ConfigNetwork configComponent = (ConfigNetwork) configComponents[i];
                    configComponent.setEnable(isAdmin, 0);
                    configComponent.setEnable(isAdmin, 1);
                    configComponent.setEnable(isAdmin, 2);
                    configComponent.setEnable(isAdmin, 3);
                    configComponent.setOctetCheck(true);
                }
            } else if (Integer.toString(index).equals(INDEX_PRIVATE_LAN)) {
                if (configComponents[i].getId().equals("1")) {
                    configComponents[i].setEnable(false);
                } else if (configComponents[i].getId().equals("3")) {
                    configComponents[i].setEnable(false);
                }
            } else if (Integer.toString(index).equals(INDEX_LAN_TYPE_GENERAL1)
                    || Integer.toString(index).equals(INDEX_LAN_TYPE_GENERAL2)) {
                if (configComponents[i].getId().equals("1")) {
                    configComponents[i].setEnable(false);
                } else if (configComponents[i].getId().equals("3")) {
                    configComponents[i].setEnable(isAdmin);
                }
            }
        }
    }

    /**
     * Returns the same model instance that the constructor and the observer refill, so the table
     * follows each reload.
     */
    protected TableModel createChannelSelectTableModel() {
        return this.tableModel;
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.co.obsarex.vdr.ui.maintenance.config.AbstractConfigView#getCategory()
     */
    @Override
    protected Category getCategory() {
        return Category.NETWROTK_SETTING;
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.co.obsarex.vdr.ui.maintenance.config.AbstractConfigView#setVisibleComponents()
     */
    @Override
    protected void setVisibleComponents() {
        // Parsing "1" and subtracting one gives 0, so the LAN type is read from
        // configComponents[0].
        int id = Integer.parseInt(INDEX_LAN_TYPE_450) - 1;
        if (configComponents.length < id) {
            LOGGER.error("Invalid-Index[" + id + "] ConfigComponents-Length["
                    + "" + "]");
            // When the guard fails, every visibility change is skipped.
            return;
        }
        // LAN種別による設定項目の非表示処理
        String lanType = configComponents[id].getValue();
        // VLANの非表示
        setVisibleVlanComponent(lanType);
        // IPアドレス/サブネットマスクの非表示
        setVisibleAliasComponent(lanType);
        // 信号フィルタ設定の非表示
        setVisibleFilterComponent(lanType);
    }

    /**
     * VLANに関連するコンポーネントの表示・非表示切替処理
     * 
     * @param lanType
     *            LAN種別文字列
     */
    private void setVisibleVlanComponent(String lanType) {
        // VLAN fields "18" and "19" are shown only for LAN type "1". Any other value, including
        // null, hides them because equals on the constant returns false.
        boolean visible = true;
        if (!INDEX_LAN_TYPE_450.equals(lanType)) {
            visible = false;
        }
        // VLANの表示/非表示
        ConfigComponent configComponent = getConfigComponent("18");
        if (configComponent != null) {
            configComponent.setVisible(visible);
        }
        // VLANIDの表示/非表示
        configComponent = getConfigComponent("19");
        if (configComponent != null) {
            configComponent.setVisible(visible);
        }
    }

    /**
     * IPアドレス/サブネットマスクの非表示
     * 
     * @param lanType
     *            LAN種別文字列
     */
    private void setVisibleAliasComponent(String lanType) {
        // Alias address fields are visible for LAN types "1" and "0" and hidden otherwise.
        // Components "10" and "14" get setVisible, while "13", "14" and "17" get
        // setComponentVisible. Components "13" and "17" change only when they are ConfigNetwork
        // instances.
        boolean visible = true;
        if (!(INDEX_LAN_TYPE_450.equals(lanType) || INDEX_PRIVATE_LAN
                .equals(lanType))) {
            visible = false;
        }
        ConfigComponent configComponent = getConfigComponent("10");
        if (configComponent != null) {
            configComponent.setVisible(visible);
        }
        configComponent = getConfigComponent("13");
        if (configComponent instanceof ConfigNetwork) {
            ((ConfigNetwork) configComponent).setComponentVisible(visible);
        }
        configComponent = getConfigComponent("14");
        if (configComponent instanceof ConfigNetwork) {
            configComponent.setVisible(visible);
            ((ConfigNetwork) configComponent).setComponentVisible(visible);
        }
        configComponent = getConfigComponent("17");
        if (configComponent instanceof ConfigNetwork) {
            ((ConfigNetwork) configComponent).setComponentVisible(visible);
        }
    }

    /**
     * フィルタ信号設定の非表示設定
     * 
     * @param lanType
     *            LAN種別文字列
     */
    private void setVisibleFilterComponent(String lanType) {
        // Filter field "20" is shown only for LAN types "2" and "3".
        boolean visible = true;
        if (!(INDEX_LAN_TYPE_GENERAL1.equals(lanType) || INDEX_LAN_TYPE_GENERAL2
                .equals(lanType))) {
            visible = false;
        }
        ConfigComponent configComponent = getConfigComponent("20");
        if (configComponent != null) {
            configComponent.setVisible(visible);
        }
    }

    @Override
    protected void notifySet() {
        // Reads the LAN type from configComponents[0], the same slot that setVisibleComponents
        // uses.
        int id = Integer.parseInt(INDEX_LAN_TYPE_450) - 1;
        String lanType = configComponents[id].getValue();
        int len = configComponents.length;
        // Fields are checked in array order, and the first failure returns without saving.
        for (int i = 0; i < len; i++) {
            if (configComponents[i] instanceof ConfigNumber) {
                if (!checkParameters(i)) {
                    return;
                }
            }
            if (lanType.equals(INDEX_LAN_TYPE_450)
                    && configComponents[i].getId().equals("3")
                    && configComponents[i] instanceof ConfigNetwork) {
                if (!checkNetwork(i, MIN_PRIVATE_LAN_1, MAX_PRIVATE_LAN_1)
                        && !checkNetwork(i, MIN_PRIVATE_LAN_2,
                                MAX_PRIVATE_LAN_2)) {
                    JOptionPane.showMessageDialog(
                            this,
                            "[OPERATION] IP Address must be between "
                                    + MIN_PRIVATE_LAN_1 + " - "
                                    + MAX_PRIVATE_LAN_1 + " or "
                                    + MIN_PRIVATE_LAN_2 + " - "
                                    + MAX_PRIVATE_LAN_2, "Error",
                            JOptionPane.WARNING_MESSAGE);
                    return;
                }
            } else if ((lanType.equals(INDEX_LAN_TYPE_GENERAL1) || lanType
                    .equals(INDEX_LAN_TYPE_GENERAL2))
                    && configComponents[i].getId().equals("3")
                    && configComponents[i] instanceof ConfigNetwork) {
                // For LAN types "2" and "3" the range is widened and the network flag is true, so
                // an address left as "..." passes without a range check.
                String rangeMessage = "1.0.0.1 - 254.255.255.254";
                ((ConfigNetwork) configComponents[i])
                        .setMaximumAttribute("254.255.255.254");
                ((ConfigNetwork) configComponents[i])
                        .setMinimumAttribute("1.0.0.1");
                if (!(checkNetwork(i, rangeMessage, true))) {
                    return;
                }
            }
        }
        // Reached only when every check passed; set and then reset are called on selectedContext,
        // in that order.
        this.set(selectedContext);
        this.reset(selectedContext);
    }

    /**
     * 範囲を設定してIPアドレスレンジチェックを行う(エラー表示なし)
     * 
     * @param i
     *            ConfigComponent取得キー
     * @param min
     *            最小値
     * @param max
     *            最大値
     * @return <code>boolean型</code> 妥当性チェック結果
     */
    private boolean checkNetwork(int i, String min, String max) {
        ((ConfigNetwork) configComponents[i]).setMaximumAttribute(max);
        ((ConfigNetwork) configComponents[i]).setMinimumAttribute(min);
        // A null message makes the two-argument overload return the result without showing a
        // dialog.
        return checkNetwork(i, null);
    }

    /**
     * IPアドレスレンジチェック
     *
     * @param id
     *            ConfigComponent取得キー
     * @param rangeMessage
     *            エラー発生時の表示文字列
     * @return <code>boolean型</code> 妥当性チェック結果
     */
    public boolean checkNetwork(int id, String rangeMessage) {
        return checkNetwork(id, rangeMessage, false);
    }

    /**
     * IPアドレスレンジチェック
     * 
     * @param id
     *            ConfigComponent取得キー
     * @param rangeMessage
     *            エラー発生時の表示文字列
     * @param network
     *            空欄の場合はチェック対象外とする
     * @return <code>boolean型</code> 妥当性チェック結果
     */
    public boolean checkNetwork(int id, String rangeMessage, boolean network) {
        // The cast is unchecked, so id must index a ConfigNetwork in configComponents.
        ConfigNetwork conf = ((ConfigNetwork) configComponents[id]);
        String addr = conf.getValue();
        // With network true, the value "..." counts as an empty address and is accepted as is.
        if (network && conf.getValue().equals("...")) {
            LOGGER.info("IP Address is empty.");
            return true;
        }

        // Checks against whatever minimum and maximum were last set on the component. With a null
        // message, a failure is returned without a dialog.
        if (!conf.checkValueRange(addr)) {
            if (rangeMessage != null) {
                JOptionPane.showMessageDialog(this,
                        "[OPERATION] IP Address must be between "
                                + rangeMessage, "Error",
                        JOptionPane.WARNING_MESSAGE);
            }
            return false;
        }
        return true;
    }

    /**
     * Component "19" is always disabled here, whatever enable is; "18", "13", "14" and "17" follow
     * enable.
     */
    private void changeEnableAddress(boolean enable) {
        setEnableConfigComponent("18", enable);
        setEnableConfigComponent("19", false);
        setEnableConfigComponent("13", enable);
        setEnableConfigComponent("14", enable);
        setEnableConfigComponent("17", enable);
    }

    /**
     * enableの設定をする
     * 
     * @param idx
     *            チャンネルID
     * @param isEnable
     *            enableの設定
     */
    private void setEnableConfigComponent(String idx, boolean isEnable) {

        // A null id is logged and ignored, and an id with no component is ignored without a log.
        if (idx == null) {
            LOGGER.error("Argument error.");
            return;
        }
        ConfigComponent component = getConfigComponent(idx);
        if (null != component) {
            // Component有効/無効設定
            component.setEnable(isEnable);
        }
    }
}
