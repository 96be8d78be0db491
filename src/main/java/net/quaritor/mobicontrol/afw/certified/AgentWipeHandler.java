/*
 * Reacts to the post-agent-wipe bus event by clearing the startup flags and startup settings that
 * StartupController keeps. The work is submitted to the ExecutionPipeline, so it runs off the
 * thread that delivers the event.
 */
package net.quaritor.mobicontrol.afw.certified;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.pipeline.BackgroundTask;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.startup.StartupController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@AutoRegistered
public class AgentWipeHandler {
    private static final Logger log = LoggerFactory.getLogger(AgentWipeHandler.class);
    protected final Context context;
    private final ExecutionPipeline taskRunner;

    @Inject
    public AgentWipeHandler(Context context, ExecutionPipeline taskRunner) {
        this.context = context;
        this.taskRunner = taskRunner;
    }

    /**
     * The method takes no parameters, so nothing from the message is used.
     */
    @EventHandler(value = @EventName(value = "net.sotimobicontrol.POST_AGENT_WIPE"))
    public void onPostAgentWipe() {
        // Submitting to the pipeline lets onPostAgentWipe return at once. The reset happens later
        // on the pipeline's worker.
        taskRunner.submit(new BackgroundTask<Object, Throwable>() {
            @Override
            protected void executeInternal() {
                log.debug("Handling POST_AGENT_WIPE");
                resetStartupState();
            }
        });
    }

    /**
     * Flags are cleared before settings, and both calls use the injected context.
     */
    protected void resetStartupState() {
        StartupController.resetStartupFlags(context);
        StartupController.resetStartupSettings(context);
    }
}
