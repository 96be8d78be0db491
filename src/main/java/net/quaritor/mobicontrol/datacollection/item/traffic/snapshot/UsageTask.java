package net.quaritor.mobicontrol.datacollection.item.traffic.snapshot;

import net.quaritor.mobicontrol.datacollection.item.traffic.helpers.TrafficCollector;

/**
 * 
 * Snapshot whose UIDs and traffic usage data are filled by a TrafficCollector.
 */
public class UsageTask extends UsageSnapshot {

	private TrafficCollector reporter;

	/**
	 * Creates a UsageTask that queries its collector with an empty identifier.
	 * 
	 * @param capacity
	 *            Passed on to the snapshot.
	 */
	public UsageTask(int capacity) {
		super(capacity);
	}

	/**
	 * Sets the collector that fills this snapshot.
	 * 
	 * @param reporter
	 *            Collector to be used.
	 * @return this task.
	 */
	public UsageTask setReporter(TrafficCollector reporter) {
		this.reporter = reporter;
		return this;
	}

	@Override
	public void collect() {
		// setReporter must be called first, because the reporter field starts as null. The query
		// uses an empty identifier and network type 0.
		reporter.collect(usage, "", 0);
	}
}
