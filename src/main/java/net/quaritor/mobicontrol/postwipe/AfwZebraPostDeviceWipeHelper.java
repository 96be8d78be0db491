/*
 * Runs the base post-wipe steps when a bus message reports that the reset-immortality step is
 * done. Neither base method is overridden, so a direct call through the interface still gets the
 * base behavior too.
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
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;

@AutoRegistered
public class AfwZebraPostDeviceWipeHelper extends PostDeviceWipeHelperImpl {

    /**
     * Kept here because the base class holds its logger privately.
     */
    private final Logger2 logger;
    @Inject
    public AfwZebraPostDeviceWipeHelper(Context context,
                                        MessageBus broadcaster,
                                        ExecutionPipeline taskExecutor,
                                        Logger2 logger) {

        super(context, broadcaster, taskExecutor, logger);
        this.logger=logger;
    }

    @EventHandler(@EventName("net.quaritor.mobicontrol.resetImmortalityDone"))
    public void onResetImmortalityDone(final Message2 msg) {
        logger.info("[AfwZebraPostDeviceWipeHelper] receive %s", msg.getDestination());
        // The agent-wipe broadcast is queued first and the home-screen launch second. Both only
        // submit pipeline tasks, so this handler returns at once.
        super.doPostAgentWipe();
        super.doPostSettingsRequired();
    }
}
