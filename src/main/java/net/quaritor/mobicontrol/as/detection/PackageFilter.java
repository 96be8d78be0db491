package net.quaritor.mobicontrol.as.detection;

/**
 * Tells whether a package is installed on the device.
 */
public interface PackageFilter {

    boolean isInstalled(String packageName);
}
