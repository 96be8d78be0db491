package net.quaritor.mobicontrol.remotecontrol;

import com.google.inject.Inject;

import net.quaritor.channel.BaseCommChannel;
import net.quaritor.channel.CommMessage;
import net.quaritor.channel.CommTransport;
import net.quaritor.channel.MessageBuffer;
import net.quaritor.comm.buffer.DataBuffer;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.util.Preconditions2;

import java.io.IOException;

/**
 * Encapsulates a communication channel and implements a protocol, for interaction with the RC hub.
 */
public class PocketCommChannel extends BaseCommChannel {
	private final CommTransport transport;
	private final MessageBuffer messageBuffer;

	@Inject
	public PocketCommChannel(final CommTransport transport, final Logger2 logger) {
		super(logger);

		Preconditions2.checkNotNull(transport, "transport parameter can't be null.");
		Preconditions2.checkNotNull(logger, "logger parameter can't be null.");

		this.transport = transport;
		this.messageBuffer = new MessageBuffer(logger);
	}

	@Override
	public void close() {
		this.transport.detach();
		this.messageBuffer.clear();
	}

	@Override
	public void sendMessage(final CommMessage packet) throws IOException {
		// Serializing and sending share the inbox lock so packets from different threads do not
		// interleave on the transport.
		synchronized (this.getInbox()) {
			DataBuffer buffer = new DataBuffer();
			packet.setChannelId(this.getChannelId());
			// The channel id is narrowed to a byte here, so only its low 8 bits are written.
			packet.serialize(buffer, this.getEncoding(), (byte) this.getChannelId());
			buffer.rewind();

			this.transport.sendBuffer(buffer);
			this.getLogger().debug("MobiControlPocketComm.sendMessage: Sending: command [%d] packet size[%d]", packet.getCommand(), buffer.getLimit());
		}
	}

	@Override
	public void sendScreenData(final byte[] buffer, final int offset, final int length) throws IOException {
		// Screen data is sent raw, outside the lock and without packet framing.
		this.transport.sendBuffer(DataBuffer.wrap(buffer, offset, length));
		this.getLogger().debug(String.format("Screen data %d bytes sent", length));
	}

	@Override
	public CommMessage receiveMessage() throws IOException {
		// Messages added by queueMessage pass through onDataReceived before the inbox is polled.
		onDataReceived(messageBuffer.read());
		return (CommMessage) getInbox().poll();
	}

	public void queueMessage(final CommMessage message) {
		this.messageBuffer.add(message);
	}

	@Override
	public int getChannelType() {
		return 2;
	}

}
