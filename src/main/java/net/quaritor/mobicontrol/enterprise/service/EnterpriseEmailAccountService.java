package net.quaritor.mobicontrol.enterprise.service;

import android.app.enterprise.Account;
import android.app.enterprise.EmailAccountPolicy;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.Context;

import net.quaritor.mobicontrol.enterprise.email.PopImapEmailAccountInfo;
import net.quaritor.mobicontrol.enterprise.exception.EnterpriseEmailException;

/**
 * POP3/IMAP accounts of the device's email app through the vendor's email account policy. An
 * account is known by its email address.
 */
public class EnterpriseEmailAccountService {

    private final EmailAccountPolicy policy;

    public EnterpriseEmailAccountService(final Context context) {
        policy = EnterpriseDeviceManager.getInstance(context).getEmailAccountPolicy();
    }

    public boolean accountExists(final String emailAddress) {
        return findAccountId(emailAddress) >= 0;
    }

    public void createAccount(final PopImapEmailAccountInfo info) throws EnterpriseEmailException {
        final long id = policy.addNewAccount(info.emailAddress, info.incomingProtocol, info.incomingServer, info.incomingPort,
                info.userName, info.password, info.outgoingProtocol, info.outgoingServer, info.outgoingPort,
                info.outgoingUserName, info.outgoingPassword, info.outgoingUseSsl, false, false,
                info.incomingUseSsl, false, false);
        if (id < 0) {
            throw new EnterpriseEmailException("Email account refused: " + info.accountId);
        }
        policy.setAccountName(info.displayName, id);
        policy.setSenderName(info.senderName, id);
        policy.setSignature(info.signature, id);
        policy.setSyncInterval(info.syncInterval, id);
    }

    /**
     * The policy has no call that edits the servers and credentials of an account, so the
     * account is replaced by one with the new settings.
     */
    public void updateAccount(final PopImapEmailAccountInfo info) throws EnterpriseEmailException {
        deleteAccount(info.accountId);
        createAccount(info);
    }

    public void deleteAccount(final String accountId) throws EnterpriseEmailException {
        final long id = findAccountId(accountId);
        if (id < 0 || !policy.deleteAccount(id)) {
            throw new EnterpriseEmailException("No email account " + accountId);
        }
    }

    private long findAccountId(final String emailAddress) {
        for (final Account account : policy.getAllEmailAccounts()) {
            if (account.mEmailAddress != null && account.mEmailAddress.equals(emailAddress)) {
                return account.mId;
            }
        }
        return -1;
    }
}
