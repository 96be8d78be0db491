/*
 * Extends KickoffControllerFactory with one extra dependency, a UiRunner, and a creation method
 * for the enrollment screen. createEnrollment gives the service a new EnrollmentUiHandler bound to
 * the activity and the runner, then leaves building the controller to the base createController.
 * Because setCallback resets the service's state, each call starts the service afresh.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.user.MainUserPolicy;
import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.afw.AfwPreferences;
import net.quaritor.mobicontrol.mdm.AgentConfiguration;
import net.quaritor.mobicontrol.bundleid.BundleIdResolver;
import net.quaritor.mobicontrol.common.EnrollmentUiHandler;
import net.quaritor.mobicontrol.agent.EnrollmentManager;
import net.quaritor.mobicontrol.permission.PermissionManager;
import net.quaritor.mobicontrol.permission.PermissionResultHandler;
import net.quaritor.mobicontrol.strings.StringRetriever;
import net.quaritor.mobicontrol.toast.ToastManager;
import net.quaritor.mobicontrol.util.UiRunner;

public class EnrollmentServiceImpl extends KickoffControllerFactory {
    /**
     * Used only to build the EnrollmentUiHandler in createEnrollment.
     */
    private final UiRunner uiRunner;

    @Inject
    public EnrollmentServiceImpl(KickoffRequestHandler kickoffRequestHandler, ScannerHandler scannerHandler,
                          PermissionManager permissionManager, EnrollmentManager enrollmentManager,
                          AfwPreferences afwPreferences, AgentConfiguration agentConfiguration,
                          DeviceAdministrationManager deviceAdministrationManager, MainUserPolicy userAccount,
                          BundleIdResolver bundleIdResolver, PermissionResultHandler resultHandler,
                          ToastManager toastManager, StringRetriever stringRetriever,
                          UiRunner uiRunner) {

        super(kickoffRequestHandler, scannerHandler, permissionManager, enrollmentManager, afwPreferences,
                agentConfiguration, deviceAdministrationManager, userAccount, bundleIdResolver, resultHandler,
                toastManager, stringRetriever);
        this.uiRunner = uiRunner;
    }

    /**
     * The callback is set before the base class builds the controller, so the service is already
     * tied to this activity when createController receives it.
     */
    KickoffController createEnrollment(EnrollmentActivity enrollmentActivity,
                                          KickoffServiceBase enrollmentService,
                                          KickoffView enrollmentView) {

        enrollmentService.setCallback(new EnrollmentUiHandler(enrollmentActivity, uiRunner));

        return super.createController(enrollmentActivity, enrollmentService, enrollmentView);
    }

}
