/*
 * Gives SnapshotCollector its snapshots by asking the injected TaskFactory for a new task on every
 * read. The base class fills each task through prepareSnapshot before diffing or saving it. Guice
 * shares a single instance of this collector across all injection points.
 */
package net.quaritor.mobicontrol.datacollection.item.traffic.collector;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.datacollection.item.traffic.TrafficBaselineStore;
import net.quaritor.mobicontrol.datacollection.item.traffic.factory.TaskFactory;
import net.quaritor.mobicontrol.datacollection.item.traffic.helpers.TrafficAdjuster;
import net.quaritor.mobicontrol.datacollection.item.traffic.snapshot.UsageSnapshot;
import net.quaritor.mobicontrol.storage.sqlite.DatabaseConfig;

/**
 * Collects the device usage from snapshots read by the tasks of the injected
 * TaskFactory.
 */
@Singleton
public class DeviceTrafficCollector extends SnapshotCollector {
	private final TaskFactory taskFactory;

	@Inject
	public DeviceTrafficCollector(TrafficBaselineStore usageStore,
			TaskFactory taskFactory,
			TrafficAdjuster removedAppsDiffer,
			DatabaseConfig executor) {
		// The baseline store, the adjuster and the DatabaseConfig passed as the executor all
		// belong to the base class, which keeps the snapshot and baseline logic.
		super(usageStore, removedAppsDiffer, executor);
		this.taskFactory = taskFactory;
	}

	@Override
	protected UsageSnapshot readSnapshot() {
		// Returns a new, unfilled task on each call, so no snapshot is filled twice or reused.
		return taskFactory.createTask();
	}
}
