package net.quaritor.mobicontrol.datacollection.item.traffic.factory;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.datacollection.item.traffic.helpers.TrafficCollector;
import net.quaritor.mobicontrol.datacollection.item.traffic.snapshot.UsageTask;

/**
 * Creates a UsageTask that gets its traffic usage data from the injected collector.
 * 
 */
public class UsageTaskFactory implements TaskFactory{
	
	private final TrafficCollector reporter;
	
	@Inject
	public UsageTaskFactory(final TrafficCollector trafficCollector) {
		reporter = trafficCollector;		
	}

	@Override
	public UsageTask createTask() {
		final UsageTask task = new UsageTask(100);
		// The reporter must be set before the task is returned, because UsageTask.collect queries
		// it directly.
		task.setReporter(reporter);
		return task;
	}
}
