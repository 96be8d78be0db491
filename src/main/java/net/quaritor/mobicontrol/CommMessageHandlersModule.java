package net.quaritor.mobicontrol;

import com.google.inject.Singleton;

import java.util.Map;

import net.quaritor.comm.BinaryMessageStrategy;
import net.quaritor.comm.BinaryMessageType;
import net.quaritor.comm.communication.module.CommunicationBaseModule;
import net.quaritor.comm.handlers.DeviceConfigHandler;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.redirect.FileRedirectMessageHandler;

@ModuleFlags(enabled = true)
@ModuleName("comm")
public class CommMessageHandlersModule extends CommunicationBaseModule {

    @Override
    protected void configureMessageHandlers() {
        // Keeps the base handlers and adds the file redirect, package and device configuration
        // handlers, each in a hook the managed-profile and managed-device variants override.
        super.configureMessageHandlers();
        configureFileRedirectMessageHandler();
        configurePackageMessageHandlers();
        configureDeviceConfigHandler();
    }

    protected void configureFileRedirectMessageHandler() {
        getMapBinderConfigureMessageHandlers().addBinding(140).to(FileRedirectMessageHandler.class).in(Singleton.class);
    }

    /**
     * No package handler in the generic agent; variants bind message 24.
     */
    protected void configurePackageMessageHandlers() {
    }

    protected void configureDeviceConfigHandler() {
        getMapBinderConfigureMessageHandlers().addBinding(23).to(DeviceConfigHandler.class).in(Singleton.class);
    }

    @Override
    protected void configureBinaryMessageStrategies(Map<BinaryMessageType, Class<? extends BinaryMessageStrategy>> map) {

    }
}
