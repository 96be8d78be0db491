/*
 * Variant of LocaleModule, annotated with component minor version 26, that keeps every command
 * binding but binds LocaleManager to ServiceLocaleManager.
 */
package net.quaritor.mobicontrol.locale;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.modules.PlatformPermissionsRequired;

@PlatformPermissionsRequired
@ComponentVersionAnnotation(minor = 26)
@ModuleName("locale")
public class PlusLocaleModule extends LocaleModule {
    @Override
    public void bindLocaleManager() {
        bind(LocaleManager.class).to(ServiceLocaleManager.class).in(Singleton.class);
    }
}
