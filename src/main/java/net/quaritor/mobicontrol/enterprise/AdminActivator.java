/*
 * Makes the agent a device administrator and removes that role again. It counts as ready when
 * either the platform DevicePolicyManager or the remote admin helper reports the admin active.
 * start() attempts a silent setActiveAdmin only when not ready, and stop() asks the helper to
 * deactivate only when ready. Both are synchronized, so on one instance the readiness check and
 * the action that follows it are not interleaved with another start or stop.
 */
package net.quaritor.mobicontrol.enterprise;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.quaritor.mobicontrol.enterprise.config.EnterprisePackageResolver;
import net.quaritor.mobicontrol.enterprise.remote.EnterpriseAdminHelper;

public class AdminActivator implements EnterpriseController {

    private static final Logger LOG = LoggerFactory.getLogger(AdminActivator.class);

    private final DevicePolicyManager devicePolicyManager;
    private final String packageName;
    private final EnterpriseAdminHelper connector;

    @Inject
    public AdminActivator(final Context context) {
        devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        packageName = EnterprisePackageResolver.getPackageName(context);
        connector = new EnterpriseAdminHelper(context);
    }

    @Override
    public boolean isReady() {
        boolean b = false;
        try {
            // Either source is enough to count as ready. Any exception, including one from the
            // remote helper, is logged at debug level and the method reports not ready instead of
            // throwing.
            b = devicePolicyManager.isAdminActive(adminComponent(packageName)) || connector.isAdminActive();
        } catch (Exception e) {
            LOG.debug("Exception", e);
        }
        return b;
    }

    @Override
    public synchronized void start() {
        LOG.debug("begin");
        if (!isReady()) {
            LOG.info("Making pkg{{}} admin", packageName);
            try {
                // A failure here is only logged, so a caller has to call isReady() again to learn
                // whether activation took effect.
                devicePolicyManager.setActiveAdmin(adminComponent(packageName), true);
            } catch (final Exception e) {
                LOG.warn("Silent admin activation failed", e);
            }
        }
        LOG.debug("end");
    }

    @Override
    public synchronized void stop() {
        LOG.debug("begin");
        if (isReady()) {
            connector.deactivateAdmin();
            LOG.warn("Enterprise admin deactivated!");
        }
        LOG.debug("end");
    }

    private ComponentName adminComponent(final String packName) {
        // The component's package is the one passed in, but its receiver class is a fixed simple
        // name placed in this class's own Java package.
        return new ComponentName(packName, getClass().getPackage().getName() + ".SotiAdminReceiver");
    }

}
