package net.quaritor.mobicontrol.email.exchange.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.common.base.Optional;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.quaritor.mobicontrol.afw.AfwPreferences;
import net.quaritor.mobicontrol.afw.ProvisionStage;
import net.quaritor.mobicontrol.certificate.CertificateInfo;
import net.quaritor.mobicontrol.certificate.CertificateResolver;
import net.quaritor.mobicontrol.email.EmailConfiguration;
import net.quaritor.mobicontrol.email.RecordingEmailFakes;
import net.quaritor.mobicontrol.email.common.AfwAccountManager;
import net.quaritor.mobicontrol.email.common.manager.EmailAccountManager;
import net.quaritor.mobicontrol.email.exchange.ExchangeReportingListener;
import net.quaritor.mobicontrol.email.exchange.configuration.ExchangeConfiguration;
import net.quaritor.mobicontrol.email.exchange.configuration.ExchangeConfigurationUtils;
import net.quaritor.mobicontrol.email.exchange.configuration.ExchangeReportStore;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurereport.ReportStatus;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBundle;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.pendingaction.PendingAction;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;
import net.quaritor.mobicontrol.pipeline.PipelineRunner;
import net.quaritor.mobicontrol.pipeline.PipelineStep;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.storage.StorageFactory;
import net.quaritor.mobicontrol.util.WorkAppInstaller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExchangeEmailFeatureTest {

    private static final String GMAIL = "com.google.android.gm";

    private Context context;
    private DevicePolicyManager dpm;
    private ComponentName admin;
    private AfwPreferences afwPreferences;
    private RecordingEmailFakes.Reports reports;
    private RecordingEmailFakes.PendingActions pendingActions;
    private ExchangeReportStore reportStore;
    private MessageBus bus;
    private ExecutionPipeline pipeline;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        dpm = context.getSystemService(DevicePolicyManager.class);
        admin = new ComponentName(context, "net.quaritor.mobicontrol.admin.DeviceAdminAdapter");
        shadowOf(dpm).setProfileOwner(admin);
        final StorageFactory preferences = new StorageFactory(context);
        afwPreferences = new AfwPreferences(preferences);
        afwPreferences.setProvisioningStage(ProvisionStage.COMPLETED_PROVISION);
        reportStore = new ExchangeReportStore(preferences);
        reports = new RecordingEmailFakes.Reports();
        pendingActions = new RecordingEmailFakes.PendingActions();
        bus = new MessageBus();
        pipeline = new ExecutionPipeline(MoreExecutors.newDirectExecutorService(),
                new PipelineRunner(Collections.<PipelineStep>emptySet()), bus);
    }

    private ExchangeEmailFeature feature(final boolean legacy) {
        final StorageFactory preferences = new StorageFactory(context);
        final BundleRestrictions restrictions = new BundleRestrictions(dpm, admin, GMAIL, reportStore, new NoCertificates());
        final EmailAccountManager accounts = new EmailAccountManager(pendingActions, afwPreferences, context);
        return legacy
                ? new LegacyExchangePolicy(GMAIL, restrictions, afwPreferences, new AfwAccountManager(preferences), accounts, pipeline,
                reportStore, reports, new ExchangeReportingListener(reports), new ExchangeConfigurationUtils(),
                new WorkAppInstaller(context), new Logger2())
                : new ExchangeEmailFeature(GMAIL, restrictions, afwPreferences, new AfwAccountManager(preferences), accounts, pipeline,
                reportStore, reports, new ExchangeReportingListener(reports), new ExchangeConfigurationUtils(),
                new WorkAppInstaller(context), new Logger2());
    }

    private static Map<String, EmailConfiguration> payload(final ExchangeConfiguration configuration) {
        return Collections.singletonMap(configuration.getId(), configuration);
    }

    private static ExchangeConfiguration.Builder account(final String id, final String hash) {
        return new ExchangeConfiguration.Builder(id).server("mail.example.com").policyHash(hash)
                .security(false, true, false).signature("sent from work").syncWindow(3);
    }

    private void installGmail() {
        final PackageInfo info = new PackageInfo();
        info.packageName = GMAIL;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void completePolicyConfiguresWorkGmailAndActivatesAccount() throws Exception {
        installGmail();
        feature(false).applyConfiguration(payload(account("eas-1", "h1").credentials("ann@example.com", "ann", "secret").build()));

        final Bundle restrictions = dpm.getApplicationRestrictions(admin, GMAIL);
        assertEquals("mail.example.com", restrictions.getString("exchange_host"));
        assertEquals("ann@example.com", restrictions.getString("email_address"));
        assertEquals("ann", restrictions.getString("exchange_username"));
        assertTrue(restrictions.getBoolean("exchange_ssl_required"));
        assertEquals(3, restrictions.getInt("default_exchange_sync_window"));
        final String deviceId = restrictions.getString("exchange_device_id");
        assertTrue(deviceId, deviceId.matches("androidw[0-9a-f]{24}"));
        assertEquals(deviceId, reportStore.getAccountId().get());

        assertEquals(ReportStatus.SUCCESS, reports.last().getStatus());
        assertEquals("eas-1", reports.last().getParam());
        assertTrue(afwPreferences.isAccount());
        assertEquals("h1", afwPreferences.getDivideHash());
    }

    @Test
    public void policyIsRoutedByHashCredentialsAndCertificates() throws Exception {
        final ExchangeEmailFeature feature = feature(false);
        feature.applyConfiguration(payload(account("eas-2", "h2").credentials("bob@example.com", "", "pw").build()));
        assertEquals(PendingActionType.EAS, onlyPendingAction());
        final int reportCount = reports.saved.size();

        // The same policy again changes nothing.
        feature.applyConfiguration(payload(account("eas-2", "h2").credentials("bob@example.com", "bob", "pw").build()));
        assertEquals(reportCount, reports.saved.size());

        // Complete credentials with a login certificate wait on the user's certificate choice; the
        // credentials action of the earlier policy is gone.
        feature.applyConfiguration(payload(account("eas-2", "h3").credentials("bob@example.com", "bob", "pw")
                .loginCertificate("CN=Issuer", "01").build()));
        assertEquals(PendingActionType.EAS_SELECT_CERTIFICATE, onlyPendingAction());
        assertFalse(afwPreferences.isAccount());

        // The legacy policy creates such an account at once.
        installGmail();
        pendingActions.actions.clear();
        feature(true).applyConfiguration(payload(account("eas-3", "h4").credentials("bob@example.com", "bob", "pw")
                .loginCertificate("CN=Issuer", "01").build()));
        assertTrue(pendingActions.actions.isEmpty());
        assertTrue(afwPreferences.isAccount());
    }

    @Test
    public void failuresAreReported() throws Exception {
        // A bad email address fails validation.
        try {
            feature(false).applyConfiguration(payload(account("eas-4", "h5").credentials("not-an-address", "c", "pw").build()));
            fail();
        } catch (final FeatureException expected) {
            assertEquals(ReportStatus.FAILURE, reports.last().getStatus());
        }

        // Without the work app the account is configured but not activated.
        feature(false).applyConfiguration(payload(account("eas-5", "h6").credentials("c@example.com", "c", "pw").build()));
        assertEquals(ReportStatus.FAILURE, reports.last().getStatus());
        assertEquals("eas-5", reports.last().getParam());
        assertFalse(afwPreferences.isAccount());

        // Before provisioning only an immediate failure goes out.
        afwPreferences.setProvisioningStage(ProvisionStage.IN_PROGRESS_PROVISION);
        final int saved = reports.saved.size();
        feature(false).applyConfiguration(payload(account("eas-6", "h7").credentials("d@example.com", "d", "pw").build()));
        assertEquals(saved, reports.saved.size());
        assertEquals(ReportStatus.FAILURE, reports.immediate.get(0).getStatus());
    }

    @Test
    public void credentialsFromTheDialogCompleteAPendingAccount() throws Exception {
        installGmail();
        final ExchangeEmailFeature feature = feature(false);
        bus.register(feature);
        feature.applyConfiguration(payload(account("eas-7", "h8").credentials("", "", "").build()));

        // The dialog fills in what the pending action's settings lack and sends them back.
        final PendingAction action = pendingActions.actions.get(0);
        assertEquals("net.quaritor.mobicontrol.eas.Processor", action.getMessage().getData().getString("notify"));
        final ExchangeConfiguration settings = (ExchangeConfiguration) action.getMessage().getData().getValue("eas");
        settings.setEmailAddress("eve@example.com");
        settings.setUserName("eve");
        settings.setPassword("pw");
        final MessageBundle data = new MessageBundle();
        data.put("settings", settings);
        bus.sendMessage(new Message2("net.quaritor.mobicontrol.eas.Processor", "apply_configuration", data));

        assertEquals("eve@example.com", dpm.getApplicationRestrictions(admin, GMAIL).getString("email_address"));
        assertTrue(afwPreferences.isAccount());
        assertTrue(pendingActions.actions.isEmpty());

        // Once the account exists, a late command changes nothing.
        settings.setEmailAddress("mallory@example.com");
        bus.sendMessage(new Message2("net.quaritor.mobicontrol.eas.Processor", "apply_configuration", data));
        assertEquals("eve@example.com", dpm.getApplicationRestrictions(admin, GMAIL).getString("email_address"));
    }

    private PendingActionType onlyPendingAction() {
        assertEquals(1, pendingActions.actions.size());
        return pendingActions.actions.get(0).getType();
    }

    private static final class NoCertificates implements CertificateResolver {
        @Override
        public List<CertificateInfo> getCertificates() {
            return Collections.emptyList();
        }

        @Override
        public CertificateInfo resolve(final String alias) {
            return null;
        }

        @Override
        public Optional<String> findAlias(final String issuer, final String serialNumber) {
            return Optional.absent();
        }

        @Override
        public Optional<String> findCertificateId(final String issuer, final String serialNumber) {
            return Optional.absent();
        }
    }
}
