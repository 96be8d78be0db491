/*
 * Handles the server's location commands and sends fixes back as LBS notification messages.
 * processCommand sends a one-off locate to the timed poller, whose result returns through
 * processLocationEvent. It also starts and stops continuous tracking through a GpsTracker whose
 * listener forwards each fix. While disconnected, tracked fixes are buffered in pendingLocations,
 * and receive reconnects and flushes that buffer if tracking is on. The lbsEnabled flag and the
 * buffer are shared by the command path, the location callbacks and the connection callbacks.
 */
package net.quaritor.mobicontrol.location;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import net.quaritor.comm.CommException;
import net.quaritor.comm.CommLBSMsg;
import net.quaritor.comm.CommMsg;
import net.quaritor.comm.MessageType;
import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.comm.handlers.MessageHandlerBase;
import net.quaritor.mobicontrol.ds.message.DsMessageFactory;
import net.quaritor.mobicontrol.scheduler.CoreTaskScheduler;
import net.quaritor.mobicontrol.geofence.LocationInfo;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messagebus.MessageException;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;
import net.quaritor.mobicontrol.strings.StringKey;
import net.quaritor.mobicontrol.strings.StringRetriever;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EventHandler(@EventName("net.quaritor.mobicontrol.comm.MCCommMgr.COMMMGR_CONFIG_DEVICE_READY"))
public class LbsMessageHandler extends MessageHandlerBase implements MessageReceiver {

    private static final Logger LOG = LoggerFactory.getLogger(LbsMessageHandler.class);

    private final StringRetriever eventLogFormatter;
    private final DsMessageFactory statusMessageFactory;
    private final StringFilter gpsProviderFilter;
    private final CoreTaskScheduler eventLog;
    private final MessageBus responseSender;
    private final TimedLocationListener locationPoller;

    private boolean lbsEnabled;
    private final GpsTracker locationRequester;
    /**
     * Holds fixes taken while disconnected. Adds and the flush both lock this list, so a flush
     * cannot interleave with an add. The buffer is cleared on start, stop and disconnect.
     */
    private final List<LocationEvent> pendingLocations = Collections.synchronizedList(new ArrayList<LocationEvent>());

    @Override
    public void handle(CommMsg command) throws CommException {
        // The cast assumes only LBS messages are routed here; any other CommMsg type fails with
        // ClassCastException.
        processCommand((CommLBSMsg) command);
    }

    @Inject
    public LbsMessageHandler(final StringRetriever eventLogFormatter,
                             final DsMessageFactory statusMessageFactory,
                             final StringFilter gpsProviderFilter,
                             final Provider<LocationTracker> locationTrackerProvider,
                             CoreTaskScheduler eventLog,
                             OutgoingConnection dsConnection,
                             MessageBus responseSender,
                             ScheduledExecutorService scheduledExecutorService) {
        super(dsConnection);
        this.eventLogFormatter = eventLogFormatter;
        this.statusMessageFactory = statusMessageFactory;
        this.gpsProviderFilter = gpsProviderFilter;
        this.eventLog = eventLog;
        this.responseSender = responseSender;

        lbsEnabled = false;
        // Results of a one-off locate arrive at processLocationEvent, which logs the outcome
        // before sending.
        locationPoller = new TimedLocationListener(locationTrackerProvider.get(), scheduledExecutorService, this::processLocationEvent);
        AbstractLocationListener listener = new AbstractLocationListener() {
            @Override
            public void onLocationChanged(LocationEvent event) {
                // When connected, the fix is sent at once and nothing is buffered.
                if (isConnected()) {
                    sendLocation(event);
                    return;
                }

                synchronized (pendingLocations) {
                    // Null fixes are dropped. So is a fix whose latitude and longitude match the
                    // last buffered one bit for bit, so a stationary device buffers one entry
                    // rather than one per update.
                    if (event.getLocation() != null && !isSameAsLastLocation(event.getLocation())) {
                        pendingLocations.add(event);
                    }
                }
            }

            @Override
            void stop() {
                // Stopping this listener marks tracking off and drops buffered fixes, so a later
                // reconnect flushes nothing.
                lbsEnabled = false;
                pendingLocations.clear();
            }
        };
        locationRequester = new GpsTracker(locationTrackerProvider.get(), listener);
    }

    private void processLocationEvent(LocationEvent event) {
        logLocationStatus(event);
        sendLocation(event);
    }

    private boolean isSameAsLastLocation(LocationInfo newLocation) {
        // Compares only with the newest buffered entry. An empty buffer gives null, which never
        // counts as a duplicate. Raw-bit comparison treats 0.0 and -0.0 as different and identical
        // NaN bits as equal.
        LocationInfo lastLocation = !pendingLocations.isEmpty() ? pendingLocations.get(pendingLocations.size() - 1).getLocation() : null;
        return lastLocation != null &&
                Double.doubleToRawLongBits(lastLocation.getLatitude()) == Double.doubleToRawLongBits(newLocation.getLatitude()) &&
                Double.doubleToRawLongBits(lastLocation.getLongitude()) == Double.doubleToRawLongBits(newLocation.getLongitude());
    }

    public void processCommand(CommLBSMsg cmdMsg) throws CommException {
        final int requestType = cmdMsg.getRequestType();
        final int locationAge = cmdMsg.getLocationAge();
        final int interval = cmdMsg.getIntervalMillis();

        switch (requestType) {
            case CommLBSMsg.ACTION_LOCATE:
                logEvent(StringKey.EVENTLOG_ACTION_LOCATE);
                // Only the location age is used here; the interval matters only for tracking.
                requestLocation(locationAge);
                break;
            case CommLBSMsg.ACTION_START_TRACKING:
                startTracking(locationAge, interval);
                break;
            case CommLBSMsg.ACTION_STOP_TRACKING:
                stopTracking();
                break;
            default:
                // IllegalArgumentException is unchecked, so it propagates past the CommException
                // declared by handle.
                throw new IllegalArgumentException("Unrecognized LBS command type: " + requestType);
        }
    }

    private void stopTracking() {
        // The flag is cleared before the tracker stops, so a reconnect in between does not flush.
        // The buffer is cleared afterwards, dropping anything added meanwhile.
        lbsEnabled = false;
        locationRequester.stopTracking();
        pendingLocations.clear();
    }

    private void startTracking(int locationAge, int interval) {
        // The flag is set and the buffer emptied before tracking starts, so fixes arriving right
        // away belong to the new session.
        lbsEnabled = true;
        pendingLocations.clear();
        locationRequester.startTracking(locationAge, interval);
    }

    private void requestLocation(int locationAge) {
        locationPoller.scheduleTimeout(locationAge);
    }

    private void logLocationStatus(LocationEvent event) {
        // A disabled provider adds a warning on top of the outcome logged below.
        if (!event.isProviderEnabled()) {
            logWarning(StringKey.EVENTLOG_ACTION_GPS_OFF);
        }

        LocationInfo location = event.getLocation();

        // Examples: no fix logs a timeout warning; a fix with a null provider logs network-off;
        // provider "gps" logs located by GPS; any other name, such as "network", logs located by
        // network.
        if (location == null) {
            logWarning(StringKey.EVENTLOG_ACTION_LOCATION_TIMEOUT);
        } else if (location.getProvider() == null) {
            logWarning(StringKey.EVENTLOG_ACTION_NETWORK_OFF);
        } else if (gpsProviderFilter.accepts(location.getProvider())) {
            logEvent(StringKey.EVENTLOG_ACTION_LOCATED_GPS);
        } else {
            logEvent(StringKey.EVENTLOG_ACTION_LOCATED_NETWORK);
        }
    }

    void logEvent(StringKey key) {
        String message = eventLogFormatter.getString(key);
        eventLog.info(message);
        LOG.info("{}", message);
    }

    void logWarning(StringKey key) {
        String message = eventLogFormatter.getString(key);
        eventLog.warn(message);
        LOG.warn("{}", message);
    }

    private void sendLocation(LocationEvent event) {
        // With no fix, the server gets a DEVICE_ERROR status carrying the timeout text over the
        // message bus instead of a CommLBSMsg.
        if (!event.hasLocation()) {
            responseSender.sendMessage(statusMessageFactory.create(eventLogFormatter.getString(StringKey.EVENTLOG_ACTION_LOCATION_TIMEOUT),
                    MessageType.DEVICE_ERROR));
            return;
        }

        LocationInfo location = event.getLocation();
        if (location == null) {
            responseSender.sendMessage(statusMessageFactory.create(eventLogFormatter.getString(StringKey.EVENTLOG_ACTION_LOCATION_TIMEOUT),
                    MessageType.DEVICE_ERROR));
            LOG.error("location can't be null.");
            return;
        }
        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();
        final double altitude = location.getAltitude();
        final float bearing = location.getBearing();
        final float speed = location.getSpeed();

        LOG.info("Position: [( Lat:[{}], Long:[{}], Altitude:[{}], Heading[{}], Speed[{}] )]",
                latitude, longitude, altitude, bearing, speed);

        final CommLBSMsg msg = new CommLBSMsg();
        msg.setLatitude(latitude);
        msg.setLongitude(longitude);
        // Altitude is narrowed to float for the message, while latitude and longitude keep double
        // precision.
        msg.setAltitude((float) altitude);
        msg.setBearing(bearing);
        msg.setSpeed(speed);
        msg.setNotification();
        // Send failures are logged and swallowed, so a failed fix is neither retried nor
        // re-buffered.
        try {
            sendMessage(msg);
        } catch (CommException e) {
            LOG.error("Failed to send LBS message back to server", e);
        }
    }

    @Override
    public void receive(Message2 message) throws MessageException {
        // onConnect runs before the flush so that buffered fixes go over the restored connection.
        // With tracking off, nothing is flushed.
        onConnect();
        if (lbsEnabled) {
            flushPendingLocations();
        }
    }

    private void flushPendingLocations() {
        synchronized (pendingLocations) {
            // Fixes go out in arrival order. sendLocation runs under the list lock, so new fixes
            // wait until the flush and clear finish.
            for (LocationEvent event : pendingLocations) {
                sendLocation(event);
            }

            pendingLocations.clear();
        }
    }

    @Override
    public void onDisconnect() {
        super.onDisconnect();

        // Buffered fixes are discarded on disconnect, so only fixes taken after this point are
        // sent on the next reconnect.
        pendingLocations.clear();
    }
}
