package net.quaritor.mobicontrol.packager;

/**
 * Package state store, one per injector (core.AndroidCoreModule). No member of it is called in this
 * code base.
 */
public class PackageStateStore {
}
