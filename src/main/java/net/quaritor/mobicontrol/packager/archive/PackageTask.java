package net.quaritor.mobicontrol.packager.archive;

/**
 * Work in progress for one package, kept in the install task registry by package id.
 */
public interface PackageTask {
}
