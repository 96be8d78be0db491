/*
 * Installs a downloaded package archive on the device. installPackage marks the package pending.
 * If its install time has come, it loads the archive, checks platform and storage, checks
 * dependencies, and then runInstallSteps extracts the files, sets permissions on apk entries, runs
 * the pre-install script, installs apks, copies other files and runs the remaining scripts. If the
 * time has not come, the descriptor is saved as deferred and a schedule is registered whose task
 * calls InstallCallback.clear. installPackage ends with finishInstall, which records and sends the
 * status and then either saves the descriptor or removes it together with its saved file.
 */
package net.quaritor.mobicontrol.packager;

import android.content.Context;

import com.google.common.base.Optional;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import javax.inject.Inject;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.appcontrol.ApplicationInstallationService;
import net.quaritor.mobicontrol.appcontrol.ApplicationServiceException;
import net.quaritor.mobicontrol.appcontrol.ManagerGenericException;
import net.quaritor.mobicontrol.appcontrol.PackageManagerHelper;
import net.quaritor.mobicontrol.appcontrol.StorageType;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.environment.FileManager;
import net.quaritor.mobicontrol.environment.FilePermissions;
import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.install.InstallProgressMonitor;
import net.quaritor.mobicontrol.install.InstallTarget;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBundle;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.packager.archive.PackageEntry;
import net.quaritor.mobicontrol.packager.archive.PackageFile;
import net.quaritor.mobicontrol.packager.errors.ApkInstallException;
import net.quaritor.mobicontrol.packager.errors.PackageException;
import net.quaritor.mobicontrol.schedule.ScheduleClock;
import net.quaritor.mobicontrol.schedule.Scheduler;
import net.quaritor.mobicontrol.script.ScriptEngine2;
import net.quaritor.mobicontrol.macros.KeyHolder;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.scheduler.CoreTaskScheduler;
import net.quaritor.mobicontrol.util.UnixPermission;
import net.quaritor.mobicontrol.util.FileUris;
import net.quaritor.mobicontrol.util.StringUtils2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extracts a package and installs all of the components of that package.
 */
public class PackageInstaller extends AbstractPackageInstaller {

    private static final Logger logger = LoggerFactory.getLogger(PackageInstaller.class);

    /**
     * isSameVersionInstalled uses this prefix: only packages under it are treated as already
     * installed when their version codes are equal.
     */
    private static final String SOTI_PACKAGE_PREFIX = "net.quaritor";

    private final ScheduleClock clock;
    private final PackageManagerHelper packageHelper;
    private final Scheduler scheduleService;
    private final InstallCallback installCallback;
    private final FilePermissions filePermissions;
    private final FileManager fileCopier;

    @Inject
    public PackageInstaller(Context context, HardwareInfo hwInfo,
                            MessageBus bus,
                            PackageInstallHelper installHelper,
                            InstallProgressMonitor progressMonitor,
                            CoreTaskScheduler taskScheduler,
                            ScriptEngine2 scriptEngine,
                            FileManager fileManager,
                            AgentEnvironment agentEnv,
                            KeyHolder keyHolder,
                            SettingsStore settingsStore,
                            ApplicationInstallationService appInstallation,
                            InstallerSettings settingsProvider,
                            PackageManagerHelper packageHelper,
                            ScheduleClock clock,
                            Scheduler scheduleService,
                            InstallCallback installCallback,
                            FilePermissions filePermissions) {
        super(context, hwInfo, progressMonitor, installHelper, bus, taskScheduler,
                scriptEngine, agentEnv, keyHolder, settingsStore, appInstallation, settingsProvider, packageHelper);
        this.clock = clock;
        this.packageHelper = packageHelper;
        this.scheduleService = scheduleService;
        this.installCallback = installCallback;
        this.filePermissions = filePermissions;
        this.fileCopier =fileManager;
    }

    /**
     * DEFFERED counts as success, so a package that is scheduled or waiting for dependencies stays
     * in the store instead of being cleaned up.
     */
    protected static boolean isSuccess(PackageStatus status) {
        return status == PackageStatus.OK || status == PackageStatus.DEFFERED;
    }

    /**
     * Installs package.
     *
     * @param packageInfo containing package information should be not null
     */
    @Override
    public void installPackage(PackageDescriptor packageInfo) {
        // PENDING_INSTALL is recorded first, and finishInstall later overwrites it with the final
        // status.
        markPendingInstall(packageInfo);

        // Each branch and each caught exception below assigns a status, so null does not reach
        // finishInstall when the method returns normally.
        PackageStatus packageStatus = null;
        final String savedPackagePath = packageInfo.getSavedPath();
        try {
            if (packageInfo.isTimeToInstall(clock.currentTimeMillis())) {
                final Date currentTime = new Date(clock.currentTimeMillis());
                logger.debug("Time to install package [{}] currentTime [{}] packageInstallTime[{}]",
                        packageInfo.getName(), currentTime, new Date(packageInfo.getInstallTime()));

                PackageFile packageFile = loadPackage(savedPackagePath);
                logger.debug("Package [{}] loaded", packageInfo.getName());

                // A result other than OK is either INCOMPATIBILITY or FILE_FAILED. The archive is
                // then closed below, and that status is passed on unchanged.
                packageStatus = verifyStorage(packageFile);
                logger.debug("Package [{}] verified. Status [{}]", packageInfo.getName(), packageStatus);
                if (packageFile != null && packageStatus == PackageStatus.OK) {
                    if (dependenciesInstalled(packageInfo)) {
                        logger.info("Extracted: {}, {}", savedPackagePath, packageFile.getPackageInfo().toString());
                        // The descriptor takes the archive's version, so the saved record reports
                        // what was actually installed.
                        packageInfo.setVersion(packageFile.getPackageVersion());

                        // runInstallSteps closes the archive in its finally block, so this branch
                        // does not close it again.
                        packageStatus = runInstallSteps(packageFile, packageInfo);
                    } else {
                        logger.error("Package [{}] has dependencies that are not installed. Details[{}]", packageInfo.getName(), packageInfo);
                        // Missing or unfinished dependencies defer the package. Unlike the branch
                        // for a later install time, no schedule is registered here.
                        packageStatus = PackageStatus.DEFFERED;
                        packageFile.close();
                    }
                } else if (packageFile != null) {
                    packageFile.close();
                }
            } else {
                // schedulePackage saves the descriptor as DEFFERED and registers its schedule
                // before the status is set here.
                schedulePackage(packageInfo);
                packageStatus = PackageStatus.DEFFERED;
                logger.debug("Time to schedule [{}]", packageInfo);
            }
        } catch (PackageException e) {
            logger.error("Invalid package", e);
            packageStatus = PackageStatus.INVALID_PACKAGE;
        }
        catch (IOException ioe) {
            logger.error("Cannot open package file", ioe);
            packageStatus = PackageStatus.FILE_FAILED;
        }

        logger.debug("Package [{}] status [{}] action [{}]", packageStatus, packageInfo, packageInfo.getAction());
        finishInstall(packageInfo, packageStatus);
    }

    private void markPendingInstall(PackageDescriptor packageInfo) {
        updateStatus(packageInfo, PackageStatus.PENDING_INSTALL);
    }

    /**
     * Installs an apk file, optionally starting it and blocking its uninstallation.
     *
     * @param pkg The current package.
     * @throws PackageException
     */
    protected void installApk(PackageEntry apk, PackageDescriptor pkg) throws PackageException {
        // The package name and version code are read from the apk file itself, not from the
        // descriptor.
        final String packageName = getApkPackageName(apk.getPath());

        final String downloadSource = pkg.getInstallTarget().getTargetId();
        long packageVersionCode = getApkVersionCode(apk.getPath());

        // The install target's id is passed as installApplication's labelName. A false result
        // throws, which stops installApks, so later apks in the archive are not attempted.
        if (!installApplication(packageName, apk.getPath(), downloadSource, packageVersionCode, apk.installOnSdCard(), pkg.getId())) {
            throw new ApkInstallException(packageName, "Failed to install APK");
        } else {
            // Failing to start the app is only logged; the install still counts as done.
            if (apk.shouldStartAfterInstall()) {
                try {
                    packageHelper.startPackageWithName(packageName);
                } catch (ManagerGenericException e) {
                    logger.warn("Could not start default activity of apk", e);
                }
            }
            // The entry's flag chooses between blocking and allowing uninstall for the install
            // target.
            if (apk.shouldBlockUninstall()) {
                disableUninstall(pkg.getInstallTarget(), packageName);
            } else {
                allowUninstall(pkg.getInstallTarget(), packageName);
            }
        }
    }

    /**
     * Decides between a fresh install and an update. An empty package name returns false at once.
     * An app that is not installed is installed to SD card or internal memory according to
     * fromSdCard. For an installed app, the result is true when isSameVersionInstalled matches.
     * Otherwise updateApplication is called only if isNewerVersionInstalled is false, and its
     * result is used; if that check is true, the result stays false. An
     * ApplicationServiceException is logged and gives false.
     */
    boolean installApplication(String packageName, String packagePath, String labelName,
                               long packageVersionCode, boolean fromSdCard, Long packageId) {
        final ApplicationInstallationService applicationService = getApplicationInstallationService();

        logger.debug("Installing APK {} {}", packageName, packageId);

        boolean result = false;
        if (StringUtils2.isEmpty(packageName)) {
            logger.error("APK installation failed! Empty package name for APK with path: {}", packagePath);
            return false;
        }

        try {
            if (!applicationService.isApplicationInstalled(labelName, packageName)) {
                result = applicationService.installApplication(labelName, packagePath, fromSdCard ? StorageType.SD_CARD : StorageType.INTERNAL_MEMORY);
            } else if (isSameVersionInstalled(packageName, packageVersionCode) || (!isNewerVersionInstalled(packageName, packageVersionCode) && applicationService.updateApplication(labelName, packagePath))) {
                result = true;
            }
        } catch (ApplicationServiceException e) {
            logger.error("APK installation failed!", e);
        }

        return result;
    }

    /**
     * Any exception is swallowed and logged at debug level. The BLOCK_UNINSTALL message is sent
     * only after disableApplicationUninstallation returns and the target has block-uninstall
     * enabled.
     */
    private void disableUninstall(InstallTarget installTarget, String packageName) {
        try {
            getApplicationManager(installTarget).disableApplicationUninstallation(packageName);
            if (installTarget.isBlockUninstallEnabled()) {
                blockUninstall(packageName);
            }
        } catch (Exception e) {
            logger.debug("Failed with exception.", e);
        }
    }

    /**
     * Posts a BLOCK_UNINSTALL message on the bus, with the package name under the package key.
     */
    private void blockUninstall(String packageName) {
        final MessageBundle bundle = new MessageBundle();
        bundle.putString("package", packageName);
        final Message2 blockUninstall = new Message2("net.quaritor.mobicontrol.BLOCK_UNINSTALL", "", bundle);

        getMessageBus().sendMessage(blockUninstall);
    }

    /**
     * Runs the steps in order: extract, set permissions, pre-install script, apks, files, then the
     * other scripts. A pre-install script result other than OK returns at once. A failed file copy
     * gives FILE_FAILED and skips the scripts, while a failure in the later scripts is only logged
     * and leaves OK. Caught exceptions map to FILE_FAILED, or to INVALID_PACKAGE for a
     * PackageException, and an apk failure is also reported to the server.
     */
    protected PackageStatus runInstallSteps(PackageFile packageFile, PackageDescriptor packageInfo) {
        String extractFolder = getExtractFolder(packageInfo);

        PackageStatus packageStatus = PackageStatus.OK;
        try {
            logger.debug("Extracting files...");
            packageFile.extractTo(extractFolder);

            logger.debug("Granting permissions...");
            // Only apk entries receive the permission change; other file entries keep theirs.
            prepareChunks(packageFile);

            String preInstallScript = packageFile.getPreInstallScript();
            if (preInstallScript != null) {
                logger.debug("Executing pre-install script...");
                packageStatus = executeScript(preInstallScript);
                if (packageStatus != PackageStatus.OK) {
                    return packageStatus;
                }
            }

            logger.debug("Installing apks...");
            installApks(packageFile, packageInfo);

            logger.debug("Installing other files...");
            boolean isSuccess = installFiles(packageFile);

            if (!isSuccess) {
                logger.error("Failed to install files from package");
            }
            if (isSuccess && runScripts(packageFile) != PackageStatus.OK) {
                logger.error("Failed to execute scripts");
            }

            packageStatus = isSuccess ? PackageStatus.OK : PackageStatus.FILE_FAILED;

        } catch (IOException ioe) {
            logger.error("Installation failed with I/O error", ioe);
            packageStatus = PackageStatus.FILE_FAILED;
        } catch (ApkInstallException e) {
            logger.error("Failed", e);
            reportInstallError(packageFile, e);
            packageStatus = PackageStatus.FILE_FAILED;
        } catch(PackageException pe){
            logger.error("Installation failed with Package error", pe);
            packageStatus = PackageStatus.INVALID_PACKAGE;
        } catch (Exception e) {
            logger.error("Installation failed with error", e);
            packageStatus = PackageStatus.FILE_FAILED;
        }
        finally {
            // The finally block runs on every exit, including the early return after a failed
            // pre-install script, so the extract folder is deleted and the archive is closed each
            // time.
            if (!StringUtils2.isEmpty(extractFolder)) {
                FileUris.deleteDirectory(extractFolder);
            }
            packageFile.close();
        }
        return packageStatus;
    }

    protected PackageFile loadPackage(String packagePath) throws PackageException, IOException {

        return new PackageFile(packagePath, getAgentEnvironment(), getKeyHolder());
    }

    /**
     * A PackageException from validate gives INCOMPATIBILITY. Too little storage, or an
     * IOException while checking, gives FILE_FAILED; otherwise the result is OK.
     */
    protected PackageStatus verifyStorage(PackageFile packageToInstall){
        PackageStatus status = PackageStatus.OK;
        try {
            packageToInstall.getContents().validate();
            if (!packageToInstall.getContents().hasEnoughStorage()) {
                logger.error("Installation failed, not enough storage");
                status = PackageStatus.FILE_FAILED;
            }
        } catch (PackageException pe) {
            logger.error("Installation failed with Invalid OS or platform", pe);
            status = PackageStatus.INCOMPATIBILITY;
        } catch (IOException e) {
            logger.error("Installation failed, not enough storage", e);
            status = PackageStatus.FILE_FAILED;
        }
        return status;
    }

    /**
     * The status is recorded and sent before the success check. On OK or DEFFERED the descriptor
     * is marked handled and saved. Any other status removes it from the store and deletes its
     * saved archive.
     */
    protected void finishInstall(PackageDescriptor packageInfo, PackageStatus status) {

        updateStatus(packageInfo, status);
        sendStatus(packageInfo);

        if (isSuccess(status)) {
            packageInfo.markHandled();
            getPackageStore().save(packageInfo);
        } else {
            cleanUp(packageInfo);
        }
    }

    /**
     * Every dependency must be in the store for the same target id with status OK, so a dependency
     * that is itself DEFFERED still blocks. An empty dependency list passes.
     */
    private boolean dependenciesInstalled(PackageDescriptor pkgInfo) {

        for (PackageDependency dependency : pkgInfo.getDependencies()) {
            Optional<PackageDescriptor> depPackageInfo = getPackageStore().find(dependency, pkgInfo.getInstallTarget().getTargetId());
            if (!depPackageInfo.isPresent())
                return false;

            if (depPackageInfo.get().getStatus() != PackageStatus.OK)
                return false;
        }
        return true;
    }

    /**
     * Example: a package under the prefix, installed with code 120, matches an apk with code 120
     * and is skipped. A package outside the prefix never matches, and it goes on to the
     * newer-version check.
     */
    private boolean isSameVersionInstalled(final String packageName, final long version) {
        boolean result = packageName.startsWith(SOTI_PACKAGE_PREFIX) && (packageHelper.getPackageVersionCode(packageName) == version);
        logger.debug("result = {}", result);

        return result;
    }

    /**
     * The message names the apk's package and only the archive's file name, not its full path.
     */
    private void reportInstallError(PackageFile packageToInstall, ApkInstallException e) {
        File file = new File(packageToInstall.getPackagePath());
        getMessageBus().sendMessage(DsMessage.create(getContext().getString(R.string.failed_to_install_apk, e.getPackageName(), file.getName()), MessageType.DEVICE_ERROR, MessageSeverity.ERROR));
    }

    /**
     * Runs the main script, then each data entry's content as a script, then the post-install
     * script. The first result other than OK stops the sequence; otherwise the post-install
     * result, or OK, is returned.
     */
    private PackageStatus runScripts(PackageFile packageFile) {
        PackageStatus packageStatus = PackageStatus.OK;
        String mainScript = packageFile.getMainScript();
        if (mainScript != null) {
            logger.debug("Executing main script...");
            packageStatus = executeScript(mainScript);
            if (packageStatus != PackageStatus.OK) {
                return packageStatus;
            }
        }
        for (PackageEntry scriptFile : packageFile.getDataEntries()) {
            logger.debug("Executing custom scripts...");
            packageStatus = executeScript(scriptFile.getContent());
            if (packageStatus != PackageStatus.OK) {
                return packageStatus;
            }
        }
        String postInstallScript = packageFile.getPostInstallScript();
        if (postInstallScript != null) {
            logger.debug("Executing post-install script...");
            packageStatus = executeScript(postInstallScript);
        }
        return packageStatus;
    }

    private void cleanUp(PackageDescriptor packageInfo) {
        final Long pkgId = packageInfo.getId();
        // A null id is logged and the store is left alone, but the saved file below is still
        // deleted.
        if (Optional.fromNullable(pkgId).isPresent()) {
            getPackageStore().remove(pkgId);
        } else {
            logger.error("packageId is null");
        }

        // delete the saved package file
        final String savedPackagePath = packageInfo.getSavedPath();
        if (!StringUtils2.isEmpty(savedPackagePath)) {
            File file = new File(savedPackagePath);
            // A failed delete is only logged; cleanup does not fail because of it.
            if (!file.delete()) {
                logger.error("remove file [{}] failed", file);
            }
        }
    }

    private void schedulePackage(final PackageDescriptor packageInfo) {
        final PackageInstallSchedule schedule = packageInfo.getSchedule();
        // This log line uses the system clock, while installPackage decides with the injected
        // clock.
        logger.debug("package [{}] scheduled to [{}]", packageInfo.getName(), new Date(schedule.nextRunTime(System.currentTimeMillis())));

        // save package to the manager
        packageInfo.markScheduled();
        // The descriptor is saved as DEFFERED before the schedule is registered.
        packageInfo.setStatus(PackageStatus.DEFFERED);
        getPackageStore().save(packageInfo);

        // replace any existing schedule with the same name
        scheduleService.cancel(schedule.getScheduleName());
        scheduleService.schedule(schedule, new PackageInstallTask(installCallback));
    }

    /**
     * This installs all of the files from the chunk to their intended locations
     *
     * @return true if all files installed
     */
    private boolean installFiles(PackageFile packageFile) {
        // An empty entry list returns true.
        boolean isInstalled = true;

        for (PackageEntry file : packageFile.getContents().getFileEntries()) {
            final File destinationFile = new File(file.getDestinationPath());

            // A destination that does not exist is always copied. An existing one is copied only
            // with FLAG_OVERWRITE, or with FLAG_OVERWRITE_OLDER when it is outdated.
            if (destinationFile.exists()) {
                long destinationLastModified = destinationFile.lastModified();
                long currentTime = System.currentTimeMillis();

                // Example: lastModified 1000 and a current time of 2000 make the destination
                // outdated, so FLAG_OVERWRITE_OLDER allows the copy.
                boolean isDestinationOutdated = destinationLastModified < currentTime;

                if (!(file.hasFlag(PackageEntry.FLAG_OVERWRITE) || (file.hasFlag(PackageEntry.FLAG_OVERWRITE_OLDER) && isDestinationOutdated))) {
                    continue;
                }
            }
            // The first failed copy stops the loop and the method returns false; files copied
            // before it are not rolled back.
            isInstalled = copyFile(file.getPath(), destinationFile.getPath());
            if (!isInstalled) {
                break;
            }
        }

        return isInstalled;
    }

    private boolean copyFile(String srcFilePath, String dstFilePath) {
        boolean isSuccess;
        try {
            fileCopier.copyFile(srcFilePath, dstFilePath);
            isSuccess = true;

        } catch (IOException e) {
            // The error reporter gets the source path, and the copy counts as failed.
            getErrorReporter().reportError(getContext().getString(R.string.str_error_file_io, srcFilePath));
            logger.error("Failed", e);

            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * Installs all of the apk's found in the package
     *
     * @param packageFile The package which is being unpacked
     * @param pkg         The current package.
     * @throws PackageException
     */
    private void installApks(PackageFile packageFile, PackageDescriptor pkg) throws PackageException {
        for (PackageEntry apk : packageFile.getContents().getApkEntries()) {
            installApk(apk, pkg);
        }
    }

    /**
     * For each apk entry, package permissions are set first and then RWXU_RWXG_RXO is applied. An
     * IOException aborts the remaining entries and reaches runInstallSteps as FILE_FAILED.
     */
    private void prepareChunks(PackageFile packageFile) throws IOException {
        for (PackageEntry chunk : packageFile.getContents().getApkEntries()) {
            logger.info("Chunk Path:[{}]", chunk);
            File file = new File(chunk.getPath());
            filePermissions.setPackagePermissions(chunk.getPath());
            filePermissions.applyPermission(file, UnixPermission.RWXU_RWXG_RXO);
        }
    }
}
