package net.quaritor.mobicontrol.systemupdate;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * Exception which captures failures when creating or applying {@link android.app.admin.SystemUpdatePolicy}
 */
public class SystemUpdatePolicyException extends MobiControlException {

    /**
     * Used for an unrecognised policy type.
     */
    public SystemUpdatePolicyException(String s) {
        super(s);
    }

    /**
     * Wraps platform, parsing and validation failures as the cause.
     */
    public SystemUpdatePolicyException(Throwable t) {
        super(t);
    }
}
