package net.quaritor.mobicontrol.storage.db;

/**
 * Storage of the settings database, bound by storage.SettingsModule. No member of it is called in
 * this code base.
 */
public interface SettingsStorage {
}
