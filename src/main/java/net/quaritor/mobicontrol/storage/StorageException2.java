/*
 * Unchecked storage exception carrying a message and, optionally, the underlying cause.
 */
package net.quaritor.mobicontrol.storage;

public class StorageException2 extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public StorageException2(String detailMessage) {
    super(detailMessage);
  }

  public StorageException2(String detailMessage, Throwable cause) {
    super(detailMessage, cause);
  }
}
