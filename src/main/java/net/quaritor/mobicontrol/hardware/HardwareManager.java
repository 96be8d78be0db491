/*
 * Singleton facade over an optional scanner and an optional reader device, both supplied by
 * optional setter injection and left null when no binding exists. Every scanner command first
 * checks isScannerAvailable, so with no scanner bound, or an unavailable one, it only logs and
 * does nothing. The reader counts as enabled only while the scanner is not active.
 */
package net.quaritor.mobicontrol.hardware;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.hardware.reader.ReaderDevice;
import net.quaritor.mobicontrol.hardware.scanner.ScanCallback;
import net.quaritor.mobicontrol.hardware.scanner.ScannerController;
import net.quaritor.mobicontrol.log.Logger2;

@Singleton
public class HardwareManager {
    @Inject
    Logger2 logger;

    /**
     * Null unless a ScannerController binding exists; every use goes through a null check.
     */
    private ScannerController scanner;

    private ReaderDevice reader;

    @Inject(optional = true)
    public void setScanner(ScannerController scanner) {
        this.scanner = scanner;
    }

    @Inject(optional = true)
    public void setReader(ReaderDevice reader) {
        this.reader = reader;
    }

    public boolean isScannerAvailable() {
        boolean ret = false;

        if ((scanner != null) && scanner.isAvailable()) {
            ret = true;
        }

        return ret;
    }

    public boolean isReaderEnabled() {
        boolean ret = false;

        // Reader enabled with the scanner active gives false; reader enabled with no scanner bound
        // gives true.
        if ((reader != null) && reader.isEnabled()) {
            // the scanner is optional and may not be bound
            if ((scanner == null) || !scanner.isActive()) {
                ret = true;
            }
        }

        return ret;
    }

    public void disableScanner() {
        logger.debug("[HardwareManager][disableScanner]");
        if (isScannerAvailable()) {
            scanner.disable();
        }
    }

    public void enableScanner() {
        logger.debug("[HardwareManager][enableScanner]");
        if (isScannerAvailable()) {
            scanner.enable();
        }
    }

    public void startScanner() {
        logger.debug("[HardwareManager][startScanner]");
        if (isScannerAvailable()) {
            scanner.start();
        }
    }

    public void stopScanner() {
        logger.debug("[HardwareManager][stopScanner]");
        if (isScannerAvailable()) {
            scanner.stop();
        }
    }

    /**
     * The callback is handed on only when the scanner is available; otherwise it is dropped.
     */
    public void scan(ScanCallback scanListener) {
        logger.debug("[HardwareManager][doScan]");
        if (isScannerAvailable()) {
            scanner.scan(scanListener);
        }
    }
}
