package jp.co.obsarex.vdr.model;

import jp.co.obsarex.vdr.net.VDRModelLink;
import jp.co.melco.wrc.net.gnp.GNPCommunicator;
import jp.co.melco.wrc.net.gnp.GNPDataCirculator;

import org.apache.log4j.Logger;

/**
 * Define an object to manage the model name of the product.
 * <p>
 * Prepare the object that manages the product name and perform the update
 * notification.
 *
 */
public class ProductModel extends AbstractVDRModel {

    /**
     * Log record.
     */
    private static final Logger LOGGER = Logger.getLogger(ProductModel.class);

    /**
     * The TypeID to subscribe.
     */
    public static final int TYPE_ID = 215;

    /**
     * The InstanceID to subscribe.
     */
    public static final int INSTANCE_ID = 0x100001;

    /**
     * The AttributeID to subscribe.
     */
    public static final int ATTRIBUTE_ID = 16;

    /**
     * The model that manages the product name.
     */
    private final VDRModelLink model;

    /**
     * The model object.
     */
    private volatile Object name = null;

    /**
     * Define the maximum value of the count about the name to display.
     */
    private static final int maxLength = 12;

    /**
     * Constructor.
     * <p>
     * Instantiate the object that accesses the product information of the
     * device.
     *
     * @param communicator The communicator that communicates with the device.
     */
    public ProductModel(GNPCommunicator communicator) {
        super(communicator);
        model = new VDRModelLink(TYPE_ID, INSTANCE_ID, ATTRIBUTE_ID);
        models = new GNPDataCirculator[] {model};
    }

    /**
     * Pick up 12 letters from the specified argument object and return it as a
     * name.
     * <p>
     * Definition: Note The acquired data format, that is, performs the process
     * of returning 12 letters in connection with the model name by performing
     * the actual operation check.
     *
     * @param arg The name of the product. ({@link String})
     * @return The string showing the name of the product.
     */
    public String getProductName(Object arg) {
        // Anything that is not a String, including null, yields null. Worked: a 15-character name
        // keeps its first 12 characters. A name of 12 or fewer characters is returned as is.
        String productName = (arg instanceof String) ? (String) arg : null;
        if (null != productName && maxLength < productName.length()) {
            char[] tmp = new char[maxLength];
            for (int i = 0; i < maxLength; i++) {
                tmp[i] = productName.charAt(i);
            }
            productName = new String(tmp);
        }
        return productName;
    }

    /**
     * Return the data in connection of the model.
     *
     * @return The data of the model.
     */
    public Object getData() {
        // Returns the raw last non-null value received, not truncated, or null after initialize().
        return name;
    }

    /**
     * Release the resources.
     */
    @Override
    public void initialize() {
        name = null;
        model.initialize();
        setChanged();
        // name was just cleared, so observers receive null as the argument.
        notifyObservers(name);
    }

    /**
     * Update the status of the object to get the model name.
     */
    @Override
    protected void update() {
        Object obj = model.getValue();
        // A null value leaves the previous name in place and sends no notification.
        if (null != obj) {
            name = obj;
            setChanged();
            notifyObservers(obj);
        } else {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.error("Viewer received unknown object.");
            }
        }
    }

}
