package net.quaritor.mobicontrol.util;

/**
 * Facts about the build the agent runs as.
 */
public interface ContextBinding {

    /**
     * True for a debuggable agent build.
     */
    boolean isDebugAgent();

    /**
     * True when provisioning should switch adb on.
     */
    boolean shouldEnableAdb();
}
