/*
 * Maps package ids to their PackageTask in a concurrent map, and every method is also
 * synchronized, so a lookup, a registration and a removal never interleave.
 */
package net.quaritor.mobicontrol.packager;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.quaritor.mobicontrol.packager.archive.PackageTask;

public class InstallTaskRegistry {
	
	private final Map<Long, PackageTask> registry = new ConcurrentHashMap<Long, PackageTask>();
	
	public synchronized PackageTask find(PackageDescriptor packageInfo) {
		return registry.get(packageInfo.getId());
	}
	
	public synchronized void register(PackageTask task, PackageDescriptor packageInfo) {
		// A second task registered for the same package id replaces the first one.
		registry.put(packageInfo.getId(), task);
	}
	
	public synchronized void unregister(PackageTask task) {
		// The id is not passed in, so values are scanned and matched by identity; the first
		// matching entry is removed and the scan stops.
		for (Iterator<PackageTask> it = registry.values().iterator();it.hasNext();) {
			PackageTask t = it.next();
			if (t == task) {
				it.remove();
				return;
			}
		}
	}
}
