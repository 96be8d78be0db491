/*
 * Exposes cellular network details to scripts as the "cellular" object, with each getter reading
 * the injected TelephonyInfo or SignalStrengthProvider on every call and keeping no cached state.
 * Roaming, carrier and signal strength return null while telephony is unavailable, so scripts see
 * null rather than a default value. The SIM serial, phone number and subscriber id are returned as
 * the telephony source gives them, without that availability check.
 */
package net.quaritor.mobicontrol.script.javascriptengine.hostobject.cellular;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Map;

import net.quaritor.mobicontrol.util.StringUtils2;
import net.quaritor.mobicontrol.hardware.SignalStrengthProvider;
import net.quaritor.mobicontrol.hardware.TelephonyInfo;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.BaseInjectableHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.HostObjects;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.JavaScriptGetter;

/**
 * Implementation of cellular JavaScript object.
 *
 */
public class CellularHostObject extends BaseInjectableHostObject {
    public static final String JAVASCRIPT_CLASS_NAME = "cellular";

    /**
     * Divisor that turns a 0 to 100 signal reading into a 0 to 1 ratio.
     */
    private static final double WHOLE_PERCENTAGE = 100D;

    private final TelephonyInfo telephonyInfo;
    private final SignalStrengthProvider signalStrengthInfo;

    /**
     * Constructs new instance of the class.
     *
     * @param hostObjectsMap     Registered injectable host objects.
     * @param telephonyInfo      TelephonyInfo interface
     * @param signalStrengthInfo SignalStrengthProvider interface
     */
    @Inject
    public CellularHostObject(@HostObjects final Map<String, Provider<BaseInjectableHostObject>> hostObjectsMap, final TelephonyInfo telephonyInfo, final SignalStrengthProvider signalStrengthInfo) {
        super(JAVASCRIPT_CLASS_NAME, hostObjectsMap);
        this.telephonyInfo = telephonyInfo;
        this.signalStrengthInfo = signalStrengthInfo;
    }

    @JavaScriptGetter("isRoaming")
    public Boolean isRoaming() {
        // Returns a boxed Boolean so the unavailable case can be null instead of false.
        return telephonyInfo.isTelephonyAvailable() ? Boolean.valueOf(telephonyInfo.isNetworkRoaming()) : null;
    }

    @JavaScriptGetter
    public String getCarrier() {
        final String carrierName = telephonyInfo.getNetworkOperatorName();
        // The name is read before the availability check, but it is returned only when telephony
        // is available and the name is non-empty; an empty name becomes null.
        return telephonyInfo.isTelephonyAvailable() && StringUtils2.isNotEmpty((CharSequence) carrierName) ? carrierName : null;
    }

    @JavaScriptGetter
    public String getSimSerialNumber() {
        return telephonyInfo.getSimSerialNumber();
    }

    @JavaScriptGetter
    public String getPhoneNumber() {
        return telephonyInfo.getPhoneNumber();
    }

    @JavaScriptGetter
    public String getSubscriberId() {
        return telephonyInfo.getSubscriberId();
    }

    @JavaScriptGetter
    public Double getSignalStrength() {
        final Double signalStrength = (double) signalStrengthInfo.getSignalStrength();
        // A raw reading of 75 becomes 0.75.
        final Double normalizedSignalStrength = signalStrength / WHOLE_PERCENTAGE;
        // A negative raw reading, such as -1, gives a negative ratio and is reported as null, as
        // is any reading taken while telephony is unavailable.
        return telephonyInfo.isTelephonyAvailable() && normalizedSignalStrength >= 0 ? normalizedSignalStrength : null;
    }

    @JavaScriptGetter
    public Integer getSignalStrengthInAsu() {
        final int signalStrengthInAsu = signalStrengthInfo.getSignalStrengthInAsu();
        // 99 marks an unknown ASU value
        return signalStrengthInAsu == 99 ? null : signalStrengthInAsu;
    }
}
