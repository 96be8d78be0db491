/*
 * Answers the platform's private-key alias request for the certified admin. An alias is handed
 * back only when it is non-empty and the injected CertificateResolver can resolve it. Before that,
 * an AliasCallback built from the request intent is asked whether access is granted and is then
 * told to grant that alias. All other behaviour comes from AfwCertifiedDeviceAdminReceiver, which
 * receives this constructor's dependencies in its own parameter order.
 */
package net.quaritor.mobicontrol.afw.certified;

import net.quaritor.mobicontrol.afw.certified.enrollment.BundleEnrollmentHandler;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;

import javax.inject.Inject;

import net.quaritor.comm.communication.state.StateMachineView;
import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.admin.DeviceAdminHelper;
import net.quaritor.mobicontrol.agent.EnrollmentManager;
import net.quaritor.mobicontrol.auth.FailedPasswordService;
import net.quaritor.mobicontrol.certificate.CertificateResolver;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.toggle.ToggleRouter;
import net.quaritor.mobicontrol.util.AliasCallback;
import net.quaritor.mobicontrol.util.StringUtils2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Device admin implementation for AFW certified solution.
 */
public class Afw60CertifiedDeviceAdminReceiver extends AfwCertifiedDeviceAdminReceiver {

    private static final Logger LOGGER = LoggerFactory.getLogger(Afw60CertifiedDeviceAdminReceiver.class);
    /**
     * Looks up aliases for onChoosePrivateKeyAlias; a null result from resolve means the alias is
     * unknown and the request is refused.
     */
    private final CertificateResolver certificateResolver;

    @Inject
    public Afw60CertifiedDeviceAdminReceiver(AdminContext admin, DeviceAdminHelper deviceAdminHelper, FailedPasswordService failedPasswordService,
                                             MessageBus messageBus, Handler handler, CertificateResolver certificateResolver, StateMachineView stateMachineView,
                                             EnrollmentManager enrollmentManager, ToggleRouter toggleRouter,
                                             BundleEnrollmentHandler provisioningCompleteHandler) {
        // Arguments are reordered here: the parent takes handler after toggleRouter, while this
        // constructor receives it before certificateResolver.
        super(admin, deviceAdminHelper, failedPasswordService, messageBus, stateMachineView, enrollmentManager, toggleRouter, handler, provisioningCompleteHandler);
        this.certificateResolver = certificateResolver;
    }

    @Override
    public String onChoosePrivateKeyAlias(Context context, Intent intent, int uid, Uri uri, String alias) {
        // Both checks run before any callback work, so an empty or unresolvable alias returns null
        // without reading the intent.
        if (StringUtils2.isEmpty((CharSequence) alias) || certificateResolver.resolve(alias) == null) {
            LOGGER.debug("Cannot find alias {}", alias);
            return null;
        }

        LOGGER.debug("Found alias return {}", alias);
        try {
            AliasCallback callback = new AliasCallback(intent);
            // When the callback reports no grant, null is returned and grant is never called.
            if (!callback.isGranted()) {
                return null;
            }
            callback.grant(alias);
        } catch (RemoteException e) {
            // A RemoteException from the callback is only logged, and execution falls through to
            // return the alias.
            LOGGER.error("Failed to invoke alias callback", e);
        }

        return alias;
    }
}
