package net.quaritor.comm.communication;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;

/**
 * Single entry point for changes of {@link ProcessJobsState}
 */
public class ProcessJobsStateController {
    private ProcessJobsState state;
    private final ProcessJobsStateStorage storage;
    private final JobProcessor jobs;
    private final Logger2 logger;

    @Inject
    public ProcessJobsStateController(ProcessJobsStateStorage storage, JobProcessor service, Logger2 logger) {
        this.storage = storage;
        this.jobs = service;
        this.logger = logger;
    }

    /**
     * Set a new state and store it
     * @param newState new state which be stored and acted upon
     */

    public void setState(ProcessJobsState newState) {
        state = newState;
        storage.saveState(state);
        // Saving comes before acting, so the stored state already matches when the jobs start or
        // stop.
        logger.debug("[ProcessJobsStateController][setStateThenProcess] - current state set to %s", state.getValue());
        // Jobs are triggered on every call, even when the new state equals the previous one.
        processStateChange(newState);
    }

    /**
     * Logic to act on a new state. Only {@link ProcessJobsState#STARTED} and {@link ProcessJobsState#FINISHED} trigger tasks.
     * */
    private void processStateChange(ProcessJobsState newState) {
        // Only STARTED and FINISHED have actions. Any other state is stored and logged but leaves
        // the jobs as they are.
        if (newState == ProcessJobsState.STARTED) {
            startJobs();
        } else if (newState == ProcessJobsState.FINISHED) {
            stopJobs();
        } else {
            logger.debug("[ProcessJobsStateController][processStateChange] - state %s has no tasks", state.getValue());
            // no other states currently acted upon
        }
    }

    /**
     * method for performing tasks when receiving {@link ProcessJobsState#STARTED}
     */
    private void startJobs(){
        jobs.start();
    }

    /**
     * method for performing tasks when receiving {@link ProcessJobsState#FINISHED}
     */
    public void stopJobs(){
        jobs.stop();
    }


    /**
     * Runs after startup and re-applies the last stored state. With no stored entry, storage falls
     * back to FINISHED, so the jobs get stopped.
     */
    @EventHandler(value=@EventName(value="net.quaritor.mobicontrol.lifecycle.post_startup"))
    public void restoreState(){
        // Reloading from storage replaces whatever state was held in memory.
        state = storage.loadState().get();
        processStateChange(state);
    }

}
