/*
 * Pairs the DisableWifiManagement setting name with Android's DISALLOW_CONFIG_WIFI user
 * restriction. The user-restriction base holds all the behaviour and is handed the store and the
 * policy wrapper as they are.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.os.UserManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.afw.cope.deviceownerdpm.DevicePolicyServiceWrapper;
import net.quaritor.mobicontrol.featurecontrol.certified.UserRestrictionFeature;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class DisableWifiFeature extends UserRestrictionFeature {
    /**
     * Disable WiFi.
     */
    @Inject
    public DisableWifiFeature(final SettingsStore store,final DevicePolicyServiceWrapper copeDpmHelper) {
        super("DisableWifiManagement", UserManager.DISALLOW_CONFIG_WIFI, store, copeDpmHelper);
    }
}
