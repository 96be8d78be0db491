/*
 * Guice bindings for Casio devices. CasioDeviceApi is supplied through LazyInstanceProvider, which
 * caches one instance. Because the provider itself is a singleton, that cached instance is shared
 * by every injection, even though the CasioDeviceApi binding carries no scope.
 */
package net.quaritor.mobicontrol;

import casio.sdk.device.api.core.CasioDeviceApi;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

@ComponentSpecAnnotation(requirements = { Vendor.CASIO })
@ModuleName(value = "casio-core")
public class CasioModule extends AbstractModule {
    @Override
    protected void configure() {
        // Without this scope, each use of the provider binding could get a new provider with its
        // own cache, and therefore a different CasioDeviceApi.
        bind(LazyInstanceProvider.class).in(Singleton.class);
        bind(CasioDeviceApi.class).toProvider(LazyInstanceProvider.class);
    }
}
