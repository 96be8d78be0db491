package net.quaritor.mobicontrol.auth;

import java.io.IOException;

import javax.inject.Inject;

import net.quaritor.comm.CommInstallStatusMsg;
import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One-shot reporter for a passcode reset. listenForResetPasswordStatus registers for the
 * RESET_PASSWORD bus message. The first such message, or a direct reportFailure call, unregisters
 * the listener and sends the server a status message saying whether the passcode was cleared.
 * Sending failures are only logged.
 */
public class ResetPasswordStatusReporter implements MessageReceiver {

    private static final Logger LOGGER = LoggerFactory.getLogger(ResetPasswordStatusReporter.class);

    private final HardwareInfo hardwareInfo;
    private final MessageBus messageBus;
    private final OutgoingConnection outgoingConnection;

    @Inject
    ResetPasswordStatusReporter(final HardwareInfo hardwareInfo, final MessageBus messageBus,
                                final OutgoingConnection outgoingConnection) {
        this.hardwareInfo = hardwareInfo;
        this.messageBus = messageBus;
        this.outgoingConnection = outgoingConnection;
    }

    public void listenForResetPasswordStatus() {
        messageBus.registerListener("net.quaritor.mobicontrol.auth.RESET_PASSWORD", this);
    }

    public void reportFailure() {
        report(false);
    }

    @Override
    public void receive(final Message2 message2) {
        // Only the action "success" counts as cleared; "failed" or any other action is reported as
        // not cleared.
        report(message2.isAction("success"));
    }

    private void report(boolean isSuccessful) {
        // Unregistering before sending means each registration yields one report; it also runs on
        // reportFailure, even when no listener was registered.
        messageBus.unregisterListener("net.quaritor.mobicontrol.auth.RESET_PASSWORD", this); //Remove receiver

        CommInstallStatusMsg installStatusMsg = createMessage(isSuccessful);
        LOGGER.debug("Notifying reset password status to server: {}", installStatusMsg);

        try {
            // A false return and an IOException are both only logged; the status is not retried.
            if (!outgoingConnection.sendMessage(installStatusMsg)) {
                LOGGER.error("Failed to report reset password status to server!");
            }
        } catch (IOException e) {
            LOGGER.error("Failed to report reset password status to server!", e);
        }
    }

    private CommInstallStatusMsg createMessage(boolean isSuccessful) {
        // The message carries the device model, and the notification setter is applied for both
        // outcomes.
        final CommInstallStatusMsg installStatusMsg = new CommInstallStatusMsg(hardwareInfo.getModel());

        if (isSuccessful) {
            installStatusMsg.addPasscodeCleared();
        } else {
            installStatusMsg.addPasscodeNotCleared();
        }

        installStatusMsg.setNotification();
        return installStatusMsg;
    }
}
