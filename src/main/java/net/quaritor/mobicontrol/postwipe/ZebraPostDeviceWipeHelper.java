/*
 * Turns both hooks into log-only no-ops for direct callers. The base behavior runs only when the
 * reset-immortality-done message arrives on the bus.
 */
package net.quaritor.mobicontrol.postwipe;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messagebus.MessageException;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;

@AutoRegistered
public class ZebraPostDeviceWipeHelper extends PostDeviceWipeHelperImpl {

    /**
     * Kept here because the base class's logger is private.
     */
    private final Logger2 logger;
    @Inject
    public ZebraPostDeviceWipeHelper(Context context, MessageBus broadcaster,
                                     ExecutionPipeline taskExecutor, Logger2 logger) {
        super(context, broadcaster, taskExecutor, logger);
        this.logger=logger;
    }

    @Override
    public void doPostAgentWipe() {
        // There is no super call, so no broadcast is sent and no task is submitted.
        logger.info("[ZebraPostDeviceWipeHelper][doPostAgentWipe] doing nothing ");
    }

    @Override
    public void doPostSettingsRequired() {
        logger.info("[ZebraPostDeviceWipeHelper][doPostSettingsRequired] doing nothing");
    }

    @EventHandler(@EventName("net.quaritor.mobicontrol.resetImmortalityDone"))
    public void onResetImmortalityDone(final Message2 msg) throws MessageException {
        logger.info("[ZebraPostDeviceWipeHelper] receive %s", msg.getDestination());
        // These super calls bypass this class's no-op overrides and reach the base
        // implementations. Those queue the POST_AGENT_WIPE broadcast and the home-screen launch.
        super.doPostAgentWipe();
        super.doPostSettingsRequired();
    }
}
