package net.quaritor.mobicontrol.util;

/**
 * Answers whether a package is installed.
 */
public interface PackageInfoRetriever {
    boolean isPackageInstalled(String packageName);
}
