package net.quaritor.mobicontrol.afw.certified;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Account types the agent creates no account for: there is nothing to list or create.
 */
public class DefaultAccountHandler implements AccountHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultAccountHandler.class);

    @Override
    public void setResetCallback(final ResetCallback resetCallback) {
        LOGGER.debug("No account is created for this account type");
    }

    @Override
    public List<String> getAccounts() {
        return Collections.emptyList();
    }

    @Override
    public void createManagedGooglePlayAccount() {
        LOGGER.debug("No account is created for this account type");
    }

    @Override
    public void reset() {
        // Nothing to forget.
    }
}
