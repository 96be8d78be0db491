package net.quaritor.mobicontrol.util;

/**
 * Handed by the storage migrators to PersistentStorageHelper.extractScript together with the agent
 * environment; no member of it is called in the tree.
 */
public class ResourceHelper {
}
