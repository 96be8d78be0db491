package net.quaritor.mobicontrol.hardware;

/**
 * Hardware and radio identifiers of the device. What each getter answers is decided by
 * {@link HardwareInfoImpl}.
 */
public interface HardwareInfo {

    String getImei();

    String getModel();

    String getManufacturer();

    String getSerialNumber();

    String getOsVersion();

    String getBuildNumber();

    String getFirmwareVersion();

    int getSignalStrength();

    String getLegacyDeviceId();

    String getWifiMacAddress();

    boolean isCellularSupported();

    boolean isWifiSupported();
}
