package net.quaritor.mobicontrol.common.input;

/**
 * Receives what a barcode scanner types into a text field.
 */
public interface ScannerInputListener {
    /**
     * The first characters of a scan arrived.
     */
    void onScanningStarted();

    /**
     * A scan is complete.
     */
    void processScannerInput(String scannerInput);
}
