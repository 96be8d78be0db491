/*
 * Callback operations for clearing, removing, uninstalling, scheduling or retrying package
 * installs by id, name or descriptor.
 */
package net.quaritor.mobicontrol.packager;

/**
 * Callbacks for managing package installs.
 */
public interface InstallCallback {

	void clear();

	void remove(Long packageId);
	
	void uninstall(String packageName);

	void schedule(PackageDescriptor packageInfo);
	
	void retry(Long packageId);
}
