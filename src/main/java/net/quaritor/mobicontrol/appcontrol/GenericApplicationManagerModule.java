package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * The application manager of a device without vendor or AfW management.
 */
@ModuleName("application-manager")
public class GenericApplicationManagerModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(ApplicationManager.class).to(GenericApplicationManager.class).in(Singleton.class);
    }
}
