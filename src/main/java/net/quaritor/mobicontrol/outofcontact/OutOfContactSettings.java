package net.quaritor.mobicontrol.outofcontact;

/**
 * Access to the out-of-contact settings kept in the settings store.
 */

public interface OutOfContactSettings {

    OutOfContactPolicy2 getPolicy();

    /**
     * Returns whether the settings store accepted the value.
     */
    boolean setLastConnectedTime(long lastConnectedTime);

    long getLastConnectedTime();

    void clear();

    boolean isResumeOnReboot();

    int getAdvActionCount();

    /** @return the version of the stored policy, 0 when none is stored */
    int getPolicyVersion();
}
