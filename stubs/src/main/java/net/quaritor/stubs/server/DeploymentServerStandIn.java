package net.quaritor.stubs.server;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import net.quaritor.comm.AckMessageParser;
import net.quaritor.comm.AgentMessage;
import net.quaritor.comm.CommDirectoryInfoMsg;
import net.quaritor.comm.CommFileInfoMsg;
import net.quaritor.comm.CommNotifyMsg;
import net.quaritor.comm.CommDeviceInfoMsg;
import net.quaritor.comm.CommGeneralReqMsg;
import net.quaritor.comm.CommHeaderOnlyMsg;
import net.quaritor.comm.CommLBSMsg;
import net.quaritor.comm.CommMsg;
import net.quaritor.comm.CommPulseMsg;
import net.quaritor.comm.CommType23Msg;
import net.quaritor.comm.NotificationChannel2;
import net.quaritor.comm.buffer.DataBuffer;
import net.quaritor.comm.communication.socket.GuardedSocket;
import net.quaritor.comm.communication.socket.PacketChannel;
import net.quaritor.mobicontrol.util.SnapshotWriter;

/**
 * STAND-IN for a deployment server (a server product that commands devices; it is not rebuilt here).
 * Listens on this machine's loopback only, frames everything through the project's own message classes
 * (so it shares their scrambling key, checksum and compression), answers the agent's device
 * information with a device configuration carrying a sync result (OK unless set otherwise), sends pulses at a given period,
 * sends what it is given ({@link #send}) and records every message the agent sends
 * ({@link #nextReceived}). One agent connection at a time; plain TCP.
 */
public class DeploymentServerStandIn implements Closeable {

    private final ServerSocket serverSocket;
    private final long pulsePeriodMs;
    private final String deviceConfiguration;
    private final BlockingQueue<CommMsg> received = new LinkedBlockingQueue<>();
    private final ScheduledExecutorService pulses = Executors.newSingleThreadScheduledExecutor();
    private final Map<Integer, Supplier<CommMsg>> agentMessages = new HashMap<>();
    private final Thread acceptThread;
    private volatile PacketChannel channel;
    private volatile Socket client;
    private volatile boolean closed;
    private volatile AckMessageParser syncResult = AckMessageParser.SYNC_RESULT_OK;

    /**
     * @param port          port to listen on, 0 for any free one
     * @param pulsePeriodMs period of the pulses, keep it inside the agent's socket timeout; 0 for none
     * @param deviceConfiguration settings snapshot sent back as the device configuration
     */
    public DeploymentServerStandIn(final int port, final long pulsePeriodMs, final String deviceConfiguration) throws IOException {
        this.serverSocket = new ServerSocket();
        this.serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        this.pulsePeriodMs = pulsePeriodMs;
        this.deviceConfiguration = deviceConfiguration;
        agentMessages.put(CommDeviceInfoMsg.MSG_TYPE_DEVICE_INFO, CommDeviceInfoMsg::new);
        agentMessages.put(CommMsg.MSG_TYPE_GENERAL_REQ, CommGeneralReqMsg::new);
        agentMessages.put(CommMsg.MSG_TYPE_LBS, CommLBSMsg::new);
        agentMessages.put(CommMsg.MSG_TYPE_PULSE, CommPulseMsg::new);
        agentMessages.put(AgentMessage.MSG_TYPE_FILE_BLOCK, AgentMessage::new);
        agentMessages.put(CommFileInfoMsg.MSG_TYPE_FILE_INFO, CommFileInfoMsg::new);
        agentMessages.put(CommDirectoryInfoMsg.MSG_TYPE_DIRECTORY_INFO, CommDirectoryInfoMsg::new);
        agentMessages.put(CommMsg.MSG_TYPE_NOTIFY, () -> new CommNotifyMsg("", new SnapshotWriter(), NotificationChannel2.EVENT_LOG));
        acceptThread = new Thread(this::acceptLoop, "DS stand-in accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
        if (pulsePeriodMs > 0) {
            pulses.scheduleAtFixedRate(this::sendPulse, pulsePeriodMs, pulsePeriodMs, TimeUnit.MILLISECONDS);
        }
    }

    /** @return "host:port" of this server, the form the agent's server settings take */
    public String getAddress() {
        return serverSocket.getInetAddress().getHostName() + ":" + serverSocket.getLocalPort();
    }

    public boolean isClientConnected() {
        return channel != null;
    }

    /** Sets the sync result the device configuration carries from now on: OK accepts the device, others refuse it. */
    public void setSyncResult(final AckMessageParser result) {
        syncResult = result;
    }

    /** Sends a message to the connected agent. */
    public void send(final CommMsg message) throws IOException {
        final PacketChannel current = channel;
        if (current == null) {
            throw new IOException("no agent connected");
        }
        final DataBuffer frame = new DataBuffer();
        message.serialize(frame);
        synchronized (this) {
            current.writeMessage(frame);
        }
    }

    /** @return the next message the agent sent, null when none came within the time */
    public CommMsg nextReceived(final long timeoutMs) throws InterruptedException {
        return received.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    /** Drops the agent's connection (the server goes on listening). */
    public void dropClient() {
        final Socket current = client;
        channel = null;
        client = null;
        if (current != null) {
            try {
                current.close();
            } catch (IOException ignored) {
                // already gone
            }
        }
    }

    @Override
    public void close() throws IOException {
        closed = true;
        pulses.shutdownNow();
        dropClient();
        serverSocket.close();
    }

    private void acceptLoop() {
        while (!closed) {
            try {
                final Socket socket = serverSocket.accept();
                dropClient();
                client = socket;
                channel = new PacketChannel(new StreamSocket(socket));
                final Thread reader = new Thread(() -> readLoop(socket, channel), "DS stand-in reader");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                if (!closed) {
                    continue;
                }
                return;
            }
        }
    }

    private void readLoop(final Socket socket, final PacketChannel from) {
        try {
            while (!socket.isClosed()) {
                final DataBuffer frame = from.readMessage();
                if (frame == null) {
                    break;
                }
                final CommMsg message = decode(frame);
                received.add(message);
                if (message instanceof CommDeviceInfoMsg && !message.isResponse()) {
                    final AckMessageParser result = syncResult;
                    // a refused device gets no settings
                    send(new CommType23Msg(result == AckMessageParser.SYNC_RESULT_OK ? deviceConfiguration : "", result.getError()));
                }
            }
        } catch (IOException e) {
            // the agent went away or the connection was dropped
        } finally {
            if (channel == from) {
                dropClient();
            }
        }
    }

    private CommMsg decode(final DataBuffer frame) throws IOException {
        final CommHeaderOnlyMsg header = new CommHeaderOnlyMsg();
        if (!header.readBody(frame)) {
            throw new IOException("bad frame signature");
        }
        final Supplier<CommMsg> factory = agentMessages.get(header.getMessageType());
        // a type this stand-in has no class for is kept with its body unread
        final CommMsg message = factory != null ? factory.get() : new RawMsg(header.getMessageType());
        frame.rewind();
        if (!message.deserialize(frame)) {
            throw new IOException("cannot read " + message);
        }
        return message;
    }

    private void sendPulse() {
        try {
            if (channel != null) {
                send(new CommPulseMsg());
            }
        } catch (IOException e) {
            dropClient();
        }
    }

    /** A received message of a type without its own class here. */
    public static final class RawMsg extends CommMsg {
        private DataBuffer body = new DataBuffer();

        RawMsg(final int type) {
            super(type);
        }

        public DataBuffer getBody() {
            return body;
        }

        @Override
        protected boolean writeBody(final DataBuffer stream) throws IOException {
            stream.writeBytes(body.getData(), 0, body.getLimit());
            return true;
        }

        @Override
        protected boolean readBody(final DataBuffer stream) throws IOException {
            body = new DataBuffer(stream.getData(), stream.getPosition(), stream.remaining());
            return true;
        }
    }

    private static final class StreamSocket implements GuardedSocket {
        private final Socket socket;

        StreamSocket(final Socket socket) {
            this.socket = socket;
        }

        @Override
        public int read(final byte[] buffer, final int offset, final int count) throws IOException {
            return socket.getInputStream().read(buffer, offset, count);
        }

        @Override
        public void write(final byte[] buffer, final int offset, final int count) throws IOException {
            socket.getOutputStream().write(buffer, offset, count);
            socket.getOutputStream().flush();
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }
}
