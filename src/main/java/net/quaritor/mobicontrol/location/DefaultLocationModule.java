package net.quaritor.mobicontrol.location;

import com.google.inject.AbstractModule;
import com.google.inject.Binder;
import com.google.inject.Singleton;
import com.google.inject.multibindings.MapBinder;

import net.quaritor.comm.CommLBSMsg;
import net.quaritor.comm.CommMsg;
import net.quaritor.comm.MessageHandlers;
import net.quaritor.comm.factory.MessageFactory;
import net.quaritor.mobicontrol.CommMessageProviders;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Enabled by default. Binds the tracker to the platform LocationManager provider, and the server's
 * location requests to their handler.
 */
@ModuleFlags(enabled = true)
@ModuleName(value = "lbs-provider")
public class DefaultLocationModule extends AbstractModule {
	@Override
    protected void configure() {
        bind(LocationTracker.class).to(LocationManagerProvider.class);
        bindLbsMessages(binder());
    }

    /**
     * The server's location requests (type 35) are read as CommLBSMsg and answered by LbsMessageHandler,
     * which takes only GPS provider fixes.
     */
    static void bindLbsMessages(final Binder binder) {
        binder.bind(StringFilter.class).to(GpsProviderFilter.class);
        MapBinder.newMapBinder(binder, Integer.class, MessageFactory.class, CommMessageProviders.class)
                .addBinding(CommMsg.MSG_TYPE_LBS).toInstance(CommLBSMsg::new);
        MapBinder.newMapBinder(binder, Integer.class, ServerMessageHandler.class, MessageHandlers.class)
                .addBinding(CommMsg.MSG_TYPE_LBS).to(LbsMessageHandler.class).in(Singleton.class);
    }
}
