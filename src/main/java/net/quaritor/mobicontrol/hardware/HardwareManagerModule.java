/*
 * Binds HardwareManager and DeviceStateService as singletons and contributes the Wi-Fi scan
 * listener to a set of ScanEventListener bindings.
 */
package net.quaritor.mobicontrol.hardware;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.connectivity.DeviceStateService;
import net.quaritor.mobicontrol.connectivity.ScanEventListener;
import net.quaritor.mobicontrol.wifi.scan.WifiScanListener;
import net.quaritor.mobicontrol.wifi.scan.WifiScanManager;

public class HardwareManagerModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(HardwareManager.class).in(Singleton.class);
        bind(DeviceStateService.class).in(Singleton.class);
        // Creating the set binder here means a Set<ScanEventListener> can be injected even if an
        // overriding bindWifiScanners adds nothing.
        final Multibinder<ScanEventListener> scanners = Multibinder.newSetBinder(binder(), ScanEventListener.class);
        bindWifiScanners(scanners);
    }

    protected void bindWifiScanners(Multibinder<ScanEventListener> scanners) {
        bind(WifiScanManager.class).in(Singleton.class);
        scanners.addBinding().to(WifiScanListener.class).in(Singleton.class);
    }
}
