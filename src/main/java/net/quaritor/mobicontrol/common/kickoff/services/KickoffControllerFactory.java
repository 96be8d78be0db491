/*
 * Builds KickoffController instances by combining the long-lived collaborators that Guice injects
 * once into the factory with the screen, service and view given to each call. The factory keeps no
 * state beyond those references, so every controller it creates shares the same request handler,
 * scanner handler, permission helpers, managers, toast manager and string retriever.
 */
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

public class KickoffControllerFactory {
    private final KickoffRequestHandler kickoffRequestHandler;
    private final ScannerHandler scannerHandler;
    private final PermissionManager permissionHelper;
    private final EnrollmentManager enrollmentManager;
    private final AfwPreferences afwPreferences;
    private final AgentConfiguration agentConfiguration;
    private final DeviceAdministrationManager adminManager;
    private final MainUserPolicy userPolicy;
    private final BundleIdResolver bundleIdResolver;
    private final PermissionResultHandler permissionResultHandler;
    private final ToastManager toastManager;

    private final StringRetriever stringRetriever;


    @Inject
    public KickoffControllerFactory(KickoffRequestHandler kickoffRequestHandler, ScannerHandler scannerHandler, PermissionManager permissionHelper, EnrollmentManager enrollmentManager, AfwPreferences afwPreferences, AgentConfiguration agentConfiguration, DeviceAdministrationManager adminManager, MainUserPolicy userPolicy, BundleIdResolver bundleIdResolver, PermissionResultHandler permissionResultHandler, ToastManager toastManager, StringRetriever stringRetriever) {
        this.kickoffRequestHandler = kickoffRequestHandler;
        this.scannerHandler = scannerHandler;
        this.permissionHelper = permissionHelper;
        this.enrollmentManager = enrollmentManager;
        this.afwPreferences = afwPreferences;
        this.agentConfiguration = agentConfiguration;
        this.adminManager = adminManager;
        this.userPolicy = userPolicy;
        this.bundleIdResolver = bundleIdResolver;
        this.permissionResultHandler = permissionResultHandler;
        this.toastManager = toastManager;
        this.stringRetriever = stringRetriever;
    }

    public KickoffController createController(EnrollmentScreen screen, AbstractEnrollmentService service, KickoffView view) {
        // The service is started before the controller exists, so the controller's first calls,
        // such as onEnrollmentStarted or runStartupChecks, reach a started service; calling
        // createController again with the same service calls onServiceStart on it again.
        service.onServiceStart();
        // Arguments follow the controller's constructor order: the screen receives dialogs and
        // menu toggles, while the view supplies the step handler, messages and progress.
        return new KickoffController(screen, kickoffRequestHandler, view, service, scannerHandler, permissionHelper, enrollmentManager, afwPreferences, agentConfiguration, adminManager, userPolicy, bundleIdResolver, permissionResultHandler, toastManager, stringRetriever);
    }
}
