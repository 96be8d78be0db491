/*
 * Ends the agent process either at once, after a delay on the executor, or once the agent is idle.
 * requestRestart sets a flag and then checks that the pending-action store and the execution
 * pipeline are both empty. If either still holds work, the restart waits, and each PIPELINE_IDLE
 * event checks again while the flag is set. The flag is never cleared, because a successful check
 * ends the process.
 */
package net.quaritor.mobicontrol.agent;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.pendingaction.PendingActionStore;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;
import net.quaritor.executor.ExecutorService2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@AutoRegistered
public class AgentRestarter {
    private static final Logger LOG = LoggerFactory.getLogger(AgentRestarter.class);

    private final ExecutorService2 scheduler;
    private final ExecutionPipeline executionPipeline;
    private final PendingActionStore pendingActions;

    /**
     * Once true it stays true; onPipelineIdle uses it to tell whether a restart is being awaited.
     */
    private boolean restartPending;

    @Inject
    public AgentRestarter(final ExecutorService2 scheduler, final ExecutionPipeline executionPipeline, final PendingActionStore pendingActions) {
        this.scheduler = scheduler;
        this.executionPipeline = executionPipeline;
        this.pendingActions = pendingActions;
    }

    /**
     * Closes application
     */
    public void restartAgent() {
        // Exits the JVM with status zero, so nothing in this object runs afterwards.
        System.exit(0);
    }

    /**
     * Schedules agent restart in the future.
     *
     * @param delay delay in milliseconds
     */
    public void scheduleRestart(final long delay) {
        // The delay is in milliseconds; unlike requestRestart, this path does not check pending
        // actions or the pipeline before exiting.
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                restartAgent();
            }
        }, delay);
    }

    /**
     * Requests restart of the agent.
     * <p>
     * The agent can wait on the pipeline idle and pending actions before performing actual closure.
     */
    public void requestRestart() {
        restartPending = true;
        tryRestart();
    }

    @EventHandler(value = @EventName(value = "net.quaritor.mobicontrol.PIPELINE_IDLE"))
    protected void onPipelineIdle() {
        if (restartPending) {
            tryRestart();
        }
    }

    /**
     * Synchronized so that a requestRestart call and an idle event cannot evaluate the conditions
     * at the same time.
     */
    private synchronized void tryRestart() {
        final boolean pendingActionsEmpty = pendingActions.getAllActions().isEmpty();
        final boolean executionPipelineEmpty = executionPipeline.isEmpty();

        LOG.debug("isWaitingForAgentRestart {}, pendingActionsEmpty {}, executionPipelineEmpty {}",
                restartPending, pendingActionsEmpty, executionPipelineEmpty);

        // Both must be empty. For example, if the pipeline is empty but one pending action
        // remains, this only logs, and the next retry comes only from a later PIPELINE_IDLE event
        // or another requestRestart call.
        if (pendingActionsEmpty && executionPipelineEmpty) {
            restartAgent();
        } else {
            LOG.debug("Agent restart conditions are not met. Delaying restart...");
        }
    }

}
