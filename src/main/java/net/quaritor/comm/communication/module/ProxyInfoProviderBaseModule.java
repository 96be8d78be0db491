/*
 * Binds ProxyResolver to ApnProxyResolver under the module name proxy-info-provider.
 */
package net.quaritor.comm.communication.module;

import com.google.inject.Singleton;

import net.quaritor.comm.communication.proxy.ApnProxyResolver;
import net.quaritor.comm.communication.proxy.ProxyResolver;
import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleFlags(enabled = true)
@ModuleName(value="proxy-info-provider")
public class ProxyInfoProviderBaseModule extends BinderHolderModule {
    @Override
    protected void configure() {
        // The link itself is unscoped, but ApnProxyResolver is a singleton on the next line, so
        // all ProxyResolver injections share one resolver.
        bind(ProxyResolver.class).to(ApnProxyResolver.class);
        bind(ApnProxyResolver.class).in(Singleton.class);
    }
}
