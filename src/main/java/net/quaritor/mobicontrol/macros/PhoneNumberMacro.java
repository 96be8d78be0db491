/*
 * Expands %phonenumber% to the phone number reported by the telephony info.
 */
package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.TelephonyInfo;

public class PhoneNumberMacro extends EventListener {

    private final TelephonyInfo telephony;

    @Inject
    public PhoneNumberMacro(TelephonyInfo telephony) {
        super("phonenumber");
        this.telephony = telephony;
    }

    @Override
    public String getValue() {
        final String phoneNumber = telephony.getPhoneNumber();
        // Null maps to empty text here, the same result the base class would give.
        return phoneNumber == null ? "" : phoneNumber;
    }
}
