package net.quaritor.mobicontrol.storage.db;

/**
 * Motorola persistent storage support, one per injector (MotorolaStorageModule). No member of it is
 * called in this code base.
 */
public class MotorolaStorageSupport {
}
