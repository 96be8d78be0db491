/*
 * Reboot action that asks DevicePolicyManager to reboot on behalf of the injected admin component
 * and turns its two known failures into RebootException. The other collaborators only go to
 * BaseRebootAction, and the string argument is not used.
 */
package net.quaritor.mobicontrol.device;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.scheduler.CoreTaskScheduler;
import net.quaritor.mobicontrol.hardware.RemovableMountManager;

/**
 * Device reboot using {@link DevicePolicyManager#reboot(ComponentName)}.
 */
public class RebootDeviceAction extends BaseRebootAction {

    /**
     * Admin receiver passed to DevicePolicyManager.reboot, which throws SecurityException when
     * this component is not the device owner.
     */
    private final ComponentName adminComponent;

    /**
     * Create new reboot instance.
     *
     * @param adminComponent admin component.
     * @param devicePolicyManager device policy manager.
     * @param context application/activity context.
     */
    @Inject
    public RebootDeviceAction(
            @Admin final ComponentName adminComponent,
            final DevicePolicyManager devicePolicyManager,
            final Context context,
            final CoreTaskScheduler coreTaskScheduler,
            final RemovableMountManager removableMountManager) {
        super(context, devicePolicyManager, coreTaskScheduler, removableMountManager);
        this.adminComponent = adminComponent;
    }

    // SUPPRESS CHECKSTYLE JavadocMethod
    @SuppressWarnings("checkstyle:javadocmethod")
    @Override
    public void reboot(final String stringArg) throws RebootException {
        try {
            // SecurityException maps to a permission message and IllegalStateException to an
            // ongoing-call message; any other runtime exception passes through unchanged.
            devicePolicyManager.reboot(adminComponent);
        } catch (final SecurityException e) {
            throw new RebootException("Permission denied", e);
        } catch (final IllegalStateException e) {
            throw new RebootException("Device has ongoing call", e);
        }
    }
}
