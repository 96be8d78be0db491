package net.quaritor.mobicontrol.remotecontrol;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.appcontrol.SamsungApplicationInfoManager;
import net.quaritor.mobicontrol.appcontrol.appinfo.ApplicationInfoManager;

/**
 * Google Guice module for Remote Control.
 */
public class RemoteControlModule extends RemoteControlBindingModule {

    @Override
    protected void configure() {
        super.configure();

        bind(InputInjector.class).to(InputInjectorImpl.class).in(Singleton.class);

        // Kept as a separate hook so subclasses replace only the ApplicationInfoManager binding.
        bindApplicationInfoManager();
    }

    void bindApplicationInfoManager() {
        bind(ApplicationInfoManager.class).to(SamsungApplicationInfoManager.class).in(Singleton.class);
    }

}
