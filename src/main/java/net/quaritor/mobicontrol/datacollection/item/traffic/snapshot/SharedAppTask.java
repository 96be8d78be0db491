package net.quaritor.mobicontrol.datacollection.item.traffic.snapshot;

import net.quaritor.mobicontrol.datacollection.item.traffic.helpers.TrafficCollector;

/**
 * Usage task that fills its snapshot through a collector queried with a given identifier.
 * 
 */
public class SharedAppTask extends UsageTask {

	private final TrafficCollector reporter3;
	private final String packageName;

	/**
	 * Creates a SharedAppTask for the given identifier.
	 * 
	 * @param packageName
	 *            Identifier passed to the collector.
	 * @param reporter3
	 *            Collector that fills this snapshot.
	 */
	public SharedAppTask(String packageName, TrafficCollector reporter3) {
		super(100);
		this.packageName = packageName;
		this.reporter3 = reporter3;
	}

	@Override
	public void collect() {
		// Overrides the parent query, so setReporter is never needed here. The collector gets the
		// identifier given at construction and network type 0.
		reporter3.collect(usage, packageName, 0);
	}
}
