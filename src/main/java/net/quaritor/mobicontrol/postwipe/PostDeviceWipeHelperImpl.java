/*
 * Base post-wipe behavior. Each hook wraps its work in a background task on the execution pipeline
 * and returns at once, so the caller never blocks on the broadcast or the activity start. The
 * agent-wipe hook sends a POST_AGENT_WIPE message on the bus with default intent flags. The
 * settings hook brings this application's launcher activity to the front. Subclasses reach these
 * two methods through super calls.
 */
package net.quaritor.mobicontrol.postwipe;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.IntentFlags;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.pipeline.BackgroundTask;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;

public class PostDeviceWipeHelperImpl implements PostDeviceWipeHelper {

    private final Context context;
    private final MessageBus broadcaster;
    private final ExecutionPipeline taskExecutor;
    private final Logger2 logger;

    @Inject
    public PostDeviceWipeHelperImpl(Context context, MessageBus broadcaster,
                                    ExecutionPipeline taskExecutor,
                                    Logger2 logger) {
        this.context = context;
        this.broadcaster = broadcaster;
        this.taskExecutor = taskExecutor;
        this.logger = logger;
    }

    @Override
    public void doPostAgentWipe() {
        // The log line and the send both happen inside the task, so they run on the pipeline's
        // thread rather than the caller's.
        taskExecutor.submit(new BackgroundTask<Object, Throwable>() {
            @Override
            protected void executeInternal() {
                logger.info("[PostDeviceWipeHelperImpl][doPostAgentWipe] firing  POST_AGENT_WIPE");
                broadcaster.sendMessage(Message2
                      .forDestination("net.sotimobicontrol.POST_AGENT_WIPE"), IntentFlags.defaultFlags());
            }
        });
    }

    @Override
    public void doPostSettingsRequired() {
        taskExecutor.submit(new BackgroundTask<Object, Throwable>() {
            @Override
            protected void executeInternal() {
                launchHomeScreen();
            }
        });
    }

    /**
     * Launches this application's launcher activity.
     */
    private void launchHomeScreen() {
        Intent startIntent = new Intent(Intent.ACTION_MAIN);
        startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        startIntent.setPackage(context.getPackageName());
        // NEW_TASK is required when an activity is started from a plain Context rather than an
        // Activity. REORDER_TO_FRONT brings an existing instance forward instead of stacking
        // another.
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(startIntent);
    }


}
