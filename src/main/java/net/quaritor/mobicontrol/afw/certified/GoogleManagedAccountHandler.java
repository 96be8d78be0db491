package net.quaritor.mobicontrol.afw.certified;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Google managed (Google Workspace) accounts: the user adds them, the agent only lists them.
 */
public class GoogleManagedAccountHandler implements AccountHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(GoogleManagedAccountHandler.class);
    private static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    private final AccountManager accountManager;

    @Inject
    public GoogleManagedAccountHandler(final AccountManager accountManager) {
        this.accountManager = accountManager;
    }

    @Override
    public void setResetCallback(final ResetCallback resetCallback) {
        LOGGER.debug("Google managed accounts are added by the user");
    }

    @Override
    public List<String> getAccounts() {
        final List<String> names = new ArrayList<>();
        for (final Account account : accountManager.getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
            names.add(account.name);
        }
        return names;
    }

    @Override
    public void createManagedGooglePlayAccount() {
        LOGGER.debug("Google managed accounts are added by the user");
    }

    @Override
    public void reset() {
        // No creation state is kept.
    }
}
