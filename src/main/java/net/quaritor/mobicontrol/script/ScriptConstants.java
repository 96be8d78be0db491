/*
 * Shared string keys, fixed status messages and timeouts for script handling.
 */
package net.quaritor.mobicontrol.script;

import java.util.concurrent.TimeUnit;

public final class ScriptConstants {
    public static final String USER_SCRIPT = "UserScript";
    public static final String WIPE_RECEIVED_MESSAGE = "Wipe command received";
    public static final String REBOOT_RECEIVED_MESSAGE = "Reboot command received";
    /**
     * Timeouts are in milliseconds: 30 seconds gives 30000 and 5 minutes gives 300000.
     */
    public static final long COMMAND_TIMEOUT = TimeUnit.SECONDS.toMillis(30);
    public static final long LONG_TIMEOUT = TimeUnit.MINUTES.toMillis(5);

    public static final String UPCOMING_JS_API_VERSION = "upcomingJsApiVersion";

    private ScriptConstants() {
    }
}
