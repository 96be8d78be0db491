/*
 * Registers one binding under the module name connection-factory: SocketConnector bound to itself
 * in singleton scope, so every injection of it within the injector receives the same instance.
 */
package net.quaritor.comm.communication.module;

import com.google.inject.Singleton;

import net.quaritor.comm.communication.socket.SocketConnector;
import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleFlags(enabled = true)
@ModuleName(value="connection-factory")
public class ConnectionFactoryModule extends BinderHolderModule {
    @Override
    protected void configure() {
        bind(SocketConnector.class).in(Singleton.class);
    }
}
