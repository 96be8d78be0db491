package net.quaritor.mobicontrol.connectivity;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * The active network's info before Android 8.0, where neither Wi-Fi Aware nor LoWPAN exist (their
 * modules, under the same name, take over from API 26 and 27): it answers only what the capabilities
 * tell.
 */
@ModuleFlags(enabled = true)
@ComponentVersionAnnotation(patch = 25)
@ModuleName("network-connectivity-info")
public class AlphaHotelModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(NetworkInfoProvider.class).to(ActiveNetworkInfoProvider.class);
    }
}
