/*
 * Runs one attempt to create a Managed Google Play account on the device. It downloads a token
 * with TokenDownloader and, if asked, removes any existing such accounts. It then passes the token
 * without quotes to AndroidForWorkAccountSupport. Each outcome reaches the ResetCallback through
 * the inner AccountReadyCallback. Errors found before the library call are posted to the Handler,
 * so they are delivered on the handler's thread and not on the thread running this task.
 */
package net.quaritor.mobicontrol.afw.certified;

import android.accounts.Account;
import android.os.Handler;

import com.google.android.apps.work.dpcsupport.AndroidForWorkAccountSupport;
import com.google.android.apps.work.dpcsupport.WorkAccountAddedCallback;

import java.io.IOException;

import net.quaritor.mobicontrol.util.StringUtils2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.turbomanage.httpclient.HttpRequestException;

/**
 * Managed Google Play Account creation task.
 * Downloads a token and adds the account through {@link AndroidForWorkAccountSupport}.
 */
class AccountCreationTask implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(AccountCreationTask.class);

    private final ResetCallback callback;
    private final AndroidForWorkAccountSupport accountSupport;
    private final AccountCleaner accountRemover;
    private final TokenDownloader tokenDownloader;
    private final Handler handler;
    /**
     * When true, existing Managed Google Play accounts are removed just before the new token is
     * handed over.
     */
    private final boolean removeExisting;

    AccountCreationTask(
            ResetCallback callback, AndroidForWorkAccountSupport accountSupport, AccountCleaner accountRemover,
            TokenDownloader tokenDownloader, Handler handler, boolean removeExisting) {
        this.callback = callback;
        this.accountSupport = accountSupport;
        this.accountRemover = accountRemover;
        this.tokenDownloader = tokenDownloader;
        this.handler = handler;
        this.removeExisting = removeExisting;
    }

    @Override
    public void run() {
        String errorDescription = "";
        // Adapts the library's result into ResetCallback calls: success passes the account name,
        // account type and android id, and an error is reported as one combined string.
        final AccountReadyCallback readyCallback = new AccountReadyCallback() {
            @Override
            public void onAccountReady(Account account, String androidId) {
                callback.onSuccess(new AccountInfo(account.name, account.type), androidId);
            }

            @Override
            public void onError(Error errorType, String errorMessage) {
                // For example, EMPTY_TOKEN with "Got response but there was no token!" becomes
                // "EMPTY_TOKEN Got response but there was no token!".
                String error = String.format("%s %s", errorType.name(), errorMessage);
                log.debug("Account creation has failed {}", error);
                callback.onError(error);
            }
        };

        try {
            final String token = tokenDownloader.downloadToken();
            // A token that StringUtils2 treats as empty ends the task before the removal step, so
            // a failed download leaves existing accounts in place.
            if (StringUtils2.isEmpty((CharSequence) token)) {
                handler.post(() -> reportEmptyToken(readyCallback));
                return;
            }

            if (removeExisting) {
                log.debug("Try to remove the existing MGPA account");
                accountRemover.removeManagedGooglePlayAccounts();
            }

            // Quotes are stripped from the token before it is handed over
            final String sanitizedToken = token.replace("\"", "");
            // The library reports the result through readyCallback itself, so this path posts
            // nothing to the handler.
            accountSupport.addAndroidForWorkAccount(sanitizedToken, readyCallback);
        } catch (HttpRequestException | IOException | IllegalStateException e) {
            // Only these three exception types are turned into an EXCEPTION_ADDING_ACCOUNT error.
            log.error("Exception", e);
            // getMessage() may be null, and errorDescription is used in its place.
            final String message = e.getMessage() != null ? e.getMessage() : errorDescription;
            handler.post(() -> reportError(readyCallback, message));
        }
    }

    /**
     * Runs on the handler's thread and ends as callback.onError with the EMPTY_TOKEN prefix.
     */
    private static void reportEmptyToken(AccountReadyCallback readyCallback) {
        readyCallback.onError(WorkAccountAddedCallback.Error.EMPTY_TOKEN, "Got response but there was no token!");
    }

    /**
     * Runs on the handler's thread with the message of the caught exception.
     */
    private static void reportError(AccountReadyCallback readyCallback, String errorMessage) {
        readyCallback.onError(WorkAccountAddedCallback.Error.EXCEPTION_ADDING_ACCOUNT, errorMessage);
    }
}
