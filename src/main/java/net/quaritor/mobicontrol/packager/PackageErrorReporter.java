package net.quaritor.mobicontrol.packager;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.scheduler.CoreTaskScheduler;

/**
 * Reports a package installation error to the server and to the device's event journal.
 */
public class PackageErrorReporter {
    private final MessageBus messageBus;
    private final CoreTaskScheduler journal;

    public PackageErrorReporter(final MessageBus messageBus, final CoreTaskScheduler journal) {
        this.messageBus = messageBus;
        this.journal = journal;
    }

    public void reportError(final String message) {
        journal.error(message);
        messageBus.sendMessage(DsMessage.create(message, MessageType.DEVICE_ERROR, MessageSeverity.ERROR));
    }
}
