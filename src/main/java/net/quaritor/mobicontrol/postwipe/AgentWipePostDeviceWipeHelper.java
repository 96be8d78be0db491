/*
 * Issues an agent-wipe command before the default post-wipe handling. Settings-required does
 * nothing, because this class inherits the empty override from the default helper.
 */
package net.quaritor.mobicontrol.postwipe;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;

public class AgentWipePostDeviceWipeHelper extends DefaultPostDeviceWipeHelper {

    private final AgentWipeCommandRunner agentWipeHelper;

    @Inject
    public AgentWipePostDeviceWipeHelper(Context context, MessageBus broadcaster,
                                         ExecutionPipeline taskExecutor,
                                         AgentWipeCommandRunner agentWipeHelper,
                                         Logger2 logger) {
        super(context, broadcaster, taskExecutor, logger);
        this.agentWipeHelper = agentWipeHelper;
    }

    @Override
    public void doPostAgentWipe() {
        // This runs synchronously before the broadcast task is submitted, so the command is always
        // issued before the POST_AGENT_WIPE task can run.
        agentWipeHelper.wipeAgent();
        super.doPostAgentWipe();
    }
}
