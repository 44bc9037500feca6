package jp.co.obsarex.vdr.ui.maintenance.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComboBox;

import jp.co.obsarex.vdr.VDRSystem;
import jp.co.obsarex.vdr.conf.Category;
import jp.co.obsarex.vdr.conf.ChannelContext;
import jp.co.obsarex.vdr.conf.component.ConfigCheckBox;
import jp.co.obsarex.vdr.conf.component.ConfigComboBox;
import jp.co.obsarex.vdr.conf.component.ConfigComponent;

import org.apache.log4j.Logger;

/**
 * The System Information configuration view class.
 */
public class SystemInformationConfigView extends AbstractConfigView {

    /**
     * serial version UID
     */
    private static final long serialVersionUID = -8404695553235404292L;

    /*
     * Logger
     */
    private static final Logger LOGGER =
            Logger.getLogger(SystemInformationConfigView.class);

    /**
     * The title of this view.
     */
    private static final String TITLE = "System";

    /**
     * The VDR type name of VR-7000.
     */
    private static final String VR7000_STRING = "VR-7000";

    /**
     * This creates a new instance of SystemInformationView object.
     *
     */
    public SystemInformationConfigView() {
        super();

        // Add a listener that is a notice when the system setting
        // is updated to the setting manager.
        VDRSystem.getConfigManager().addObserver(new Observer() {
            // On every configuration update, the components are rebuilt before the contexts are
            // reloaded. The first channel is then selected, and the listeners are reinstalled by
            // updateComponents.
            public void update(final Observable manager, final Object object) {
                // Log parameter when you update the settings.
                LOGGER.info("***** system setting update *****");

                // When setting is updated,
                // I update the configuration items and contexts.
                updateConfigComponents();
                contexts = VDRSystem.getConfigManager().getChannelContexts(getCategory());

                // -1 is passed when there is no context, so no channel index is used against an
                // empty or null array.
                if (null != contexts &&  0 < contexts.length) {
                    selectedChannel(0);
                } else {
                    selectedChannel(-1);
                }

                updateComponents();
            }
        });

        // If I hide the window, I select the first channel context.
        addComponentListener(new ComponentAdapter() {
            // Hiding the view discards the channel selection and goes back to the first context,
            // or to -1 when there is none.
            public void componentHidden(final ComponentEvent ev) {
                if (null != contexts &&  0 < contexts.length) {
                    selectedChannel(0);
                } else {
                    selectedChannel(-1);
                }
            }
        });

        // Obtains the configuration components and the channel contexts.
        configComponents = VDRSystem.getConfigManager().getConfigComponents(getCategory());
        // The components are loaded before the contexts and the first selection, in the same order
        // as the update observer.
        contexts = VDRSystem.getConfigManager().getChannelContexts(getCategory());

        if (null != contexts &&  0 < contexts.length) {
            selectedChannel(0);
        } else {
            selectedChannel(-1);
        }

        setName(TITLE);
    }

    /**
     * Resets the components from the first channel context.
     */
    public void updateSaveTime() {
        LOGGER.error(">>>>> updateSaveTime");
        // Corresponds only to the first context.
        reset(contexts[0]);
        LOGGER.error("<<<<< updateSaveTime");
    }

    /**
     * This gets the configuration category of this view.
     *
     * @return the configuration category of this view.
     */
    protected Category getCategory() {
        return Category.SYSTEM_INFORMATION;
    }

    /**
     * Whether this view is operatable. This returns the logical AND of the logged
     * in as an administrator and imported.
     *
     * @return if this view is operatable, return true, else return false.
     */
    protected boolean isOperatable() {
        // get setting imported.
        final boolean isImported = VDRSystem.getConfigManager().isImported();

        // log in an administrator.
        final boolean isLoggedIn =
            VDRSystem.getCertificationAgent().isLoginAsAdmin();

        // Editing requires both an imported setting and an administrator login. Either one alone
        // is not enough.
        return isImported && isLoggedIn;
    }

    /**
     * Changes the state of component of DRU setting.
     * Call the changeInterfaceStatus method.
     *
     * @param context the channel configuration context.
     */
    protected void set(final ChannelContext context) {
        // A null context is ignored entirely. Nothing is set, changed or notified.
        if (null != context) {
            LOGGER.error(">>> set");

            super.set(context);

            LOGGER.error("<<< set");

            final OtherChannelConfig other =
                new OtherChannelConfig();

            LOGGER.error(">>> changeInterfaceStatus");

            other.changeInterfaceStatus();

            LOGGER.error("<<< changeInterfaceStatus");
            // Notifies configuration observers after both the values and the interface status have
            // been applied.
            VDRSystem.getConfigManager().notifyObservers();
        }
    }

    /**
     * Resets components parameter from a channel configuration context.<br>
     * Calls the reset method of super class.<br>
     *
     * @param context the channel configuration context.
     */
    protected void reset(final ChannelContext context) {
        LOGGER.error(">>> reset");

        super.reset(context);

        LOGGER.error("<<< reset");
    }

    /**
     * Initialize component of DRU setting.
     * Changes the state of component of DRU setting when VDR type is changed.
     *
     */
    private void initializeComponents() {
        // Retrieves the VDR type component
        // that is the configuration component
        // from the configuration component model.
        final ConfigComponent component = getConfigComponent("1");

        // Nothing is done when item "1" is missing or is not a combo box.
        if (component instanceof ConfigComboBox) {
            // Cast to combo box.
            final JComboBox combo =
                ((ConfigComboBox) component).getComboBox();

            // Every action listener on the combo is removed, not only the one added here. This
            // keeps repeated updateComponents calls from stacking handlers.
            final ActionListener[] actionListeners =
                combo.getActionListeners();

            if (actionListeners != null) {
                for (final ActionListener listener : actionListeners) {
                    combo.removeActionListener(listener);
                }
            }

            // Adds the listener of the combo box.
            combo.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent ev) {
                    final String vdrTypeStr = combo.getSelectedItem().toString();
                    updateDRUConnection(vdrTypeStr);
                    updateSaveFunction(vdrTypeStr);
                }
            });

            // On a refresh, only the enabled states follow the VDR type. The DRU and Save values
            // are overwritten only when the user changes the combo.
            final String vdrType = combo.getSelectedItem().toString();
            boolean isVr7000 = false;
            // Exact, case-sensitive match. Any other text counts as a non-VR-7000 type.
            if (vdrType.equals(VR7000_STRING)) {
                isVr7000 = true;
            }
            updateDRUConnectionEnable(isVr7000);
            updateSaveFunctionEnable(isVr7000);
        }
    }

    /**
     * Updates the view components.
     */
    protected void updateComponents() {
        LOGGER.error(">>> updateComponents");

        super.updateComponents();
        initializeComponents();

        LOGGER.error("<<< updateComponents");

    }


    /**
     * Changes the state of components of the radio button and check box
     * corresponding the VDR type is change.
     *
     * @param vdrType The VDR type
     */
    private void updateDRUConnection(final String vdrType) {
        if (null == vdrType) {
            LOGGER.error("VDR Type is null");
            return;
        }
        boolean isVr7000 = false;
        if (vdrType.equals(VR7000_STRING)) {
            isVr7000 = true;
        }

        // Values are written before the enabled state is applied.
        updateDRUConnectionValue(isVr7000);
        updateDRUConnectionEnable(isVr7000);
    }

    /**
     * Changes a value to the components of DRU setting.
     * @param isVr7000 true if the VDR type is VR-7000.
     *
     */
    private void updateDRUConnectionValue(final boolean isVr7000) {
        // (2) DRU #1 check box.
        final ConfigComponent druComponent1 =
            getConfigComponent("2");

        if (druComponent1 instanceof ConfigCheckBox) {
            final ConfigCheckBox checkbox =
                (ConfigCheckBox) druComponent1;
            // DRU #1 is always checked. DRU #2 is checked only for VR-7000.
            checkbox.setValue(true);
        }

        // (32) DRU #2 check box.
        final ConfigComponent druComponent2 =
            getConfigComponent("32");

        if (druComponent2 instanceof ConfigCheckBox) {
            final ConfigCheckBox checkbox =
                (ConfigCheckBox) druComponent2;
            checkbox.setValue(isVr7000);
        }
    }

    /**
     * Changes the state of components of DRU setting.
     * @param isVr7000 true if the VDR type is VR-7000.
     *
     */
    private void updateDRUConnectionEnable(final boolean isVr7000) {
        // login as an administrator.
        final boolean isLoggedIn =
            VDRSystem.getCertificationAgent().isLoginAsAdmin();

        // (2) DRU #1 check box.
        final ConfigComponent druComponent1 =
            getConfigComponent("2");

        if (druComponent1 instanceof ConfigCheckBox) {
            final ConfigCheckBox druConnectCheckbox1 =
                (ConfigCheckBox) druComponent1;
            // Both DRU boxes are editable only for a non-VR-7000 type with an administrator login.
            druConnectCheckbox1.setEnable(!isVr7000 && isLoggedIn);
        }

        // (32) DRU #2 check box.
        final ConfigComponent druComponent2 =
            getConfigComponent("32");

        if (druComponent2 instanceof ConfigCheckBox) {
            final ConfigCheckBox druConnectCheckbox2 =
                (ConfigCheckBox) druComponent2;
            druConnectCheckbox2.setEnable(!isVr7000 && isLoggedIn);
        }
    }

    /**
     * Changes the state of components of the radio button and check box
     * corresponding with VDR type is change.
     *
     * @param vdrType The VDR type
     */
    private void updateSaveFunction(final String vdrType) {
        if (null == vdrType) {
            LOGGER.error("VDR Type is null");
            return;
        }
        boolean isVr7000 = false;
        if (vdrType.equals(VR7000_STRING)) {
            isVr7000 = true;
        }

        updateSaveFunctionValue(isVr7000);
        updateSaveFunctionEnable(isVr7000);
    }

    /**
     * Changes a value to the components of DRU setting VDR Save function.
     * @param isVr7000 true if the VDR type is VR-7000.
     *
     */
    private void updateSaveFunctionValue(final boolean isVr7000) {
       // (35) VDR Save Function check box.
        final ConfigComponent saveComponent1 =
           getConfigComponent("35");

       if (saveComponent1 instanceof ConfigCheckBox) {
           final ConfigCheckBox saveCheckbox1 =
               (ConfigCheckBox) saveComponent1;
           // The Save function is checked for every type except VR-7000.
           saveCheckbox1.setValue(!isVr7000);
       }
    }

    /**
     * Changes the state of components of DRU setting.
     * @param isVr7000 true if the VDR type is VR-7000.
     *
     */
    private void updateSaveFunctionEnable(final boolean isVr7000) {
        // (35) VDR Save Function check box.
        final ConfigComponent saveComponent =
           getConfigComponent("35");

        // The enabled state does not depend on isVr7000.
        if (saveComponent instanceof ConfigCheckBox) {
            final ConfigCheckBox saveCheckbox =
               (ConfigCheckBox) saveComponent;
            // Always disabled.
            saveCheckbox.setEnable(false);
        }
    }

}
