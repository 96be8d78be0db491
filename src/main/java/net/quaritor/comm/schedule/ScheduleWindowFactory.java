/*
 * Builds the pair of schedule windows used for DS connection scheduling from one list of time
 * windows. Both use the same WindowSchedule settings and the default time zone lookup. They differ
 * only in their fixed id and in whether they read interval starts or interval ends.
 */
package net.quaritor.comm.schedule;

import java.util.List;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.schedule.TimeWindow;
import net.quaritor.mobicontrol.schedule.ScheduleInterval;
import net.quaritor.mobicontrol.schedule.WindowSchedule;
import net.quaritor.mobicontrol.util.func.functions.ItemFilter;

import org.joda.time.DateTimeZone;

public final class ScheduleWindowFactory {
	private ScheduleWindowFactory() {
	    //empty Ctor
	}

	/**
	 * Ids derive from this class's name, so every rebuild reuses the same names, and a later
	 * removeSchedule by name finds the previous window.
	 */
	private static final String CONNECTION_ID = ScheduleWindowFactory.class.getName() + ".connection";
	private static final String DISCONNECTION_ID = ScheduleWindowFactory.class.getName() + ".disconnection";

	public static ScheduleWindow createConnectWindow(final List<TimeWindow> scheduleEntries, Logger2 logger) {
		return new ScheduleWindow(
				CONNECTION_ID,
				new WindowSchedule(scheduleEntries, false, DateTimeZone::getDefault),
				START_TIME, logger);
	}

	public static ScheduleWindow createDisconnectWindow(final List<TimeWindow> scheduleEntries,
														Logger2 logger) {
		return new ScheduleWindow(
				DISCONNECTION_ID,
				new WindowSchedule(scheduleEntries, false, DateTimeZone::getDefault),
				STOP_TIME, logger);
	}

	/**
	 * Extractor for the connect window, which reads the interval's start time; STOP_TIME below
	 * reads its end for the disconnect window.
	 */
	private static final ItemFilter<Long, ScheduleInterval> START_TIME = new ItemFilter<Long, ScheduleInterval>() {
		@Override
		public Long apply(final ScheduleInterval value) {
			return value.getStart();
		}
	};

	private static final ItemFilter<Long, ScheduleInterval> STOP_TIME = new ItemFilter<Long, ScheduleInterval>() {
		@Override
		public Long apply(final ScheduleInterval value) {
			return value.getEnd();
		}
	};

}
