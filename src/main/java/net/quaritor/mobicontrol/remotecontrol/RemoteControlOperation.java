package net.quaritor.mobicontrol.remotecontrol;

/**
 * Operation to control RC session.
 */
public enum RemoteControlOperation {

    /**
     * Operation Ready.
     */
    READY(0, "Operation ready"),
    /**
     * Start RC session.
     */
    START(1, "Start Remote Control"),
    /**
     * Pause RC session.
     */
    PAUSE(2, "Pause Remote Control"),
    /**
     * Resume RC session.
     */
    RESUME(3, "Resume Control Control"),
    /**
     * Stop the RC session.
     */
    STOP(4, "Stop Remote Control");

    /**
     * Codes 0-4 are stored explicitly, so reordering the constants does not change them.
     */
    private final int internalCode;
    private final String description;

    RemoteControlOperation(final int value, final String description) {
        this.internalCode = value;
        this.description = description;
    }

    public int getInternalCode() {
        return internalCode;
    }

    public String getDescription() {
        return description;
    }
}
