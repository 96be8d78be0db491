/*
 * Decorates another TelephonyInfo, obtained through the named binding BASE_BINDING_NAME, by
 * logging raw TelephonyManager state before forwarding each call. All methods except isApnReady
 * and getUnformattedPhoneNumber log first, and none alters the delegate's result. The class holds
 * its own TelephonyManager from the Context, separate from the one the delegate uses.
 */
package net.quaritor.mobicontrol.hardware;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import net.quaritor.mobicontrol.log.Logger2;

/**
 * A logging decorator for {@link TelephonyInfo}
 */
public class LoggingTelephonyInfo implements TelephonyInfo {
    /**
     * Shared with TelephonyDecoratorBaseModule, which binds the undecorated DefaultTelephonyInfo
     * under this name; the unqualified TelephonyInfo key points at this class, so injecting that
     * key here would be circular.
     */
    public static final String BASE_BINDING_NAME = "TelephonyInfo.base";
    private final TelephonyInfo delegate;
    private final Logger2 logger;
    private final TelephonyManager telephonyManager;

    @Inject
    public LoggingTelephonyInfo(@Named(BASE_BINDING_NAME) TelephonyInfo delegate,
                                Context context, Logger2 logger) {
        this.delegate = delegate;
        this.logger = logger;
        // May be null on devices without telephony; logTelephonyState then logs a warning instead
        // of reading state.
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private void logTelephonyState() {
        if (telephonyManager == null) {
            logger.warn("[LoggingTelephonyInfoDecorator] telephonyManager is null");
        } else {
            logger.debug("[LoggingTelephonyInfoDecorator] sim state = %s, network type = %s, phone type = %s, line 1 number = %s ",
                    telephonyManager.getSimState(),
                    telephonyManager.getNetworkType(),
                    telephonyManager.getPhoneType(),
                    telephonyManager.getLine1Number());
        }
    }

    @Override
    public boolean isApnReady() {
        // Forwarded without logging, as is getUnformattedPhoneNumber.
        return delegate.isApnReady();
    }

    @Override
    public String getPhoneNumber() {
        logTelephonyState();
        return delegate.getPhoneNumber();
    }

    @Override
    public String getUnformattedPhoneNumber() {
        return delegate.getUnformattedPhoneNumber();
    }

    @Override
    public PhoneType getPhoneType() {
        logTelephonyState();
        return delegate.getPhoneType();
    }

    @Override
    public boolean isNetworkRoaming() {
        logTelephonyState();
        return delegate.isNetworkRoaming();
    }

    @Override
    public boolean isTelephonyAvailable() {
        logTelephonyState();
        return delegate.isTelephonyAvailable();
    }

    @Override
    public boolean isSimReady() {
        logTelephonyState();
        return delegate.isSimReady();
    }

    @Override
    public boolean isSimPresent() {
        logTelephonyState();
        return delegate.isSimPresent();
    }

    @Override
    public String getNetworkOperatorName() {
        logTelephonyState();
        return delegate.getNetworkOperatorName();
    }

    @Override
    public String getSimOperatorName() {
        logTelephonyState();
        return delegate.getSimOperatorName();
    }

    @Override
    public String getSubscriberId() {
        logTelephonyState();
        return delegate.getSubscriberId();
    }

    @Override
    public String getSimSerialNumber() {
        logTelephonyState();
        return delegate.getSimSerialNumber();
    }
}
