/*
 * Guice module that adds to the base device bindings a singleton DeviceInfoImpl serving
 * DeviceInfo. Only when the reported manufacturer equals the PIDION vendor name, ignoring case,
 * does it add two qualified string constants and the install_system_update script command backed
 * by OtaUpdateCommand. The manufacturer check runs while configure runs, so which bindings exist
 * depends on the device the injector is built on.
 */
package net.quaritor.mobicontrol.device;

import com.google.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.quaritor.mobicontrol.modules.AfwReady;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.util.DisplayMetricsHelper;

/**
 * Base guice module for device bindings; adds OTA update bindings on Pidion devices.
 */
@AfwReady
@ModuleName(value = "device")
public class BaseDeviceModule2 extends BaseDeviceModule {

    private static final Logger LOG = LoggerFactory.getLogger(BaseDeviceModule2.class);

    @Override
    protected void configure() {
        // Parent bindings are added first; GarminSettingsTileModule and SystemUpdateDeviceModule
        // call this configure in turn and so inherit everything bound here.
        super.configure();
        bind(DeviceInfoImpl.class).in(Singleton.class);
        // DeviceInfo links to the scoped DeviceInfoImpl key above, so injecting either type yields
        // the same single instance.
        bind(DeviceInfo.class).to(DeviceInfoImpl.class);
        bindIfManufacturerSupported();
    }

    private void bindIfManufacturerSupported() {
        if (isSupportedManufacturer()) {
            bindOtaUpdate();
        }
    }

    private void bindOtaUpdate() {
        LOG.debug("device vendor is {}", Vendor.PIDION.name());
        bind(String.class).annotatedWith(IntentActionName.class).toInstance("android.intent.action.OTA_UPDATE_START");
        bind(String.class).annotatedWith(ExtraKeyName.class).toInstance("ota_path");
        // Adds install_system_update to the script command binder, mapped to OtaUpdateCommand;
        // this happens only on the manufacturer-matching path.
        getScriptCommandBinder().addBinding("install_system_update").to(OtaUpdateCommand.class);
    }

    /**
     * The null check stays first; the manufacturer matches the vendor by name, in any case.
     */
    private boolean isSupportedManufacturer() {
        return DisplayMetricsHelper.getManufacturer() != null
                && Vendor.PIDION.name().equalsIgnoreCase(DisplayMetricsHelper.getManufacturer());
    }
}
