package net.quaritor.mobicontrol.util;

/**
 * The device's telephony identity (IMEI/MEID or number) as the platform reports it; may be null.
 */
public interface PhoneNumberProvider {
    String getPhoneNumber();
}
