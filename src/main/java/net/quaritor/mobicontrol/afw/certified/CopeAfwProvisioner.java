package net.quaritor.mobicontrol.afw.certified;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.afw.AfwPreferences;
import net.quaritor.mobicontrol.util.ContextBinding;

/**
 * The device owner of a COPE device is provisioned as a managed device; its work profile is
 * created afterwards.
 */
public class CopeAfwProvisioner extends ManagedDeviceProvisioner {
    @Inject
    public CopeAfwProvisioner(final ContextBinding adminContext, @Admin final ComponentName admin,
                              final DevicePolicyManager dpm, final AfwPreferences afwPreferences) {
        super(adminContext, admin, dpm, afwPreferences);
    }
}
