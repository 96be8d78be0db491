/*
 * Activity with an empty layout that hands pending actions to their UI. On each resume it asks
 * PendingActionProcessor for the next action and sends that action's message on the bus. When
 * there is no next action, it opens PendingActionActivity. Either way it finishes itself three
 * seconds later. Dispatch runs in onResume, so the activity dispatches again if it comes back to
 * the foreground within those three seconds, and a further delayed finish is posted.
 */
package net.quaritor.mobicontrol.pendingaction;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.ui.BaseFragmentActivity;

/**
 * Activity which is supposed to delegate handling of pending actions to general or custom UI
 */
public class PendingActionUiDispatcher extends BaseFragmentActivity {
    /**
     * Delay in milliseconds between dispatching and finish; each resume posts its own delayed
     * finish.
     */
    private static final int PENDING_ACTION_COOLDOWN_TIME = 3000; // 3 sec

    @Inject
    private PendingActionManager pendingActionManager;
    @Inject
    private PendingActionProcessor pendingActionProcessor;
    @Inject private Logger2 logger;
    @Inject
    private MessageBus messageBus;

    /**
     * The activity shows nothing of its own: an empty screen until it finishes.
     */
    @Override
    protected int getLayoutID() {
        return R.layout.pending_action_dispatcher;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.debug("[PendingActionUiDispatcher][doOnCreate] this activity has no Ui");
    }

    @Override
    protected void onResume() {
        super.onResume();

        logger.warn("[PendingActionUiDispatcher][onResume]");
        dispatchPendingAction();

        // closes this activity after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, PENDING_ACTION_COOLDOWN_TIME);
    }

    private void dispatchPendingAction() {
        // The full action list is only logged. Which action comes next is decided by
        // PendingActionProcessor.getNextAction.
        logger.info("[PendingActionUiDispatcher][dispatchPendingAction] %s", pendingActionManager.getAllActions());
        final Optional<PendingAction> nextAction = pendingActionProcessor.getNextAction();
        if (nextAction.isPresent()) {
            logger.warn("[PendingActionUiDispatcher][dispatchPendingAction] Starting action %s", nextAction);
            startFirstPendingAction(nextAction.get());
        } else {
            logger.warn("[PendingActionUiDispatcher][dispatchPendingAction] Starting activity");
            startPendingActionActivity();
        }
    }

    private void startPendingActionActivity() {
        final Intent activityIntent = new Intent(PendingActionUiDispatcher.this, PendingActionActivity.class);
        startActivity(activityIntent);
    }

    private void startFirstPendingAction(final PendingAction pendingAction) {
        if (pendingAction != null) {
            // The action's own message is sent, so the bus listener for that message's destination
            // takes over the UI work.
            messageBus.sendMessage(pendingAction.getMessage());
        }
    }
}
