/*
 * Toggles the mobile radio and mobile data through the telephony service, which is fetched once at
 * construction; each request is logged before it is made.
 */
package net.quaritor.mobicontrol.mobilesettings;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;

/**
 * {@link MobileSettingsManager} implementation based on {@link TelephonyManager}.
 */
public class Plus50MobileSettingsManager implements MobileSettingsManager {
    private final Logger2 logger;
    private final TelephonyManager telephonyManager;

    /**
     * Create an instance of mobile settings manager.
     *
     * @param context android context
     * @param logger MobiControl logger
     */
    @Inject
    public Plus50MobileSettingsManager(final Context context, final Logger2 logger) {
        this.logger = logger;

        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public boolean setRadioEnabled(boolean enabled) {
        logger.debug("[Plus50MobileDataManager][setMobileRadioEnable] enable: %s", enabled);
        // False when no telephony service was available; otherwise the platform call's own result.
        return null != telephonyManager && telephonyManager.setRadio(enabled);
    }

    @Override
    public boolean setMobileDataEnabled(boolean enabled) {
        logger.debug("[Plus50MobileDataManager][setMobileDataEnable] enable: %s", enabled);
        if (null != telephonyManager) {
            // setDataEnabled returns nothing, so true means only that the call was made without
            // throwing. An exception from it propagates to the caller.
            telephonyManager.setDataEnabled(enabled);
            return true;
        }
        return false;
    }
}
