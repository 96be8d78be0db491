/*
 * Mobile settings manager whose radio and mobile data setters change nothing and return false.
 */
package net.quaritor.mobicontrol.mobilesettings;

/**
 * Dummy {@link MobileSettingsManager} that always returns false.
 */
public class DisabledMobileSettingsManager implements MobileSettingsManager {

    @Override
    public boolean setRadioEnabled(final boolean enabled) {
        return false;
    }

    @Override
    public boolean setMobileDataEnabled(final boolean enabled) {
        return false;
    }
}
