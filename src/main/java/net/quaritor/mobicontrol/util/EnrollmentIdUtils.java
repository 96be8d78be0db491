package net.quaritor.mobicontrol.util;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Checks for the values typed on the enrollment form. An enrollment ID is a code of 4 to 16
 * letters and digits; blanks and '-' typed inside it are ignored and case does not matter.
 */
public final class EnrollmentIdUtils {

    private static final Pattern ENROLLMENT_ID = Pattern.compile("[A-Z0-9]{4,16}");
    private static final int MAX_NAME_LENGTH = 255;

    private EnrollmentIdUtils() {
    }

    /**
     * The ID in its canonical form: blanks and '-' removed, upper case. Null stays null.
     */
    public static String format(final String enrollmentId) {
        if (enrollmentId == null) {
            return null;
        }
        return enrollmentId.replaceAll("[\\s-]", "").toUpperCase(Locale.ENGLISH);
    }

    public static boolean isEnrollmentId(final String value) {
        return value != null && ENROLLMENT_ID.matcher(format(value)).matches();
    }

    /**
     * Something enrollment can start from: an enrollment ID, a server host name or a server URL.
     */
    public static boolean isValidEnrollmentId(final String value) {
        return isEnrollmentId(value) || HostNameUtils.isValidHostName(value) || HostNameUtils.isUrl(value);
    }

    /**
     * The site name is optional: empty or null is valid; otherwise at most 255 characters and no
     * control characters.
     */
    public static boolean isValidSiteName(final String siteName) {
        return isValidOptionalName(siteName);
    }

    /**
     * Same rule as the site name.
     */
    public static boolean isValidDeviceClass(final String deviceClass) {
        return isValidOptionalName(deviceClass);
    }

    private static boolean isValidOptionalName(final String value) {
        if (value == null || value.isEmpty()) {
            return true;
        }
        if (value.length() > MAX_NAME_LENGTH) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            if (Character.isISOControl(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
