/*
 * Keeps at most one live connection to a deployment server and moves messages over it on three
 * threads. A scheduler task walks the configured servers, trying a proxy and then a direct socket,
 * and on success wraps the socket and starts the writer, reader and processor threads. Outgoing
 * buffers pass to the writer through a SynchronousQueue, and incoming ones pass from the reader to
 * the processor through a second one. The processor sends each buffer to the raw handler, or
 * decodes it and dispatches it by message type. Any write, read or processing failure, including
 * an idle timeout, posts a disconnect task that tears everything down, notifies the handlers and
 * may schedule a reconnect.
 */
package net.quaritor.comm

import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Provider
import net.quaritor.comm.buffer.DataBuffer
import net.quaritor.comm.communication.proxy.ProxySettings
import net.quaritor.comm.communication.socket.GuardedSocket
import net.quaritor.comm.communication.socket.MessageChannel
import net.quaritor.comm.communication.socket.PacketChannel
import net.quaritor.comm.communication.socket.ProviderMessageDecoder
import net.quaritor.comm.communication.socket.ThreadedGuardedSocket
import net.quaritor.comm.communication.socket.TlsSocketFactory
import net.quaritor.comm.connection.DeploymentServer
import net.quaritor.mobicontrol.util.IoUtils
import org.slf4j.LoggerFactory

/**
 * commMessages feeds the decoder built in init, and messageHandlers is looked up by the decoded
 * message's type, so a type with no entry is dropped without notice.
 */
class ConnectionManager @Inject constructor(
    private val commMessages: Map<Int, Provider<CommMsg>>,
    private val messageHandlers: Map<Int, MessageHandler<*>>,
    private val rawBufferHandler: RawBufferHandler,
    private val connectionHandlers: Set<ConnectionHandler>,
    private val connectionSettings: ConnectionSettings,
    private val tlsSettings: TlsSettingsProvider
) {
    private val socketFactory: TlsSocketFactory
    private val messageParser: ProviderMessageDecoder
    private val scheduler: ScheduledExecutorService
    /**
     * Non-null only between a successful startThreads and the next disconnect, so getServer() !=
     * null serves as the "connected" test everywhere.
     */
    private var currentServer: DeploymentServer? = null
    private var connection: GuardedSocket? = null
    private var bufferStream: MessageChannel? = null
    /**
     * Volatile because enqueue compares it by identity from caller threads to notice that
     * disconnect has replaced or dropped the queue.
     */
    @Volatile
    private var outgoingQueue: SynchronousQueue<DataBuffer>? = null
    private var incomingQueue: SynchronousQueue<DataBuffer>? = null
    private var outgoingThread: Thread? = null
    private var incomingReaderThread: Thread? = null
    private var incomingProcessorThread: Thread? = null
    /**
     * Checked only between servers in connectRunnable, so a connect attempt already in progress
     * still finishes.
     */
    @Volatile
    private var stopped = false


    @Synchronized
    fun getServer(): DeploymentServer? {
        return currentServer
    }

    /**
     * Returns at once; if a server is already set, the task just logs and ends.
     */
    fun connectAsync() {
        scheduler.submit(connectRunnable)
    }

    fun disconnect() {
        disconnect(null)
    }

    /**
     * The flag is cleared before connecting, or else the server loop would break before trying the
     * first server.
     */
    fun start() {
        stopped = false
        connectAsync()
    }

    /**
     * The flag is set before the teardown, so a reconnect scheduled by disconnect breaks out at
     * once and reports onDisconnected(null).
     */
    fun stop() {
        stopped = true
        disconnect()
    }

    /**
     * SynchronousQueue has no capacity, so this blocks until the outgoing writer takes the buffer,
     * or returns false once disconnect has dropped the queue it was waiting on.
     * When no connection is up the queue is null, nothing is queued, and true is still returned.
     */
    fun enqueue(data: DataBuffer): Boolean {
        return try {
            val queue = outgoingQueue ?: return true
            // Each offer waits one incoming-timeout period; for example, with 5000 ms and a writer
            // stuck for 12 s, the third offer succeeds. If disconnect sets the field to null or to
            // a new queue in the meantime, the loop exits and returns false.
            while (queue === outgoingQueue) {
                if (queue.offer(data, connectionSettings.getIncomingTimeoutMs().toLong(), TimeUnit.MILLISECONDS)) {
                    return true
                }
            }
            false
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
            logger.warn("Failed to put message to queue", e)
            false
        }
    }

    /**
     * The buffer wraps the given slice of the array; whether the bytes are copied is up to
     * DataBuffer.
     */
    fun sendBytes(data: ByteArray, offset: Int, length: Int): Boolean {
        return enqueue(DataBuffer(true, data, offset, length))
    }

    @Throws(IOException::class)
    fun send(msg: CommMsg): Boolean {
        logger.debug(" ==>(send) {}", msg)
        val out = DataBuffer()
        msg.serialize(out)
        // The buffer is rewound after serializing, so the writer reads it from the start and not
        // from the end of what was written.
        out.rewind()
        return enqueue(out)
    }

    /**
     * The cause is handed on to each handler's onDisconnected, and is null for a disconnect the
     * caller asked for.
     */
    private fun disconnect(exception: Exception?) {
        scheduler.submit(object : Runnable {
            override fun run() {
                // The threads are interrupted first, so their blocking take, put and poll calls
                // throw InterruptedException and the loops exit.
                interruptThread(outgoingThread)
                interruptThread(incomingReaderThread)
                interruptThread(incomingProcessorThread)
                outgoingThread = null
                incomingReaderThread = null
                incomingProcessorThread = null
                outgoingQueue?.clear()
                incomingQueue?.clear()
                outgoingQueue = null
                incomingQueue = null
                val guardedSocket = connection
                if (guardedSocket != null) {
                    try {
                        // Closing the socket also ends a reader that is blocked in a socket read,
                        // since an interrupt alone does not stop a blocking socket read.
                        guardedSocket.close()
                    } catch (e: IOException) {
                        logger.error("guarded Socket closing Exception ", e)
                    }
                }
                bufferStream = null
                connection = null
                // Only a task that still finds a server set notifies handlers and may schedule a
                // reconnect; a later task that finds it already cleared only repeats the teardown.
                if (getServer() != null) {
                    currentServer = null
                    if (connectionSettings.shouldReconnect()) {
                        scheduler.schedule(
                            connectRunnable,
                            connectionSettings.getReconnectDelayMs(),
                            TimeUnit.MILLISECONDS
                        )
                    }
                    for (handler in connectionHandlers) {
                        handler.onDisconnected(exception)
                    }
                }
            }
        })
    }

    /**
     * Returns null on any failure, after closing both sockets, so the caller falls back to a
     * direct connect. TLS is always used over the proxy tunnel here, whatever tlsSettings says.
     */
    private fun connectViaProxy(server: DeploymentServer, proxySettings: ProxySettings): Socket? {
        var proxySocket: Socket? = null
        var openSocket: Socket? = null
        try {
            val proxySocketAddress: InetSocketAddress = proxySettings.address
            logger.debug("Connecting via proxy to: {}", proxySocketAddress)
            val socketaddress = InetSocketAddress(server.host, server.port)
            proxySocket = proxySettings.type.createConnectedProxySocket(socketFactory, proxySocketAddress, socketaddress)
            val sslSocket = socketFactory.createSecureSocketOver(server, socketaddress, proxySocket,
                    0, false)
            openSocket = sslSocket
            // The handshake is run here so that a TLS failure is caught by this method's catch and
            // not on the first read or write.
            sslSocket.startHandshake()
            return sslSocket
        } catch (e: Exception) {
            logger.error("Error connecting to Server:", e)
            IoUtils.closeQuietly(openSocket)
            IoUtils.closeQuietly(proxySocket)
        }
        return null
    }

    @Throws(IOException::class)
    private fun connectDirectly(server: DeploymentServer): Socket? {
        logger.debug("Connecting directly")
        val socket = if (tlsSettings.isTlsEnabled()) socketFactory.createSecureSocket(server,
                        0, false)
                   else socketFactory.createPlainSocket(0)
        try {
            socket?.connect(server.toSocketAddress(), CONNECT_TIMEOUT_MS)
        } catch (e: Exception) {
            IoUtils.closeQuietly(socket)
            throw e
        }
        return socket
    }

    private fun startThreads(connection: GuardedSocket, server: DeploymentServer) {
        // The fields are set before the threads start because the threads read them; currentServer
        // is set last, so the connection only counts as up once all three threads are running.
        this.connection = connection
        bufferStream = PacketChannel(connection)
        outgoingQueue = SynchronousQueue<DataBuffer>()
        incomingQueue = SynchronousQueue<DataBuffer>()
        // The suffix is the epoch millis modulo 1000, so 1700000001234 gives "[OUTGOING][234]"; it
        // only helps tell connections apart in logs.
        outgoingThread = Thread(OutgoingWriter(), String.format("[OUTGOING][%s]", System.currentTimeMillis() % 1000))
        outgoingThread?.start()
        incomingReaderThread = Thread(IncomingReader(), String.format("[INCOMING READER][%s]", System.currentTimeMillis() % 1000))
        incomingReaderThread?.start()
        incomingProcessorThread = Thread(IncomingProcessor(), String.format("[INCOMING PROCESSOR][%s]", System.currentTimeMillis() % 1000))
        incomingProcessorThread?.start()
        currentServer = server
    }

    private fun interruptThread(thread: Thread?) {
        if (thread != null && thread.isAlive()) {
            logger.debug("interrupting thread: {}", thread)
            thread.interrupt()
        }
    }

    // Tries each configured server in turn until one connects or the manager is stopped.
    private val connectRunnable: Runnable = object : Runnable {
        override fun run() {
            // A second connectAsync call while connected has no effect.
            if (getServer() != null) {
                logger.debug("Already connected")
                return
            }
            logger.debug("Begin")
            for (server in connectionSettings.getServers()) {
                if (stopped) {
                    break
                }
                for (handler in connectionHandlers) {
                    handler.onConnecting(server)
                }
                try {
                    var socket: Socket? = null
                    // A proxy is tried first when one is configured; a null result from it leads
                    // to a direct attempt against the same server.
                    val proxySettings: ProxySettings? = connectionSettings.getProxySettings()
                    if (proxySettings != null) {
                        socket = connectViaProxy(server, proxySettings)
                    }
                    if (socket == null) {
                        socket = connectDirectly(server)
                    }
                    if (socket != null && socket.isConnected) {
                        logger.debug("Created socket: {} [{}]", socket, socket.hashCode())
                        startThreads(ThreadedGuardedSocket.FACTORY.create(socket, connectionSettings), server)
                    }
                    // A server is set here only if startThreads ran, and in that case the
                    // remaining servers are skipped.
                    if (getServer() != null) {
                        for (handler in connectionHandlers) {
                            handler.onConnected(server)
                        }
                        break
                    }
                } catch (e: Exception) {
                    logger.error("Error connecting to Server:", e)
                }
            }
            // Handlers hear of an all-servers failure through onDisconnected(null); no reconnect
            // is scheduled from this path.
            if (getServer() == null) {
                for (handler in connectionHandlers) {
                    handler.onDisconnected(null)
                }
            }
            logger.debug("End")
        }
    }

    /**
     * take() blocks until enqueue hands over a buffer, and that handoff is what releases the
     * caller blocked in enqueue.
     */
    inner class OutgoingWriter : Runnable {
        override fun run() {
            logger.debug("Started")
            try {
                while (!Thread.interrupted()) {
                    val data: DataBuffer? = outgoingQueue?.take()
                    bufferStream?.writeMessage(data)
                }
            } catch (e: InterruptedException) {
                Thread.currentThread().interrupt()
                logger.info("Interrupted")
            } catch (e: IOException) {
                logger.error("Socket write failed, disconnecting", e)
                // A write failure tears down the whole connection, reader and processor included.
                disconnect(e)
            }
            logger.debug("Terminated")
        }
    }

    inner class IncomingReader : Runnable {
        override fun run() {
            logger.debug("Started")
            try {
                while (!Thread.interrupted()) {
                    val message: DataBuffer? = bufferStream?.readMessage()
                    // A null read is turned into an IOException so that it disconnects in the same
                    // way as a failed read.
                    if (message == null) {
                        throw IOException("read null buffer")
                    }
                    // put blocks until the processor polls, so the reader does not read the next
                    // message until the previous one has been taken.
                    incomingQueue?.put(message)
                }
            } catch (e: InterruptedException) {
                Thread.currentThread().interrupt()
                logger.info("Interrupted")
            } catch (e: IOException) {
                logger.error("Socket read failed, disconnecting", e)
                disconnect(e)
            }
            logger.debug("Terminated")
        }
    }

    /**
     * RuntimeExceptions from handlers are logged and the loop goes on; any other exception ends
     * the loop and disconnects.
     */
    inner class IncomingProcessor : Runnable {
        override fun run() {
            logger.debug("Started")
            try {
                while (!Thread.interrupted()) {
                    try {
                        processNextMessage()
                    } catch (e: RuntimeException) {
                        logger.error("Unexpected exception", e)
                    }
                }
            } catch (e: InterruptedException) {
                Thread.currentThread().interrupt()
                logger.info("Interrupted")
            } catch (e: Exception) {
                logger.error("Exception while processing Message Queue", e)
                disconnect(e)
            }
            logger.debug("Terminated")
        }

        @Throws(IOException::class, InterruptedException::class)
        private fun processNextMessage() {
            // This is also the idle limit for the connection: with 60000 ms, a minute with no
            // incoming message leads to a disconnect.
            val timeout: Int = connectionSettings.getIncomingTimeoutMs()
            logger.debug("awaiting next message. IncomingMessageQueue will time out in {} ms.", timeout)
            // A pending interrupt becomes an InterruptedException here, which the outer catch
            // treats as a quiet exit.
            if (Thread.interrupted()) {
                throw InterruptedException()
            }
            val message: DataBuffer? = incomingQueue?.poll(timeout.toLong(), TimeUnit.MILLISECONDS)
            if (message == null) {
                // This is a checked Exception and not a RuntimeException, so the inner catch lets
                // it through and the outer catch disconnects.
                throw Exception("pulse message timeout! switch to disconnecting")
            }
            // The raw handler gets the first look, and buffers it accepts are never decoded.
            if (rawBufferHandler.accepts(message)) {
                rawBufferHandler.handle(message)
            } else {
                val commMsg: CommMsg = messageParser.decode(message)
                @Suppress("UNCHECKED_CAST")
                val handler = messageHandlers.get(commMsg.getMessageType()) as MessageHandler<CommMsg>?
                if (handler != null) {
                    // The handler is given the manager so that it can reply through send.
                    handler.handle(commMsg, this@ConnectionManager)
                }
            }
        }
    }

    companion object {
        /**
         * 30000 ms = 30 s, applied to direct connects and to the wait for an HTTP proxy's CONNECT reply.
         */
        const val CONNECT_TIMEOUT_MS = 30000
        private val logger = LoggerFactory.getLogger(ConnectionManager::class.java)
    }

    /**
     * The collaborators come only from constructor arguments, so they are ready before
     * connectAsync can first be called.
     */
    init {
        socketFactory = ConnectionFactories.createSocketFactory(tlsSettings, connectionHandlers)
        messageParser = ConnectionFactories.createDecoder(commMessages)
        scheduler = ConnectionFactories.createScheduler()
    }
}
