/*
 * Tightens DefaultRcStrategy's permission test by also requiring signature consent for this app's
 * package, read reflectively from PackageManager.getSignatureConsent. Because isAfwCompatible and
 * supportedStrategies both call hasPermissions, the extra condition affects strategy selection and
 * the supported list alike.
 */
package net.quaritor.mobicontrol.rc.strategy;

import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

import net.quaritor.mobicontrol.permission.PermissionsChecker;
import net.quaritor.mobicontrol.remotecontrol.ServerVersionStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SignatureConsentRcStrategy extends DefaultRcStrategy {
    private static final Logger LOG = LoggerFactory.getLogger(SignatureConsentRcStrategy.class);
    private final Context context;

    public SignatureConsentRcStrategy(final Context context, final ServerVersionStore remoteControlConfig,
                                      final PermissionsChecker permissionChecker) {
        super(context, remoteControlConfig, permissionChecker);
        this.context = context;
    }


    @Override
    protected boolean hasPermissions() {
        // The reflective read happens only when the base permissions are already granted.
        return super.hasPermissions() && readSignatureConsent();
    }

    private boolean readSignatureConsent() {
        boolean contentVal = false;
        try {
            final PackageManager packageManager = context.getPackageManager();
            // Resolved by name on the runtime PackageManager class. If the method is absent or the
            // call throws, the error is logged and consent counts as false.
            Method method = packageManager.getClass().getMethod("getSignatureConsent", String.class);
            method.setAccessible(true);
            contentVal = (boolean) method.invoke(packageManager, context.getPackageName());
        } catch (final Exception e) {
            LOG.error("Exception", e);
        }
        return contentVal;
    }
}
