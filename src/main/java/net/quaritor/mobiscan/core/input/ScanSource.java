package net.quaritor.mobiscan.core.input;

/**
 * Where scanned barcodes come from.
 */
public enum ScanSource {
    SCANNER,
    CAMERA
}
