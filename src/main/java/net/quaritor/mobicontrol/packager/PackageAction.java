package net.quaritor.mobicontrol.packager;

/**
 * What the server asked to do with a package.
 */
public enum PackageAction {
    INSTALL, PENDING_UNINSTALL, UNINSTALL
}
