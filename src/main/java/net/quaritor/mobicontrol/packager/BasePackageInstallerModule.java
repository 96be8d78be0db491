package net.quaritor.mobicontrol.packager;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

/**
 * Binds the package installer; subclasses add what their device kind needs.
 */
public abstract class BasePackageInstallerModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(AbstractPackageInstaller.class).to(PackageInstaller.class).in(Singleton.class);
        bind(PackageInstallHelper.class).in(Singleton.class);
        bind(InstallerSettings.class).in(Singleton.class);
        configureBindings();
    }

    protected void configureBindings() {
        // nothing more by default
    }
}
