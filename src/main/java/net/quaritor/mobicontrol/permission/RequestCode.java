/*
 * Enumerates the request codes passed to Activity.requestPermissions and maps the integers back to
 * their constants.
 */
package net.quaritor.mobicontrol.permission;

public enum RequestCode {

    REQUEST_BEFORE_ENROLL(1),
    REQUEST_PENDING_ACTION(2),
    REQUEST_SINGLE_PERMISSION(3);

    private final int requestCode;

    RequestCode(final int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Checks each constant in turn; e.g. 2 gives REQUEST_PENDING_ACTION, while 0 or 4 throws
     * IllegalArgumentException, so callers must pass a code that came from getRequestCode.
     */
    public static RequestCode fromInteger(final int value) {
        if (REQUEST_BEFORE_ENROLL.getRequestCode() == value) {
            return REQUEST_BEFORE_ENROLL;
        } else if (REQUEST_PENDING_ACTION.getRequestCode() == value) {
            return REQUEST_PENDING_ACTION;
        } else if (REQUEST_SINGLE_PERMISSION.getRequestCode() == value) {
            return REQUEST_SINGLE_PERMISSION;
        }
        throw new IllegalArgumentException("Unknown argument");
    }

}
