/*
 * Turns each event parcel received from the other agent into an EventMessage and schedules it on
 * the core task scheduler. handleEvent reports true for every message, because no failure from
 * scheduling is caught or checked here.
 */
package net.quaritor.mobicontrol.afw.cope;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.scheduler.CoreTaskScheduler;
import net.quaritor.mobicontrol.eventlog.EventMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CopeEventProcessor implements CopeEventMessageHandler {
    private static final Logger logger = LoggerFactory.getLogger(CopeEventProcessor.class);

    private final CoreTaskScheduler eventLog;

    @Inject
    CopeEventProcessor(final CoreTaskScheduler eventLog) {
        this.eventLog = eventLog;
    }

    @Override
    public boolean handleEvent(final CopeEventMessageParcelable copeEventParcelable) {
        EventMessage task = copeEventParcelable.toEventMessage();
        logger.info("Processing event message \"{}\"", task.getMessage());
        eventLog.schedule(task);
        return true;
    }
}
