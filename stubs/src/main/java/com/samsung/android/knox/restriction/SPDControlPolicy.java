/*
 * Stand-in for Samsung Knox SDK's SPDControlPolicy: controls automatic security-policy (SPD) updates.
 * It keeps the update mode set through it and reports it back. The agent writes modes 1 to 4 (1 and 3
 * enforce the updates, 2 and 4 do not); any other mode is refused. Until an admin sets a mode it reads
 * as MODE_NOT_SET.
 * Each change first needs an active licence, which none is here: every change is refused with a
 * SecurityException (LicenseCheck), as on an unlicensed device, so the state stays a fresh device's.
 */
package com.samsung.android.knox.restriction;

import com.samsung.android.knox.license.LicenseCheck;

public class SPDControlPolicy {

    /** No mode has been set by an admin. */
    private static final int MODE_NOT_SET = 0;

    private static final int LOWEST_MODE = 1;
    private static final int HIGHEST_MODE = 4;

    private int mode = MODE_NOT_SET;

    public SPDControlPolicy() {
    }

    public synchronized int getAutoSecurityPolicyUpdateMode() {
        return mode;
    }

    /**
     * @return false (and nothing changes) for a mode outside 1..4, true once stored
     */
    public synchronized boolean setAutoSecurityPolicyUpdateMode(final int newMode) {
        LicenseCheck.enforceActiveLicense();
        if (newMode < LOWEST_MODE || newMode > HIGHEST_MODE) {
            return false;
        }
        mode = newMode;
        return true;
    }
}
