/*
 * Watches connectivity broadcasts and the service shutdown message to decide when cellular traffic
 * is collected. Nothing is collected until the first cellular network is seen. Then
 * startUsageCollection runs, and a single-thread executor calls collectUsageIfEnabled every two
 * minutes. Later changes are classified from NetworkInfo as cellular or tethering connect or
 * disconnect and routed to overridable hooks; a cellular disconnect also stops the executor. start
 * must run before stop: start registers the receiver and subscriptions, and stop unsubscribes,
 * stops the executor, resets the reporter and, through onStop, unregisters the receiver.
 */
package net.quaritor.mobicontrol.datacollection.item.traffic;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.quaritor.comm.buffer.DataBuffer;
import net.quaritor.mobicontrol.datacollection.DataCollectionException;
import net.quaritor.mobicontrol.datacollection.item.traffic.collector.DeviceTrafficCollector;
import net.quaritor.mobicontrol.datacollection.item.traffic.collector.SnapshotCollector;
import net.quaritor.mobicontrol.datacollection.item.traffic.helpers.NetworkChangeBroadcastReceiver;
import net.quaritor.mobicontrol.datacollection.item.traffic.helpers.NetworkChangeListener;
import net.quaritor.mobicontrol.datacollection.item.traffic.helpers.NetworkType;
import net.quaritor.mobicontrol.datacollection.item.traffic.helpers.NetworkTypeResolver;
import net.quaritor.mobicontrol.datacollection.item.traffic.helpers.TrafficReporter;
import net.quaritor.mobicontrol.datacollection.item.traffic.network.NetworkTypes;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Monitors network changes and drives periodic cellular traffic collection.
 */
@AutoRegistered
public class TrafficCollector implements TrafficMonitor, NetworkChangeListener {
    /**
     * 1000 * 60 * 2 = 120,000 ms, the delay between periodic collections; the cast makes the
     * product long.
     */
    private static final long defaultIntervalMillis = (long) 1000 * 60 * 2; // default 2 minutes
    private static final Logger logger = LoggerFactory.getLogger(TrafficCollector.class);

    private final NetworkTypeResolver networkProvider;
    private final MessageBus messageBus;
    private final TrafficReporter snapshotStore;
    private final Context context;
    private final DeviceTrafficCollector trafficStore;
    private final ConnectivityManager connectivityManager;

    /**
     * Created in registerNetworkReceiver, so it stays null until start has run, and onStop
     * dereferences it.
     */
    private NetworkChangeBroadcastReceiver networkReceiver;

    /**
     * Absent whenever no periodic collection is scheduled; checking for presence is what makes
     * startCollectionThread idempotent.
     */
    private Optional<ScheduledExecutorService> collectionExecutor = Optional.absent();
    /**
     * Set by subscribeToMessages and cleared by unsubscribeFromMessages; start uses it to refuse a
     * second start.
     */
    private boolean started;

    /**
     * The last recorded network type. Null means collection has not been initialized, so the next
     * broadcast goes through initializeForNetwork.
     */
    private NetworkType currentNetwork;

    @Inject
    TrafficCollector(Context context, NetworkTypeResolver networkProvider, MessageBus messageBus, TrafficReporter snapshotStore,
                     DeviceTrafficCollector trafficStore) {

        this.context = context;
        this.networkProvider = networkProvider;
        this.messageBus = messageBus;
        this.snapshotStore = snapshotStore;
        this.trafficStore = trafficStore;
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.started = false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void start(NetworkType activeNetwork) {
        // A second call is rejected while subscribed; once stop has cleared the flag, start may
        // run again.
        if (started) {
            logger.error("Not expected state. Data Traffic Monitor should not be started twice or more");
            return;
        }

        logger.debug("init and listenerRegistered: {}", started);

        initialize();
    }


    /*----------------------------------*/
    /* Initialization                   */
    /*----------------------------------*/


    protected void initialize() {
        // Null sends the first connectivity broadcast down the initialization path.
        setCurrentNetwork(null);
        registerNetworkReceiver();
        subscribeToMessages();
    }

    protected void startUsageCollection() {
        // Default action on the first cellular network is to collect immediately; subclasses may
        // replace it.
        getTrafficStore().collect();
    }

    protected synchronized void startCollectionThread() {
        // Called on every cellular-connected event; an executor that is already running is kept.
        if (collectionExecutor.isPresent()) {
            // Executor already started.
            return;
        }

        final Runnable collectionTask = new Runnable() {
            @Override
            public void run() {
                logger.debug("collecting data usage from repeating runnable task");
                collectUsageIfEnabled();
            }
        };

        ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1);
        collectionExecutor = Optional.of(executorService);
        long intervalMillis = getIntervalMillis();
        // The first run comes after one full interval, and each later run starts 120,000 ms after
        // the previous one finishes, so runs never overlap.
        executorService.scheduleWithFixedDelay(collectionTask, intervalMillis, intervalMillis, TimeUnit.MILLISECONDS);
        logger.debug("started internal data collection thread");
    }

    protected synchronized void stopCollectionThread() {
        logger.debug("stopping internal data collection thread");
        if (!collectionExecutor.isPresent()) {
            return;
        }
        // shutdownNow cancels the schedule and interrupts a run in progress. Clearing the Optional
        // lets a later cellular connect start a new executor.
        collectionExecutor.get().shutdownNow();
        collectionExecutor = Optional.absent();
    }

    @Override
    public final synchronized void stop() {
        logger.debug("listenerRegistered: {}", started);
        // Shutdown messages are stopped first, then periodic runs, then the reporter is reset, and
        // only then is the receiver removed.
        unsubscribeFromMessages();
        stopCollectionThread();
        resetSnapshots();
        onStop();
    }

    protected void onStop() {
        unregisterNetworkReceiver();
    }

    protected void registerNetworkReceiver() {
        networkReceiver = new NetworkChangeBroadcastReceiver();
        networkReceiver.registerListener(this);
        // The receiver forwards CONNECTIVITY_ACTION broadcasts to onNetworkStateChanged through
        // the listener registered just above.
        context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        logger.debug("network change receiver registered");
    }

    protected void unregisterNetworkReceiver() {
        networkReceiver.unregisterListener(this);
        context.unregisterReceiver(networkReceiver);
        logger.debug("network change receiver unregistered");
    }


    /*----------------------------------*/
    /* Data collection                  */
    /*----------------------------------*/


    @Override
    public synchronized DataBuffer collectUsage(NetworkType networkType) throws DataCollectionException {
        logger.debug("collectUsage [{}]", networkType);
        // Delegates to the reporter, passing the network type through unchanged; it does not call
        // collect() first.
        return snapshotStore.createReport(networkType);
    }

    public synchronized void collectUsageIfEnabled() {
        // Runs on the executor thread and on shutdown. It shares this object's monitor with
        // network-change handling, so a periodic collect never interleaves with a state change.
        if (isCurrentNetworkSupported()) {
            getTrafficStore().collect();
        }
    }

    protected boolean isCurrentNetworkSupported() {
        // Uses the tracked type, not the live connection, so it is only as current as the last
        // handled broadcast.
        return NetworkTypes.isCellular(currentNetwork);
    }


    /*----------------------------------*/
    /* Message handling                 */
    /*----------------------------------*/


    @Override
    public final void receive(Message2 msg) {
        logger.debug("message: {}", msg.getDestination());
        // Other destinations are only logged.
        if (msg.isDestination("net.quaritor.mobicontrol.service.shut_down")) {
            onShutdown();
        }
    }


    protected void onShutdown() {
        // shutdown is coming, stop internal collection.
        stopCollectionThread();
    }

    /*----------------------------------*/
    /* Accessors                        */
    /*----------------------------------*/

    protected MessageBus getMessageBus() {
        return messageBus;
    }

    private synchronized void setCurrentNetwork(NetworkType currentNetwork) {
        this.currentNetwork = currentNetwork;
    }

    /**
     * Callers here only need the SnapshotCollector view of the store, that is collect and
     * storeCurrent.
     */
    SnapshotCollector getTrafficStore() {
        return trafficStore;
    }

    /*----------------------------------*/
    /* Helper methods                   */
    /*----------------------------------*/

    private void subscribeToMessages() {
        if (started) {
            return;
        }

        // getSubscribedMessages is overridable, so subclasses can add destinations, but receive
        // still acts only on shutdown.
        for (String msg : getSubscribedMessages()) {
            getMessageBus().subscribe(msg, this);
        }
        started = true;
    }

    private void unsubscribeFromMessages() {
        if (!started) {
            return;
        }

        for (String msg : getSubscribedMessages()) {
            getMessageBus().unsubscribe(msg, this);
        }
        started = false;
    }

    private void resetSnapshots() {
        snapshotStore.reset();
    }

    synchronized boolean isStarted() {
        return started;
    }

    /**
     * Called by the network change receiver when the network state changes.
     *
     * @param networkState {@link NetworkInfo} of the changed network, may be null
     */
    @Override
    public synchronized void onNetworkStateChanged(NetworkInfo networkState) {
        // The resolver's type becomes the recorded network, while networkState, when present,
        // decides which hook fires.
        NetworkType newNetwork = networkProvider.currentNetworkType();
        logger.debug("curNet: {}; newNet: {}", currentNetwork, newNetwork);

        // Not initialized yet, or only non-cellular networks seen so far: only a cellular type
        // starts collection.
        if (currentNetwork == null) {
            initializeForNetwork(newNetwork);
        } else {
            handleNetworkChange(networkState, newNetwork);
        }
    }

    private void initializeForNetwork(NetworkType newNetwork) {
        // Non-cellular types leave currentNetwork null, so every later broadcast retries
        // initialization until a cellular network appears.
        if (NetworkTypes.isCellular(newNetwork)) {
            logger.debug("Initialize TEM collection: {}", newNetwork);
            startUsageCollection();
            startCollectionThread();
            // Recorded only after the first collection and the executor start.
            setCurrentNetwork(newNetwork);
        } else {
            logger.debug("Don't initialize TEM as current network type is {}", newNetwork);
        }
    }

    private void handleNetworkChange(NetworkInfo networkState, NetworkType newNetwork) {
        NetworkInfo networkInfo = networkState;
        // The broadcast carried no NetworkInfo, so the currently active network is used instead.
        if (networkInfo == null) {
            logger.info("null networkInfo extras. Get from ConnectivityManager");
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        // Still none: record the new type and fire no hook, leaving the executor as it is.
        if (networkInfo == null) {
            logger.debug("no active network");
            setCurrentNetwork(newNetwork);
            return;
        }

        logger.debug("type: {} ({}): {}", networkInfo.getType(), networkInfo.getTypeName(), networkInfo.getState());

        // First match wins. TYPE_MOBILE and TYPE_MOBILE_DUN are distinct types, and states such as
        // CONNECTING match no branch and only update the recorded type.
        if (isCellularConnected(networkInfo)) {
            onCellularConnected();
            startCollectionThread();
            logger.debug("mobile turned on, starting internal collection thread");
        } else if (isCellularDisconnected(networkInfo)) {
            onCellularDisconnected();
            stopCollectionThread();
            setCurrentNetwork(null);
            logger.debug("mobile turned off, stopping internal collection thread");
        } else if (isTetheringConnected(networkInfo)) {
            onTetheringConnected();
        } else if (isTetheringDisconnected(networkInfo)) {
            onTetheringDisconnected();
        }

        // Reached on every branch that had NetworkInfo, so the recorded type ends as the
        // resolver's latest value.
        setCurrentNetwork(newNetwork);
    }

    private static boolean isCellularConnected(NetworkInfo networkInfo) {
        return (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) && NetworkInfo.State.CONNECTED == networkInfo.getState();
    }

    private static boolean isCellularDisconnected(NetworkInfo networkInfo) {
        return networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && NetworkInfo.State.DISCONNECTED == networkInfo.getState();
    }

    private static boolean isTetheringConnected(NetworkInfo networkInfo) {
        return ConnectivityManager.TYPE_MOBILE_DUN == networkInfo.getType() && NetworkInfo.State.CONNECTED == networkInfo.getState();
    }

    private static boolean isTetheringDisconnected(NetworkInfo networkInfo) {
        return ConnectivityManager.TYPE_MOBILE_DUN == networkInfo.getType() && NetworkInfo.State.DISCONNECTED == networkInfo.getState();
    }

    protected void onCellularDisconnected() {
        // In this class a cellular disconnect triggers no collection; only the executor is stopped
        // by the caller.
        logger.debug("don't calculate data when cellular is disconnected");
    }

    private void onTetheringConnected() {
        logger.debug("tethering turned on. Calculating diff");
        getTrafficStore().collect();
    }

    protected void onTetheringDisconnected() {
        logger.debug("don't calculate data when tethering is disconnected");
    }

    protected void onCellularConnected() {
        logger.debug("cellular turned on. Calculating diff");
        // Default behaviour on cellular connect is an immediate collect, before
        // startCollectionThread is called.
        getTrafficStore().collect();
    }

    public long getIntervalMillis() {
        // Read once, when the executor is created, so an override takes effect only on the next
        // start of the executor.
        return defaultIntervalMillis;
    }

    protected String[] getSubscribedMessages() {
        // Only the shutdown destination; receive matches the same string.
        return new String[] {
                "net.quaritor.mobicontrol.service.shut_down",
        };
    }
}
