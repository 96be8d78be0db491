package net.quaritor.mobicontrol.remotecontrol;

/**
 * Represents the output of the Remote Control stream.
 */
public interface ByteSink {

    /**
     * @param bytes
     *            - input "packages"
     * @param first
     *            - offset from where read starts
     * @param size
     *            - how many bytes read
     */
    void write(final byte[] bytes, final int first, final int size);
}
