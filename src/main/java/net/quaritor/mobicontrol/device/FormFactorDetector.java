package net.quaritor.mobicontrol.device;

/**
 * Tells the form factor of the device.
 */
public interface FormFactorDetector {

    FormFactor getFormFactor();
}
