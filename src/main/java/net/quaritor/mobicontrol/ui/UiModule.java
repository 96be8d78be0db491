/*
 * Guice module that makes the logo provider and the two profile package download classes
 * singletons.
 */
package net.quaritor.mobicontrol.ui;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.ui.profiles.ProfilePackageBackgroundProgressNotifier;
import net.quaritor.mobicontrol.ui.profiles.ProfilePackageDownloadListener;

@ModuleFlags(enabled = true)
@ModuleName("ui")
public class UiModule extends AbstractModule {
    @Override
    protected void configure() {
        // Singleton scope means every injection point receives one shared instance of each class.
        bind(LogoProvider.class).in(Singleton.class);
        bind(ProfilePackageDownloadListener.class).in(Singleton.class);
        bind(ProfilePackageBackgroundProgressNotifier.class).in(Singleton.class);
    }

}
