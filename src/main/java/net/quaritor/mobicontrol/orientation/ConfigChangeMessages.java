/*
 * Builds the message-bus message that carries a screen orientation value under the
 * configuration-changed action, which OrientationMonitor is registered to receive.
 */
package net.quaritor.mobicontrol.orientation;

import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBundle;

/**
 * Builds configuration change messages.
 */
public final class ConfigChangeMessages {

    /**
     * Bundle key shared with OrientationMonitor, which applies a message only when its bundle
     * contains this key.
     */
    static final String ORIENTATION_PARAM = "orientation";
    static final String CONFIGURATION_CHANGED_ACTION = "net.quaritor.mobicontrol.lifecycle.configuration_changed";

    private ConfigChangeMessages() {
    }

    public static Message2 createOrientationMessage(final int orientation) {
        final MessageBundle messageBundle = new MessageBundle();
        messageBundle.putInt(ORIENTATION_PARAM, orientation);

        return Message2.create(CONFIGURATION_CHANGED_ACTION, "", messageBundle);
    }
}
