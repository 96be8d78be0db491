package net.quaritor.mobicontrol.email.popimap.handler;

import android.content.Context;

import net.quaritor.mobicontrol.email.common.AfwAccount;
import net.quaritor.mobicontrol.email.common.AfwAccountManager;
import net.quaritor.mobicontrol.email.common.manager.EmailAccountManager;
import net.quaritor.mobicontrol.email.popimap.configuration.PopImapAccount;
import net.quaritor.mobicontrol.featurereport.FeatureReport;
import net.quaritor.mobicontrol.featurereport.PayloadType;
import net.quaritor.mobicontrol.featurereport.ReportManager;
import net.quaritor.mobicontrol.featurereport.ReportStatus;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.payload.AgentException;
import net.quaritor.mobicontrol.util.StringUtils2;

/**
 * Applies and removes email accounts of a payload; subclasses talk to the device's account
 * service. Each apply ends with the email report of the settings id (SUCCESS or FAILURE).
 */
public abstract class BaseAccountHandler {

    private final EmailAccountManager emailAccountManager;
    private final AfwAccountManager afwAccountManager;
    private final ReportManager reportManager;
    private final MessageBus messageBus;
    private final Context context;

    protected BaseAccountHandler(final EmailAccountManager emailAccountManager, final AfwAccountManager afwAccountManager,
                                 final ReportManager reportManager, final MessageBus messageBus, final Context context) {
        this.emailAccountManager = emailAccountManager;
        this.afwAccountManager = afwAccountManager;
        this.reportManager = reportManager;
        this.messageBus = messageBus;
        this.context = context;
    }

    public abstract boolean isAccountPresent(Context context, PopImapAccount account);

    public abstract String getAccountId(Context context, PopImapAccount account);

    protected abstract AfwAccount buildAccount(PopImapAccount account, String accountName);

    /**
     * @return the id of the new account, empty when the service refused it
     */
    protected abstract String createAccount(PopImapAccount account);

    protected abstract void modifyAccount(AfwAccount existingAccount, PopImapAccount updatedAccount);

    protected abstract boolean deleteAccount(String accountId);

    protected abstract void storeAccount(PopImapAccount account, String accountId, boolean allowModification) throws AgentException;

    /**
     * An account the agent created before and that is still on the device is modified; otherwise
     * a new one is created.
     *
     * @return true when the account is in place
     */
    public boolean applyAccount(final PopImapAccount account) throws AgentException {
        final AfwAccount existing = afwAccountManager.findAccount(account.getSettingsId());
        final boolean applied;
        if (existing != null && isAccountPresent(context, account)) {
            modifyAccount(existing, account);
            storeAccount(account, getAccountId(context, account), true);
            applied = true;
        } else {
            final String accountId = createAccount(account);
            applied = !StringUtils2.isEmpty(accountId);
            if (applied) {
                storeAccount(account, accountId, false);
            }
        }
        reportManager.saveReport(FeatureReport.builderFor(PayloadType.EXCHANGE)
                .setParam(account.getSettingsId())
                .setContainerId("0")
                .setStatus(applied ? ReportStatus.SUCCESS : ReportStatus.FAILURE)
                .build());
        return applied;
    }

    /**
     * Deletes the account stored for the settings id from the device; its record and pending
     * actions go only when the deletion succeeds. Nothing stored counts as removed.
     */
    public boolean removeAccount(final String settingsId) {
        final AfwAccount existing = afwAccountManager.findAccount(settingsId);
        if (existing == null) {
            return true;
        }
        final boolean deleted = deleteAccount(existing.getAccountId());
        if (deleted) {
            afwAccountManager.removeAccount(existing);
            emailAccountManager.remove(settingsId);
        }
        return deleted;
    }
}
