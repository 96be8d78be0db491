/*
 * Extends the pending action processor so that a Nagger receiver keeps periodic checks scheduled.
 * Startup registers the receiver and schedules the first check, each application of pending
 * actions schedules the next one, and an agent wipe cancels it before the base cleanup runs.
 */
package net.quaritor.mobicontrol.pendingaction;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.util.ActivityScheduler;

/**
 * Controller that can handle pending actions when the alarm ticks.
 */
public class NagAlarmController extends PendingActionProcessor {


    private final Context context;
    private final Nagger nagger;
    private final String receiverPermission;

    /**
     * @param manager PendingActionManager instance
     * @param context Application context
     * @param nagger  The agent's Nagger/AlarmReceiver.
     */
    @Inject
    NagAlarmController(PendingActionManager manager, Context context,
                       Nagger nagger, Logger2 logger, ActivityScheduler scheduler) {
        super(manager, logger, scheduler);

        this.context = context;
        this.nagger = nagger;
        // Broadcast senders must hold this package-scoped permission for the registration below to
        // deliver to the nagger.
        this.receiverPermission = context.getPackageName() + ".permission.RECEIVE_ALARMS";
    }

    @Override
    void scheduleRemindersOnStartup() {
        super.scheduleRemindersOnStartup();

        // A null scheduler handler means onReceive runs on the main thread.
        context.registerReceiver(this.nagger,
                Nagger.getIntentFilter(),
                this.receiverPermission,
                null);

        this.nagger.scheduleNextCheck(context);
    }

    @Override
    void applyPendingActions() {
        super.applyPendingActions();
        this.nagger.scheduleNextCheck(context);
    }

    @Override
    void onAgentWipe() {
        this.nagger.cancel();
        super.onAgentWipe();
    }

}
