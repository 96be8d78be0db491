package net.quaritor.mobicontrol.email.popimap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.enterprise.Account;
import android.app.enterprise.EmailAccountPolicy;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.Context;

import net.quaritor.mobicontrol.afw.AfwPreferences;
import net.quaritor.mobicontrol.crypto.CipherUtils;
import net.quaritor.mobicontrol.email.RecordingEmailFakes;
import net.quaritor.mobicontrol.email.common.AfwAccountManager;
import net.quaritor.mobicontrol.email.common.EmailAccountType;
import net.quaritor.mobicontrol.email.common.manager.EmailAccountManager;
import net.quaritor.mobicontrol.email.popimap.configuration.PopImapAccount;
import net.quaritor.mobicontrol.featurereport.ReportStatus;
import net.quaritor.mobicontrol.storage.StorageFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PopImapAccountHandlerTest {

    private Context context;
    private EmailAccountPolicy policy;
    private AfwAccountManager records;
    private RecordingEmailFakes.Reports reports;
    private PopImapAccountHandler handler;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The vendor policy service is one per device, so each test uses its own addresses.
        policy = EnterpriseDeviceManager.getInstance(context).getEmailAccountPolicy();
        final StorageFactory preferences = new StorageFactory(context);
        records = new AfwAccountManager(preferences);
        reports = new RecordingEmailFakes.Reports();
        final EmailAccountManager pending = new EmailAccountManager(new RecordingEmailFakes.PendingActions(),
                new AfwPreferences(preferences), context);
        handler = new PopImapAccountHandler(context, records, reports, pending, null);
    }

    private static PopImapAccount imap(final String settingsId, final String email, final String server) {
        return new PopImapAccount.Builder(settingsId, EmailAccountType.IMAP)
                .names("Work mail", "Ann", "--ann")
                .credentials(email, "ann", CipherUtils.encode("  in-secret ", false))
                .incoming(server, 993, false, true)
                .outgoing("smtp.example.com", 587, true, false)
                .outgoingCredentials("ann-out", CipherUtils.encode("out-secret", false))
                .syncInterval(15)
                .build();
    }

    private Account deviceAccount(final String email) {
        Account found = null;
        for (final Account account : policy.getAllEmailAccounts()) {
            if (email.equals(account.mEmailAddress)) {
                assertNull("one account per address", found);
                found = account;
            }
        }
        return found;
    }

    @Test
    public void imapAccountIsCreatedUpdatedAndRemoved() throws Exception {
        assertTrue(handler.applyAccount(imap("ipe-1", "ann@example.com", "imap.example.com")));

        final Account account = deviceAccount("ann@example.com");
        assertEquals("imap", account.mInComingProtocol);
        assertEquals("imap.example.com", account.mInComingServerAddress);
        assertTrue(account.mInComingServerUseSSL);
        assertEquals("in-secret", account.mInComingServerPassword);
        assertEquals("smtp", account.mOutGoingProtocol);
        assertEquals("ann-out", account.mOutGoingServerLogin);
        assertEquals("out-secret", account.mOutGoingServerPassword);
        assertEquals("Work mail", account.mDisplayName);
        assertEquals(15, account.mSyncInterval);
        assertEquals("ann@example.com", records.findAccount("ipe-1").getAccountId());
        assertEquals(ReportStatus.SUCCESS, reports.last().getStatus());

        // A second payload for the same settings id replaces the account's settings.
        assertTrue(handler.applyAccount(imap("ipe-1", "ann@example.com", "imap2.example.com")));
        assertEquals("imap2.example.com", deviceAccount("ann@example.com").mInComingServerAddress);

        assertTrue(handler.removeAccount("ipe-1"));
        assertNull(deviceAccount("ann@example.com"));
        assertNull(records.findAccount("ipe-1"));
    }

    @Test
    public void refusedAccountIsReportedAndNotRecorded() throws Exception {
        // The device already holds this address and login, so the service refuses a new account.
        assertTrue(handler.applyAccount(imap("ipe-2", "bob@example.com", "imap.example.com")));
        assertFalse(handler.applyAccount(imap("ipe-3", "bob@example.com", "imap.example.com")));

        assertEquals(ReportStatus.FAILURE, reports.last().getStatus());
        assertEquals("ipe-3", reports.last().getParam());
        assertNull(records.findAccount("ipe-3"));
        // Removing an account the agent never recorded leaves the device alone.
        assertTrue(handler.removeAccount("ipe-3"));
        assertEquals("imap.example.com", deviceAccount("bob@example.com").mInComingServerAddress);
    }
}
