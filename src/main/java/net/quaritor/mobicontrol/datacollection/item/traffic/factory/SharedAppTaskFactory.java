/*
 * Creates a SharedAppTask on each call. It pairs the injected collector with the subscriber id
 * current at that call, and the task passes that id to the collector when it is filled.
 */
package net.quaritor.mobicontrol.datacollection.item.traffic.factory;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.datacollection.item.traffic.helpers.TrafficCollector;
import net.quaritor.mobicontrol.datacollection.item.traffic.snapshot.SharedAppTask;
import net.quaritor.mobicontrol.datacollection.item.traffic.snapshot.UsageTask;
import net.quaritor.mobicontrol.hardware.TelephonyInfo;

/**
 * Creates a SharedAppTask.
 * 
 */
public class SharedAppTaskFactory implements TaskFactory {

	private final TelephonyInfo packageInfo;
	private final TrafficCollector reporter;

	@Inject
	public SharedAppTaskFactory(final TelephonyInfo telephonyInfo, final TrafficCollector trafficCollector) {
		packageInfo = telephonyInfo;
		reporter = trafficCollector;
	}

	@Override
	public UsageTask createTask() {
		// The id is read here, not in the constructor, so each task gets the value current when it
		// is created.
		return new SharedAppTask(packageInfo.getSubscriberId(), reporter);
	}
}
