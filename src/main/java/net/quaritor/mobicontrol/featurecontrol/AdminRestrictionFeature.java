/*
 * Extends the base restriction message manager so that each add or remove of a restriction key is
 * also passed to the device-policy wrapper. Adding a key sets it as the short support message.
 * Removing a key sets it as the long support message. In both cases the inherited handling runs
 * first.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.afw.cope.deviceownerdpm.DevicePolicyServiceWrapper;

public class AdminRestrictionFeature extends BaseRestrictionMessageManager {

    private final DevicePolicyServiceWrapper copeDpmHelper;

    @Inject
    public AdminRestrictionFeature(@Admin final ComponentName adminName, final DevicePolicyManager dpm,
                                   DevicePolicyServiceWrapper copeDpmHelper) {
        super(adminName, dpm);
        this.copeDpmHelper = copeDpmHelper;
    }

    @Override
    public void addRestriction(String key) {
        super.addRestriction(key);
        copeDpmHelper.setShortSupportMessage(key);
    }

    @Override
    public void removeRestriction(String key) {
        super.removeRestriction(key);
        copeDpmHelper.setLongSupportMessage(key);
    }
}
