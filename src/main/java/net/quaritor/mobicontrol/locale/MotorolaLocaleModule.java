/*
 * Locale module annotated for the Motorola vendor and the MX134 and MX321 features. It binds
 * LocaleManager to LocaleSettingHandler and registers only the setlocale command with its kiosk
 * URI launcher, so __locales is not offered on these devices.
 */
package net.quaritor.mobicontrol.locale;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.settings.LocaleSettingHandler;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.lockdown.kiosk.KioskLocaleLauncher;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.modules.PendingActionAndUriModule;

@ComponentModulesAnnotation(features = {DeviceModel.MOTOROLA_MX134, DeviceModel.MOTOROLA_MX321})
@ComponentSpecAnnotation(requirements = Vendor.MOTOROLA)
@ModuleName("locale")
public class MotorolaLocaleModule extends PendingActionAndUriModule {
    @Override
    protected void configure() {
        // With singleton scope, ChangeLocaleCommand and any other class that injects LocaleManager
        // share one LocaleSettingHandler.
        bind(LocaleManager.class).to(LocaleSettingHandler.class).in(Singleton.class);
        getScriptCommandBinder().addBinding(ChangeLocaleCommand.COMMAND_NAME).to(ChangeLocaleCommand.class).in(Singleton.class);
        getUriLauncherMapBinder().addBinding(ChangeLocaleCommand.COMMAND_NAME).to(KioskLocaleLauncher.class);
    }
}
