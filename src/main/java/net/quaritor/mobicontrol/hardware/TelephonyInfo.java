package net.quaritor.mobicontrol.hardware;

import net.quaritor.mobicontrol.util.PhoneNumberProvider;

/**
 * Telephony facts of the device: phone number, phone type, SIM and network state.
 */
public interface TelephonyInfo extends PhoneNumberProvider {

    boolean isApnReady();

    String getPhoneNumber();

    String getUnformattedPhoneNumber();

    PhoneType getPhoneType();

    boolean isNetworkRoaming();

    boolean isTelephonyAvailable();

    boolean isSimReady();

    boolean isSimPresent();

    String getNetworkOperatorName();

    String getSimOperatorName();

    String getSubscriberId();

    String getSimSerialNumber();
}
