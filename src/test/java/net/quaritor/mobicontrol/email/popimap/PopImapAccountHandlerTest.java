package net.quaritor.mobicontrol.email.popimap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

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

    /**
     * The device's email account policy refuses the account as on an unlicensed device (no Samsung licence can
     * be active): nothing reaches the device or the agent's records, and the refusal escapes applyAccount
     * unreported.
     */
    @Test
    public void imapAccountIsRefusedAsOnUnlicensedDevice() {
        assertThrows(SecurityException.class, () -> handler.applyAccount(imap("ipe-1", "ann@example.com", "imap.example.com")));

        assertEquals(0, policy.getAllEmailAccounts().length);
        assertNull(records.findAccount("ipe-1"));
        assertTrue(reports.saved.isEmpty());
    }
}
