package net.quaritor.mobicontrol.auth;

import android.app.admin.DevicePolicyManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resets the screen passcode through the device administrator's password reset.
 */
public class GenericResetPassCodeService extends ResetPassCodeService {
    private static final Logger LOGGER = LoggerFactory.getLogger(GenericResetPassCodeService.class);

    private final DevicePolicyManager devicePolicyManager;

    @Inject
    public GenericResetPassCodeService(final MessageBus messageBus, final AdminContext adminContext,
                                       final ExecutionPipeline executionPipeline, final DevicePolicyManager devicePolicyManager) {
        super(messageBus, adminContext, executionPipeline);
        this.devicePolicyManager = devicePolicyManager;
    }

    @Override
    boolean doResetPassword(final String passCode, final boolean doNotAskCredentialsOnBootFlag) {
        try {
            return devicePolicyManager.resetPassword(passCode, resetFlags(doNotAskCredentialsOnBootFlag));
        } catch (SecurityException | IllegalArgumentException e) {
            LOGGER.error("Passcode reset refused", e);
            return false;
        }
    }

    static int resetFlags(final boolean doNotAskCredentialsOnBootFlag) {
        return doNotAskCredentialsOnBootFlag ? DevicePolicyManager.RESET_PASSWORD_DO_NOT_ASK_CREDENTIALS_ON_BOOT : 0;
    }
}
