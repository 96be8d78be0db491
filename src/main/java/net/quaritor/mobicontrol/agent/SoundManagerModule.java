/*
 * Enabled module named sound-manager that binds the concrete SoundManager class to itself in
 * singleton scope, so every injection point shares one instance.
 */
package net.quaritor.mobicontrol.agent;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.sound.SoundManager;

@ModuleFlags(enabled = true)
@ModuleName(value = "sound-manager")
public class SoundManagerModule extends BinderHolderModule {

    @Override
    protected void configure() {
        bind(SoundManager.class).in(Singleton.class);
    }
}
