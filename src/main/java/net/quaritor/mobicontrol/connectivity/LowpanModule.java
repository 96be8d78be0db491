/*
 * Guice module that binds NetworkInfoProvider to LowpanInfoProvider; it has the same module name
 * and binds the same interface as WifiAwareModule, but declares minor version 27 instead of 26.
 */
package net.quaritor.mobicontrol.connectivity;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleFlags(enabled = true)
@ComponentVersionAnnotation(minor = 27)
@ModuleName("network-connectivity-info")
public class LowpanModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(NetworkInfoProvider.class).to(LowpanInfoProvider.class);
    }
}
