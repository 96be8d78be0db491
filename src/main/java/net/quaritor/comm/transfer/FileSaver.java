/*
 * Writes one incoming file transfer to disk on its own daemon thread. Callers enqueue block
 * messages, and the worker takes them in order and writes each block at an offset derived from the
 * first block's size. For each message it publishes a progress event and, for silent messages,
 * sends a status reply on the outgoing connection. On the last block the file is synced, closed
 * and copied to the target path carried by that message, and the saver removes itself from the
 * registry. Failures are kept in a synchronized field that enqueue checks, so a block arriving
 * after a failure is refused with a transfer exception.
 */
package net.quaritor.comm.transfer;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.quaritor.comm.AgentMessage;
import net.quaritor.comm.AppPackages;
import net.quaritor.comm.buffer.DataBuffer;
import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.environment.FileManager;
import net.quaritor.mobicontrol.environment.FileSystem;
import net.quaritor.mobicontrol.scheduler.CoreTaskScheduler;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBundle;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.strings.StringKey;
import net.quaritor.mobicontrol.strings.StringRetriever;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *This worker class responsible for saving the file.
 **/
public final class FileSaver {
    private static final Logger LOGGER = LoggerFactory.getLogger(FileSaver.class);
    /**
     * One buffer instance shared by all savers and set on every reply message in place of its
     * payload.
     */
    private static final DataBuffer SOURCE_ID = new DataBuffer();

    private final SettingsStore settings;
    private final MessageBus eventBus;
    private final FileSaverRegistry saverRegistry;
    private final String key;
    private final OutgoingConnection connection;
    private final FileSystem fileSystem;
    private final FileManager fileManager;
    private final FileStore store;
    /**
     * Unbounded queue that hands blocks from the enqueueing thread to the worker; offer does not
     * wait.
     */
    private final BlockingQueue<BlockMessage> queue;
    private final File file;
    private final Thread thread;

    /**
     * Written by the worker and read by callers of enqueue, so all access goes through the
     * synchronized getter and setter.
     */
    private Throwable failure;

    /**
     * Not final, because the constructor rewrites a path with no parent directory under the SD
     * card path.
     */
    private String filePath;

    FileSaver(StringRetriever resource, AgentEnvironment environment, SettingsStore settings,
              CoreTaskScheduler eventLog, String filePath, MessageBus messageBus,
              FileSaverRegistry saverRegistry,
              String key, OutgoingConnection connection,
              FileSystem fileSystem, FileManager fileManager, FileStore fileStore) {
        this.settings = settings;
        this.filePath = filePath;
        this.eventBus = messageBus;
        this.saverRegistry = saverRegistry;
        this.key = key;
        this.connection = connection;
        this.fileSystem = fileSystem;
        this.fileManager = fileManager;
        this.store = fileStore;

        this.queue = new LinkedBlockingQueue<BlockMessage>();

        // A bare file name has no parent. For example, "update.bin" becomes the SD card path
        // followed directly by "update.bin", with no separator added here, while "/data/x.bin" is
        // used as given.
        final String parentDirectory = new File(this.filePath).getParent();
        if (parentDirectory == null) {
            // Without external storage the saver is built in a failed state with no worker thread,
            // so the first enqueue throws and deregisters it.
            if (!environment.isSdCardMounted()) {
                eventLog.logWarning(resource.getString(StringKey.LOG_EVENT_DOWNLOAD_FAILED_SDCARD_WARNING));
                this.setFailure(new IOException("External storage is not mounted"));
                this.file = new File(this.filePath);
                this.thread = null;
                return;
            }

            this.filePath = environment.getSdCardPath() + this.filePath;
        }

        // Parent directories are created before the worker starts, so the store can open the file
        // on the first block.
        createParentDirs(this.filePath);
        this.file = new File(this.filePath);

        this.thread = new Thread(new BlockWriter());
        // Daemon, so a worker blocked in take() does not keep the JVM running.
        this.thread.setDaemon(true);
        this.thread.setName("File saver - " + this.filePath);
        this.thread.start();
    }
    private void createParentDirs(final String path) {
        final File target = new File(path);

        this.fileManager.makeDirs(target.getParentFile());

    }

    /**
     * Once any failure is recorded, this throws FileTransferException with code 5 and removes the
     * saver from the registry, so the next message with the same transfer id creates a new saver.
     * Otherwise the block is queued without waiting.
     */
    public void enqueue(AgentMessage msg) throws FileTransferException {
        final Throwable failure = this.getFailure();
        if (failure != null) {
            this.saverRegistry.removeSaver(this.key);
            throw new FileTransferException(failure,
                    5
            );
        }

        this.queue.offer(new BlockMessage(msg));
    }

    synchronized Throwable getFailure() {
        return this.failure;
    }

    private synchronized void setFailure(Throwable e) {
        this.failure = e;
    }

    /**
     * Interrupts the worker. A blocked take() then throws, and the worker records the failure,
     * closes the file and deregisters.
     */
    public void stop() {
        // no worker thread is started when the storage is unavailable
        if (this.thread != null) {
            this.thread.interrupt();
        }
    }

    /**
     * Called by the worker after the last block is written and the store is closed. Any existing
     * target is deleted first, then the downloaded file's contents are copied to the target. The
     * copy result is only logged, and the saver is removed from the registry either way.
     */
    public void installPackage(final String installationTarget, final String arcFileName,
                               final SettingsStore settings, final File file, final FileSaverRegistry registry) {
        LOGGER.debug("Finalizing package installation {}", installationTarget);
        AppPackages.apply(settings, arcFileName);
        File target = new File(installationTarget);
        if (target.exists()) {
            final boolean deletedOldPackage = this.fileSystem.deleteFile(target);
            LOGGER.debug("Deleted existing file {}. result = {}", installationTarget, deletedOldPackage);
        }
        createParentDirs(installationTarget);

        final boolean result = this.fileSystem.copyContentsTo(file.getAbsolutePath(), target);
        LOGGER.debug("*** Called to renameTo {} to {}. result = {}", file, target, result);
        registry.removeSaver(this.key);

    }

    /**
     * Worker loop run on the saver's thread; it owns the cached block size used for both offsets
     * and progress.
     */
    private final class BlockWriter implements Runnable {

        /**
         * Zero until the first block with a positive payload arrives; see blockSize.
         */
        private int cachedBlockSize;

        @Override
        public void run() {
            FileSaver.this.setFailure(null);

            boolean completed = false;
            BlockMessage msg = null;
            // These counts are only logged when the last block arrives; they do not affect
            // completion.
            int recieved = 0, expected = 0;
            try {
                while (!Thread.currentThread()
                        .isInterrupted() && !completed) {
                    // Blocks until a message arrives. An interrupt from stop() makes this throw,
                    // which ends the loop through the catch below.
                    msg = FileSaver.this.queue.take();
                    //this make sure to open file just for first message
                    FileSaver.this.store.open(FileSaver.this.file.getAbsolutePath());
                    // Messages with no payload are not written, but they still get a progress
                    // event and an ack.
                    if(msg.getPayloadSize() > 0) {
                        writeBlock(msg);
                        recieved++;
                    }

                    // Completion depends only on the last-block status, not on the received count
                    // matching the expected count.
                    if (msg.getStatus() == AgentMessage.STATUS_LAST_BLOCK) {
                        expected = msg.getBlockIndex() + 1;
                        LOGGER.debug("Got final block, blocks received: {}, blocks expected: {}", recieved, expected);

                        // Data is synced and the file closed before the copy, so the target gets
                        // the complete contents.
                        FileSaver.this.store.sync2(FileSaver.this.file.getAbsolutePath());
                        FileSaver.this.store.close(FileSaver.this.file.getAbsolutePath());
                        completed = true;
                        FileSaver.this.installPackage(msg.getFilePath(), FileSaver.this.filePath, FileSaver.this.settings, FileSaver.this.file,
                                FileSaver.this.saverRegistry);
                    }

                    // Progress and the ack follow every message, including the last one after the
                    // copy.
                    this.publishProgress(completed, msg);
                    this.sendAckIfRequested(msg.getMessage());
                }
            } catch (Exception e) {
                // Any failure, including an interrupt, is recorded so that a later enqueue refuses
                // the transfer. The message that failed still gets an ack with status 5 if it is
                // silent.
                FileSaver.this.setFailure(e);
                LOGGER.error("Exception while writing to file", e);

                if (msg != null) {
                    this.sendAckIfRequested(msg.getMessage());
                }
            } finally {
                try {
                    // With RandomAccessFileStore this does nothing after the close on the last
                    // block, because that close releases and clears the handle.
                    FileSaver.this.store.close(FileSaver.this.file.getAbsolutePath());
                } catch (IOException e) {
                    LOGGER.error("Exception while closing file", e);
                }
            }

            //cleanup
            FileSaver.this.saverRegistry.removeSaver(FileSaver.this.key);
        }

        private void publishProgress(final boolean completed, final BlockMessage msg) {

            final Message2 progress = buildProgressEvent(msg, completed);
            FileSaver.this.eventBus.sendMessage(progress);

        }

        /**
         * Progress is estimated from the cached block size, not from the bytes actually written.
         * With a block size of 4096 and current block 2 of 10, current is 12288 and total is
         * 40960, even when the last block is shorter. Long arithmetic keeps large transfers from
         * overflowing int.
         */
        private Message2 buildProgressEvent(final BlockMessage blockMsg, final boolean completed) {
            final MessageBundle bundle = new MessageBundle();
            final AgentMessage msg = blockMsg.getMessage();
            final int blockSize = blockSize(blockMsg);

            final int currentBlock = msg.getCurrentBlock();
            final long totalBlocks = msg.getTotalBlocks();
            final long total = (long) blockSize * totalBlocks;
            final long current = (currentBlock + 1) * (long) blockSize;
            final long payload = blockMsg.getPayloadSize();
            final int fileId = msg.getFileId();
            final int fileVersion = msg.getFileVersion();

            //this info used to update progress UI
            bundle.putLong("current", current);
            bundle.putLong("current_block", currentBlock);
            bundle.putLong("total_blocks", totalBlocks);
            bundle.putLong("total", total);
            bundle.putInt("block_size", blockSize);
            bundle.putLong("payload", payload);
            bundle.putInt("fileId", fileId);
            bundle.putInt("fileVersion", fileVersion);
            // state 1 marks the event sent for the completed transfer.
            bundle.putInt("state", completed ? 1 : 0);
            bundle.putString("fileName", msg.getFileName());

            if (currentBlock == 0 && payload == 0) {
                LOGGER.warn("Received message {{}} with block size == {}", msg,
                        currentBlock);
            }
            return Message2.create("net.quaritor.mobicontrol.block_transfered", "apply", bundle);
        }

        private void writeBlock(final BlockMessage
                                        blockMsg) throws IOException {

            // The offset is the block index times the cached block size, so it does not depend on
            // arrival order. Only payload-size bytes are written, because the store writes
            // endIndex minus startIndex bytes.
            FileSaver.this.store.write(FileSaver.this.file.getAbsolutePath(),
                    this.blockOffset(blockMsg), //position
                    blockMsg.getData(), //buffer
                    0,
                    blockMsg.getPayloadSize());

        }

        private void sendAckIfRequested(AgentMessage msg)
        {
            // Replies are sent only for messages flagged silent.
            if (msg.isSilent()) {
                this.sendResponse(msg);
            }
        }

        private void sendResponse(AgentMessage msg) {
            // The incoming message object is reused as the reply. It is reset and given the shared
            // buffer, with status 0, or 5 once a failure is recorded.
            msg.reset();

            final Throwable failure = FileSaver.this.getFailure();
            msg.setBuffer(SOURCE_ID);
            msg.setStatus(failure == null ? 0 : 5);

            try {
                FileSaver.this.connection.sendMessage(msg);
            } catch (IOException e1) {
                LOGGER.error("Exception while sending message", e1);
            }
        }

        private long blockOffset(BlockMessage msg) {
            // With a cached size of 4096, block index 3 is written at byte 12288.
            return (long) blockSize(msg) * msg.getBlockIndex();
        }

        private int blockSize(BlockMessage
                                      msg) {
            // The first positive payload size fixes the stride for all later offsets. A
            // zero-payload first message leaves the cache at zero and returns zero for that
            // message.
            if (this.cachedBlockSize <= 0) {
                this.cachedBlockSize = msg.getPayloadSize();
                LOGGER.debug("Set file transfer block size to {} bytes", this.cachedBlockSize);
            }

            return this.cachedBlockSize;
        }
    }

}
