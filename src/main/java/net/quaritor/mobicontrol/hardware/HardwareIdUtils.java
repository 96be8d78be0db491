/*
 * Static checks that decide whether an identifier string is usable, rejecting null, all-zero
 * values and the UNAVAILABLE marker, and for device IDs also PLACEHOLDER_ID.
 */
package net.quaritor.mobicontrol.hardware;

import net.quaritor.mobicontrol.util.StringUtils2;

public final class HardwareIdUtils {

    public static final String UNAVAILABLE = "Unavailable";

    private static final String PLACEHOLDER_ID = "020000000000";

    private HardwareIdUtils() {
        //Hide
    }

    public static boolean isValidDeviceId(String id) {
        return isKnownValue(id)
                && !PLACEHOLDER_ID.equalsIgnoreCase(id);
    }

    /**
     * Zeros are stripped before the blank check, so "0000" or "00 00" is unknown while "0A00" is
     * known.
     */
    public static boolean isKnownValue(String value) {
        return (value != null
                && !StringUtils2.isEmpty((CharSequence) value.replace("0", "").trim()))
                && !UNAVAILABLE.equals(value);
    }
}
