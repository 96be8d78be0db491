package net.quaritor.mobicontrol.wifi.scan;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.connectivity.ScanEventListener;

/**
 * The Wi-Fi member of the hardware scan listeners; it scans through the {@link WifiScanManager}.
 */
public class WifiScanListener implements ScanEventListener {

    private final WifiScanManager scanManager;

    @Inject
    public WifiScanListener(final WifiScanManager scanManager) {
        this.scanManager = scanManager;
    }

    public boolean scan() {
        return scanManager.startScan();
    }
}
