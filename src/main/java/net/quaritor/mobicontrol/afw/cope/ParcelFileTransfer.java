/*
 * Receives a file from another process through an Android pipe. openPipe first creates the local
 * file, then makes a ParcelFileDescriptor pipe and returns its write end for the caller to hand
 * over. A daemon TransferThread copies the read end into the file. When copying ends, whether it
 * succeeded or not, the thread closes both streams and posts a COPE_FILE_TRANSFER message carrying
 * the path under fileNameKey. That message reports success only if the file exists and is
 * non-empty.
 */
package net.quaritor.mobicontrol.afw.cope;

import android.os.ParcelFileDescriptor;

import com.google.inject.Inject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBundle;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.util.StringUtils2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParcelFileTransfer {

  private static final Logger logger = LoggerFactory.getLogger(ParcelFileTransfer.class);
  private static final int bufferSize = 1024;
  public static final String fileNameKey = "file_name";

  private final AgentEnvironment pathResolver;
  private final MessageBus eventBroadcaster;

  @Inject
  public ParcelFileTransfer(MessageBus eventBroadcaster, AgentEnvironment pathResolver) {
    this.eventBroadcaster = eventBroadcaster;
    this.pathResolver = pathResolver;
  }

  /**
   * This method creates pipe output file descriptor into a local file executes a new thread to handle transfer
   * contents of received parcelFileDescriptor to the local file.
   *
   * @param filename name of the local file to write to
   *
   * @return parcel file descriptor
   */
  ParcelFileDescriptor openPipe(final String filename) {
    // The given name is turned into an absolute path by AgentEnvironment before any file work.
    String absolutePath = pathResolver.resolvePath(filename);
    logger.debug("Creating pipe to {}", absolutePath);

    OutputStream outputStream;
    ParcelFileDescriptor readSide;
    ParcelFileDescriptor writeSide;

    try {
      // The file is created before the pipe, so an existing file is replaced before any bytes
      // arrive. A null stream makes openPipe return null.
      outputStream = createOutputStream(absolutePath);
      if (outputStream == null) {
        logger.error("Cannot create pipe");
        return null;
      }
      ParcelFileDescriptor[] descriptors = ParcelFileDescriptor.createPipe();
      // createPipe returns the read end at index 0 and the write end at index 1.
      readSide = descriptors[0];
      writeSide = descriptors[1];
    } catch (IOException e) {
      logger.error("Cannot create ParcelFileDescriptor", e);
      return null;
    }

    if (readSide == null || writeSide == null) {
      logger.error("Cannot create pipe");
      return null;
    }

    // AutoCloseInputStream closes readSide when the thread closes the stream. The caller owns
    // writeSide, and the copy loop ends once that end is closed.
    new TransferThread(new ParcelFileDescriptor.AutoCloseInputStream(readSide), outputStream, absolutePath).start();
    return writeSide;
  }

  private static OutputStream createOutputStream(final String filename) throws IOException {
    File out = new File(filename);

    // A failed delete is only logged. createNewFile then returns false because the file still
    // exists, so openPipe gives up with null.
    if (out.exists()) {
      if (out.delete()) {
        logger.debug("Deleted existing file {}", filename);
      } else {
        logger.error("Failed to delete existing file {}", filename);
      }
    }

    if (!out.createNewFile()) {
      logger.error("Cannot create output file {}", out.getName());
      return null;
    }

    return new FileOutputStream(out, false);
  }

  private static boolean hasValidFile(final String filename) {
    if (StringUtils2.isEmpty(filename)) {
      return false;
    }

    File file = new File(filename);
    // Success means only a non-empty file. A sender that closes after zero bytes yields
    // TRANSFER_FAIL, while a copy that threw after writing some bytes still yields
    // TRANSFER_SUCCESS.
    return file.exists() && file.length() > 0;
  }

  class TransferThread extends Thread {
    final InputStream input;
    final OutputStream output;
    final String fileName;

    TransferThread(InputStream input, OutputStream output, String fileName) {
      super("ParcelFileDescriptor Transfer Thread");
      this.input = input;
      this.output = output;
      this.fileName = fileName;
      // A daemon thread does not keep the process alive if a transfer stalls.
      setDaemon(true);
    }

    @Override
    public void run() {
      byte[] buffer = new byte[bufferSize];
      int n;
      try {
        // read returns -1 at end of stream. A blocking stream returns 0 only for a zero-length
        // buffer, so with 1024 bytes the loop stops only at the end or on an error.
        while ((n = input.read(buffer)) > 0) {
          output.write(buffer, 0, n);
        }

        output.flush();
      } catch (IOException e) {
        logger.error("File transfer failed", e);
      } finally {
        try {
          input.close();
        } catch (IOException e) {
          logger.error("Cannot close input stream", e);
        }

        try {
          output.close();
        } catch (IOException e) {
          logger.error("Cannot close output stream", e);
        }

        // Sent from finally, so the message goes out after both closes even when the copy threw.
        final MessageBundle bundle = new MessageBundle();
        bundle.putString(fileNameKey, fileName);

        eventBroadcaster.sendMessage(Message2.create(
            "net.quaritor.mobicontrol.COPE_FILE_TRANSFER", hasValidFile(fileName) ? TransferResult.TRANSFER_SUCCESS.toString() : TransferResult.TRANSFER_FAIL.toString(), bundle));
      }
    }
  }
}
