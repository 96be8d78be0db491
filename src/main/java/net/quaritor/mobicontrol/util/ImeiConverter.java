package net.quaritor.mobicontrol.util;

/**
 * Builds a full IMEI from its 14 leading digits.
 */
public final class ImeiConverter {

    private ImeiConverter() {
    }

    /**
     * Appends the Luhn check digit, e.g. "49015420323751" gives "490154203237518".
     */
    public static String toImei(final String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 0) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        return digits + ((10 - sum % 10) % 10);
    }
}
