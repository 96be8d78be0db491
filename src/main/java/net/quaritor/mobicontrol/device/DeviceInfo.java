package net.quaritor.mobicontrol.device;

/**
 * Interface which provides methods to get: <br>
 * Agent version <br>
 * Flash capacity and RAM size <br>
 * Unique identifiers such as the MAC address, EAS ID, device ID and serial number <br>
 * Remote admin and factory reset protection managed status <br>
 */
public interface DeviceInfo {

    /**
     * The agent version of the client
     *
     * @return The agent version of the client
     */
    String getAgentVersion();

    /**
     * The human readable bus-specific sub-address of the end point.
     *
     * @return The bus-specific sub-address of the end point
     */
    String getEndpointAddress();

    /**
     * The capacity of the device in MB.
     *
     * @return The capacity of the device in MB.
     */
    int getStorageCapacity();

    /**
     * Returns MAC address. address is in 00:00:00:00:00:00 form
     *
     * @return MAC address. address is in 00:00:00:00:00:00 form or null
     */
    String getMacAddress();

    /**
     * Gets the EAS ID for the client to be used by MDM server for ActiveSync capability
     *
     * @return the EAS ID associated with the used PDM server
     */
    String getEasId();

    /**
     * Unique device identifier for the client. (IMEI number)
     *
     * @return Unique device identifier
     */
    String getDeviceId();

    /**
     * Returns the serial number of the device.
     *
     * @return serial number
     */
    String getSerialNumber();

    /**
     * The maximum amount of RAM of the device in MB. <br>
     */
    String getTotalRam();

    /**
     * Returns OS (Android) version, e.g. 2.3.2
     *
     * @return OS version
     */
    @Deprecated
    String getOsVersion();

    /**
     * Returns remote admin managed status of the device.
     */
    String getRemoteAdminStatus();

    /**
     * Returns remote admin managed status of the device.
     *
     * @return <code>true</code> if the client application is granted to remote admin access, otherwise <code>false</code>.
     */
    boolean isRemoteAdminManaged();

    /**
     * Returns factory reset protection (FRP) managed status of the device.
     *
     * @return <code>true</code> if the client application admin, otherwise <code>false</code>.
     */
    boolean isFactoryResetProtectionManaged();

}
