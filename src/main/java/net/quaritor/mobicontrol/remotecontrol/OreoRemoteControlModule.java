package net.quaritor.mobicontrol.remotecontrol;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.appcontrol.SamsungOreoApplicationInfoManager;
import net.quaritor.mobicontrol.appcontrol.appinfo.ApplicationInfoManager;

/**
 * Same bindings as RemoteControlModule, except ApplicationInfoManager uses
 * SamsungOreoApplicationInfoManager.
 */
public class OreoRemoteControlModule extends RemoteControlModule {
    @Override
    void bindApplicationInfoManager() {
        bind(ApplicationInfoManager.class).to(SamsungOreoApplicationInfoManager.class).in(Singleton.class);
    }
}
