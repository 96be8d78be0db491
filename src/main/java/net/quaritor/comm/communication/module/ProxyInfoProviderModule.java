/*
 * Subclass of the base proxy-info-provider module that links ProxyResolver to AndroidProxyResolver
 * instead, marked with minor version 23.
 */
package net.quaritor.comm.communication.module;

import com.google.inject.Singleton;

import net.quaritor.comm.communication.proxy.AndroidProxyResolver;
import net.quaritor.comm.communication.proxy.ProxyResolver;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Configures proxy-info-provider for Android.
 */
@ModuleFlags(enabled = true)
@ComponentVersionAnnotation(minor=23)
@ModuleName(value="proxy-info-provider")
public class ProxyInfoProviderModule extends ProxyInfoProviderBaseModule {

	@Override
	protected void configure() {
		// configure is replaced without calling super, so only these two bindings come from this
		// module and the base class's ApnProxyResolver bindings are not made.
		bind(ProxyResolver.class)
				.to(AndroidProxyResolver.class);
		bind(AndroidProxyResolver.class)
				.in(Singleton.class);
	}

}
