/*
 * Forwards connection events to the message bus. A state change becomes a CONNECTION_STATE_CHANGED
 * message, and log text becomes an ADD_LOG_EVENT message carrying an EventMessage. Neither method
 * keeps state between calls; each builds a fresh MessageBundle.
 */
package net.quaritor.comm.communication.state;

import com.google.inject.Inject;

import java.util.Date;
import java.util.TimeZone;

import net.quaritor.mobicontrol.eventlog.EventMessage;
import net.quaritor.mobicontrol.eventlog.EventType;
import net.quaritor.mobicontrol.messagebus.IntentFlags;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBundle;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.util.TimeZoneProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Connection event sink which posts state change notifications and event log entries to the message bus.
 */
public class ConnectionNotifier implements ConnectionEventSink {
    private static final Logger LOG = LoggerFactory.getLogger(ConnectionNotifier.class);

    private final TimeZoneProvider timeZoneProvider;
    private final MessageBus messageBus;

    @Inject
    public ConnectionNotifier(final TimeZoneProvider provider, final MessageBus messageBus) {
        this.timeZoneProvider = provider;
        this.messageBus = messageBus;
    }

    @Override
    public void notifyStateChange(String serverName, ConnectionState newState, ConnectionState previousState) {

        MessageBundle bundle = new MessageBundle();
        bundle.putString(NotificationKeys.SERVER_KEY, serverName);
        // The previous state travels as its ordinal, so reordering ConnectionState's constants
        // changes the number that receivers decode; the new state travels as its name.
        bundle.putInt(NotificationKeys.PREV_STATE_KEY, previousState.ordinal());
        LOG.info("sending state change notification {}", newState);
        messageBus.send(Message2.create("net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED",
                newState.name(), bundle), IntentFlags.defaultFlags());
    }

    @Override
    public void logEvent(String message) {
        MessageBundle bundle = new MessageBundle();
        TimeZone currentTimeZone;
        // If the time zone provider throws IllegalStateException, the entry is stamped with the
        // JVM default time zone instead of failing.
        try {
            currentTimeZone = timeZoneProvider.getTimeZone().toTimeZone();
        } catch (IllegalStateException e) {
            LOG.debug("Failed to get time zone for event log, falling back to the default: {}", e.getMessage());
            currentTimeZone = TimeZone.getDefault();
        }
        // Every entry sent from here has type EVENT_LOG_INFO and carries the current wall-clock
        // time.
        EventMessage msg =
                new EventMessage(EventType.EVENT_LOG_INFO, new Date(System.currentTimeMillis()), currentTimeZone, message);
        bundle.put("message", msg);
        // Unlike notifyStateChange, this goes through sendMessage, with no intent flags and a null
        // second argument.
        messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.ADD_LOG_EVENT", null, bundle));
    }
}
