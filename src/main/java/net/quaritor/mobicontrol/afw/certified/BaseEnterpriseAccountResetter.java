/*
 * Starts a reset of the enterprise account and acts as its own ResetCallback. resetAccount writes
 * the token URL and the Managed Google Play type into ConnectionSettings, then marks the reset as
 * begun in AccountSettings. It then registers itself on the Managed Google Play handler. The
 * result arrives later through onError or onSuccess. Each of these forwards it to the injected
 * callback and then calls endReset, which pairs with the beginReset made earlier.
 */
package net.quaritor.mobicontrol.afw.certified;

import com.google.inject.Inject;

import net.quaritor.comm.connection.AndroidWorkAccountType;
import net.quaritor.comm.connection.ConnectionSettings;
import net.quaritor.mobicontrol.account.AccountSettings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseEnterpriseAccountResetter implements EnterpriseAccountResetter, ResetCallback {
    private static final Logger log = LoggerFactory.getLogger(BaseEnterpriseAccountResetter.class);

    private final ConnectionSettings connectionSettings;
    private final AccountSettings accountSettings;
    private final AccountHandlerSelector accountHandlerSelector;
    private final ResetCallback callback;

    @Inject
    BaseEnterpriseAccountResetter(
            ConnectionSettings connectionSettings, AccountSettings accountSettings,
            AccountHandlerSelector accountHandlerSelector, ResetCallback callback) {
        this.connectionSettings = connectionSettings;
        this.accountSettings = accountSettings;
        this.accountHandlerSelector = accountHandlerSelector;
        this.callback = callback;
    }

    @Override
    public boolean resetAccount(String url, AndroidWorkAccountType accountType) {
        // Every type except GOOGLE_MANAGED_ACCOUNTS, null included, is handled as a Managed Google
        // Play reset. The stored type is forced to that value whatever was passed.
        if (accountType != AndroidWorkAccountType.GOOGLE_MANAGED_ACCOUNTS) {
            connectionSettings.setAccountTokenUrl(url);
            connectionSettings.setAccountType(AndroidWorkAccountType.MANAGED_GOOGLE_PLAY_ACCOUNT);

            // The reset is marked as begun before the callback is registered. A result from the
            // handler therefore always finds it open.
            accountSettings.beginReset();

            // Registers this object, so the handler's outcome comes back through onError or
            // onSuccess below.
            accountHandlerSelector.selectHandler(AndroidWorkAccountType.MANAGED_GOOGLE_PLAY_ACCOUNT).setResetCallback(this);
            return true;
        } else {
            log.error("Unsupported account type");
            return false;
        }
    }

    @Override
    public void onError(String error) {
        log.error("Received onError: {}", error);
        callback.onError(error);
        // endReset runs only after the outer callback returns, so the reset still counts as active
        // while that callback executes.
        accountSettings.endReset();
    }

    @Override
    public void onSuccess(AccountInfo accountInfo, String androidId) {
        log.debug("Received onSuccess: {}", accountInfo.getName());
        callback.onSuccess(accountInfo, androidId);
        // Same order as onError: first the outer callback is notified, then the reset is ended.
        accountSettings.endReset();
    }
}
