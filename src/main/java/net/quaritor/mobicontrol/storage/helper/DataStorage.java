package net.quaritor.mobicontrol.storage.helper;

/**
 * The agent's data storage, one per injector (StorageModule). No member of it is called in this
 * code base.
 */
public class DataStorage {
}
