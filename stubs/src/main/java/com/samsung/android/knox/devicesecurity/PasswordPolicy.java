/*
 * Stand-in for Samsung Knox SDK's PasswordPolicy: the screen-lock policy. Only the biometric part is
 * used by the agent: it keeps, per biometric kind (a bit flag), whether that kind may unlock the device,
 * and answers from that state. A fresh device allows every kind; unknown kinds are refused.
 * Each change first needs an active licence, which none is here: every change is refused with a
 * SecurityException (LicenseCheck), as on an unlicensed device, so the state stays a fresh device's.
 */
package com.samsung.android.knox.devicesecurity;

import com.samsung.android.knox.license.LicenseCheck;

public class PasswordPolicy {

    /** Fingerprint unlock, the only biometric kind this stand-in device has. */
    public static final int BIOMETRIC_AUTHENTICATION_FINGERPRINT = 1;

    private static final int ALL_BIOMETRICS = BIOMETRIC_AUTHENTICATION_FINGERPRINT;

    /** Bit set of the biometric kinds the admin has turned off. */
    private int disabledBiometrics;

    public PasswordPolicy() {
    }

    /**
     * @param bioAuth BIOMETRIC_AUTHENTICATION_* flags
     * @return true when every given kind is allowed; false for an unknown kind
     */
    public synchronized boolean isBiometricAuthenticationEnabled(final int bioAuth) {
        if (!isValid(bioAuth)) {
            return false;
        }
        return (disabledBiometrics & bioAuth) == 0;
    }

    /**
     * @param bioAuth BIOMETRIC_AUTHENTICATION_* flags
     * @return false (and nothing changes) for an unknown kind, true once stored
     */
    public synchronized boolean setBiometricAuthenticationEnabled(final int bioAuth, final boolean enable) {
        LicenseCheck.enforceActiveLicense();
        if (!isValid(bioAuth)) {
            return false;
        }
        if (enable) {
            disabledBiometrics &= ~bioAuth;
        } else {
            disabledBiometrics |= bioAuth;
        }
        return true;
    }

    private static boolean isValid(final int bioAuth) {
        return bioAuth != 0 && (bioAuth & ~ALL_BIOMETRICS) == 0;
    }
}
