package net.quaritor.mobicontrol.featurecontrol.feature.usb;

/**
 * Four operations that switch ADB debugging and USB mass storage modes.
 */
public interface UsbModeController {
    void enableAdbDebugging();
    void disableAdbDebugging();
    void enableMassStorage();
    void disableMassStorage();
}
