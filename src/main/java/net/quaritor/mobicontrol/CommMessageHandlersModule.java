package net.quaritor.mobicontrol;

import com.google.inject.Singleton;

import java.util.Map;

import net.quaritor.comm.BinaryMessageStrategy;
import net.quaritor.comm.BinaryMessageType;
import net.quaritor.comm.communication.module.CommunicationBaseModule;
import net.quaritor.comm.handlers.DeviceConfigHandler;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleName("comm")
public class CommMessageHandlersModule extends CommunicationBaseModule {

    @Override
    protected void configureMessageHandlers() {
        // Keeps the base handlers and adds DeviceConfigHandler under message id 23.
        super.configureMessageHandlers();

        getMapBinderConfigureMessageHandlers().addBinding(23).to(DeviceConfigHandler.class).in(Singleton.class);
    }

    @Override
    protected void configureBinaryMessageStrategies(Map<BinaryMessageType, Class<? extends BinaryMessageStrategy>> map) {

    }
}
