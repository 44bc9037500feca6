/*
 * Holds the switches for which issue categories pass a filter, plus a serial channel set and a
 * sensor channel set, and reports changes through java.util.Observable. Flag setters only mark the
 * model changed; observers hear nothing until a caller invokes notifyObservers. A change inside
 * either channel set is forwarded at once, because the model puts an internal observer on each set
 * that marks the model changed and notifies. Filtering starts enabled with every category
 * disallowed.
 */
package jp.co.obsarex.vdr.dataview;

import java.util.Observable;
import java.util.Observer;

public class VDRIssueFilterModel extends Observable
{
    private boolean enabled = true;
    private boolean allowAlert;
    private boolean allowAnalog;
    private boolean allowDigital;
    private boolean allowRadar;
    private boolean allowAudio;
    private boolean allowECDIS;
    private boolean allowPowerStatus;
    private boolean allowEventLog;
    private boolean allowSerial;
    /**
     * This runs during field initialization and creates the serial observer lazily.
     * serialChannelObserver has no initializer, so the observer made here survives when that
     * declaration is reached. Giving that field an explicit initializer would replace it, and
     * setAllowSerialChannels could then no longer remove the observer from this set.
     */
    private ChannelSet allowSerialChannels = this.createSerialDefaultChannelSet();
    private Observer serialChannelObserver;
    private boolean allowSensor;
    /**
     * The same ordering applies to the sensor set and sensorChannelObserver.
     */
    private ChannelSet allowSensorChannels = this.createSensorDefaultChannelSet();
    private Observer sensorChannelObserver;

    /**
     * This is called from a field initializer, so an override runs before any subclass fields are
     * initialized.
     */
    protected ChannelSet createSerialDefaultChannelSet()
    {
        ChannelSet channelSet = new ChannelSet();
        channelSet.addObserver(this.getSerialChannelObserver());
        return channelSet;
    }

    protected ChannelSet createSensorDefaultChannelSet()
    {
        ChannelSet channelSet = new ChannelSet();
        channelSet.addObserver(this.getSensorChannelObserver());
        return channelSet;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        // The model is only marked changed here, and observers see the change on the next
        // notifyObservers call.
        this.setChanged();
    }

    public boolean isEnabled()
    {
        return this.enabled;
    }

    public boolean isAllowAlert()
    {
        return this.allowAlert;
    }

    public void setAllowAlert(boolean allowAlert)
    {
        this.allowAlert = allowAlert;
        this.setChanged();
    }

    public boolean isAllowAnalog()
    {
        return this.allowAnalog;
    }

    public void setAllowAnalog(boolean allowAnalog)
    {
        this.allowAnalog = allowAnalog;
        this.setChanged();
    }

    public boolean isAllowDigital()
    {
        return this.allowDigital;
    }

    public void setAllowDigital(boolean allowDigital)
    {
        this.allowDigital = allowDigital;
        this.setChanged();
    }

    public boolean isAllowSerial()
    {
        return this.allowSerial;
    }

    public void setAllowSerial(boolean allowSerial)
    {
        this.allowSerial = allowSerial;
        this.setChanged();
    }

    public boolean isAllowSensor()
    {
        return this.allowSensor;
    }

    public void setAllowSensor(boolean allowSensor)
    {
        this.allowSensor = allowSensor;
        this.setChanged();
    }

    public boolean isAllowAudio()
    {
        return this.allowAudio;
    }

    public void setAllowAudio(boolean allowAudio)
    {
        this.allowAudio = allowAudio;
        this.setChanged();
    }

    public boolean isAllowRadar()
    {
        return this.allowRadar;
    }

    public void setAllowRadar(boolean allowRadar)
    {
        this.allowRadar = allowRadar;
        this.setChanged();
    }

    public boolean isAllowECDIS()
    {
        return this.allowECDIS;
    }

    public void setAllowECDIS(boolean allowECDIS)
    {
        this.allowECDIS = allowECDIS;
        this.setChanged();
    }

    public boolean isAllowEventLog()
    {
        return this.allowEventLog;
    }

    public void setAllowEventLog(boolean allowEventLog)
    {
        this.allowEventLog = allowEventLog;
        this.setChanged();
    }

    public boolean isAllowPowerStatus()
    {
        return this.allowPowerStatus;
    }

    public void setAllowPowerStatus(boolean allowUPS)
    {
        this.allowPowerStatus = allowUPS;
        this.setChanged();
    }

    public ChannelSet getAllowSerialChannels()
    {
        return this.allowSerialChannels;
    }

    public void setAllowSerialChannels(ChannelSet allowSerialChannels)
    {
        // Detaching the shared observer from the old set stops that set's changes from reaching
        // this model's observers.
        if (null != this.allowSerialChannels)
        {
            this.allowSerialChannels.deleteObserver(this.getSerialChannelObserver());
        }

        this.allowSerialChannels = allowSerialChannels;
        // The new set must not be null, because addObserver is called on it right away.
        this.allowSerialChannels.addObserver(this.getSerialChannelObserver());

        // Replacing the set only marks the model changed, while edits inside a set notify at once.
        this.setChanged();
    }

    private Observer getSerialChannelObserver()
    {
        // The observer is created once and reused, so add and delete calls pass the same instance.
        if (null == this.serialChannelObserver)
        {
            this.serialChannelObserver = new Observer()
            {
                public void update(Observable o, Object arg)
                {
                    // setChanged must come first, because otherwise notifyObservers does nothing.
                    VDRIssueFilterModel.this.setChanged();
                    VDRIssueFilterModel.this.notifyObservers();
                }
            };
        }
        return this.serialChannelObserver;
    }

    public ChannelSet getAllowSensorChannels()
    {
        return this.allowSensorChannels;
    }

    public void setAllowSensorChannels(ChannelSet allowSensorChannels)
    {
        if (null != this.allowSensorChannels)
        {
            // This mirrors setAllowSerialChannels: the old sensor set stops forwarding changes,
            // and the new one, which must be non-null, starts forwarding.
            this.allowSensorChannels.deleteObserver(this.getSensorChannelObserver());
        }

        this.allowSensorChannels = allowSensorChannels;
        this.allowSensorChannels.addObserver(this.getSensorChannelObserver());

        this.setChanged();
    }

    private Observer getSensorChannelObserver()
    {
        if (null == this.sensorChannelObserver)
        {
            this.sensorChannelObserver = new Observer()
            {
                public void update(Observable o, Object arg)
                {
                    // The sensor set gets the same forwarding as the serial observer: mark the
                    // model changed, then notify immediately.
                    VDRIssueFilterModel.this.setChanged();
                    VDRIssueFilterModel.this.notifyObservers();
                }
            };
        }
        return this.sensorChannelObserver;
    }
}
