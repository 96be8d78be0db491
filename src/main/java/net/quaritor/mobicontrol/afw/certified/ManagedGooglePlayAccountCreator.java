/*
 * Creates the managed Google Play work account and reports the outcome to a replaceable
 * ResetCallback. An AccountCreationState gates creation: startCreation skips while a run is in
 * progress or done, otherwise marks it in progress and asks the WorkingEnvironmentPreparer to
 * prepare. On success, the inner callback checks for existing work accounts and queues an
 * AccountCreationTask on the background executor. That task is given this object, so results
 * return through onSuccess or onError. Those methods forward to the delegate and then set DONE or
 * ERROR, while reset and setResetCallback put the state back to UNKNOWN.
 */
package net.quaritor.mobicontrol.afw.certified;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Handler;

import com.google.android.apps.work.dpcsupport.AndroidForWorkAccountSupport;
import com.google.android.apps.work.dpcsupport.WorkingEnvironmentCallback;
import com.google.inject.Inject;

import net.quaritor.comm.executor.BackgroundExecutor;
import net.quaritor.mobicontrol.account.AccountCreator;
import net.quaritor.mobicontrol.util.func.collections.ArrayStream;
import net.quaritor.mobicontrol.util.func.functions.ItemFilter;

import java.util.List;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates the Managed Google Play Account.
 */
public class ManagedGooglePlayAccountCreator implements ResetCallback, AccountHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(ManagedGooglePlayAccountCreator.class);
    /**
     * Account type queried in AccountManager; getAccounts lists only accounts of this type.
     */
    static final String ACCOUNT_TYPE = "com.google.work";

    private final AndroidForWorkAccountSupport afwAccountSupport;
    private final ExecutorService executor;
    private final Handler handler;
    private final AccountManager accountManager;
    private final AccountCleaner accountHelper;
    private final TokenDownloader tokenDownloader;
    /**
     * Not final: setResetCallback swaps it, and each outcome goes to whichever delegate is set
     * when it arrives.
     */
    private ResetCallback delegate;
    private final WorkingEnvironmentPreparer taskRunner;
    private final AccountCreator accountCreator;

    /**
     * Read by startCreation to skip duplicate runs; written by reset, setResetCallback, the
     * outcome callbacks and startCreation itself.
     */
    private AccountCreationState state = AccountCreationState.UNKNOWN;

    @Inject
    public ManagedGooglePlayAccountCreator(final AndroidForWorkAccountSupport afwAccountSupport,
                                           @BackgroundExecutor final ExecutorService executor,
                                           final Handler handler,
                                           final AccountManager accountManager,
                                           final AccountCleaner accountHelper,
                                           final TokenDownloader tokenDownloader,
                                           final ResetCallback delegate,
                                           final WorkingEnvironmentPreparer taskRunner,
                                           final AccountCreator accountCreator) {
        this.afwAccountSupport = afwAccountSupport;
        this.executor = executor;
        this.handler = handler;
        this.accountManager = accountManager;
        this.accountHelper = accountHelper;
        this.tokenDownloader = tokenDownloader;
        this.delegate = delegate;
        this.taskRunner = taskRunner;
        this.accountCreator = accountCreator;
    }

    @Override
    public List<String> getAccounts() {
        // Maps each work account to its name; with no matching accounts the result is an empty
        // list.
        return ArrayStream.of(accountManager.getAccountsByType(ACCOUNT_TYPE))
                .map(new ItemFilter<String, Account>() {

                    @Override
                    public String apply(Account value) {
                        return getName(value);
                    }

                    public String getName(Account account) {
                        return account.name;
                    }
                }).toList();
    }

    @Override
    public void createManagedGooglePlayAccount() {
        LOGGER.debug("creating  Managed Google Play Account.");
        // accountCreator runs on every call, even when startCreation then skips because a run is
        // in progress or done.
        accountCreator.run();
        startCreation();
    }

    @Override
    public void reset() {
        // Only the state is cleared; the delegate and any task already queued are left alone.
        state = AccountCreationState.UNKNOWN;
    }

    @Override
    public void onSuccess(final AccountInfo account, final String deviceHint) {
        LOGGER.debug("received.");
        LOGGER.debug("account: {}", account);
        LOGGER.debug("accountName: {}", account.getName());
        LOGGER.debug("deviceHint: {}", deviceHint);
        // The delegate hears first; the state becomes DONE only after it returns, so a delegate
        // that throws leaves the state at INPROGRESS.
        delegate.onSuccess(account, deviceHint);
        state = AccountCreationState.DONE;

    }

    @Override
    public void onError(final String errorStatus) {
        delegate.onError(errorStatus);
        // Forwards the status string unchanged, then records ERROR.
        state = AccountCreationState.ERROR;
    }

    @Override
    public void setResetCallback(final ResetCallback delegate) {
        this.delegate = delegate;
        // The state is cleared first, so the check in startCreation sees UNKNOWN instead of an
        // earlier run's state.
        state = AccountCreationState.UNKNOWN;
        startCreation();
    }

    private void startCreation() {
        if (state.inProgress()) {
            LOGGER.debug("in progress!: Skip!");
            return;
        } else if (state.isDone()) {
            LOGGER.debug("Account was already created!");
            return;
        }
        // Marked in progress before prepare is called, so a second start arriving meanwhile is
        // skipped.
        state = AccountCreationState.INPROGRESS;
        final WorkingEnvironmentCallback workingEnvironmentCallback = new AccountCreationCallback();
        taskRunner.prepare(workingEnvironmentCallback);
    }

    private class AccountCreationCallback extends WorkingEnvironmentCallback {
        @Override
        public void onSuccess() {
            // Existing work accounts are counted at this point, after preparation, and the result
            // is passed to the task as needsDelete.
            final boolean needsDelete = !getAccounts().isEmpty();
            LOGGER.debug("started managed google play account creation. Needs to delete MGPA account {}", needsDelete);
            // Account creation runs on the background executor.
            executor.execute(new AccountCreationTask(ManagedGooglePlayAccountCreator.this, afwAccountSupport, accountHelper,
                    tokenDownloader, handler, needsDelete));
        }

        @Override
        public void onFailure(final Error errorCode) {
            // The preparer's error enum name becomes the status string sent to the delegate, and
            // the state moves to ERROR.
            onError(errorCode.name());
        }
    }
}
