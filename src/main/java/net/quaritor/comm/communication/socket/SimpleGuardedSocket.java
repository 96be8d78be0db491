package net.quaritor.comm.communication.socket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.quaritor.mobicontrol.util.Preconditions2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Socket that can read and write data, guarding from write timeouts.
 */
public final class SimpleGuardedSocket implements GuardedSocket {
    private static final Logger log = LoggerFactory.getLogger(SimpleGuardedSocket.class);

    private final Socket socket;
    private final InputStream input;
    private final OutputStream output;
    private final Thread thread;
    private final CyclicBarrier startBarrier;
    private final CyclicBarrier writeBarrier;
    private final BarrierWatchdog watchdog;

    private SimpleGuardedSocket(Socket socket) throws IOException {
        this.socket = socket;
        input = this.socket.getInputStream();
        output = this.socket.getOutputStream();
        startBarrier = new CyclicBarrier(2);
        writeBarrier = new CyclicBarrier(2);
        watchdog = new BarrierWatchdog(startBarrier, writeBarrier, this.socket.getSoTimeout());
        thread = new Thread(watchdog);
        thread.start();
    }

    /**
     * Create and return an instance of this class. The socket passed
     * must have it's timeout set and must be connected.
     *
     * @param socket to be guarded
     * @return the guarded socket
     * @throws java.io.IOException if the socket's streams or timeout cannot be retrieved.
     */
    public static GuardedSocket create(Socket socket) throws IOException {
        Preconditions2.checkNotNull(socket, "Parameter 'socket' cannot be null");
        Preconditions2.checkArgument(socket.getSoTimeout() != 0, "Socket should have SO timeout set");
        Preconditions2.checkArgument(socket.isConnected(), "Socket should be connected");
        return new SimpleGuardedSocket(socket);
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
        if (thread.isAlive() && !thread.isInterrupted()) {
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
                writeBarrier.await(socket.getSoTimeout(), TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                log.warn("Interrupted, while waiting on barrier", e);
            }
        } else {
            log.error("This is a concurrency problem that should be investigated.\nOne legal case is Interrupt exception");
            throw new IOException("Write guard thread is not running, data not written");
        }
    }

    @Override
    public void close() throws IOException {
        if (thread.isAlive()) {
            thread.interrupt();
            try {
                if (thread != Thread.currentThread()) {
                    thread.join();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (!socket.isClosed()) {
            socket.close();
        }
    }

    private static final class BarrierWatchdog implements Runnable {
        private final CyclicBarrier startBarrier;
        private final CyclicBarrier writeBarrier;
        private final int timeoutMillis;
        private volatile Thread waitingThread;

        private BarrierWatchdog(CyclicBarrier startBarrier, CyclicBarrier writeBarrier, int timeoutMillis) {
            this.startBarrier = startBarrier;
            this.writeBarrier = writeBarrier;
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
                        waitingThread.interrupt();
                        return;
                    }
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        /**
         * waits for barrier - if a timeout occurs then we have a timeout an exit flag is returned
         *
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
