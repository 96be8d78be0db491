package net.quaritor.mobicontrol.mobilesettings;

/**
 * Mobile settings management interface.
 */
public interface MobileSettingsManager {
    /**
     * Set the enable state of the mobile Radio.
     *
     * @param enabled the enabled state of mobile Radio
     * @return True, if success, false otherwise
     */
    boolean setRadioEnabled(final boolean enabled);

    /**
     * Set the enable state of the mobile data network.
     *
     * @param enabled the enabled state of mobile data
     * @return True, if success, false otherwise
     */
    boolean setMobileDataEnabled(final boolean enabled);
}
