/*
 * Removes device accounts through GoogleAuthUtil and supports three kinds of selection. It can
 * remove every AccountManager account, the accounts of the Managed Google Play type, or
 * Exchange-type accounts whose name matches an address known to EmailAccountProvider. Each
 * selection ends in removeAccounts.
 */
package net.quaritor.mobicontrol.afw.certified;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.inject.Inject;

import java.util.Collection;

import net.quaritor.mobicontrol.email.common.EmailAccount;
import net.quaritor.mobicontrol.email.common.EmailAccountProvider;
import net.quaritor.mobicontrol.util.func.collections.ArrayStream;
import net.quaritor.mobicontrol.util.func.functions.ItemFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GoogleAccountRemover implements AccountCleaner {

    private static final Logger log = LoggerFactory.getLogger(GoogleAccountRemover.class);

    private final Context context;
    private final AccountManager accountManager;
    private final EmailAccountProvider emailAccountProvider;

    @Inject
    public GoogleAccountRemover(Context context, AccountManager accountManager, EmailAccountProvider emailAccountProvider) {
        this.context = context;
        this.accountManager = accountManager;
        this.emailAccountProvider = emailAccountProvider;
    }

    /**
     * Removes each account on its own. An empty array removes nothing.
     */
    public void removeAccounts(Account[] accountsToRemove) {
        for (Account account : accountsToRemove) {
            // Any exception is caught per account and logged by name, so one failure does not stop
            // the rest of the loop.
            try {
                GoogleAuthUtil.removeAccount(context, account);
            } catch (Exception e) {
                log.error("Failed to remove enroller account: {}", account.name, e);
            }
        }
    }

    /**
     * Takes every account AccountManager returns, whatever its type.
     */
    @Override
    public void removeAllAccounts() {
        Account[] accountsToRemove = accountManager.getAccounts();
        removeAccounts(accountsToRemove);
    }

    @Override
    public void removeExchangeAccounts() {
        removeAccountsOfType("com.google.android.gm.exchange");
    }

    /**
     * Filters the full account list down to those whose type equals
     * ManagedGooglePlayAccountCreator.ACCOUNT_TYPE.
     */
    @Override
    public void removeManagedGooglePlayAccounts() {
        final Account[] filtered = ArrayStream.of(accountManager.getAccounts())
                .filter(new ItemFilter<Boolean, Account>() {

                    @Override
                    public Boolean apply(Account account) {
                        return isManagedGooglePlayAccount(account);
                    }
                })
                .toArray(new Account[0]);

        removeAccounts(filtered);
    }

    /**
     * Returns a boxed Boolean because ItemFilter's result type is declared as Boolean.
     */
    private static Boolean isManagedGooglePlayAccount(Account account) {
        return ManagedGooglePlayAccountCreator.ACCOUNT_TYPE.equals(account.type);
    }

    private void removeAccountsOfType(String accountType) {
        // Collects the email address of each account known to EmailAccountProvider. These names
        // form the allow-list for the filter below.
        final Collection<String> exchangeAccountNames = ArrayStream.of(emailAccountProvider.getAccounts()).map(new ItemFilter<String, EmailAccount>() {

            @Override
            public String apply(EmailAccount account) {
                return account.getEmailAddress();
            }
        }).toList();

        // An account of the given type is removed only if its name is in that list. An account
        // whose name matches no EmailAccount address is kept.
        Account[] filtered = ArrayStream.of(accountManager.getAccountsByType(accountType))
                .filter(new ItemFilter<Boolean, Account>() {

                    @Override
                    public Boolean apply(Account account) {
                        return exchangeAccountNames.contains(account.name);
                    }
                })
                .toArray(new Account[0]);
        removeAccounts(filtered);
    }

}
