package net.quaritor.mobicontrol.device.security;

/**
 * The device's credential storage: its state, and unlocking it so certificates can be installed.
 */
public interface KeyStoreManager {

    KeyStoreState getStorageState();

    /**
     * @param force unlock even when the user set no credential storage password
     * @return true when the storage is usable afterwards
     */
    boolean unlock(boolean force);
}
