package net.quaritor.mobicontrol.remotecontrol;

/**
 * Feature switches handed to the screen capture engine at the start of a capture.
 */
public class NativeFeatureToggleManager {
}
