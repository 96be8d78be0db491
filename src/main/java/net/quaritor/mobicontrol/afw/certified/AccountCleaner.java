package net.quaritor.mobicontrol.afw.certified;

/**
 * Removes accounts from the device.
 */
public interface AccountCleaner {
    void removeAllAccounts();

    void removeExchangeAccounts();

    void removeManagedGooglePlayAccounts();
}
