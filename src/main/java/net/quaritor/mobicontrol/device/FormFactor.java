package net.quaritor.mobicontrol.device;

/**
 * Kind of device by screen size.
 */
public enum FormFactor {
    PHONE,
    TABLET
}
