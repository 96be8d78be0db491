package net.quaritor.mobicontrol.common.kickoff.services;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.afw.AfwPreferences;
import net.quaritor.mobicontrol.agent.EnrollmentManager;
import net.quaritor.mobicontrol.bundleid.BundleIdResolver;
import net.quaritor.mobicontrol.mdm.AgentConfiguration;
import net.quaritor.mobicontrol.permission.PermissionManager;
import net.quaritor.mobicontrol.permission.PermissionResultHandler;
import net.quaritor.mobicontrol.strings.StringRetriever;
import net.quaritor.mobicontrol.toast.ToastManager;
import net.quaritor.mobicontrol.user.MainUserPolicy;

/**
 * Holds the shared dependencies and builds one KickoffController for each screen.
 */
public class KickoffControllerFactory {
    private final KickoffRequestHandler configProvider;
    private final ScannerHandler scannerHandler;
    private final PermissionManager permissionHelper;
    private final EnrollmentManager serverConfig;
    private final AfwPreferences enrollmentPolicy;
    private final AgentConfiguration accountSetup;
    private final DeviceAdministrationManager adminManager;
    private final MainUserPolicy userPolicy;
    private final BundleIdResolver licenseChecker;
    private final PermissionResultHandler permissionRequester;
    private final ToastManager installState;

    private final StringRetriever tracker;


    @Inject
    public KickoffControllerFactory(KickoffRequestHandler configProvider, ScannerHandler scannerHandler, PermissionManager permissionHelper, EnrollmentManager serverConfig, AfwPreferences enrollmentPolicy, AgentConfiguration accountSetup, DeviceAdministrationManager adminManager, MainUserPolicy userPolicy, BundleIdResolver licenseChecker, PermissionResultHandler permissionRequester, ToastManager installState, StringRetriever tracker) {
        this.configProvider = configProvider;
        this.scannerHandler = scannerHandler;
        this.permissionHelper = permissionHelper;
        this.serverConfig = serverConfig;
        this.enrollmentPolicy = enrollmentPolicy;
        this.accountSetup = accountSetup;
        this.adminManager = adminManager;
        this.userPolicy = userPolicy;
        this.licenseChecker = licenseChecker;
        this.permissionRequester = permissionRequester;
        this.installState = installState;
        this.tracker = tracker;
    }

    /**
     * Every call starts the service before the controller is built. Creating two controllers for
     * the same service therefore starts it twice.
     */
    public KickoffController createController(EnrollmentScreen screen, AbstractEnrollmentService service, KickoffView view) {
        service.onServiceStart();
        // The arguments are positional and must follow the KickoffController constructor order.
        // Every parameter type is distinct, so the compiler rejects a swapped argument.
        return new KickoffController(screen, configProvider, view, service, scannerHandler, permissionHelper, serverConfig, enrollmentPolicy, accountSetup, adminManager, userPolicy, licenseChecker, permissionRequester, installState, tracker);
    }
}
