package net.quaritor.mobicontrol.wifi.scan;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.google.inject.Inject;

import java.util.Collections;
import java.util.List;

/**
 * Starts Wi-Fi scans and hands out their results.
 */
public class WifiScanManager {

    private final WifiManager wifiManager;

    @Inject
    public WifiScanManager(final Context context) {
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public boolean startScan() {
        return wifiManager != null && wifiManager.startScan();
    }

    public List<ScanResult> getScanResults() {
        if (wifiManager == null) {
            return Collections.emptyList();
        }
        final List<ScanResult> results = wifiManager.getScanResults();
        return results == null ? Collections.<ScanResult>emptyList() : results;
    }
}
