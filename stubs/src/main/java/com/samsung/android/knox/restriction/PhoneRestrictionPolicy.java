/*
 * Stand-in for Samsung Knox SDK's PhoneRestrictionPolicy: SMS/MMS restrictions. It keeps each
 * restriction set through it and answers from that state. A fresh device allows incoming and outgoing
 * SMS and MMS and does not block messages held for later delivery.
 */
package com.samsung.android.knox.restriction;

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
        outgoingSmsAllowed = allow;
        return true;
    }

    public synchronized boolean isIncomingSmsAllowed() {
        return incomingSmsAllowed;
    }

    public synchronized boolean allowIncomingSms(final boolean allow) {
        incomingSmsAllowed = allow;
        return true;
    }

    public synchronized boolean isOutgoingMmsAllowed() {
        return outgoingMmsAllowed;
    }

    public synchronized boolean allowOutgoingMms(final boolean allow) {
        outgoingMmsAllowed = allow;
        return true;
    }

    public synchronized boolean isIncomingMmsAllowed() {
        return incomingMmsAllowed;
    }

    public synchronized boolean allowIncomingMms(final boolean allow) {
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
        mmsWithStorageBlocked = block;
        return true;
    }
}
