/*
 * Stand-in for Samsung's older MDM API (android.app.enterprise) EmailAccountPolicy: POP3/IMAP
 * accounts of the device's email app, kept in memory by the policy object.
 * Each change first needs an active licence, which none is here: adding, deleting or editing an account
 * is refused with a SecurityException (LicenseCheck), as on an unlicensed device, so the list stays empty.
 */
package android.app.enterprise;

import com.samsung.android.knox.license.LicenseCheck;

import java.util.ArrayList;
import java.util.List;

public class EmailAccountPolicy {

    private final List<Account> accounts = new ArrayList<>();
    private long nextId = 1;

    /**
     * @return the id of the new account, -1 when an account with this address and incoming login
     * exists already
     */
    public synchronized long addNewAccount(String emailAddress, String inComingProtocol, String inComingServerAddress,
            int inComingServerPort, String inComingServerLogin, String inComingServerPassword, String outGoingProtocol,
            String outGoingServerAddress, int outGoingServerPort, String outGoingServerLogin, String outGoingServerPassword,
            boolean outGoingServerUseSSL, boolean outGoingServerUseTLS, boolean outGoingServerAcceptAllCertificates,
            boolean inComingServerUseSSL, boolean inComingServerUseTLS, boolean inComingServerAcceptAllCertificates) {
        LicenseCheck.enforceActiveLicense();
        if (emailAddress == null || inComingServerAddress == null) {
            return -1;
        }
        for (Account existing : accounts) {
            if (emailAddress.equals(existing.mEmailAddress) && String.valueOf(inComingServerLogin).equals(String.valueOf(existing.mInComingServerLogin))) {
                return -1;
            }
        }
        final Account account = new Account();
        account.mId = nextId++;
        account.mEmailAddress = emailAddress;
        account.mInComingProtocol = inComingProtocol;
        account.mInComingServerAddress = inComingServerAddress;
        account.mInComingServerPort = inComingServerPort;
        account.mInComingServerLogin = inComingServerLogin;
        account.mInComingServerPassword = inComingServerPassword;
        account.mInComingServerUseSSL = inComingServerUseSSL;
        account.mOutGoingProtocol = outGoingProtocol;
        account.mOutGoingServerAddress = outGoingServerAddress;
        account.mOutGoingServerPort = outGoingServerPort;
        account.mOutGoingServerLogin = outGoingServerLogin;
        account.mOutGoingServerPassword = outGoingServerPassword;
        account.mOutGoingServerUseSSL = outGoingServerUseSSL;
        accounts.add(account);
        return account.mId;
    }

    public synchronized Account[] getAllEmailAccounts() {
        return accounts.toArray(new Account[0]);
    }

    public synchronized boolean deleteAccount(long accId) {
        LicenseCheck.enforceActiveLicense();
        return accounts.remove(find(accId));
    }

    public synchronized long setAccountName(String accountName, long accId) {
        LicenseCheck.enforceActiveLicense();
        final Account account = find(accId);
        if (account == null) {
            return -1;
        }
        account.mDisplayName = accountName;
        return accId;
    }

    public synchronized long setSenderName(String senderName, long accId) {
        LicenseCheck.enforceActiveLicense();
        final Account account = find(accId);
        if (account == null) {
            return -1;
        }
        account.mSenderName = senderName;
        return accId;
    }

    public synchronized long setSignature(String signature, long accId) {
        LicenseCheck.enforceActiveLicense();
        final Account account = find(accId);
        if (account == null) {
            return -1;
        }
        account.mSignature = signature;
        return accId;
    }

    public synchronized long setSyncInterval(int syncInterval, long accId) {
        LicenseCheck.enforceActiveLicense();
        final Account account = find(accId);
        if (account == null) {
            return -1;
        }
        account.mSyncInterval = syncInterval;
        return accId;
    }

    private Account find(long accId) {
        for (Account account : accounts) {
            if (account.mId == accId) {
                return account;
            }
        }
        return null;
    }
}
