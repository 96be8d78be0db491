/*
 * Keeps the base agent-wipe broadcast but drops the home-screen launch, so nothing is started
 * after settings are required.
 */
package net.quaritor.mobicontrol.postwipe;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;

public class DefaultPostDeviceWipeHelper extends PostDeviceWipeHelperImpl {

    @Inject
    public DefaultPostDeviceWipeHelper(Context context, MessageBus broadcaster,
                                       ExecutionPipeline taskExecutor,
                                       Logger2 logger) {
        super(context, broadcaster, taskExecutor, logger);
    }

    /**
     * The empty body means no task is submitted to the pipeline at all.
     */
    @Override
    public void doPostSettingsRequired() {
        // Nothing to launch after the settings are required.
    }
}
