package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.Inject;

import java.io.IOException;
import java.util.List;

import net.quaritor.comm.CommInstallStatusMsg;
import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.mobicontrol.hardware.HardwareInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tells the server which applications had their data wiped and which did not.
 */
public class WipeApplicationStatusReporter {
    private static final Logger LOGGER = LoggerFactory.getLogger(WipeApplicationStatusReporter.class);

    private final HardwareInfo hardwareInfo;
    private final OutgoingConnection connection;

    @Inject
    public WipeApplicationStatusReporter(final HardwareInfo hardwareInfo, final OutgoingConnection connection) {
        this.hardwareInfo = hardwareInfo;
        this.connection = connection;
    }

    public void reportWipeApplicationStatus(final List<String> wiped, final List<String> notWiped) {
        final CommInstallStatusMsg message = new CommInstallStatusMsg(hardwareInfo.getModel());
        for (final String app : wiped) {
            message.addAppCleared(app);
        }
        for (final String app : notWiped) {
            message.addAppNotCleared(app);
        }
        if (!wiped.isEmpty() || !notWiped.isEmpty()) {
            message.markLastEntry();
        }
        message.setNotification();
        try {
            if (!connection.sendMessage(message)) {
                LOGGER.error("Wipe status not sent");
            }
        } catch (IOException e) {
            LOGGER.error("Wipe status not sent", e);
        }
    }
}
