package net.quaritor.mobicontrol.appcontrol;

/**
 * Where an application is installed.
 */
public enum StorageType {
    INTERNAL_MEMORY, SD_CARD
}
