package net.quaritor.mobicontrol.ds.message;

import com.google.inject.ImplementedBy;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.messagebus.Message2;

/**
 * Makes the bus messages that put a line in the device's event log on the deployment server.
 */
@ImplementedBy(MessageSenderImpl.class)
public interface DsMessageFactory {

    Message2 create(String text, MessageType type);

    Message2 create(String text, MessageType type, MessageSeverity severity);
}
