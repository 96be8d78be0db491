package net.quaritor.mobicontrol.datacollection.item.traffic.factory;

import net.quaritor.mobicontrol.datacollection.item.traffic.snapshot.UsageTask;

/**
 * Creates the usage task that takes a traffic snapshot.
 * 
 */
public interface TaskFactory{

	/**
	 * The returned task is still unfilled. SnapshotCollector fills it by calling its collect
	 * method after creation.
	 */
	public abstract UsageTask createTask();

}
