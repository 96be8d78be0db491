/*
 * Exposes the CopeProfileOwnerService AIDL interface from a bound Android service; onCreate
 * creates one ProfileServiceBinder that onBind returns to every client. The binder fills its
 * @Inject fields from the application injector and maps each remote call to an injected component.
 * Those components handle scripts, settings, debug report requests, messages, events, managed
 * Google Play account handling, the device ID, raw payloads, package and certificate lists,
 * certificate installation, message entries and agent state. Most methods return their
 * collaborator's result directly, while a casting failure on package descriptors becomes a
 * RemoteException.
 */
package net.quaritor.mobicontrol.afw.cope;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.inject.Inject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.quaritor.comm.connection.AndroidWorkAccountType;
import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.afw.CopeProfileOwnerService;
import net.quaritor.mobicontrol.afw.certified.AccountHandlerSelector;
import net.quaritor.mobicontrol.afw.certified.EnterpriseAccountResetter;
import net.quaritor.mobicontrol.afw.cope.state.CopeAgentStateParcelable;
import net.quaritor.mobicontrol.afw.cope.state.CopeStateHandler;
import net.quaritor.mobicontrol.appcontrol.ApplicationListCollector;
import net.quaritor.mobicontrol.certificate.CertificateInfo;
import net.quaritor.mobicontrol.certificate.CertificateManager;
import net.quaritor.mobicontrol.device.DeviceInfo;
import net.quaritor.mobicontrol.messagebox.MessageBoxManager;
import net.quaritor.mobicontrol.newenrollment.certificate.data.repository.local.CertificateInstaller;
import net.quaritor.mobicontrol.packager.AndroidPackageDescriptor;
import net.quaritor.mobicontrol.packager.AndroidPackageManager;
import net.quaritor.mobicontrol.script.ScriptBatch;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.script.ScriptRunner;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import io.reactivex.Observable;

public class CopeManagedProfileService extends Service {
    private Binder binder;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new ProfileServiceBinder();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return binder;
    }

    /**
     * The constructor is private, so only onCreate above creates instances.
     */
    public static final class ProfileServiceBinder extends CopeProfileOwnerService.Stub {
        private static final Logger LOGGER = LoggerFactory.getLogger(ProfileServiceBinder.class);

        @Inject
        private CertificateInstaller certificateInstaller;
        @Inject
        private MessageBoxManager messageQueueHandler;
        @Inject
        private CertificateManager accountManager;
        @Inject
        private ApplicationListCollector applicationListCollector;
        @Inject
        private AndroidPackageManager packageManager;
        @Inject
        private CopeEventMessageHandler eventMessageHandler;
        @Inject
        private ReportDataHandler messageSender;
        @Inject
        private ScriptRunner scriptRunner;
        @Inject
        private DebugReportRequester settingsApplier;
        @Inject
        private MessageProcessor rawDataStore;
        @Inject
        private SettingsStore settingsStore;
        @Inject
        private AccountHandlerSelector playAccountStore;
        @Inject
        private EnterpriseAccountResetter accountRegistry;
        @Inject
        private DeviceInfo deviceIdProvider;
        @Inject
        private CopeStateHandler agentStateHandler;

        private ProfileServiceBinder() {
            // Fields are injected before the binder is returned from onBind, so no remote call
            // sees them unset.
            ApplicationStateAccessor.getInjector2().injectMembers(this);
        }

        @Override
        public boolean isCopeEnabled() {
            return true;
        }

        @Override
        public void setPackages(final String[] packages) {
            // The package array is run as a script batch; results are only logged, so the caller
            // gets no outcome.
            scriptRunner.run(new ScriptBatch(Arrays.asList(packages)), result -> logScriptResult(result));
        }

        private static void logScriptResult(final ScriptResult result) {
            LOGGER.debug("Script result success = {}", result.isSuccessful());
        }

        @Override
        public boolean applySettings(final CopeSettingsParcelable copeSettingsParcelable) {
            // A null key together with a null value means the whole group is dropped: group "wifi"
            // with both null removes that group and returns true. Any other combination, including
            // a null key with a value, goes to updateEntry, whose result is returned.
            if (copeSettingsParcelable.getKey() == null && copeSettingsParcelable.getValue() == null) {
                settingsStore.removeGroup(copeSettingsParcelable.getGroup());
                return true;
            }
            return settingsStore.updateEntry(Key2.of(copeSettingsParcelable.getGroup(), copeSettingsParcelable.getKey()),
                    SettingValue.of(copeSettingsParcelable.getValue()));
        }

        @Override
        public void setEnabled(final boolean enabled) {
            settingsApplier.requestDebugReport(enabled);
        }

        @Override
        public boolean sendMessage(final CopeMessageParcelable message) {
            messageSender.handleData(message.getRecipient(), message.getSubject(), message.getPayload());
            // Always true; the outcome of handleData is not reported back.
            return true;
        }

        @Override
        public boolean sendEvent(final CopeEventMessageParcelable event) {
            return eventMessageHandler.handleEvent(event);
        }

        @Override
        public List<String> getAllowedPackages() {
            // This and resetState both act on the handler selected for
            // MANAGED_GOOGLE_PLAY_ACCOUNT.
            return playAccountStore.selectHandler(AndroidWorkAccountType.MANAGED_GOOGLE_PLAY_ACCOUNT).getAccounts();
        }

        @Override
        public void resetState() {
            playAccountStore.selectHandler(AndroidWorkAccountType.MANAGED_GOOGLE_PLAY_ACCOUNT).reset();
        }

        @Override
        public boolean checkPermission(String accountId, int typeCode) {
            // The integer typeCode is decoded with AndroidWorkAccountType.fromInt before the
            // reset, so the caller must send a code that fromInt accepts.
            return accountRegistry.resetAccount(accountId, AndroidWorkAccountType.fromInt(typeCode));
        }

        @Override
        public String getVersion() {
            return deviceIdProvider.getDeviceId();
        }

        @Override
        public boolean applyPayload(byte[] payload) {
            return rawDataStore.processMessage(payload);
        }

        @Override
        public List<AndroidPackageDescriptor> getPackageDescriptors() throws RemoteException {
            try {
                // The list is cast unchecked through a raw List. A ClassCastException caught here
                // is rethrown as a RemoteException built from its message alone, so only that text
                // crosses the binder.
                return (List<AndroidPackageDescriptor>) (List) packageManager.getPackages();
            } catch (ClassCastException e) {
                LOGGER.error("Failed to cast to AndroidPackageDescriptor", e);
                throw new RemoteException(e.getMessage());
            }
        }

        @Override
        public List<String> getHiddenPackages() {
            final List<CertificateInfo> certificates = accountManager.getCertificates();

            // A null result from getCertificates yields an empty list; otherwise each certificate
            // is mapped to its name in order, so certificates named "a" and "b" give ["a", "b"].
            // fromIterable runs on the calling thread, so blockingGet returns the finished list
            // within this call.
            return certificates == null ? Collections.emptyList() :
                    (List<String>) (List) Observable.fromIterable(certificates)
                            .map(CertificateInfo::getName)
                            .toList()
                            .blockingGet();
        }

        @Override
        public List<String> getSuspendedPackages() {
            // Initialisation has to come first; the list is read from the collector afterwards.
            applicationListCollector.initializeApplicationList();
            return applicationListCollector.getInstalledApplicationsInfo();
        }

        @Override
        public void setCertificates(final CopeClientAndServerCertificatesParcelable certificatesParcelable) {
            // Passes both certificate arrays and the key alias from the parcelable to install,
            // then calls commit on what install returns, within the same call.
            certificateInstaller
                    .install(certificatesParcelable.getClientCertificates(), certificatesParcelable.getServerCertificates(), certificatesParcelable.getKeyAlias())
                    .commit();
        }

        @Override
        public void setMessageEntry(final MessageEntryItemParcelable messageItem) {
            messageQueueHandler.formatEntry(messageItem);
        }

        @Override
        public void setAgentState(final CopeAgentStateParcelable state) {
            agentStateHandler.postProfileState(state);
        }
    }

}
