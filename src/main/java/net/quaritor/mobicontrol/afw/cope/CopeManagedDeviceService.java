/*
 * Exposes the DeviceService AIDL interface from a bound Android service; onCreate builds one
 * DeviceServiceBinder and onBind hands that same instance to every client. The binder gets its
 * collaborators by member injection from the application injector and forwards each remote call to
 * one of them. These calls cover connecting to the profile side, file pipes, feature reports, raw
 * messages, scripts, settings, debug reports, state, and package install or removal. Failures in
 * sending, uninstalling and installing are logged and turned into a false result rather than
 * thrown back across the binder.
 */
package net.quaritor.mobicontrol.afw.cope;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;

import com.google.inject.Inject;

import java.io.IOException;
import java.util.Arrays;

import net.quaritor.comm.buffer.DataBuffer;
import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.afw.DeviceService;
import net.quaritor.mobicontrol.afw.cope.state.CopeStateSender;
import net.quaritor.mobicontrol.appcontrol.ApplicationInstallationService;
import net.quaritor.mobicontrol.appcontrol.ApplicationServiceException;
import net.quaritor.mobicontrol.appcontrol.CopeExistingApplicationManager;
import net.quaritor.mobicontrol.debugreport.DebugReportSender;
import net.quaritor.mobicontrol.featurereport.ReportManager;
import net.quaritor.mobicontrol.script.ScriptBatch;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.script.ScriptRunner;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CopeManagedDeviceService extends Service {
    private static final Logger LOGGER = LoggerFactory.getLogger(CopeManagedDeviceService.class);

    private Binder binder;

    @Override
    public void onCreate() {
        super.onCreate();
        // Android calls onCreate before onBind, so the binder exists by the time any client binds.
        binder = new DeviceServiceBinder();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return binder;
    }

    private static class DeviceServiceBinder extends DeviceService.Stub {
        /**
         * Static, so it is shared by every binder instance in the process; remote calls may arrive
         * on several binder threads at once.
         */
        private static final Object LOCK = new Object();

        @Inject
        private ServiceConnectListener connector;
        @Inject
        private ParcelFileTransfer fileProvider;
        @Inject
        private OutgoingConnection outgoingConnection;
        @Inject
        private ReportManager featureReportSender;
        @Inject
        private ScriptRunner scriptRunner;
        @Inject
        private SettingsStore settingsStore;
        @Inject
        private ReportDataHandler messageSender;
        @Inject
        private DebugReportSender debugReportSender;
        @Inject
        private CopeStateSender stateManager;
        @Inject
        private ApplicationInstallationService applicationInstaller;
        @Inject
        private CopeExistingApplicationManager existingAppManager;
        @Inject
        private Context context;

        DeviceServiceBinder() {
            // Fills every @Inject field before the binder can be returned from onBind, so no
            // remote call sees them unset.
            ApplicationStateAccessor.getInjector2().injectMembers(this);
        }

        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public void onProfileOwnerOnline() {
            // Serialises connection attempts, so two online notifications arriving together don't
            // run connectToService concurrently.
            synchronized (LOCK) {
                LOGGER.debug("Profile owner is online, making connection now");
                connector.connectToService();
            }
        }

        @Override
        public ParcelFileDescriptor openFile(final String filePath) {
            return fileProvider.openPipe(filePath);
        }

        @Override
        public void sendFeatureReports(final FeatureReportDescriptorParcelable[] reports) {
            featureReportSender.updateReports(reports);
        }

        @Override
        public boolean sendRawMessage(final byte[] messageContent) {
            try {
                // The caller only learns success or failure; an IOException is logged here and
                // returns false instead of crossing the binder.
                return outgoingConnection.sendBuffer(new DataBuffer(messageContent));
            } catch (IOException e) {
                LOGGER.error("Failed to send message to DS", e);
                return false;
            }
        }

        @Override
        public void runScripts(final String[] scriptList) {
            // Runs the scripts as one batch; results come back through the callback and are only
            // logged, so the remote caller gets no outcome.
            scriptRunner.run(new ScriptBatch(Arrays.asList(scriptList)), result -> logScriptResult(result));
        }

        private static void logScriptResult(final ScriptResult result) {
            LOGGER.debug("Script result success = {}", result.isSuccessful());
        }

        @Override
        public boolean applyCredentials(final String group, final String key, final String value) {
            return settingsStore.updateEntry(Key2.of(group, key), SettingValue.of(value));
        }

        @Override
        public boolean forwardMessage(final CopeMessageParcelable message) {
            messageSender.handleData(message.getRecipient(), message.getSubject(), message.getPayload());
            // Always true: the result of handleData is not used, so the caller cannot tell whether
            // the message was handled.
            return true;
        }

        @Override
        public void resetState() {
            // Starts an asynchronous debug report send and returns without waiting for it.
            debugReportSender.sendReportAsync();
        }

        @Override
        public void refreshState() {
            stateManager.sendState();
        }

        @Override
        public boolean uninstallPackage(String packageName) {
            try {
                // A package that is not installed counts as already removed, so the call returns
                // true; for example, uninstalling an absent package twice returns true both times.
                if(applicationInstaller.isApplicationInstalled(packageName)){
                    return applicationInstaller.uninstallApplication(packageName);
                } else {
                    return true;
                }
            } catch (ApplicationServiceException e) {
                LOGGER.error("Failed to uninstall: {}", packageName, e);
                return false;
            }
        }

        @Override
        public boolean installExistingPackage(String packageName) {
            LOGGER.debug("installing: {}", packageName);
            try {
                return existingAppManager.installExistingPackage(packageName);
            } catch (Exception e) {
                LOGGER.error("failed to install existing package", e);
                return false;
            }
        }

        @Override
        public void broadcastIntent(Intent intent) {
            // Sends the caller's intent as a broadcast from this process.
            context.sendBroadcast(intent);
        }
    }
}
