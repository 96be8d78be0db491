/*
 * Guice module for the generic locale feature. It binds LocaleManager and registers the setlocale
 * and __locales script commands as singletons. It also maps setlocale to the kiosk locale launcher
 * for URI handling.
 */
package net.quaritor.mobicontrol.locale;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.lockdown.kiosk.KioskLocaleLauncher;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.modules.PendingActionAndUriModule;
import net.quaritor.mobicontrol.modules.PlatformPermissionsRequired;

@PlatformPermissionsRequired
@ModuleName("locale")
public class LocaleModule extends PendingActionAndUriModule {

    @Override
    protected void configure() {
        bindLocaleManager();

        getScriptCommandBinder().addBinding(ChangeLocaleCommand.COMMAND_NAME).to(ChangeLocaleCommand.class).in(Singleton.class);
        getScriptCommandBinder().addBinding(ListLocalesCommand.COMMAND_NAME).to(ListLocalesCommand.class).in(Singleton.class);

        getUriLauncherMapBinder().addBinding(ChangeLocaleCommand.COMMAND_NAME).to(KioskLocaleLauncher.class);
    }

    /**
     * Kept public and apart from configure so a subclass can swap only the LocaleManager binding
     * and keep all command registrations.
     */
    public void bindLocaleManager() {
        bind(LocaleManager.class).to(PlusLocaleManager.class).in(Singleton.class);
    }

}
