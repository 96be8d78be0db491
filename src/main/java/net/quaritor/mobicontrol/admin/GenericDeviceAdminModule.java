package net.quaritor.mobicontrol.admin;

import android.content.BroadcastReceiver;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Device administration where no vendor or Android for Work module applies: the admin callbacks
 * reach the plain DeviceAdmin receiver.
 */
@ModuleName(value = "device-admin")
public class GenericDeviceAdminModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(BroadcastReceiver.class)
                .annotatedWith(AdminReceiver.class)
                .to(DeviceAdmin.class)
                .in(Singleton.class);
    }
}
