/*
 * Repeats between two kinds of run: acquiring at each updatePeriod boundary counted from
 * startTime, and processing one minute later. nextRunTime both computes the next time and flips
 * the acquiring flag, so each call advances the state and calls must follow actual runs.
 */
package net.quaritor.mobicontrol.location;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.schedule.Schedule;
import net.quaritor.mobicontrol.util.Preconditions2;

/**
 * Implements {@link Schedule} for location update processing.
 *
 */
public class LocationUpdateSchedule implements Schedule {

	public static final long MIN_UPDATE_PERIOD_MILLIS = 60000l; // minute

	private final String name;
	private final long startTime;
	private final long endTime;
	private final long updatePeriod;
	private final Logger2 logger;
	
	private boolean acquiring;
	
	public LocationUpdateSchedule(String name, long startTime, long endTime, long updatePeriod, Logger2 logger) {
		Preconditions2.checkArgument(startTime < endTime, "start time must be before end time");
		// The check is strictly greater, so a period of exactly 60000 ms is rejected. This keeps
		// the processing run, one minute after acquisition, before the next boundary.
		Preconditions2.checkArgument(updatePeriod > MIN_UPDATE_PERIOD_MILLIS, "location update period must be greater than " + Long.toString(MIN_UPDATE_PERIOD_MILLIS) + " milliseconds");
		
		this.name = name;
		this.startTime = startTime;
		this.endTime = endTime;
		this.updatePeriod = updatePeriod;
		this.logger = logger;
	}

	@Override
	public String getScheduleName() {
		return name;
	}
	
	@Override
	public boolean isDue(long time) {
		// While acquiring, the schedule is due at any time; otherwise it is due only if a full
		// period still fits before endTime.
		return acquiring || time + updatePeriod < endTime;
	}

	@Override
	public long nextRunTime(long time) {
		long diff;
		long nextTime;
		// Before the window opens, the first run is startTime itself, flagged as acquiring.
		if (startTime > time) {
			acquiring = true;
			nextTime = startTime;
			logger.log("[%s][scheduler : %s][getNextTime] for ACQUIRING LOCATION UPDATE", getClass(), getScheduleName());
		} else {
			// Example with startTime 0 and period 300000: at time 450000 while not acquiring, diff
			// is 150000 and the next run is 600000 (acquiring). Called at 600000, diff is 0 and
			// the next run is 660000 (processing).
			diff = (time - startTime) % updatePeriod;
			if (acquiring) {
				acquiring = false;
				nextTime = time - diff + MIN_UPDATE_PERIOD_MILLIS;
				logger.log("[%s][scheduler : %s][getNextTime] for LOCATION PROCESSING", getClass(), getScheduleName());
			} else {
				acquiring = true;
				nextTime = time - diff + updatePeriod;
				logger.log("[%s][scheduler : %s][getNextTime] for ACQUIRING LOCATION UPDATE", getClass(), getScheduleName());
			}
		}

		return nextTime;
	}

	public boolean isAcquiring() {
		return acquiring;
	}
	
	@Override
	public boolean isRepeating() {
		return true;
	}

}
