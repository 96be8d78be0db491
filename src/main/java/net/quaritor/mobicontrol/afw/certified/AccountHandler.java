package net.quaritor.mobicontrol.afw.certified;

import java.util.List;

/**
 * Creates and lists the enterprise accounts of one account type.
 */
public interface AccountHandler {
    /**
     * Sets who is told of the result and starts the creation of the account.
     */
    void setResetCallback(ResetCallback resetCallback);

    List<String> getAccounts();

    void createManagedGooglePlayAccount();

    /**
     * Forgets the state of an earlier creation, so the next one starts afresh.
     */
    void reset();
}
