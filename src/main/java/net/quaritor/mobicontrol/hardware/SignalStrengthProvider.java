package net.quaritor.mobicontrol.hardware;

/**
 * Current cellular signal strength of the device.
 */
public interface SignalStrengthProvider {

    /**
     * @return the signal level in percent (0-100), or -1 when there is no reading
     */
    int getSignalStrength();

    /**
     * @return the signal level in ASU, 99 when unknown
     */
    int getSignalStrengthInAsu();
}
