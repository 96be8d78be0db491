package net.quaritor.mobicontrol.storage.helper;

import net.quaritor.mobicontrol.storage.StorageHelper;

/**
 * Storage helper of the ZebraMx321 devices, one per injector (ZebraMx321StorageModule). No member of it is
 * called in this code base.
 */
public class ZebraMx321StorageHelper extends StorageHelper {
}
