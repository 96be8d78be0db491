/*
 * Guice module that binds MigrationHandler to MigrationHandlerImpl and registers the singleton
 * "__migrate" script command.
 */
package net.quaritor.mobicontrol.migration;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.BinderHolderModule;

public class MigrationBaseModule extends BinderHolderModule {
    @Override
    protected void configure() {
        bind(MigrationHandler.class).to(MigrationHandlerImpl.class);
        getScriptCommandBinder().addBinding("__migrate").to(MigrateScriptCommand.class).in(Singleton.class);
    }
}
