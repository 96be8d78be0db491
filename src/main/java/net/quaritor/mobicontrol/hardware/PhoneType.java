package net.quaritor.mobicontrol.hardware;

/**
 * Radio type of the phone, as reported by the TelephonyManager.
 */
public enum PhoneType {
    NONE,
    GSM,
    CDMA
}
