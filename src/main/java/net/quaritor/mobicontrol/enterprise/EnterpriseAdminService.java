/*
 * Connects the remote enterprise admin helper to the lifecycle that the superclass runs. Entering
 * the installed state registers a listener on the helper, and clearing admin state unregisters it.
 * An update only logs the MDM service version and digest. The listener maps a
 * device-admin-disabled event to onInstallInactive and every other event to onInstallActive. Both
 * constructors assign the helper and the resolver before they call checkEnterpriseState(), so
 * anything reached from that call already sees both fields set.
 */
package net.quaritor.mobicontrol.enterprise;

import android.content.Context;
import android.os.RemoteException;

import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Set;

import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.enterprise.config.EnterprisePackageResolver;
import net.quaritor.mobicontrol.enterprise.exception.EnterpriseServiceException;
import net.quaritor.mobicontrol.enterprise.remote.EnterpriseAdminHelper;
import net.quaritor.mobicontrol.mdm.DeviceModels;
import net.quaritor.mobicontrol.as.detection.PackageFilter;

public class EnterpriseAdminService extends EnterpriseLifecycleHandler {

    private static final Logger LOG = LoggerFactory.getLogger(EnterpriseAdminService.class);

    private final EnterpriseAdminHelper adminManager;
    private final EnterpriseAdminHelper.Listener adminListener = new EnterpriseAdminHelper.Listener() {
        @Override
        public void onEvent(final EnterpriseAdminHelper.Event event) {
            // Only the disabled event counts as inactive. Any other event value, including one
            // added later to the enum, is treated as active.
            if (event == EnterpriseAdminHelper.Event.EVENT_DEVICE_ADMIN_DISABLED) {
                onInstallInactive();
            } else
                onInstallActive();
        }
    };
    private final EnterprisePackageResolver config;

    @Inject
    EnterpriseAdminService(final Context ctx, final DeviceAdministrationManager devAdmin, final EnterpriseMdmControl enterpriseManager,
                           final EnterpriseStatusTracker reporter, final EnterpriseController enterpriseController, final @DeviceModels Set modelSet,
                           final PackageFilter packageFilter) {
        // Here the package name passed to the superclass is resolved from the Context. The second
        // constructor instead receives it as a parameter.
        super(devAdmin, enterpriseManager, reporter, enterpriseController, EnterprisePackageResolver.getPackageName(ctx), modelSet,
                packageFilter);
        config = new EnterprisePackageResolver(ctx);
        adminManager = new EnterpriseAdminHelper(ctx);
        checkEnterpriseState();
    }

    /**
     * Takes the helper, the resolver and the package name ready-made instead of building them from
     * a Context.
     */
    protected EnterpriseAdminService(final DeviceAdministrationManager devAdminMgr, final EnterpriseMdmControl control,
                                     final EnterpriseStatusTracker stateHolder, final EnterpriseController contr, final EnterpriseAdminHelper adms,
                                     final EnterprisePackageResolver con, final String packName, final @DeviceModels Set installed,
                                     final PackageFilter packageFilter) {
        super(devAdminMgr, control, stateHolder, contr, packName, installed, packageFilter);
        adminManager = adms;
        config = con;
        checkEnterpriseState();
    }

    @Override
    protected synchronized boolean isEnterpriseInstalled() {
        LOG.debug("begin");
        boolean result = true;
        try {
            adminManager.setListener(adminListener);
            LOG.info("Started enterprise admin monitor!");
        } catch (final RemoteException e) {
            LOG.warn("Exception", e);
            result = false;
        }
        LOG.debug("end");
        return result;
    }

    @Override
    protected synchronized void clearAdminState() {
        LOG.debug("begin");
        try {
            // Passing null detaches the listener. A RemoteException is only logged, so clearing
            // never throws.
            adminManager.setListener(null);
            LOG.info("Stopped enterprise admin monitor!");
        } catch (final RemoteException e) {
            LOG.warn("Exception", e);
        }
        LOG.debug("end");
    }

    @Override
    protected void updateAdminState() {
        try {
            // If either getter throws EnterpriseServiceException, the whole info line is replaced
            // by a warning, so neither value is logged.
            LOG.info("MDM service version={}, Digest={}", config.getVersion(),
                    config.getDigest());
        } catch (final EnterpriseServiceException e) {
            LOG.warn("Exception", e);
        }
    }

}
