package net.quaritor.mobicontrol.device.security;

/**
 * State of the device's credential storage.
 */
public enum KeyStoreState {
    USABLE,
    LOCKED,
    UNINITIALIZED
}
