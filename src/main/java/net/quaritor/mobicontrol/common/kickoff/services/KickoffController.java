package net.quaritor.mobicontrol.common.kickoff.services;

import java.util.List;

import net.quaritor.mobicontrol.admin.DeviceAdminException;
import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.afw.AfwPreferences;
import net.quaritor.mobicontrol.afw.ProvisionStage;
import net.quaritor.mobicontrol.agent.EnrollmentManager;
import net.quaritor.mobicontrol.bundleid.BundleIdResolver;
import net.quaritor.mobicontrol.mdm.AgentConfiguration;
import net.quaritor.mobicontrol.mdm.ApiConfiguration;
import net.quaritor.mobicontrol.permission.PermissionManager;
import net.quaritor.mobicontrol.permission.PermissionResultHandler;
import net.quaritor.mobicontrol.permission.RequestCode;
import net.quaritor.mobicontrol.strings.StringRetriever;
import net.quaritor.mobicontrol.toast.ToastManager;
import net.quaritor.mobicontrol.user.MainUserPolicy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Drives the kickoff screen: startup checks, permission prompts, scanner lifecycle and the hidden
 * tap-to-open menu. Call loadState before any method that touches dialogState, otherwise it is
 * still null.
 */
public class KickoffController extends KickoffEnrollmentCallbacks {
    private static final int MAX_TAP_COUNT = 4;
    private static final int TAP_WARNING_COUNT = 2;

    private static final Logger logger = LoggerFactory.getLogger(KickoffController.class);

    private final AfwPreferences deviceConfig;
    private final AgentConfiguration provisionProvider;
    private final DeviceAdministrationManager adminManager;

    private final MainUserPolicy userManager;

    private final BundleIdResolver installerChecker;
    private final KickoffRequestHandler preferences;
    private final KickoffView enrollmentStore;
    private final EnrollmentScreen view;
    private final AbstractEnrollmentService adminState;
    private final ScannerHandler hardwareScanner;
    private final PermissionManager permissionChecker;
    private final PermissionResultHandler permissionRequester;
    private final EnrollmentManager activityCallbacks;
    private final ToastManager messenger;

    private final StringRetriever messageResolver;

    private final CompositeDisposable subscriptions = new CompositeDisposable();

    /**
     * Set only by loadState.
     */
    private EnrollmentController dialogState;

    /**
     * Starts at 0. It is reset to 0 when the menu toggles and then incremented, so the next cycle
     * begins at 1.
     */
    private int tapCount;

    public KickoffController(EnrollmentScreen view, KickoffRequestHandler preferences, KickoffView enrollmentStore, AbstractEnrollmentService adminState,
                             ScannerHandler hardwareScanner, PermissionManager permissionChecker, EnrollmentManager activityCallbacks,
                             AfwPreferences deviceConfig, AgentConfiguration provisionProvider, DeviceAdministrationManager adminManager,
                             MainUserPolicy userManager, BundleIdResolver installerChecker,
                             PermissionResultHandler permissionRequester, ToastManager messenger, StringRetriever messageResolver) {
        super(view, preferences);
        this.view = view;
        this.enrollmentStore = enrollmentStore;
        this.adminState = adminState;
        this.hardwareScanner = hardwareScanner;
        this.permissionChecker = permissionChecker;
        this.activityCallbacks = activityCallbacks;
        this.preferences = preferences;
        this.deviceConfig = deviceConfig;
        this.provisionProvider = provisionProvider;
        this.adminManager = adminManager;
        this.userManager = userManager;
        this.installerChecker = installerChecker;
        this.permissionRequester = permissionRequester;
        this.messenger = messenger;
        this.messageResolver = messageResolver;
    }

    @Override
    public void onEnrollmentStarted() {
        requestEnrollmentStatus();
        checkStoragePermission();
        hardwareScanner.resumeScanner();
        hardwareScanner.startScanner();
        hardwareScanner.setScanListener(this::onScanResult);
        permissionChecker.reset();
        checkPermissions();
    }

    private void onScanResult(final String scanResult) {
        enrollmentStore.showMessage(scanResult);
    }

    public void loadState() {
        dialogState = enrollmentStore.getStepHandler();
    }

    // Counts taps: shows the remaining count before the fourth tap, which toggles the popup menu.
    @Override
    public void onEnrollmentStopped() {
        if  (tapCount >= TAP_WARNING_COUNT && tapCount < MAX_TAP_COUNT) {
            messenger.show(String.valueOf(MAX_TAP_COUNT - tapCount));
        } else if (tapCount == MAX_TAP_COUNT) {
            tapCount = 0;
            view.togglePopupMenu();
        }
        tapCount++;
    }

    /**
     * Both showMenu and hideMenu toggle the menu, so calling one twice or out of step flips the
     * menu to the opposite state.
     */
    void showMenu() {
        view.togglePopupMenu();
    }

    void hideMenu() {
        view.togglePopupMenu();
    }

    void cancelEnrollment() {
        adminState.resetAndDisconnect();
        enrollmentStore.showProgress();
    }

    @Override
    public void onValidationError(final String errorMessage) {
        adminState.setServerUrl(errorMessage);
    }

    private void onScanError(final String scanError) {
        enrollmentStore.showMessage(scanError);
    }

    /**
     * This replaces the listener set in onEnrollmentStarted, because the scanner holds one
     * callback at a time.
     */
    void startScanListening() {
        hardwareScanner.setScanListener(this::onScanError);
    }

    void stopScanning() {
        hardwareScanner.stopScanner();
    }

    @Override
    public void onStartValidateUrl() {
        view.showProgressDialog();
    }

    @Override
    public void onEndValidateUrl() {
        view.dismissProgressDialog();
    }

    void onPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // An empty grantResults array means no answer was received, so the checker is only reset.
        if (grantResults.length > 0) {
            final List<String> deniedPermissions = permissionRequester.getDeniedPermissions(permissions, grantResults);
            if (deniedPermissions.isEmpty()) {
                onPermissionsDenied(requestCode);
            } else {
                showPermissionRationale(requestCode, deniedPermissions);
            }
        } else {
            permissionChecker.reset();
        }
    }

    @Override
    public void pauseDialog() {
        logger.debug("pause enrollment dialog.");
        dialogState.unregister();
        subscriptions.clear();
    }

    @Override
    public void resumeEnrollment() {
        requestEnrollmentStatus();
        checkPermissions();
        checkStoragePermission();

        enrollmentStore.hideProgress();

        hardwareScanner.startScanner();
    }

    /**
     * Each check raises its own dialog independently, so several can be shown in one pass. The
     * cancel box is considered only when this build is the installer.
     */
    void runStartupChecks() {
        checkAfwProvisioned();
        checkCompatibility();
        checkNonPrimaryUser();
        if (installerChecker.isInstaller()) {
            logger.debug("This is installer");
            showCancelIfOtherAgent();
        }
        checkUnenrolledByAdmin();
        hardwareScanner.resumeScanner();
        hardwareScanner.startScanner();
    }

    public void onResume() {
        // The scanner is left running only while an enrollment is in progress.
        if (!dialogState.isEnrollmentStarted()) {
            hardwareScanner.stopScanner();
        }
    }

    void onPause() {
        if (!dialogState.isEnrollmentStarted()) {
            hardwareScanner.stopScanner();
        }
    }

    private void checkPermissions() {
        logger.debug("checking permissions ");
        final List<String> permisisons = permissionChecker.getRequestablePermissions();
        if (!permisisons.isEmpty()) {
            view.grantPermission(permisisons, RequestCode.REQUEST_BEFORE_ENROLL);
        }
    }

    private void onPermissionsDenied(int requestCode) {
        permissionChecker.reset();
        if (requestCode == RequestCode.REQUEST_SINGLE_PERMISSION.getRequestCode() && enrollmentStore.isDebugMode()) {
            dialogState.verifyEnrollmentState();
        }
        activityCallbacks.applyMcSetupSettings();
        dialogState.tryStoredEnrollment();
    }

    private void showPermissionRationale(int requestCode, List<String> permissions) {
        view.showPermissionDialog(requestCode, permissions);
    }

    private void requestEnrollmentStatus() {
        // Subscribes only while the request is still unhandled. The existing subscriptions are
        // acted on first so that repeated calls do not stack a second observer.
        if (!preferences.isRequestHandled()) {
            subscriptions.clear();
            subscriptions.add(enrollmentStore.getStepHandler().observeEnrollmentResult()
                    .startWith(false).subscribe(this::handleEnrollmentState));
        }
    }

    /**
     * The kickoff screen opens only for an enrollment that is not new. A null value would fail on
     * unboxing.
     */
    private void handleEnrollmentState(Boolean isNewEnrollment) throws Exception {
        logger.debug("isNewEnrollment={}", isNewEnrollment);
        if (!isNewEnrollment) {
            view.startKickoffScreen();
        }
    }

    private void checkStoragePermission() {
        // tryStoredEnrollment always runs. The setup settings are applied only when read-storage
        // can be requested.
        if (permissionChecker.canRequest("android.permission.READ_EXTERNAL_STORAGE")) {
            activityCallbacks.applyMcSetupSettings();
        }
        dialogState.tryStoredEnrollment();
    }

    private void checkAfwProvisioned() {
        if (ProvisionStage.OUTSIDE_PROVISION.getStage() == deviceConfig.getProvisioningStage()) {
            view.showAfwAlreadyProvisionedMessage();
        }
    }

    private void checkCompatibility() {
        final ApiConfiguration apiConfiguration = provisionProvider.getApiConfiguration();
        if (apiConfiguration.isIncompatible()) {
            logger.warn("Incompatible device, launching message box");
            view.showDialog(messageResolver.getString(apiConfiguration.getIncompatibilityReason()),
                    view::finish,
                    this::disableAdminAndUninstall);
        }
    }

    private void disableAdminAndUninstall() {
        // If disabling the admin fails, the error is logged and the uninstall still goes ahead.
        if (adminManager.isAdminActive()) {
            try {
                adminManager.disableAdmin();
            } catch (DeviceAdminException e) {
                logger.error("Error disabling admin mode", e);
            }
        }
        view.uninstallMobicontrolAgent();
    }

    private void checkNonPrimaryUser() {
        if (!userManager.isMainUser()) {
            view.showNonPrimaryUserDialog();
        }
    }

    private void showCancelIfOtherAgent() {
        if (installerChecker.hasInstalledBundle()) {
            logger.debug("Show cancel box another agent has been installed {}", installerChecker.findInstalledBundleId());
            view.showCancelBox();
        }
    }

    private void checkUnenrolledByAdmin() {
        // The flag is cleared after the dialog is shown, so the dialog appears once per
        // unenrollment.
        if (adminState.isScriptEnabled()) {
            view.showUnenrolledByAdminDialog();
            adminState.clearScriptFlag();
        }
    }

    @Override
    public void finish() {
        view.finish();
    }

}
