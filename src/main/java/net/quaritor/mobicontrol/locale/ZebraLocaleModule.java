/*
 * Locale module annotated for the Zebra vendor and the MX321 feature. It binds LocaleManager to
 * ZebraLocaleManager as a singleton and registers the setlocale command with its kiosk URI
 * launcher, but not __locales.
 */
package net.quaritor.mobicontrol.locale;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.settings.ZebraLocaleManager;
import net.quaritor.mobicontrol.lockdown.kiosk.KioskLocaleLauncher;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.modules.PendingActionAndUriModule;

@ComponentModulesAnnotation(features = DeviceModel.ZEBRA_MX321)
@ComponentSpecAnnotation(requirements = Vendor.ZEBRA)
@ModuleName("locale")
public class ZebraLocaleModule extends PendingActionAndUriModule {
    @Override
    protected void configure() {
        // ChangeLocaleCommand receives this ZebraLocaleManager, so the way setlocale behaves on
        // these devices is decided by that class.
        bind(LocaleManager.class).to(ZebraLocaleManager.class).in(Singleton.class);
        getScriptCommandBinder().addBinding(ChangeLocaleCommand.COMMAND_NAME).to(ChangeLocaleCommand.class).in(Singleton.class);
        getUriLauncherMapBinder().addBinding(ChangeLocaleCommand.COMMAND_NAME).to(KioskLocaleLauncher.class);
    }
}
