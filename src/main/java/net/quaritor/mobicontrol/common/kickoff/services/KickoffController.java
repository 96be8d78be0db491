/*
 * Coordinates the kickoff screen between the enrollment screen, the kickoff view, the enrollment
 * service, the hardware scanner and the permission manager. loadState fetches the step handler;
 * onEnrollmentStarted and resumeEnrollment subscribe to enrollment results, check permissions and
 * start the scanner, and pauseDialog drops the subscription. Enrollment results flow from the step
 * handler's observable into handleEnrollmentState, and permission results into
 * onPermissionsResult, which either shows a rationale or moves on to stored enrollment. The
 * mutable state shared across calls is subscriptions, enrollmentController and tapCount.
 */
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
 * tap-to-open menu. Call loadState before any method that touches enrollmentController, otherwise it is
 * still null.
 */
public class KickoffController extends KickoffEnrollmentCallbacks {
    /**
     * Tap thresholds for the hidden menu: counts of 2 and 3 show how many taps remain, and a count
     * of 4 toggles the menu.
     */
    private static final int MAX_TAP_COUNT = 4;
    private static final int TAP_WARNING_COUNT = 2;

    private static final Logger logger = LoggerFactory.getLogger(KickoffController.class);

    private final AfwPreferences afwPreferences;
    private final AgentConfiguration agentConfiguration;
    private final DeviceAdministrationManager adminManager;

    private final MainUserPolicy userManager;

    private final BundleIdResolver installerChecker;
    private final KickoffRequestHandler kickoffRequestHandler;
    private final KickoffView kickoffView;
    private final EnrollmentScreen view;
    private final AbstractEnrollmentService enrollmentService;
    private final ScannerHandler hardwareScanner;
    private final PermissionManager permissionChecker;
    private final PermissionResultHandler permissionResultHandler;
    private final EnrollmentManager enrollmentManager;
    private final ToastManager toastManager;

    private final StringRetriever messageResolver;

    /**
     * Holds at most one enrollment-result subscription, because requestEnrollmentStatus clears it
     * before adding and pauseDialog clears it on pause.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    private EnrollmentController enrollmentController;

    private int tapCount;

    public KickoffController(EnrollmentScreen view, KickoffRequestHandler kickoffRequestHandler, KickoffView kickoffView, AbstractEnrollmentService enrollmentService,
                             ScannerHandler hardwareScanner, PermissionManager permissionChecker, EnrollmentManager enrollmentManager,
                             AfwPreferences afwPreferences, AgentConfiguration agentConfiguration, DeviceAdministrationManager adminManager,
                             MainUserPolicy userManager, BundleIdResolver installerChecker,
                             PermissionResultHandler permissionResultHandler, ToastManager toastManager, StringRetriever messageResolver) {
        super(view, kickoffRequestHandler);
        this.view = view;
        this.kickoffView = kickoffView;
        this.enrollmentService = enrollmentService;
        this.hardwareScanner = hardwareScanner;
        this.permissionChecker = permissionChecker;
        this.enrollmentManager = enrollmentManager;
        this.kickoffRequestHandler = kickoffRequestHandler;
        this.afwPreferences = afwPreferences;
        this.agentConfiguration = agentConfiguration;
        this.adminManager = adminManager;
        this.userManager = userManager;
        this.installerChecker = installerChecker;
        this.permissionResultHandler = permissionResultHandler;
        this.toastManager = toastManager;
        this.messageResolver = messageResolver;
    }

    @Override
    public void onEnrollmentStarted() {
        // Order matters: checkStoragePermission reads enrollmentController, and the permission
        // checker is reset just before checkPermissions asks for the requestable list.
        requestEnrollmentStatus();
        checkStoragePermission();
        hardwareScanner.resumeScanner();
        hardwareScanner.startScanner();
        hardwareScanner.setScanListener(this::onScanResult);
        permissionChecker.reset();
        checkPermissions();
    }

    private void onScanResult(final String scanResult) {
        kickoffView.showMessage(scanResult);
    }

    public void loadState() {
        enrollmentController = kickoffView.getStepHandler();
    }

    // Counts taps: shows the remaining count before the fourth tap, which toggles the popup menu.
    @Override
    public void onEnrollmentStopped() {
        // Traced from zero: calls one and two show nothing, calls three and four show 2 and 1,
        // call five resets and toggles the menu; because tapCount++ runs after the reset, the
        // count restarts at 1, so later toggles come every fourth call.
        if  (tapCount >= TAP_WARNING_COUNT && tapCount < MAX_TAP_COUNT) {
            toastManager.show(String.valueOf(MAX_TAP_COUNT - tapCount));
        } else if (tapCount == MAX_TAP_COUNT) {
            tapCount = 0;
            view.togglePopupMenu();
        }
        tapCount++;
    }

    void showMenu() {
        view.togglePopupMenu();
    }

    void hideMenu() {
        view.togglePopupMenu();
    }

    void cancelEnrollment() {
        enrollmentService.resetAndDisconnect();
        kickoffView.showProgress();
    }

    @Override
    public void onValidationError(final String errorMessage) {
        // The validation error text goes to the service's setServerUrl, the same call
        // ServerKickoffService makes with its failure message.
        enrollmentService.setServerUrl(errorMessage);
    }

    private void onScanError(final String scanError) {
        kickoffView.showMessage(scanError);
    }

    void startScanListening() {
        // Replaces the listener set in onEnrollmentStarted, so later scan results reach
        // onScanError, which also shows them as a message.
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
        // An empty grantResults array, as Android delivers for an interrupted request, only resets
        // the permission checker.
        if (grantResults.length > 0) {
            final List<String> deniedPermissions = permissionResultHandler.getDeniedPermissions(permissions, grantResults);
            // An empty list from getDeniedPermissions continues to onPermissionsDenied, which
            // resets the checker and tries stored enrollment; a non-empty list goes to the
            // permission dialog with the same request code.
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
        // Unregistering and clearing the subscription stop enrollment results from reaching this
        // controller while paused; resumeEnrollment subscribes again.
        enrollmentController.unregister();
        subscriptions.clear();
    }

    @Override
    public void resumeEnrollment() {
        requestEnrollmentStatus();
        checkPermissions();
        checkStoragePermission();

        kickoffView.hideProgress();

        hardwareScanner.startScanner();
    }

    void runStartupChecks() {
        checkAfwProvisioned();
        checkCompatibility();
        checkNonPrimaryUser();
        // The other-agent check runs only when the resolver reports this app as the installer.
        if (installerChecker.isInstaller()) {
            logger.debug("This is installer");
            showCancelIfOtherAgent();
        }
        checkUnenrolledByAdmin();
        hardwareScanner.resumeScanner();
        hardwareScanner.startScanner();
    }

    public void onResume() {
        // Stops the scanner only while the step handler reports no enrollment in progress.
        if (!enrollmentController.isEnrollmentStarted()) {
            hardwareScanner.stopScanner();
        }
    }

    void onPause() {
        if (!enrollmentController.isEnrollmentStarted()) {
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
        // The extra state check runs only for a single-permission request in debug mode; settings
        // are applied and stored enrollment tried in every case.
        if (requestCode == RequestCode.REQUEST_SINGLE_PERMISSION.getRequestCode() && kickoffView.isDebugMode()) {
            enrollmentController.verifyEnrollmentState();
        }
        enrollmentManager.applyMcSetupSettings();
        enrollmentController.tryStoredEnrollment();
    }

    private void showPermissionRationale(int requestCode, List<String> permissions) {
        view.showPermissionDialog(requestCode, permissions);
    }

    private void requestEnrollmentStatus() {
        // Skipped once the kickoff request has been handled, which leaves any earlier subscription
        // in place.
        if (!kickoffRequestHandler.isRequestHandled()) {
            subscriptions.clear();
            // startWith(false) emits false first, so the kickoff screen starts right after
            // subscribing; a later true from the step handler is only logged.
            subscriptions.add(kickoffView.getStepHandler().observeEnrollmentResult()
                    .startWith(false).subscribe(this::handleEnrollmentState));
        }
    }

    private void handleEnrollmentState(Boolean isNewEnrollment) throws Exception {
        logger.debug("isNewEnrollment={}", isNewEnrollment);
        if (!isNewEnrollment) {
            view.startKickoffScreen();
        }
    }

    private void checkStoragePermission() {
        // Setup settings need the storage permission to be requestable, but stored enrollment is
        // tried either way.
        if (permissionChecker.canRequest("android.permission.READ_EXTERNAL_STORAGE")) {
            enrollmentManager.applyMcSetupSettings();
        }
        enrollmentController.tryStoredEnrollment();
    }

    private void checkAfwProvisioned() {
        // The message shows when the stored provisioning stage equals the outside-provision stage
        // value.
        if (ProvisionStage.OUTSIDE_PROVISION.getStage() == afwPreferences.getProvisioningStage()) {
            view.showAfwAlreadyProvisionedMessage();
        }
    }

    private void checkCompatibility() {
        final ApiConfiguration apiConfiguration = agentConfiguration.getApiConfiguration();
        if (apiConfiguration.isIncompatible()) {
            logger.warn("Incompatible device, launching message box");
            // The dialog gets two actions: finishing the screen, or disabling device admin and
            // uninstalling the agent.
            view.showDialog(messageResolver.getString(apiConfiguration.getIncompatibilityReason()),
                    view::finish,
                    this::disableAdminAndUninstall);
        }
    }

    private void disableAdminAndUninstall() {
        if (adminManager.isAdminActive()) {
            // A failure to disable admin is logged and the uninstall request still goes to the
            // view.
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
        if (enrollmentService.isScriptEnabled()) {
            // The flag is cleared right after the dialog is shown, so the notice appears once for
            // each time the flag is set.
            view.showUnenrolledByAdminDialog();
            enrollmentService.clearScriptFlag();
        }
    }

    @Override
    public void finish() {
        view.finish();
    }

}
