/*
 * Builds an AppNameTask on each call. The subscriber id comes from TelephonyInfo and the collector
 * is the injected one. The task later queries that collector with the id.
 */
package net.quaritor.mobicontrol.datacollection.item.traffic.factory;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.datacollection.item.traffic.helpers.TrafficCollector;
import net.quaritor.mobicontrol.datacollection.item.traffic.snapshot.AppNameTask;
import net.quaritor.mobicontrol.datacollection.item.traffic.snapshot.UsageTask;
import net.quaritor.mobicontrol.hardware.TelephonyInfo;

/**
 * Creates an AppNameTask.
 * 
 */
public class AppNameTaskFactory implements TaskFactory {

	private final TelephonyInfo packageInfo;
	private final TrafficCollector reporter;

	@Inject
	public AppNameTaskFactory(final TelephonyInfo telephonyInfo, final TrafficCollector trafficCollector) {
		packageInfo = telephonyInfo;
		reporter = trafficCollector;
	}

	@Override
	public UsageTask createTask() {
		// The subscriber id is read at the moment each task is created, so a changed id reaches
		// the next task.
		return new AppNameTask(packageInfo.getSubscriberId(), reporter);
	}
}
