/*
 * Thin wrapper that forwards scanner calls to HardwareManager: resume and pause enable or disable
 * the scanner, start and stop control scanning, and setScanListener hands the callback to scan.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.HardwareManager;
import net.quaritor.mobicontrol.hardware.scanner.ScanCallback;

public class ScannerHandler {
    private final HardwareManager scanner;

    @Inject
    public ScannerHandler(final HardwareManager scanner) {
        this.scanner = scanner;
    }

    public void resumeScanner() {
        scanner.enableScanner();
    }

    public void pauseScanner() {
        scanner.disableScanner();
    }

    public void startScanner() {
        scanner.startScanner();
    }

    public void stopScanner() {
        scanner.stopScanner();
    }
    
    public void setScanListener(final ScanCallback callback) {
        scanner.scan(callback);
    }

    /**
     * Reports whether the hardware manager has a scanner available.
     */
    public boolean isScannerReady() {
        return scanner.isScannerAvailable();
    }

}
