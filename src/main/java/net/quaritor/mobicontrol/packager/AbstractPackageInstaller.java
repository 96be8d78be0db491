package net.quaritor.mobicontrol.packager;

import android.content.Context;

import java.io.File;

import net.quaritor.mobicontrol.appcontrol.ApplicationInstallationService;
import net.quaritor.mobicontrol.appcontrol.ApplicationManager;
import net.quaritor.mobicontrol.appcontrol.PackageManagerHelper;
import net.quaritor.mobicontrol.container.ContainerException;
import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.install.InstallProgressMonitor;
import net.quaritor.mobicontrol.install.InstallTarget;
import net.quaritor.mobicontrol.macros.KeyHolder;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.scheduler.CoreTaskScheduler;
import net.quaritor.mobicontrol.script.ScriptEngine2;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.settings.SettingsStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The parts of package installation shared by the installers: status keeping and reporting,
 * scripts, APK facts and the application manager of a package's target.
 */
public abstract class AbstractPackageInstaller {
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractPackageInstaller.class);

    private final Context context;
    private final HardwareInfo hardwareInfo;
    private final InstallProgressMonitor progressMonitor;
    private final PackageInstallHelper installHelper;
    private final MessageBus messageBus;
    private final ScriptEngine2 scriptEngine;
    private final AgentEnvironment agentEnvironment;
    private final KeyHolder keyHolder;
    private final SettingsStore settingsStore;
    private final ApplicationInstallationService applicationInstallationService;
    private final InstallerSettings installerSettings;
    private final PackageManagerHelper packageManagerHelper;
    private final PackageErrorReporter errorReporter;

    protected AbstractPackageInstaller(final Context context, final HardwareInfo hardwareInfo,
                                       final InstallProgressMonitor progressMonitor, final PackageInstallHelper installHelper,
                                       final MessageBus messageBus, final CoreTaskScheduler taskScheduler,
                                       final ScriptEngine2 scriptEngine, final AgentEnvironment agentEnvironment,
                                       final KeyHolder keyHolder, final SettingsStore settingsStore,
                                       final ApplicationInstallationService applicationInstallationService,
                                       final InstallerSettings installerSettings, final PackageManagerHelper packageManagerHelper) {
        this.context = context;
        this.hardwareInfo = hardwareInfo;
        this.progressMonitor = progressMonitor;
        this.installHelper = installHelper;
        this.messageBus = messageBus;
        this.scriptEngine = scriptEngine;
        this.agentEnvironment = agentEnvironment;
        this.keyHolder = keyHolder;
        this.settingsStore = settingsStore;
        this.applicationInstallationService = applicationInstallationService;
        this.installerSettings = installerSettings;
        this.packageManagerHelper = packageManagerHelper;
        this.errorReporter = new PackageErrorReporter(messageBus, taskScheduler);
    }

    public abstract void installPackage(PackageDescriptor packageInfo);

    /**
     * Sets the status and tells the screens following the installation.
     */
    protected void updateStatus(final PackageDescriptor packageInfo, final PackageStatus status) {
        packageInfo.setStatus(status);
        progressMonitor.onStatusChanged(packageInfo);
    }

    protected void sendStatus(final PackageDescriptor packageInfo) {
        installHelper.sendStatus(packageInfo);
    }

    /**
     * OK when the script ran successfully, FILE_FAILED otherwise.
     */
    protected PackageStatus executeScript(final String script) {
        final ScriptResult result = scriptEngine.execute(script);
        LOGGER.debug("Script result {}", result);
        return result != null && result.isSuccessful() ? PackageStatus.OK : PackageStatus.FILE_FAILED;
    }

    protected String getExtractFolder(final PackageDescriptor packageInfo) {
        return new File(installerSettings.getExtractRoot(), String.valueOf(packageInfo.getId())).getPath();
    }

    protected String getApkPackageName(final String apkPath) {
        return packageManagerHelper.getPackageArchivePackageName(apkPath);
    }

    protected long getApkVersionCode(final String apkPath) {
        return packageManagerHelper.getPackageArchiveVersionCode(apkPath);
    }

    protected boolean isNewerVersionInstalled(final String packageName, final long versionCode) {
        return packageManagerHelper.getPackageVersionCode(packageName) > versionCode;
    }

    protected ApplicationManager getApplicationManager(final InstallTarget target) throws ContainerException {
        return installHelper.getApplicationManager(target);
    }

    /**
     * Lets the user uninstall the application again; a failure is only logged.
     */
    protected void allowUninstall(final InstallTarget target, final String packageName) {
        try {
            getApplicationManager(target).enableApplicationUninstallation(packageName);
        } catch (Exception e) {
            LOGGER.debug("Failed with exception.", e);
        }
    }

    protected PackageStorage getPackageStore() {
        return installHelper.getPackageStore();
    }

    protected ApplicationInstallationService getApplicationInstallationService() {
        return applicationInstallationService;
    }

    protected PackageErrorReporter getErrorReporter() {
        return errorReporter;
    }

    protected MessageBus getMessageBus() {
        return messageBus;
    }

    protected Context getContext() {
        return context;
    }

    protected HardwareInfo getHardwareInfo() {
        return hardwareInfo;
    }

    protected AgentEnvironment getAgentEnvironment() {
        return agentEnvironment;
    }

    protected KeyHolder getKeyHolder() {
        return keyHolder;
    }

    protected SettingsStore getSettingsStore() {
        return settingsStore;
    }
}
