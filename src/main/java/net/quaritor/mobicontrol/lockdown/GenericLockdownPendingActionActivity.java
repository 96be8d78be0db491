/*
 * Policy dialog shown while a generic lockdown still needs configuration. It closes itself if
 * lockdown is already off and picks its message by platform level. When the user confirms, it
 * submits a background task that applies lockdown only if lockdown is still enabled.
 */
package net.quaritor.mobicontrol.lockdown;

import android.os.Build;
import android.os.Bundle;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.pipeline.BackgroundTask;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;
import net.quaritor.mobicontrol.lockdown.exceptions.LockdownException;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.ui.MessageBoxDialog;
import net.quaritor.mobicontrol.ui.PolicyDialogActivity;

public class GenericLockdownPendingActionActivity extends PolicyDialogActivity {

    /**
     * API level 16, compared against Build.VERSION.SDK_INT to choose the dialog message.
     */
    public static final int JELLY_BEAN = 16;

    @Inject
    private ExecutionPipeline executionPipeline;
    @Inject
    private LockdownProcessor lockdownProcessor;
    @Inject
    private LockdownController lockdownStorage;
    @Inject
    private Logger2 logger;

    @Override
    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);

        if (!lockdownStorage.isLockdownEnabled()) {
            logger.error("[GenericLockdownPendingActionActivity][onCreate] closing dialog as lockdown is turned off already");
            // There is nothing to confirm once lockdown is off, so the dialog closes right after
            // creation.
            finish();
        }
    }

    @Override
    protected void setTextMessages(final MessageBoxDialog messageBox) {
        messageBox.setTitle(this.getString(R.string.str_pending_generic_lockdown_config_required_description));
        // Levels below 16 get a different description string than newer ones.
        if (Build.VERSION.SDK_INT < JELLY_BEAN) {
            messageBox.setMessage(this
                    .getString(R.string.str_pending_generic_lockdown_pre_jelly_bean_description));
        } else {
            messageBox.setMessage(this
                    .getString(R.string.str_pending_generic_lockdown_post_jelly_bean_description));
        }
    }

    @Override
    protected void setMessageBoxHandler(MessageBoxDialog messageBox) {
        // The listener is an empty subclass, so dismissal keeps the base listener's behaviour.
        messageBox.setOnDismissListener(new DismissListener());
    }

    @Override
    protected void onMessageBoxOkPressed() {
        // The apply step runs on the execution pipeline instead of the UI thread.
        executionPipeline.submit(new BackgroundTask<Void, LockdownException>() {
            @Override
            protected void executeInternal() throws LockdownException {
                try {
                    // The state is checked again because lockdown may have been turned off between
                    // showing the dialog and pressing OK.
                    if (lockdownStorage.isLockdownEnabled()) {
                        lockdownProcessor.applyLockdown();
                    }
                } catch (LockdownException e) {
                    logger.error("Exception", e);
                }
            }
        });
    }

    private class DismissListener extends InternalOnDismissListener {
    }
}
