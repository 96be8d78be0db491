/*
 * Exposes device actions and identity details to scripts as the "device" object. The two functions
 * act on the device: factoryReset and reboot each write a message through DsMessageLogger, then
 * delegate to the wipe manager or device service and return the outcome as a boolean. The getters
 * read hardware, build, connection and network sources on every call. Most map placeholder values
 * (unknown build values, an "Unavailable" hardware value, an empty MAC address) to null so scripts
 * can test for absence.
 */
package net.quaritor.mobicontrol.script.javascriptengine.hostobject.device;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Map;

import net.quaritor.comm.connection.ConnectionSettings;
import net.quaritor.mobicontrol.connectivity.NetworkInfoProvider2;
import net.quaritor.mobicontrol.device.DeviceService;
import net.quaritor.mobicontrol.device.DeviceWipeException;
import net.quaritor.mobicontrol.device.DeviceWipeManager;
import net.quaritor.mobicontrol.util.BuildInformation;
import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.script.DsMessageLogger;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.BaseInjectableHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.HostObjects;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.JavaScriptFunction;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.JavaScriptGetter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Injectable host object representing device JS API.
 *
 */
public class DeviceHostObject extends BaseInjectableHostObject {
    /**
     * Used only by factoryReset to record a failed wipe.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceHostObject.class);

    public static final String JAVASCRIPT_CLASS_NAME = "device";
    private final DeviceWipeManager deviceWipeManager;
    private final DsMessageLogger dsMessageLogger;
    private final HardwareInfo hardwareInfo;
    private final DeviceService deviceService;
    private final ConnectionSettings connectionSettings;
    private final BuildInformation buildInformation;
    private final NetworkInfoProvider2 networkInfo;

    /**
     * Constructs new instance of the class.
     *
     * @param hostObjectsMap    Registered injectable host objects.
     * @param deviceWipeManager DeviceWipeManager interface
     * @param dsMessageLogger   DsMessageLogger interface
     * @param hardwareInfo      HardwareInfo interface
     * @param deviceService     deviceService interface
     */
    @Inject
    public DeviceHostObject(@HostObjects final Map<String, Provider<BaseInjectableHostObject>> hostObjectsMap,
                            final DeviceWipeManager deviceWipeManager,
                            final DsMessageLogger dsMessageLogger,
                            final HardwareInfo hardwareInfo,
                            final DeviceService deviceService,
                            final ConnectionSettings connectionSettings,
                            final BuildInformation buildInformation,
                            final NetworkInfoProvider2 networkInfo) {
        super(JAVASCRIPT_CLASS_NAME, hostObjectsMap);
        this.deviceWipeManager = deviceWipeManager;
        this.dsMessageLogger = dsMessageLogger;
        this.hardwareInfo = hardwareInfo;
        this.deviceService = deviceService;
        this.connectionSettings = connectionSettings;
        this.buildInformation = buildInformation;
        this.networkInfo = networkInfo;
    }

    @JavaScriptFunction
    public boolean factoryReset() {
        // Only DeviceWipeException is caught and turned into false; any other exception from the
        // logger or the wipe manager propagates to the caller.
        try {
            dsMessageLogger.logMessage("Wipe command received");
            // Both wipe flags are passed as false, and returning true means only that this call
            // returned without throwing.
            deviceWipeManager.wipeDevice(false, false);
            return true;
        } catch (final DeviceWipeException ex) {
            LOGGER.error("Device failed to factory reset", ex);
            return false;
        }
    }

    @JavaScriptFunction
    public boolean reboot() {
        dsMessageLogger.logMessage("Reboot command received");
        // The result is whatever the device service reports, and the message logged above is also
        // passed as the reboot reason.
        return deviceService.rebootDevice("Reboot command received", 0);
    }

    @JavaScriptGetter
    public String getId() {
        return hardwareInfo.getModel();
    }

    @JavaScriptGetter
    public String getName() {
        // An absent device name yields an empty string, not null, unlike the other getters.
        return connectionSettings.getDeviceName().or("");
    }

    @JavaScriptGetter
    public String getManufacturer() {
        final String manufacturer = buildInformation.getManufacturer();
        // The raw build value is returned only when BuildInformation does not flag it as unknown;
        // otherwise scripts get null.
        return buildInformation.isUnknown(manufacturer) ? null : manufacturer;
    }

    @JavaScriptGetter
    public String getSerialNumber() {
        final String wifiMacAddress = hardwareInfo.getWifiMacAddress();
        // The exact string "Unavailable" is the only value mapped to null; any other value,
        // including an empty string, passes through unchanged.
        if ("Unavailable".equals(wifiMacAddress)) {
            return null;
        }
        return wifiMacAddress;
    }

    @JavaScriptGetter
    public String getModel() {
        final String model = buildInformation.getModel();
        return buildInformation.isUnknown(model) ? null : model;
    }

    @JavaScriptGetter(value = "isAirplaneMode", toggleOn = "upcomingJsApiVersion")
    public boolean isAirplaneMode() {
        return hardwareInfo.isWifiSupported();
    }

    @JavaScriptGetter(toggleOn = "upcomingJsApiVersion")
    public String getMacAddress() {
        final String macAddress = networkInfo.getMacAddress();
        // The provider must not return null, since isEmpty is called directly on its result; an
        // empty address becomes null.
        return macAddress.isEmpty() ? null : macAddress;
    }
}
