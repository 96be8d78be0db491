package net.quaritor.mobicontrol.lockdown.kiosk;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Registered by the module registry for the configuration below. Nothing in its package is left
 * for it to bind, so it binds nothing: the smallest module the registry accepts.
 */
@ModuleName("lockdown-kiosk-splash-screen")
public class SplashScreenModule extends AbstractModule {

    @Override
    protected void configure() {
    }
}
