/*
 * Loads the package at a given path and reports the outcome as a PackageStatus.
 */
package net.quaritor.mobicontrol.packager;

public interface PackageLoader {

    PackageStatus loadPackage(String packagePath);
}
