package net.quaritor.mobicontrol.mobilesettings;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;

/**
 * {@link MobileSettingsManager} implementation based on {@link ConnectivityManager}.
 */
public class GenericMobileSettingsManager implements MobileSettingsManager {
    private final Logger2 logger;
    private final ConnectivityManager connectivityManager;
    private static final Object FAILED = new Object();

    /**
     * Create an instance of mobile settings manager.
     *
     * @param context android context
     * @param logger MobiControl logger
     */
    @Inject
    public GenericMobileSettingsManager(final Context context, final Logger2 logger) {
        this.logger = logger;

        // The service may be null. Both setters then return false instead of throwing.
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public boolean setRadioEnabled(boolean enabled) {
        logger.debug("[Generic40MobileSettingsManager][setMobileRadioEnable] enable: %s", enabled);
        // The result of setRadio is returned as is.
        return null != connectivityManager && Boolean.TRUE.equals(callHidden("setRadio",
                new Class<?>[]{int.class, boolean.class}, ConnectivityManager.TYPE_MOBILE, enabled));
    }

    @Override
    public boolean setMobileDataEnabled(boolean enabled) {
        logger.debug("[Generic40MobileSettingsManager][setMobileDataEnable] enable: %s", enabled);
        if (null != connectivityManager) {
            // Reports true when the call succeeds, because this call returns no result.
            return callHidden("setMobileDataEnabled", new Class<?>[]{boolean.class}, enabled) != FAILED;
        }
        return false;
    }

    /**
     * The platform's hidden ConnectivityManager methods (up to API 20), which the SDK does not declare.
     */
    private Object callHidden(final String name, final Class<?>[] types, final Object... args) {
        try {
            return ConnectivityManager.class.getMethod(name, types).invoke(connectivityManager, args);
        } catch (final ReflectiveOperationException e) {
            logger.error("[Generic40MobileSettingsManager][%s] failed: %s", name, e);
            return FAILED;
        }
    }
}
