package net.quaritor.comm.communication.socket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.quaritor.comm.ConnectionSettings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Socket that can read and write data, guarding from write timeouts.
 */
public final class ThreadedGuardedSocket implements GuardedSocket {
    private static final Logger log = LoggerFactory.getLogger(ThreadedGuardedSocket.class);

    private final Socket socket;
    private final ConnectionSettings settings;
    private final InputStream input;
    private final OutputStream output;

    private final Thread writerThread;
    private final CyclicBarrier startBarrier;
    private final CyclicBarrier writeBarrier;
    private final WriteWatchdog watchdog;

    private ThreadedGuardedSocket(Socket socket, ConnectionSettings settings) throws IOException {
        this.socket = socket;
        this.settings = settings;
        input = this.socket.getInputStream();
        output = this.socket.getOutputStream();
        startBarrier = new CyclicBarrier(2);
        writeBarrier = new CyclicBarrier(2);
        watchdog = new WriteWatchdog(startBarrier, writeBarrier, this.settings.getSocketTimeout());
        writerThread = new Thread(watchdog);
        writerThread.start();
    }

    @Override
    public String toString() {
        return "MCGuardedSocket{socket=" + socket + "hash=" + socket.hashCode() + '}';
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        return input.read(buffer, offset, count);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        if (writerThread.isAlive() && !writerThread.isInterrupted()) {
            try {
                watchdog.setWaitingThread(Thread.currentThread());
                // notify write thread that we are about to write
                startBarrier.await();
            } catch (InterruptedException e) {
                log.error("Interrupted, while waiting on barrier", e);
                throw new IOException("Write thread interrupted " + e.getMessage(), e);
            } catch (BrokenBarrierException e) {
                log.error("Barrier broken", e);
                throw new IOException("Write thread barrier broken " + e.getMessage(), e);
            }

            // do the actual write - notice that the code above is there to guarantee that it does not hang
            output.write(buffer, offset, count);
            output.flush();

            // notify the write thread that the write has completed
            try {
                writeBarrier.await(settings.getSocketTimeout(), TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                log.warn("Interrupted, while waiting on barrier", e);
            }
        } else {
            log.error("This is a concurrency problem that should be investigated.\nOne legal case is Interrupt exception");
            throw new IOException("Write watchdog thread is not running");
        }
    }

    @Override
    public void close() throws IOException {
        if (writerThread.isAlive()) {
            writerThread.interrupt();
            try {
                if (writerThread != Thread.currentThread()) {
                    writerThread.join();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (!socket.isClosed()) {
            socket.close();
        }
    }

    /**
     * Factory that creates new instances of this class
     */
    public static final GuardedSocketFactory FACTORY = new GuardedSocketFactory();

    public static final class GuardedSocketFactory {
        private GuardedSocketFactory() {}

        /**
         * Creates an instance of this class.
         *
         * @param socket the wrapped socket
         * @param connectionSettings the settings providing the write timeout
         * @return new instance
         * @throws IOException in case of an error
         */
        public GuardedSocket create(Socket socket, ConnectionSettings connectionSettings) throws IOException {
            return new ThreadedGuardedSocket(socket, connectionSettings);
        }
    }

    private static final class WriteWatchdog implements Runnable {
        private final CyclicBarrier startBarrier;
        private final CyclicBarrier writeBarrier;
        private final int timeoutMillis;
        private volatile Thread waitingThread;

        public WriteWatchdog(CyclicBarrier startLatch, CyclicBarrier writeLatch, int timeoutMillis) {
            startBarrier = startLatch;
            writeBarrier = writeLatch;
            this.timeoutMillis = timeoutMillis;
        }

        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    try {
                        // wait until we are notified for write from main thread
                        startBarrier.await();
                    } catch (BrokenBarrierException e) {
                        return;
                    }

                    // wait for write timeout
                    boolean exit = awaitWriteTimeout();
                    // if write timeout then we are probably stuck in write, so interrupt main thread
                    if (exit) {
                        final Thread thread = waitingThread;
                        if (thread != null) {
                            thread.interrupt();
                        }
                        return;
                    }
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        /**
         * waits for barrier - if a timeout occurs then we have a timeout an exit flag is returned
         * @return true if write timeout has occurred
         * @throws InterruptedException - if interrupted while waiting
         */
        private boolean awaitWriteTimeout() throws InterruptedException {
            try {
                writeBarrier.await(timeoutMillis, TimeUnit.MILLISECONDS);
            } catch (BrokenBarrierException e) {
                log.debug("Barrier broken.");
            } catch (TimeoutException e) {
                log.debug("Write timed out");
                return true;
            }
            return false;
        }

        public void setWaitingThread(Thread thread) {
            waitingThread = thread;
        }
    }
}
