/*
 * Runs a live session over the socket a connecting state left in the proxy resolver. onEnter, on
 * the worker thread, wraps the guarded socket in a PacketChannel, starts an OutgoingWriter thread
 * that sends queued outgoing messages and a second thread running the incoming processor, then
 * reads messages into the incoming queue until interrupted, end of stream or an error. The finally
 * block tears the session down in a fixed order. stop, which the processor, the writer and
 * onDisconnect can all call, closes the guarded socket and interrupts the worker thread while
 * connected, ending the read loop.
 */
package net.quaritor.comm.communication.state2;

import com.google.common.base.Optional;

import java.io.IOException;
import java.net.SocketException;

import javax.net.ssl.SSLException;

import net.quaritor.comm.buffer.DataBuffer;
import net.quaritor.comm.communication.processing.IncomingMessageProcessor;
import net.quaritor.comm.communication.processing.MCIncomingMessageQueue;
import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.comm.communication.socket.GuardedSocket;
import net.quaritor.comm.communication.socket.PacketChannel;
import net.quaritor.comm.communication.state.ConnectionEventSink;
import net.quaritor.comm.communication.state.ConnectionState;
import net.quaritor.comm.communication.state.StateMachineContext;
import net.quaritor.comm.connection.DeploymentServer;
import net.quaritor.mobicontrol.strings.StringKey;
import net.quaritor.mobicontrol.strings.StringRetriever;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation for Connected MC device states state.
 */
public abstract class ConnectedState extends BaseConnectionState {

    private static final Logger LOG = LoggerFactory.getLogger(ConnectedState.class);

    /**
     * volatile because stop reads it from the writer, processor or event threads while onEnter
     * sets it.
     */
    private volatile Thread workerThread;
    /**
     * Read and written only through the synchronized accessors; true only between a completed
     * session start and the finally block.
     */
    private boolean connected;

    private OutgoingWriter outgoingWriter;
    private PacketChannel messageChannel;

    private final MCIncomingMessageQueue incomingQueue;
    private final OutgoingConnection outgoingConnection;
    private final IncomingMessageProcessor incomingProcessor;
    private final StringRetriever eventFactory;

    /**
     * Built once per state instance in the constructor; a Thread can be started only once.
     */
    private final Thread incomingThread;

    protected ConnectedState(StateMachineContext stateMachine, MCIncomingMessageQueue queue, OutgoingConnection connection,
                             IncomingMessageProcessor processor, StringRetriever eventFactory, ConnectionEventSink eventListener) {
        super(stateMachine, eventListener);
        incomingQueue = queue;
        outgoingConnection = connection;
        incomingProcessor = processor;
        this.eventFactory = eventFactory;

        // Lets the incoming processor end the session by calling this state's stop.
        processor.setDisconnectRunnable(this::stop);
        // The suffix is the current millisecond count modulo 1000, e.g. 98765 gives
        // "[INCOMING][765]".
        incomingThread = new Thread(processor, String.format("[INCOMING][%s]", System.currentTimeMillis() % 1000));
    }

    @Override
    public void onEnter() {
        // Recorded so stop, running on another thread, knows which thread to interrupt.
        workerThread = Thread.currentThread();

        workerThread.setName(String.format("[%s][%s]", getClass().getSimpleName(), hashCode()));
        LOG.debug("Main working thread is {}", workerThread.getName());

        try {
            final Optional<GuardedSocket> optionalSocket = getStateMachine().getProxyResolver().getGuardedSocket();
            // Without a guarded socket no threads start; the finally block still runs and its stop
            // helpers tolerate the unstarted writer and processor.
            if (optionalSocket.isPresent()) {
                messageChannel = new PacketChannel(optionalSocket.get());
                // The channel is assigned before the writer starts because the writer writes to
                // it; setConnected(true) comes last, so until then stop only closes the socket and
                // does not interrupt this thread.
                startOutgoingWriter();
                startIncomingThread();
                notifyDeviceConnected();
                setConnected(true);
                while (!workerThread.isInterrupted()) {
                    final DataBuffer buffer = messageChannel.readMessage();
                    // A null buffer ends the session through the finally block, the same way an
                    // interrupt does.
                    if (buffer == null) {
                        return;
                    }

                    // put can block; an interrupt there lands in the InterruptedException catch.
                    incomingQueue.put(buffer);
                }
            } else
                LOG.error("the guardedSocket is invalid ... exiting Connected state");
        } catch (SocketException e) {
            LOG.warn("Connected state failed with Socket Error: {}", e.getMessage());
        } catch (SSLException e) {
            LOG.warn("Connected state failed with SSL Error", e);
        } catch (IOException e) {
            LOG.error("Connected state failed with I/O Error", e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that throwing InterruptedException cleared.
            Thread.currentThread().interrupt();
            LOG.error("Connected state interrupted", e);
        } finally {
            // Marking disconnected first keeps a later stop call from interrupting this thread
            // during teardown; the outgoing connection is deactivated before the writer is
            // interrupted, and cleared only after both threads are told to stop.
            setConnected(false);
            outgoingConnection.deactivate();
            stopOutgoingWriter();
            stopIncomingThread();
            outgoingConnection.clear();
        }
    }

    private synchronized boolean isConnected() {
        return connected;
    }

    private synchronized void setConnected(boolean connected) {
        this.connected = connected;
    }

    private void notifyDeviceConnected() {
        final Optional<DeploymentServer> deploymentServerOptional = getStateMachine().getProxyResolver().getConfig();

        if (deploymentServerOptional.isPresent()) {
            final String hostAndPort = deploymentServerOptional.get().getHost();
            getEventListener().logEvent(eventFactory.getString(StringKey.DEVICE_CONNECTED, hostAndPort));
        }
    }

    private void startIncomingThread() {
        incomingThread.start();
    }

    private void stopIncomingThread() {
        // Acts only while the processor reports running: it clears the flag, then interrupts the
        // processor's thread.
        if (incomingProcessor.isRunning()) {
            incomingProcessor.setRunning(false);
            incomingThread.interrupt();
        }
    }

    private void startOutgoingWriter() {
        outgoingWriter = new OutgoingWriter();
        outgoingWriter.start();
    }

    private void stopOutgoingWriter() {
        // outgoingWriter stays null when onEnter never reached startOutgoingWriter.
        if ((outgoingWriter != null) && outgoingWriter.isAlive())
            outgoingWriter.interrupt();
    }

    @Override
    protected void stop() {
        LOG.debug("stopping");
        final Optional<GuardedSocket> optionalSocket = getStateMachine().getProxyResolver().getGuardedSocket();

        if (optionalSocket.isPresent()) {
            try {
                LOG.debug("closing the guarded Socket");
                optionalSocket.get().close();
            } catch (IOException e) {
                LOG.error("guarded Socket closing Exception ", e);
            }
        }

        // All three checks must hold, so the worker is interrupted only during a started session.
        if ((workerThread != null) && workerThread.isAlive() && isConnected()) {
            LOG.debug("interrupting control thread");
            workerThread.interrupt();
        }
    }

    @Override
    protected void onDisconnect() {
        // The session is stopped before the machine moves to DISCONNECTING.
        stop();
        getStateMachine().switchState(ConnectionState.DISCONNECTING);
    }


    /**
     * Sender thread: blocks on take from the outgoing connection and writes each message to the
     * channel. It ends when interrupted, and on a write failure it calls the outer stop so the
     * whole session ends with it.
     */
    private class OutgoingWriter extends Thread {
        OutgoingWriter() {
            setName("Outgoing");
        }

        @Override
        public void run() {
            LOG.debug("Started");
            // interrupted() also clears the flag; an interrupt that arrives while blocked in take
            // surfaces as InterruptedException instead.
            while (!interrupted()) {
                try {
                    final DataBuffer msg = outgoingConnection.take();
                    messageChannel.writeMessage(msg);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    LOG.info("Interrupted");
                    break;
                } catch (IOException e) {
                    LOG.error("Socket write failed, disconnecting", e);
                    ConnectedState.this.stop();
                    break;
                }
            }
            LOG.debug("Terminated");
        }
    }

}
