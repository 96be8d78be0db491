/*
 * Routes five bus events to reset-token work. Provisioning complete, post-startup and
 * license-ready check the stored token and provision a new one when needed. The device-ready event
 * after enrollment re-provisions an inactive token and shows the confirmation notification. The
 * token-activated event, posted by the confirmation fragment, removes that notification. The
 * annotation subscribes to the events, and receive must match each one by destination.
 */
package net.quaritor.mobicontrol.auth;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EventHandler(value = {
        @EventName(value = "net.quaritor.mobicontrol.AFW_PROVISIONING_COMPLETE"),
        @EventName(value = "net.quaritor.mobicontrol.lifecycle.post_startup"),
        @EventName(value = "net.quaritor.mobicontrol.comm.MCCommMgr.COMMMGR_CONFIG_DEVICE_READY"),
        @EventName(value = "net.quaritor.mobicontrol.auth.PENDING_ACTION_PASSWORD_RESET_TOKEN_ACTIVATED"),
        @EventName(value = "net.quaritor.mobicontrol.samsung.license.READY") })
public class PasswordResetTokenListener implements MessageReceiver {

    private static final Logger LOGGER = LoggerFactory.getLogger(PasswordResetTokenListener.class);

    private final PasswordResetTokenNotificationManager tokenNotificationManager;
    private final PasswordResetTokenManager  tokenManager;

    @Inject
    public PasswordResetTokenListener(PasswordResetTokenNotificationManager tokenNotificationManager,
                                      PasswordResetTokenManager tokenManager) {
        this.tokenNotificationManager = tokenNotificationManager;
        this.tokenManager = tokenManager;
    }

    @Override
    public void receive(final Message2 message2) {
        LOGGER.debug("Message received {}", message2.getDestination());

        // These three events share one handler; destinations not matched in any branch are logged
        // and otherwise ignored.
        if (message2.isDestination("net.quaritor.mobicontrol.AFW_PROVISIONING_COMPLETE") ||
                message2.isDestination("net.quaritor.mobicontrol.lifecycle.post_startup") ||
                message2.isDestination("net.quaritor.mobicontrol.samsung.license.READY")) {
            onAgentProvisioned();
        } else if (message2.isDestination("net.quaritor.mobicontrol.comm.MCCommMgr.COMMMGR_CONFIG_DEVICE_READY")) {
            onAgentEnrolled();
        } else if (message2.isDestination("net.quaritor.mobicontrol.auth.PENDING_ACTION_PASSWORD_RESET_TOKEN_ACTIVATED")) {
            onTokenActivated();
        }
    }

    /**
     * Agent Provisioned case
     */
    private void onAgentProvisioned() {
        // Copies any stored token into device storage first; a successful provisionResetToken
        // below writes the new token to both stores itself.
        tokenManager.updateTokenInDeviceStorageIfRequired();

        // Provisions when no token is stored in settings or the platform reports the current one
        // inactive. The result is ignored here and, unlike enrollment, no notification is shown.
        if (tokenManager.isTokenProvisioningRequired() || tokenManager.isTokenNotActive()) {
            LOGGER.debug("Agent is provisioned/started. The provisioned token is empty");
            tokenManager.provisionResetToken();
        }
    }

    /**
     * Agent Enrolled case: a new token is provisioned only if the current one is not active.
     */
    private void onAgentEnrolled() {
        // Check if the token is not active
        if (tokenManager.isTokenNotActive()) {
            LOGGER.debug("Agent is enrolled. The provisioned token is not active");

            // The notification is shown only when the platform accepted the new token.
            boolean isSuccess = tokenManager.provisionResetToken();
            if (isSuccess) {
                displayConfirmResetPasswordTokenPendingAction();
            }
        }
    }

    private void onTokenActivated() {
        LOGGER.debug("Token is activated. Remove the pending action");
        tokenNotificationManager.removeResetTokenNotification();
    }

    private void displayConfirmResetPasswordTokenPendingAction() {
        // Confirming the credential needs a secure device, so on an unsecured device this only
        // logs and shows nothing.
        if (tokenManager.isTokenActivationAvailable()) {
            tokenNotificationManager.showResetTokenNotification();
        } else {
            LOGGER.error("We should never be here: Token does not require activation if the device is not secured.");
        }
    }
}
