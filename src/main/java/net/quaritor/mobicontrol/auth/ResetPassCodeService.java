/*
 * Base for resetting the screen passcode off the caller's thread. It wraps the subclass's
 * doResetPassword in a BackgroundTask, runs it as an AdminTask on the execution pipeline, and
 * broadcasts RESET_PASSWORD with action "success" or "failed", which ResetPasswordStatusReporter
 * listens for.
 */
package net.quaritor.mobicontrol.auth;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.admin.AdminTask;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.pipeline.BackgroundTask;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;

public abstract class ResetPassCodeService {

    private final MessageBus messageBus;
    private final AdminContext adminContext;
    private final ExecutionPipeline executionPipeline;

    protected ResetPassCodeService(final MessageBus messageBus, final AdminContext adminContext, final ExecutionPipeline executionPipeline) {
        this.messageBus = messageBus;
        this.adminContext = adminContext;
        this.executionPipeline = executionPipeline;
    }

    public void resetPassCode(final String passCode) {
        // Defaults the boot-credential flag to false.
        resetPassCode(passCode, false);
    }

    public void resetPassCode(final String passCode, final boolean doNotAskCredentialsOnBootFlag) {
        final BackgroundTask<Void, PasswordPolicyException> task = new BackgroundTask<Void, PasswordPolicyException>() {

            @Override
            protected void executeInternal() throws PasswordPolicyException {
                // If doResetPassword throws PasswordPolicyException, no RESET_PASSWORD message is
                // sent from here; the exception is left to the task and the pipeline.
                final boolean doResetPassword = ResetPassCodeService.this.doResetPassword(passCode, doNotAskCredentialsOnBootFlag);
                ResetPassCodeService.this.messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.auth.RESET_PASSWORD", doResetPassword ?
                        "success" :
                        "failed"));
            }
        };

        // Only submits the task, so the caller returns before the reset runs.
        executionPipeline.submit(new AdminTask(task, adminContext));
    }

    /**
     * Package-private, so only subclasses in this package can implement it.
     */
    abstract boolean doResetPassword(final String passCode, final boolean doNotAskCredentialsOnBootFlag) throws PasswordPolicyException;

}
