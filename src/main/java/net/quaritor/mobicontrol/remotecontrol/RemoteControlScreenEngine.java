package net.quaritor.mobicontrol.remotecontrol;

import net.quaritor.remotecontrol.FrameStream;
import net.quaritor.mobicontrol.log.Logger2;

/**
 * Java wrapper for the native screen engine.
 */


public class RemoteControlScreenEngine implements ByteSink, ScreenCallback {
    private final FrameStream frameStream;
    private final NativeScreenEngineWrapper engine;
    /**
     * Keeps the native engine from being started or stopped twice.
     */
    private boolean capturing;
    private final Logger2 logger;

    public RemoteControlScreenEngine(
            final NativeScreenEngineWrapper engine,
            final FrameStream frameStream,
            final RemoteControlFixResolver remoteControlFixResolver,
            final NativeFeatureToggleManager featureToggleManager,
            final Logger2 logger
    ) {
        this.logger = logger;
        this.frameStream = frameStream;
        this.engine = engine;
        // Settings helper and feature toggles reach the engine at construction, before any start.
        this.engine.setRemoteControlSettingsHelper(remoteControlFixResolver);
        this.engine.setFeatureToggleManager(featureToggleManager);
    }

    public synchronized void startCapture() {
        if (!capturing) {
            logger.debug("[RemoteControlScreenEngine][start] Starting RC capture ..");
            capturing = true;
            // The callback is registered before start, so early frames reach this sink. It is
            // cleared again before stop.
            engine.setScreenCallback(this);
            engine.start();
        }
    }

    public void stopCapture() {
        logger.debug("[RemoteControlScreenEngine][stop] screenCapturing: " + capturing);
        if (capturing) {
            capturing = false;
            logger.debug("[RemoteControlScreenEngine][start] Stopping RC capture ..");
            engine.setScreenCallback(null);
            engine.stop();
        }
    }

    public void setColorReduction(final int colorDepth) {
        engine.setColorReduction(colorDepth);
    }

    @Override
    public void write(final byte[] buf, final int offset, final int length) {
        try {
            frameStream.sendFrame(buf, offset, length);
        } catch (Exception ex) {
            getLogger().error("RemoteControlScreenEngine.onData exception: ", ex);
            stopCapture();
            frameStream.flush();
        }
    }


    @Override
    public void onStart() {
        startCapture();
    }

    @Override
    public void onStop() {
        stopCapture();
    }

    @Override
    public void onAck() {
        engine.ackReceived();
    }

    @Override
    public void onColorReduction(int colorDepth) {
        engine.setColorReduction(colorDepth);
    }

    protected Logger2 getLogger() {
        return logger;
    }
}
