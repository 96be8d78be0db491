package net.quaritor.mobicontrol.hardware.scanner;

/**
 * Receives the text a barcode scan produced.
 */
public interface ScanCallback {

    void handle(String text);
}
