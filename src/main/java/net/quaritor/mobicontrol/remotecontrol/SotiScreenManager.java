package net.quaritor.mobicontrol.remotecontrol;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.remotecontrol.exceptions.RemoteControlException;

/**
 * The screen capture engine: produces frames of the device screen for a remote-control session
 * and takes the session's controls (operation, rotation, scale, quality, colour depth).
 */
public interface SotiScreenManager {

    void initFeatureToggleManager(NativeFeatureToggleManager featureToggleManager) throws RemoteControlException;

    void setSupportedRemoteControlMethods(int methodsMask) throws RemoteControlException;

    int initSonyController(RemoteViewController controller) throws RemoteControlException;

    void executeOperation(RemoteControlOperation operation) throws RemoteControlException;

    void changeRotation(int rotation) throws RemoteControlException;

    void setColorReduction(int colorDepth) throws RemoteControlException;

    void setScale(int scale) throws RemoteControlException;

    void setQuality(int quality) throws RemoteControlException;

    void forceResolution(int width, int height) throws RemoteControlException;

    /**
     * Lets the engine send the next frame: the previous one has been taken by the viewer.
     */
    void acknowledgeScreenBuffer() throws RemoteControlException;

    Optional<SotiScreenCaptureInfo> getCaptureProperties() throws RemoteControlException;

    void registerScreenCallback(ScreenChangeObserver observer) throws RemoteControlException;

    void unregisterScreenCallback();
}
