package net.quaritor.mobicontrol.packager;

/**
 * Handles a package the server sent.
 */
public interface PackageProcessor {

    void processPackage(PackageDescriptor descriptor);
}
