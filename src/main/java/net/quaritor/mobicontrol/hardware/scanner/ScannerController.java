package net.quaritor.mobicontrol.hardware.scanner;

/**
 * A built-in barcode scanner, bound on devices that have one.
 */
public interface ScannerController {

    boolean isAvailable();

    boolean isActive();

    void enable();

    void disable();

    void start();

    void stop();

    void scan(ScanCallback callback);
}
