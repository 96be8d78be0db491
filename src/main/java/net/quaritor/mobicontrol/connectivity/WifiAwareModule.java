/*
 * Guice module that binds NetworkInfoProvider to WifiAwareInfoProvider; LowpanModule uses the same
 * module name and interface but declares minor version 27 instead of 26.
 */
package net.quaritor.mobicontrol.connectivity;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleFlags(enabled = true)
@ComponentVersionAnnotation(minor = 26)
@ModuleName("network-connectivity-info")
public class WifiAwareModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(NetworkInfoProvider.class).to(WifiAwareInfoProvider.class);
    }
}
