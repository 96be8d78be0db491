package net.quaritor.mobicontrol.storage.db;

/**
 * The settings storage bound for every device (storage.SettingsModule).
 */
public class DefaultSettingsStorage implements SettingsStorage {
}
