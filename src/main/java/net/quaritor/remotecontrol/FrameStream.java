package net.quaritor.remotecontrol;

import java.io.IOException;

/**
 * The channel captured screen frames go out on to the remote-control viewer.
 */
public interface FrameStream {

    void sendFrame(byte[] buffer, int offset, int length) throws IOException;

    void flush();
}
