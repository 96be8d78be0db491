package net.quaritor.mobicontrol.storage;

/**
 * The device's storage helper, one per injector (StorageHelperModule); storage features receive it
 * and vendor modules bind their subclasses. No member of it is called in this code base.
 */
public class StorageHelper {
}
