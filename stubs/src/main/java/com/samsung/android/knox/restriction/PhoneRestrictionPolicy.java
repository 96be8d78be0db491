/*
 * Stand-in for Samsung Knox SDK's PhoneRestrictionPolicy: SMS/MMS restrictions. It keeps each
 * restriction set through it and answers from that state. A fresh device allows incoming and outgoing
 * SMS and MMS and does not block messages held for later delivery.
 * Each change first needs an active licence, which none is here: every change is refused with a
 * SecurityException (LicenseCheck), as on an unlicensed device, so the state stays a fresh device's.
 */
package com.samsung.android.knox.restriction;

import com.samsung.android.knox.license.LicenseCheck;

public class PhoneRestrictionPolicy {

    private boolean outgoingSmsAllowed = true;
    private boolean incomingSmsAllowed = true;
    private boolean outgoingMmsAllowed = true;
    private boolean incomingMmsAllowed = true;
    private boolean smsWithStorageBlocked;
    private boolean mmsWithStorageBlocked;

    public PhoneRestrictionPolicy() {
    }

    public synchronized boolean isOutgoingSmsAllowed() {
        return outgoingSmsAllowed;
    }

    public synchronized boolean allowOutgoingSms(final boolean allow) {
        LicenseCheck.enforceActiveLicense();
        outgoingSmsAllowed = allow;
        return true;
    }

    public synchronized boolean isIncomingSmsAllowed() {
        return incomingSmsAllowed;
    }

    public synchronized boolean allowIncomingSms(final boolean allow) {
        LicenseCheck.enforceActiveLicense();
        incomingSmsAllowed = allow;
        return true;
    }

    public synchronized boolean isOutgoingMmsAllowed() {
        return outgoingMmsAllowed;
    }

    public synchronized boolean allowOutgoingMms(final boolean allow) {
        LicenseCheck.enforceActiveLicense();
        outgoingMmsAllowed = allow;
        return true;
    }

    public synchronized boolean isIncomingMmsAllowed() {
        return incomingMmsAllowed;
    }

    public synchronized boolean allowIncomingMms(final boolean allow) {
        LicenseCheck.enforceActiveLicense();
        incomingMmsAllowed = allow;
        return true;
    }

    /**
     * @return whether SMS kept in storage for later delivery are blocked
     */
    public synchronized boolean isBlockSmsWithStorageEnabled() {
        return smsWithStorageBlocked;
    }

    public synchronized boolean blockSmsWithStorage(final boolean block) {
        LicenseCheck.enforceActiveLicense();
        smsWithStorageBlocked = block;
        return true;
    }

    /**
     * @return whether MMS kept in storage for later delivery are blocked
     */
    public synchronized boolean isBlockMmsWithStorageEnabled() {
        return mmsWithStorageBlocked;
    }

    public synchronized boolean blockMmsWithStorage(final boolean block) {
        LicenseCheck.enforceActiveLicense();
        mmsWithStorageBlocked = block;
        return true;
    }
}
