package net.quaritor.mobicontrol.messagebox;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Guice module for binding MessageWindow classes.
 */
@ModuleName("message-box-manager")
@ModuleFlags(enabled = true)
public class MessageBoxModule extends AbstractModule {
    @Override
    protected void configure() {
        // Singleton scope gives every caller the same manager instance.
        bind(MessageBoxManager.class).to(MessageBoxManagerImpl.class).in(Singleton.class);
    }
}
