package net.quaritor.mobicontrol.datacollection.item.traffic.snapshot;

import net.quaritor.mobicontrol.datacollection.item.traffic.helpers.TrafficCollector;

/**
 * Usage task that fills its snapshot through a collector queried with a given identifier.
 * 
 */
public class AppNameTask extends UsageTask {

	private final TrafficCollector reporter2;
	private final String packageName;

	/**
	 * @param packageName
	 *            Identifier passed to the collector.
	 * @param reporter2
	 *            Collector that fills this snapshot.
	 */
	public AppNameTask(String packageName, TrafficCollector reporter2) {
		// Capacity 100 is passed on to the snapshot.
		super(100);
		this.packageName = packageName;
		this.reporter2 = reporter2;
	}

	@Override
	public void collect() {
		// Overrides the parent query, so the inherited reporter is never used and setReporter is
		// not needed. The network type is always 0.
		reporter2.collect(usage, packageName, 0);
	}
}
