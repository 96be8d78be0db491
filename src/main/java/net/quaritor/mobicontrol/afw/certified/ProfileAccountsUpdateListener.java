package net.quaritor.mobicontrol.afw.certified;

import android.accounts.Account;
import android.accounts.OnAccountsUpdateListener;

import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Watches the accounts of the work profile: when no Managed Google Play account is left, the
 * creator forgets its earlier creation, so the next request creates the account afresh.
 */
public class ProfileAccountsUpdateListener implements OnAccountsUpdateListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(ProfileAccountsUpdateListener.class);

    private final ManagedGooglePlayAccountCreator accountCreator;

    @Inject
    public ProfileAccountsUpdateListener(final ManagedGooglePlayAccountCreator accountCreator) {
        this.accountCreator = accountCreator;
    }

    @Override
    public void onAccountsUpdated(final Account[] accounts) {
        for (final Account account : accounts) {
            if (ManagedGooglePlayAccountCreator.ACCOUNT_TYPE.equals(account.type)) {
                return;
            }
        }
        LOGGER.debug("No Managed Google Play account left in the profile");
        accountCreator.reset();
    }
}
