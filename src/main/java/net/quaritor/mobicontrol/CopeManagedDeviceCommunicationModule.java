/*
 * Message handler bindings for the COPE managed device feature, overriding four configuration
 * hooks of CommMessageHandlersModule. Each hook adds singleton handlers to an integer-keyed map
 * binder: 30, 25 and 31 for file info, file block and directory info; 140 for file redirect
 * status; 24 for the delta package list; 23 for device config. Whichever handler is bound to a
 * number is the one that handles that message type.
 */
package net.quaritor.mobicontrol;

import com.google.inject.Singleton;

import net.quaritor.comm.handlers.CopeManagedDeviceDeltaPackageListHandler;
import net.quaritor.comm.handlers.CopeManagedDeviceDeviceConfigHandler;
import net.quaritor.comm.handlers.CopeManagedDeviceDirectoryInfoHandler;
import net.quaritor.comm.handlers.CopeManagedDeviceFileBlockHandler;
import net.quaritor.comm.handlers.CopeManagedDeviceFileInfoHandler;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.redirect.FileRedirectStatusHandler;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

@ComponentModulesAnnotation(features = { DeviceModel.AFW_COPE_MANAGED_DEVICE})
@ComponentVersionAnnotation(minor = 26)
@ComponentSpecAnnotation(requirements = { Vendor.GOOGLE })
@ModuleName(value = "comm")
public class CopeManagedDeviceCommunicationModule extends CommMessageHandlersModule {

    @Override
    protected void configureFileMessageHandlers() {
        // Keys must stay unique across all hooks. Binding the same number twice is a Guice error
        // unless the map binder permits duplicates.
        getMapBinderConfigureMessageHandlers().addBinding(30)
                .to(CopeManagedDeviceFileInfoHandler.class)
                .in(Singleton.class);
        getMapBinderConfigureMessageHandlers().addBinding(25)
                .to(CopeManagedDeviceFileBlockHandler.class)
                .in(Singleton.class);
        getMapBinderConfigureMessageHandlers().addBinding(31)
                .to(CopeManagedDeviceDirectoryInfoHandler.class)
                .in(Singleton.class);
    }

    @Override
    protected void configureFileRedirectMessageHandler() {
        // The shared FileRedirectStatusHandler is reused here under key 140; it is not a
        // COPE-specific class.
        getMapBinderConfigureMessageHandlers().addBinding(140)
                .to(FileRedirectStatusHandler.class)
                .in(Singleton.class);
    }

    @Override
    protected void configurePackageMessageHandlers() {
        // Key 24 goes to the COPE delta package list handler.
        getMapBinderConfigureMessageHandlers().addBinding(24)
            .to(CopeManagedDeviceDeltaPackageListHandler.class)
            .in(Singleton.class);
    }

    @Override
    protected void configureDeviceConfigHandler() {
        getMapBinderConfigureMessageHandlers().addBinding(23)
            .to(CopeManagedDeviceDeviceConfigHandler.class)
            .in(Singleton.class);
    }
}
