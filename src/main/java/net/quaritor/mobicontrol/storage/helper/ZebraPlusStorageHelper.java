package net.quaritor.mobicontrol.storage.helper;

import net.quaritor.mobicontrol.storage.StorageHelper;

/**
 * Storage helper of the ZebraPlus devices, one per injector (ZebraPlusStorageModule). No member of it is
 * called in this code base.
 */
public class ZebraPlusStorageHelper extends StorageHelper {
}
