/*
 * Maps a PopImapAccount configuration onto a PopImapEmailAccountInfo and uses
 * EnterpriseEmailAccountService to create, update and delete the account on the device, keyed by
 * its email address. createAccount and modifyAccount both go through toAccountInfo, and they skip
 * the service call when mapping fails. Service errors are logged and turned into an empty id or a
 * false result instead of being thrown. storeAccount then records the created account in the
 * AfwAccountManager store and calls remove on the EmailAccountManager with the settings id. The
 * methods override BaseAccountHandler hooks and share the one service instance built in the
 * constructor.
 */
package net.quaritor.mobicontrol.email.popimap;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.container.Container;
import net.quaritor.mobicontrol.crypto.CipherUtils;
import net.quaritor.mobicontrol.email.common.AfwAccount;
import net.quaritor.mobicontrol.email.common.AfwAccountManager;
import net.quaritor.mobicontrol.email.common.EmailAccountBuilder;
import net.quaritor.mobicontrol.email.common.EmailAccountType;
import net.quaritor.mobicontrol.email.common.manager.EmailAccountManager;
import net.quaritor.mobicontrol.email.popimap.configuration.PopImapAccount;
import net.quaritor.mobicontrol.email.popimap.handler.BaseAccountHandler;
import net.quaritor.mobicontrol.enterprise.email.PopImapEmailAccountInfo;
import net.quaritor.mobicontrol.enterprise.exception.EnterpriseEmailException;
import net.quaritor.mobicontrol.enterprise.service.EnterpriseEmailAccountService;
import net.quaritor.mobicontrol.featurereport.ReportManager;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.payload.AgentException;
import net.quaritor.mobicontrol.util.StringUtils2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates, modifies and deletes POP/IMAP email accounts through the enterprise email account service.
 */
public class PopImapAccountHandler extends BaseAccountHandler {

    private static final Logger LOG = LoggerFactory.getLogger(PopImapAccountHandler.class);

    /**
     * Copied into every account info as its timeout value.
     */
    private static final int TIMEOUT_SECONDS = 30;
    /**
     * 5 * 1024 = 5120, used as both the incoming and the outgoing buffer size.
     */
    private static final int BUFFER_SIZE = 5 * 1024;

    private static final String IMAP_PROTOCOL = "imap";
    private static final String POP3_PROTOCOL = "pop3";
    private static final String SMTP_PROTOCOL = "smtp";

    private final EnterpriseEmailAccountService enterpriseAccountService;
    private final AfwAccountManager emailAccountStore;
    private final EmailAccountManager accountRemover;

    @Inject
    public PopImapAccountHandler(final Context context, final AfwAccountManager emailAccountStore,
                                 final ReportManager reportManager, final EmailAccountManager accountRemover,
                                 final MessageBus messageBus) {
        super(accountRemover, emailAccountStore, reportManager, messageBus, context);
        // Built here from the context rather than injected, so each handler owns its own service
        // instance.
        this.enterpriseAccountService = new EnterpriseEmailAccountService(context);
        this.emailAccountStore = emailAccountStore;
        this.accountRemover = accountRemover;
    }

    @Override
    public boolean isAccountPresent(final Context context, final PopImapAccount account) {
        // Presence depends only on the email address, the same value getAccountId returns, so two
        // configurations with one address count as one account.
        return enterpriseAccountService.accountExists(account.getEmailAddress());
    }

    @Override
    public String getAccountId(final Context context, final PopImapAccount account) {
        return account.getEmailAddress();
    }

    @Override
    protected AfwAccount buildAccount(final PopImapAccount account, final String accountName) {
        // accountName becomes the stored account id, and the container is always the default one.
        return new EmailAccountBuilder().withSettingsId(account.getSettingsId())
                .withAccountId(accountName)
                .withUserName(account.getUserName())
                .withAccountType(account.getAccountType())
                .withEmailAddress(account.getEmailAddress())
                .withContainer(Container.defaultContainer())
                .build();
    }

    @Override
    protected String createAccount(final PopImapAccount account) {
        String accountId;
        PopImapEmailAccountInfo emailAccountInfo = toAccountInfo(account);
        // A null info means mapping threw, so an empty id is returned as the failure marker and
        // the service is not called.
        if (emailAccountInfo == null) {
            return "";
        }

        LOG.debug("Creating POP/IMAP account, config={}", emailAccountInfo);
        try {
            enterpriseAccountService.createAccount(emailAccountInfo);
            // The returned id is the email address, which matches getAccountId and the key the
            // service is given through the info's accountId.
            accountId = account.getEmailAddress();
        } catch (EnterpriseEmailException e) {
            LOG.error("Failed to create account", e);
            accountId = "";
        }
        return accountId;
    }

    @Override
    protected void modifyAccount(final AfwAccount existingAccount, final PopImapAccount updatedAccount) {
        // The update is keyed by the accountId that toAccountInfo takes from the updated account's
        // email address; a mapping or service failure is only logged and nothing reaches the
        // caller.
        PopImapEmailAccountInfo emailAccountInfo = toAccountInfo(updatedAccount);
        if (emailAccountInfo == null) {
            return;
        }
        try {
            enterpriseAccountService.updateAccount(emailAccountInfo);
        } catch (EnterpriseEmailException e) {
            LOG.error("Failed to modify account", e);
        }
    }

    @Override
    protected boolean deleteAccount(final String accountId) {
        LOG.debug("Deleting account, account={}", accountId);
        boolean result;
        try {
            // accountId is passed unchanged; createAccount hands out the email address as the id.
            enterpriseAccountService.deleteAccount(accountId);
            result = true;
        } catch (EnterpriseEmailException e) {
            LOG.error("Failed deleting account {{}}", accountId, e);
            result = false;
        }

        return result;
    }

    @Override
    protected void storeAccount(final PopImapAccount account, final String accountId, final boolean allowModification) throws AgentException {
        // The record stores accountId as its account id, together with the settings id and address
        // of the configuration.
        final AfwAccount afwAccount = buildAccount(account, accountId);
        emailAccountStore.save(afwAccount);
        // Runs only after save returns; if save throws, this step is skipped and the exception
        // leaves the method.
        accountRemover.remove(account.getSettingsId());
    }

    /**
     * Any exception while mapping is logged and null is returned. The
     * account keeps its passwords encrypted; the info carries them decrypted.
     */
    private static PopImapEmailAccountInfo toAccountInfo(final PopImapAccount popImapAccount) {
        // Every field is filled inside one try block, so a failure at any step, such as a decrypt,
        // discards the partly filled info.
        final PopImapEmailAccountInfo emailAccountInfo = new PopImapEmailAccountInfo();

        try {

            emailAccountInfo.accountId = popImapAccount.getEmailAddress();
            // The client package is fixed for every account.
            emailAccountInfo.emailClientPackage = "com.android.email";
            emailAccountInfo.emailAddress = popImapAccount.getEmailAddress();

            emailAccountInfo.userName = popImapAccount.getUserName();
            emailAccountInfo.displayName = popImapAccount.getDisplayName();
            // The decrypted incoming password is trimmed, so " pw " is sent as "pw".
            emailAccountInfo.password = CipherUtils.decrypt(popImapAccount.getPassword(), false).trim();

            // account type code 2 selects IMAP, anything else POP3
            emailAccountInfo.incomingProtocol = (popImapAccount.getAccountType().getCode() == EmailAccountType.IMAP.getCode()) ? IMAP_PROTOCOL : POP3_PROTOCOL;
            emailAccountInfo.incomingServer = popImapAccount.getIncomingServer();
            emailAccountInfo.incomingPort = popImapAccount.getIncomingPort();
            // SSL and TLS both map to the single useSsl flag, so SSL off with TLS on still gives
            // true.
            emailAccountInfo.incomingUseSsl = popImapAccount.isIncomingSsl() || popImapAccount.isIncomingTls();

            // Outgoing mail always uses "smtp", whatever the account type.
            emailAccountInfo.outgoingProtocol = SMTP_PROTOCOL;
            emailAccountInfo.outgoingServer = popImapAccount.getOutgoingServer();
            emailAccountInfo.outgoingPort = popImapAccount.getOutgoingPort();
            emailAccountInfo.outgoingUseSsl = popImapAccount.isOutgoingSsl() || popImapAccount.isOutgoingTls();

            // Outgoing authentication is switched on for every account.
            emailAccountInfo.outgoingAuth = true;

            // Outgoing user name and password are copied only when an outgoing user name is given;
            // otherwise both stay unset in the info.
            if (!StringUtils2.isEmpty(popImapAccount.getOutgoingUserName())) {
                emailAccountInfo.outgoingUserName = popImapAccount.getOutgoingUserName();
                emailAccountInfo.outgoingPassword = CipherUtils.decrypt(popImapAccount.getOutgoingPassword(), false);
            }

            // Both directions get the same 5120 buffer, and every account gets the same timeout.
            emailAccountInfo.incomingBufferSize = BUFFER_SIZE;
            emailAccountInfo.outgoingBufferSize = BUFFER_SIZE;
            emailAccountInfo.timeout = TIMEOUT_SECONDS;

            emailAccountInfo.syncInterval = popImapAccount.getSyncInterval();
            emailAccountInfo.signature = popImapAccount.getSignature();

            // Sync and notifications are enabled whatever the configuration says.
            emailAccountInfo.syncEnabled = true;
            emailAccountInfo.notifyEnabled = true;

            emailAccountInfo.senderName = popImapAccount.getSenderName();
        } catch (Exception e) {
            LOG.error("", e);
            return null;
        }

        return emailAccountInfo;
    }
}
