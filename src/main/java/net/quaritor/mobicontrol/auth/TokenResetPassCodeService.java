package net.quaritor.mobicontrol.auth;

import android.content.ComponentName;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resets the screen passcode with the password reset token the agent provisioned (Android 8 and
 * later). The token is read from device-protected storage, so this works before the first unlock
 * too; without a token nothing is reset.
 */
public class TokenResetPassCodeService extends ResetPassCodeService {
    private static final Logger LOGGER = LoggerFactory.getLogger(TokenResetPassCodeService.class);

    private final ScreenPasscodeManager screenPasscodeManager;
    private final PasswordResetTokenDeviceStorage tokenStorage;
    private final ComponentName admin;

    @Inject
    public TokenResetPassCodeService(final MessageBus messageBus, final AdminContext adminContext,
                                     final ExecutionPipeline executionPipeline, final ScreenPasscodeManager screenPasscodeManager,
                                     final PasswordResetTokenDeviceStorage tokenStorage, @Admin final ComponentName admin) {
        super(messageBus, adminContext, executionPipeline);
        this.screenPasscodeManager = screenPasscodeManager;
        this.tokenStorage = tokenStorage;
        this.admin = admin;
    }

    @Override
    boolean doResetPassword(final String passCode, final boolean doNotAskCredentialsOnBootFlag) {
        final byte[] token = tokenStorage.getToken();
        if (token.length == 0) {
            LOGGER.warn("No password reset token, the passcode is not reset");
            return false;
        }
        try {
            return screenPasscodeManager.resetPasswordWithToken(admin, passCode, token,
                    GenericResetPassCodeService.resetFlags(doNotAskCredentialsOnBootFlag));
        } catch (SecurityException | IllegalArgumentException | IllegalStateException e) {
            LOGGER.error("Passcode reset refused", e);
            return false;
        }
    }
}
