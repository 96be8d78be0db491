/*
 * Binds NetworkPreference, the undecorated DefaultTelephonyInfo under LoggingTelephonyInfo's named
 * key, and the mobile traffic source, then calls the bindSignalProvider hook.
 */
package net.quaritor.mobicontrol.hardware;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.name.Names;

import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleFlags(enabled = true)
@ModuleName(value = "telephony-info-decorator")
public class TelephonyDecoratorBaseModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(NetworkPreference.class).in(Singleton.class);
        bind(TelephonyInfo.class).annotatedWith(Names.named(LoggingTelephonyInfo.BASE_BINDING_NAME))
                .to(DefaultTelephonyInfo.class).in(Singleton.class);
        bind(MobileTrafficSource.class).to(MobileTrafficStats.class);

        bindSignalProvider();
    }

    /**
     * Package-private hook; CellInfoDecoratorModule overrides it to bind the cell-info provider
     * instead, so SignalStrengthProvider gets one binding.
     */
    void bindSignalProvider() {
        bind(SignalStrengthProvider.class).to(DefaultSignalStrengthProvider.class);
    }
}
