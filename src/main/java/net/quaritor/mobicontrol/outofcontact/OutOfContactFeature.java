/*
 * Switches the stored out-of-contact policy on and off in response to message bus feature events,
 * and tracks connectivity so alarms run only while the device is out of contact. When a policy
 * exists, apply registers one receiver for connection-state changes and received server messages.
 * Each state change goes through handleConnectionState, which records the moment a connection is
 * left, stops alarms on reconnect and starts them on disconnect. wipe and rollback unregister the
 * receiver and stop the alarm manager, and wipe also clears the stored policy. The last connected
 * time reaches the alarm manager through the settings store.
 */
package net.quaritor.mobicontrol.outofcontact;

import com.google.inject.Inject;

import net.quaritor.comm.communication.state.ConnectionState;
import net.quaritor.comm.communication.state.StateMachineView;
import net.quaritor.mobicontrol.scheduler.CoreTaskScheduler;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;
import net.quaritor.mobicontrol.strings.StringKey;
import net.quaritor.mobicontrol.strings.StringRetriever;
import net.quaritor.mobicontrol.featurereport.PayloadType;
import net.quaritor.mobicontrol.featurereport.ReportingFeature;
import net.quaritor.mobicontrol.featurereport.ReportManager;
import net.quaritor.mobicontrol.payload.AgentException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@AutoRegistered
public class OutOfContactFeature extends ReportingFeature {
    /**
     * Must equal GenericOutOfContactSettingsStorage.UNSET_TIME (-1), because
     * getOrResetLastConnectedTime compares the stored value against it.
     */
    private static final long NOT_SET_TIME = -1;
    private static final Logger LOG = LoggerFactory.getLogger(OutOfContactFeature.class);

    /**
     * Null while not registered; registerListener and unregisterListener use it as the registered
     * flag.
     */
    private MessageReceiver listener;
    private final MessageBus messageBus;
    private final OutOfContactAlarmManager2 alarmManager;
    private final StateMachineView connectionManager;
    private final OutOfContactSettings settings;
    private final CoreTaskScheduler eventLogger;
    private final StringRetriever stringRetriever;

    @Inject
    public OutOfContactFeature(final OutOfContactAlarmManager2 alarmManager,
                              final MessageBus messageBus,
                              final StateMachineView connectionManager,
                              final OutOfContactSettings settings, final CoreTaskScheduler eventLogger,
                              final StringRetriever stringRetriever,
                              final ReportManager reportManager) {
        super(reportManager);
        this.messageBus = messageBus;
        this.alarmManager = alarmManager;
        this.connectionManager = connectionManager;
        this.settings = settings;
        this.eventLogger = eventLogger;
        this.stringRetriever = stringRetriever;
    }

    @Override
    @EventHandler(value = @EventName(name = "net.quaritor.mobicontrol.feature", action = "apply"))
    public void apply() throws AgentException {
        LOG.debug("OutOfContact checking for policy");
        // Without stored actions no listener is registered, so connection changes never start
        // alarms.
        if (hasPolicy()) {
            registerListener();

            eventLogger.logEvent(stringRetriever.getString(StringKey.EVENTLOG_ACTION_OUT_OF_CONTACT_ON));
        } else {
            LOG.debug("OutOfContact: no policy exist");
            eventLogger.logEvent(stringRetriever.getString(StringKey.EVENTLOG_ACTION_OUT_OF_CONTACT_NOT_APPLIED));
        }
    }

    @Override
    @EventHandler(value = @EventName(name = "net.quaritor.mobicontrol.agentWipe"))
    public void wipe() throws AgentException {
        LOG.debug("OutOfContact: wiping the policy..");
        // Unregistering before stopping means no later state change can reach
        // handleConnectionState and restart alarms. settings.clear then deletes the action scripts
        // and the AdvSec group.
        unregisterListener();
        alarmManager.stop();
        settings.clear();

        eventLogger.logEvent(stringRetriever.getString(StringKey.EVENTLOG_ACTION_OUT_OF_CONTACT_OFF));
    }

    @Override
    @EventHandler(value = @EventName(name = "net.quaritor.mobicontrol.feature", action = "rollback"))
    public void rollback() throws AgentException {
        LOG.debug("OutOfContact: rolling back the policy..");

        // Resetting to -1 makes the next start measure the disconnect period from that moment,
        // since getOrResetLastConnectedTime replaces -1 with the current time.
        updateLastConnectedTime(true);

        alarmManager.stop();
        unregisterListener();

        // The off event is logged only when actions are still stored, since rollback itself does
        // not clear them.
        if (hasPolicy()) {
            eventLogger.logEvent(stringRetriever.getString(StringKey.EVENTLOG_ACTION_OUT_OF_CONTACT_OFF));
        }
    }

    @Override
    protected PayloadType getPayloadType() {
        return PayloadType.OUT_OF_CONTACT;
    }

    @Override
    protected int getVersion() {
        // Reports the entry count of the AdvSec group as the payload version.
        return settings.getAdvActionCount();
    }

    private synchronized void handleConnectionState(final ConnectionPair statePair) {
        LOG.debug("previous connection state: {}, new connection state: {}", statePair.getSecond()
                .orNull(), statePair.getFirst().orNull());

        // Leaving CONNECTED stamps the current time first, so the alarms started below measure
        // disconnection from this moment.
        if (wasConnected(statePair)) {
            updateLastConnectedTime(false);
        }

        if (statePair.getFirst().orNull() == ConnectionState.CONNECTED) {
            alarmManager.stop();

            LOG.debug("Became connected. Stopping alarm manager.");
        } else if (shouldStartAlarm(statePair)) {
            alarmManager.start(settings.getPolicy(), getOrResetLastConnectedTime(), settings.isResumeOnReboot());

            LOG.debug("Became disconnected. Starting alarm manager.");
        }
    }

    private static boolean shouldStartAlarm(final ConnectionPair statePair) {
        final boolean isLeavingConnectedState = wasConnected(statePair);
        // A null previous state comes only from registerListener's initial call or from an
        // unrecognised PrevState, so an apply made while already disconnected starts alarms at
        // once.
        final boolean isOOCInitialApplyInDisconnectedState = statePair.getSecond()
                .orNull() == null &&
                statePair.getFirst().orNull() == ConnectionState.DISCONNECTED;

        LOG.debug("isLeavingConnectedState = {}, isOOCInitialApplyInDisconnectedState = {}",
                isLeavingConnectedState, isOOCInitialApplyInDisconnectedState);

        return isLeavingConnectedState || isOOCInitialApplyInDisconnectedState;
    }

    private static boolean wasConnected(final ConnectionPair connectionState) {
        return connectionState.getSecond().orNull() == ConnectionState.CONNECTED;
    }

    private long updateLastConnectedTime(final boolean isReset) {
        if(isReset) {
            LOG.debug("updating last connected time to {}", NOT_SET_TIME);

            settings.setLastConnectedTime(NOT_SET_TIME);

            return NOT_SET_TIME;
        } else {
            final long lastConnectedTime = System.currentTimeMillis();

            LOG.debug("updating last connected time to {}", lastConnectedTime);

            settings.setLastConnectedTime(lastConnectedTime);

            return lastConnectedTime;
        }
    }

    private void registerListener() {
        // Guarded so that a repeated apply does not register a second receiver.
        if (listener == null) {
            listener = createListener();
            LOG.debug("registering message bus listener: {}", listener.hashCode());
            messageBus.registerReceiver("net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED", listener);
            messageBus.registerReceiver("net.quaritor.mobicontrol.comm.COMMGR_MESSAGE_RECEIVED", listener);

            // Seeds the handler with the current state and a null previous state. Alarms therefore
            // start right away if the device is already disconnected, and are stopped if it is
            // connected.
            handleConnectionState(new ConnectionPair(connectionManager.getCurrentState(), null));
        }
    }

    private void unregisterListener() {
        final MessageReceiver listenerOld = listener;
        if (listenerOld != null) {
            LOG.debug("unregistering the message bus listener: {}", listener.hashCode());
            messageBus.unregisterReceiver("net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED", listener);
            messageBus.unregisterReceiver("net.quaritor.mobicontrol.comm.COMMGR_MESSAGE_RECEIVED", listener);
            listener = null;
        }
    }

    /**
     * Package-private and overridable, so a subclass in the same package can supply a different
     * receiver.
     */
    MessageReceiver createListener() {
        return new ConnectionStateReceiver();
    }

    private boolean hasPolicy() {
        final OutOfContactPolicy2 policy = settings.getPolicy();
        // Reads the policy fresh from settings each time; a null or empty action list counts as no
        // policy.
        return policy.getEventConfigurations() != null && !policy.getEventConfigurations().isEmpty();
    }

    /**
     * If no last connected time is stored, then reset lastConnectedTime to current time.
     */
    private long getOrResetLastConnectedTime() {
        // Example: after a rollback the stored value is -1, so the current time is stored and
        // returned, and the alarm's full delay runs from now.
        long lastConnectedTime = settings.getLastConnectedTime();
        if (lastConnectedTime == NOT_SET_TIME) {
            LOG.debug("resetting lastConnectTime to current time.");
            lastConnectedTime = updateLastConnectedTime(false);
        }
        return lastConnectedTime;
    }

    private class ConnectionStateReceiver implements MessageReceiver {
        @Override
        public void receive(final Message2 message) {
            if (message.isEvent("net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED")) {
                final ConnectionPair statePair = parseConnectionState(message);

                handleConnectionState(statePair);
            } else if (message.isEvent("net.quaritor.mobicontrol.comm.COMMGR_MESSAGE_RECEIVED")) {
                // Any message from the server counts as contact, so the stored last connected time
                // is refreshed even without a state change.
                updateLastConnectedTime(false);
            }
        }

        private ConnectionPair parseConnectionState(final Message2 message) {
            // PrevState carries the ordinal of the previous ConnectionState; an ordinal outside
            // the enum's range is logged and treated as no previous state.
            final int prevStateOrdinal = message.getData().getInt("PrevState");
            ConnectionState prevState = null;

            if (prevStateOrdinal >= 0 && prevStateOrdinal < ConnectionState.values().length) {
                prevState = ConnectionState.values()[prevStateOrdinal];
            } else {
                LOG.warn("got CONNECTION_STATE_CHANGED with unknown previous state {}", prevStateOrdinal);
            }

            // The new state is looked up by name from the message value and is null when the name
            // is unknown. The pair is ordered new state first, previous state second.
            return new ConnectionPair(ConnectionState.forName(message.getValue()).orNull(), prevState);
        }
    }

}
