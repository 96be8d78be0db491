package net.quaritor.mobicontrol.files;

/**
 * The agent's file storage, one per injector (storage.StorageModule). No member of it is called in
 * this code base.
 */
public class FileStorage {
}
