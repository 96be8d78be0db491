package net.quaritor.mobicontrol.packager;

import java.io.File;

/**
 * The folder package files and the package list are kept in.
 */
public interface PackageRepository {

    File getPackageDirectory();
}
