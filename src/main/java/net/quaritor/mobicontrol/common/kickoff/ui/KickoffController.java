/*
 * Drives the kickoff screen, which applies pending device configurations and shows the progress of
 * each one. Items are built lazily from the configuration manager's entries and kept in a list
 * guarded by lock, and the screen's adapter reads that same list. applyConfiguration starts the
 * configuration manager on a background thread with a ConfigurationListener. That listener's
 * callbacks find items by name, update their state, error, info or timing, and refresh the
 * attached view. A busy flag is set when an apply starts and cleared when the process completes or
 * state is reset; it blocks overlapping applies and gates retries. Back presses, the confirm-close
 * choice and message-bus events end the session by disconnecting, cleaning up, resetting and
 * finishing the view.
 */
package net.quaritor.mobicontrol.common.kickoff.ui;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.quaritor.comm.connection.ConnectionSettings;
import net.quaritor.comm.executor.SchedulerQualifier;
import net.quaritor.mobicontrol.appcontrol.command.CommandManager;
import net.quaritor.mobicontrol.scheduler.CoreTaskScheduler;
import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.common.configuration.ConfigurationKey;
import net.quaritor.mobicontrol.common.configuration.process.ConfigManager;
import net.quaritor.mobicontrol.common.configuration.process.ErrorKind;
import net.quaritor.mobicontrol.common.configuration.process.ProcessCallbacks;
import net.quaritor.mobicontrol.common.configuration.process.ProcessListener;
import net.quaritor.mobicontrol.common.configuration.process.Timing;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.lifecycle.LifecycleListener;
import net.quaritor.mobicontrol.strings.StringKey;
import net.quaritor.mobicontrol.strings.StringRetriever;
import net.quaritor.mobicontrol.util.FileUris;
import net.quaritor.mobicontrol.util.func.collections.ArrayStream;
import net.quaritor.mobicontrol.util.func.functions.ArgumentCheck;
import net.quaritor.mobicontrol.util.func.functions.ItemFilter;
import net.quaritor.mobicontrol.hardware.HardwareManager;
import net.quaritor.mobicontrol.notification.NotificationBase;
import net.quaritor.mobicontrol.notification.NotificationPublisher;
import net.quaritor.mobicontrol.preconditions.Preconditions;
import net.quaritor.mobicontrol.service.ServiceMessageType;

@AutoRegistered
public abstract class KickoffController implements LifecycleListener {

    /**
     * Id of the notification that postRefreshEvent cancels.
     */
    static final int REFRESH_MESSAGE_ID = 6807_40248;
    /**
     * Filled on demand by getItems from the configuration manager; cleared by resetState so that
     * the next getItems reloads it.
     */
    private final List<KickoffItem> items = new ArrayList<>();
    private final ConfigManager configManager;
    private final NotificationPublisher notifier;
    private final Map<ConfigurationKey, StringKey> deviceConfigs;
    private final CoreTaskScheduler eventLog;
    private final CommandManager commandManager;
    private final HardwareManager scanner;
    private final ConnectionSettings connectionSettings;
    private final ScheduledExecutorService scheduler;
    private final MessageBus messageBus;
    private final AgentEnvironment environment;
    private final StringRetriever stringResolver;
    private final Logger2 logger;
    /**
     * Guards items and the busy flag; subclasses may synchronize on it too.
     */
    protected final Object lock = new Object();
    /**
     * Absent until attachView is called. Several methods call view.get() without checking, which
     * throws while no view is attached.
     */
    private Optional<KickoffView> view;
    /**
     * True while an apply run is in progress; it is set only inside applyConfigurationAsync and
     * cleared by onProcessComplete and resetState.
     */
    private boolean busy;



    @Inject
    public KickoffController(final ConfigManager configManager,
                             final NotificationPublisher notifier,
                             final Map<ConfigurationKey, StringKey> deviceConfigs,
                             final CommandManager aCommandManager,
                             final CoreTaskScheduler eventLog,
                             final HardwareManager aHardwareManager,
                             final ConnectionSettings aConnectionSettings,
                             @SchedulerQualifier final ScheduledExecutorService aScheduler,
                             final MessageBus messageBus, final AgentEnvironment environment, final StringRetriever stringResolver,
                             final Logger2 logger) {
        this.configManager = configManager;
        this.notifier = notifier;
        this.deviceConfigs = deviceConfigs;
        this.eventLog = eventLog;
        this.commandManager = aCommandManager;
        this.scanner = aHardwareManager;
        this.connectionSettings = aConnectionSettings;
        this.scheduler = aScheduler;
        this.messageBus = messageBus;
        this.environment = environment;
        this.stringResolver = stringResolver;
        this.logger = logger;
        this.view = Optional.absent();
    }

    /**
     * With a configuration pending, the session is torn down at once: scanning restarts, the
     * connection is dropped, files are cleaned, state is reset and the screen finishes. Otherwise
     * the install is paused first and the user is asked to confirm closing; onPositiveClick
     * handles the answer.
     */
    public void onBackPressed() {
        logger.debug("back button has been pressed");
        if (hasPendingConfiguration()) {
            this.view.get().restartScanning();

            disconnect();
            updateDeviceState();
            resetState();

            finishKickoff();
        } else {
            pauseInstall();
            logger.debug("about to show dialog");
            this.view.get().showConfirmCloseDialog();
            // ask user for confirmation
        }
    }

    /**
     * Runs pauseScanning on the scheduler one second after this call, off the caller's thread.
     */
    public void schedulePauseScanning() {
        scheduler.schedule(this::pauseScanning, 1, TimeUnit.SECONDS);
    }

    public void scheduleResumeScanning() {
        scheduler.schedule(this::resumeScanning, 1, TimeUnit.SECONDS);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void finishKickoff() {
        if (this.view.isPresent()) {
            this.view.get().finish();
        }
    }

    /**
     * Confirmed close: the cancel event goes out before the connection is dropped and state is
     * cleared. The view then navigates back and finishes. Requires an attached view.
     */
    public void onPositiveClick() {
        logger.debug("[KickoffScreen][onClick] Positive click");

        this.view.get().dismissConfirmCloseDialog();
        sendCancelEvent();
        disconnect();
        updateDeviceState();
        resetState();
        this.view.get().goBack();
        this.view.get().finish();
    }

    /**
     * Posts the credentials on the message bus as a success action of the login dialog message,
     * with the user and password as extras.
     */
    public void sendLoginPassword(final String user, final String password) {
        final Message2 msg = Message2.create("net.quaritor.mobicontrol.AUTH_LOGIN_PASSWORD_DIALOG_ACTION", "success");
        msg.getExtraData().putString("user", user);
        msg.getExtraData().putString("password", password);
        messageBus.sendMessage(msg);
    }

    public void cancelLogin() {
        messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.AUTH_LOGIN_PASSWORD_DIALOG_ACTION", "cancelled"));
    }

    private void sendCancelEvent() {
        messageBus.sendMessage("net.quaritor.mobicontrol.EVENT_CANCEL");
    }

    /**
     * Sends the disconnect service message before clearing the stored connection settings.
     */
    private void disconnect() {
        messageBus.sendMessage(ServiceMessageType.DISCONNECT.asMessage());
        connectionSettings.clear();
    }

    private void updateDeviceState() {
        FileUris.cleanUp(this.environment.getAgentPath());
    }

    /**
     * Matches an item whose name equals the given key exactly; findItem uses it to map process
     * callbacks onto items.
     */
    private static ArgumentCheck<KickoffItem> createNameFilter(final String name) {
        return new ArgumentCheck<KickoffItem>() {
            @Override
            public Boolean apply(final KickoffItem kickoffItem) {
                return kickoffItem.getName().equals(name);
            }
        };
    }

    public boolean hasPendingConfiguration() {
        return configManager.isPending();
    }

    public void pauseInstall() {
        configManager.pause();
        commandManager.pause("install");
    }

    public void resumeInstall() {
        configManager.resume();
        commandManager.resume("install");
    }

    /**
     * The lock is taken only around the flag and the list, not across the configuration manager
     * calls. Clearing the list makes the next getItems reload items from the manager. After that,
     * the view is refreshed, queued install commands are cleaned and the refresh notification is
     * cancelled.
     */
    public void resetState() {
        logger.debug("[KickoffScreenController][reset]");
        synchronized (lock) {
            setBusy(false);
        }
        configManager.reset();
        configManager.clear();
        synchronized (lock) {
            getItems().clear();
        }
        updateKickoffAdapter();
        commandManager.clean("install");
        postRefreshEvent();


    }
    public void postNotification(final NotificationBase notification) {
        notifier.post(notification);
    }

    public void postRefreshEvent() {
        notifier.cancel(REFRESH_MESSAGE_ID);
    }

    public void attachView(final KickoffView view) {
        this.view = Optional.of(view);
    }

    /**
     * Any agent-active event discards the current kickoff state.
     */
    @EventHandler(@EventName("net.sotimobicontrol.ui.AGENT_ACTIVE"))
    public void onAgentActive() {
        resetState();
    }

    /**
     * Only a success action triggers a retry; other actions are only logged.
     */
    @EventHandler(@EventName("net.quaritor.mobicontrol.AGENT_CERTIFICATE"))
    public void onRetryMessage(final Message2 message) {
        logger.debug("[KickoffScreenController][retryMessage] %s", message);
        if (message.isAction("success")) {
            retryConfiguration();
        }
    }

    /**
     * A wipe resets all state and then closes the screen if a view is attached.
     */
    @EventHandler(@EventName(value = "net.quaritor.mobicontrol.agentWipe"))
    public void onWipeMessage(final Message2 message) {
        logger.debug("[KickoffScreenController][wipeMessage] clearing configurationManager");
        resetState();
        finishKickoff();
    }

    /**
     * Retries only while an apply run is in progress; otherwise this does nothing.
     */
    public void retryConfiguration() {
        logger.debug("[KickoffScreenController][retryConfiguration]");
        synchronized (lock) {
            if (isBusy()) {
                retryConfigurationAsync();
            }
        }
    }

    public void applyConfiguration() {
        logger.debug("[KickoffScreenController][applyConfiguration]");
        applyConfigurationAsync();
    }

    /**
     * Returns the first item in the ERROR state, or absent when none has failed; it may load items
     * first.
     */
    public Optional<KickoffItem> findErrorItem() {
        return ArrayStream.from(getItems()).findFirst(new ArgumentCheck<KickoffItem>() {
            @Override
            public Boolean apply(final KickoffItem item) {
                return isError(item);
            }


            public Boolean isError(final KickoffItem item) {
                return item.getState() == KickOffUiState.ERROR;
            }
        });
    }

    /**
     * Does nothing while no view is attached.
     */
    public void updateKickoffAdapter() {
        if (getView().isPresent()) {
            logger.debug("[KickoffScreenController][updateKickoffAdapter]");
            getView().get().refreshAdapter();
        }
    }

    public void pauseScanning() {
        logger.debug("[KickoffScreenController][stopScaner]");
        scanner.disableScanner();
    }

    public void resumeScanning() {
        logger.debug("[KickoffScreenController][stopScaner]");
        scanner.enableScanner();
    }

    /**
     * Checks that a view is attached before handing it the retry action.
     */
    public void enableRetry(final Runnable runnable) {
        Preconditions.checkExpression(view.isPresent());
        view.get().enableRetryButton(runnable);
    }

    /**
     * Receives the configuration manager's process callbacks. Each task callback looks up the item
     * whose name equals the task key, and callbacks for unknown keys are ignored.
     */
    public class ConfigurationListener implements ProcessListener {

        private final ProcessCallbacks callbacks = new ProcessCallbacks() {
            @Override
            public void requestCredentials() {
                // Asks the view for credentials; requires an attached view.
                view.get().requestLoginAndPassword();
            }
        };

        @Override
        public ProcessCallbacks getCallbacks() {
            return callbacks;
        }

        @Override
        public void onTaskCancelled(final String key, final ConfigurationKey configKey) {
            final Optional<KickoffItem> item = findItem(key);
            if (item.isPresent()) {
                setItemState(item.get(), KickOffUiState.IDLE);
            }
        }

        @Override
        public void onTaskStart(final String key, final ConfigurationKey configKey) {
            logger.debug("[KickoffScreenController][onTaskStart] Setting start for %s", configKey);

            final Optional<KickoffItem> item = findItem(key);
            if (item.isPresent()) {
                setItemState(item.get(), KickOffUiState.APPLYING);
                if (getView().isPresent()) {
                    getView().get().onListChange();
                }
            }
        }

        /**
         * Marks the item APPLIED and writes its resolved display name, taken through
         * deviceConfigs, into the formatted event-log entry.
         */
        @Override
        public void onTaskComplete(final String key, final ConfigurationKey configKey) {
            logger.debug("[KickoffScreenController][onTaskComplete] Setting complete for %s", configKey);
            final Optional<KickoffItem> item = findItem(key);
            if (item.isPresent()) {
                setItemState(item.get(), KickOffUiState.APPLIED);
                eventLog.info(String.format(stringResolver.getString(StringKey.EVENT_COMMAND_HAS_BEEN_APPLIED),
                        stringResolver.getString(deviceConfigs.get(configKey))));
                if (getView().isPresent()) {
                    getView().get().onListChange();
                }
            }
        }

        /**
         * Every progress callback sets APPLYING, which already refreshes the adapter. The adapter
         * is refreshed a second time only when the reported timing differs from the stored one,
         * and that timing is then copied into the item.
         */
        @Override
        public void onTaskProgress(final String key, final ConfigurationKey configKey, final Timing timing) {
            final Optional<KickoffItem> item = findItem(key);
            if (item.isPresent()) {
                setItemState(item.get(), KickOffUiState.APPLYING);
                final KickoffItem kickoffItem = item.get();
                if (!kickoffItem.hasTiming(timing)) {
                    kickoffItem.setTiming(timing);
                    updateKickoffAdapter();
                }
            }
        }

        /**
         * Stores the error kind and message, sets ERROR, and writes the formatted entry to the
         * event log at error level.
         */
        @Override
        public void onTaskFailed(final String key, final ConfigurationKey configKey, final ErrorKind errorKind, final String message) {
            logger.debug("[KickoffScreenController][onTaskFailed] Setting error for %s", configKey);

            final Optional<KickoffItem> item = findItem(key);
            if (item.isPresent()) {
                setItemError(item.get(), errorKind, KickOffUiState.ERROR, message);
                eventLog.error(String.format(stringResolver.getString(StringKey.EVENT_COMMAND_HAS_BEEN_APPLIED),
                        stringResolver.getString(deviceConfigs.get(configKey))));
                if (getView().isPresent()) {
                    getView().get().onListChange();
                }
            }
        }

        @Override
        public void onTaskInfo(final String key, final ConfigurationKey configKey, final String message) {
            logger.info("[KickoffScreenController][onTaskInfo] Setting info for %s", configKey);

            final Optional<KickoffItem> item = findItem(key);
            if (item.isPresent()) {
                setItemInfo(item.get(), message);
                if (getView().isPresent()) {
                    getView().get().onListChange();
                }
            }
        }

        @Override
        public void onProcessStart() {
            logger.debug("[KickoffProcessListener][onProcessStart]");
            if (getView().isPresent()) {
                getView().get().showProgressDialog();
            }
        }

        /**
         * Clears busy whatever the outcome, so a later applyConfiguration can start a new run.
         */
        @Override
        public void onProcessComplete(final Optional<ErrorKind> info) {
            logger.debug("[KickoffProcessListener][onProcessComplete] ");
            synchronized (lock) {
                setBusy(false);
            }
            if (getView().isPresent()) {
                getView().get().removeProgressDialog();
            }

        }

        @Override
        public void onProcessPaused() {
            logger.debug("[KickoffProcessListener][onProcessPaused]");
        }

        @Override
        public void onDataChanged() {
            updateKickoffAdapter();
        }
    }

    /**
     * Each item mutation below is followed by an adapter refresh so the row redraws.
     */
    private void setItemState(final KickoffItem item, final KickOffUiState state) {
        item.setState(state);
        updateKickoffAdapter();
    }

    private void setItemError(final KickoffItem item, final ErrorKind errorKind,
                              final KickOffUiState state, final String message) {
        item.setState(state);
        item.setError(errorKind, message);
        updateKickoffAdapter();
    }

    private void setItemInfo(final KickoffItem item, final String message) {
        item.setInfoMessage(message);
        updateKickoffAdapter();
    }

    /**
     * The search runs under lock because getItems may load the list.
     */
    private Optional<KickoffItem> findItem(final String key) {
        synchronized (lock) {
            return ArrayStream.from(getItems()).findFirst(createNameFilter(key));
        }
    }

    protected boolean isBusy() {
        return busy;
    }

    protected void setBusy(final boolean busy) {
        this.busy = busy;
    }

    protected final Optional<KickoffView> getView() {
        return this.view;
    }

    /**
     * Returns the live list, not a copy; when it is empty, it is filled from the configuration
     * manager first. An empty configuration set therefore triggers a reload attempt on every call.
     */
    protected List<KickoffItem> getItems() {
        synchronized (lock) {
            if (items.isEmpty()) {
                items.addAll(loadItems());
            }
            return items;
        }
    }

    protected final ConfigManager getConfigManager() {
        return configManager;
    }

    /**
     * Each call starts a new thread. The busy check-and-set runs under lock, so a call made while
     * a run is in progress does nothing; configManager.apply is invoked while the lock is held.
     */
    protected void applyConfigurationAsync() {
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                logger.debug("[KickoffScreenController][doApply]");
                synchronized (lock) {
                    if (!isBusy()) {
                        setBusy(true);
                        configManager.apply(new ConfigurationListener());
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Runs on a new thread and retries only when the manager reports that a retry is possible.
     */
    protected void retryConfigurationAsync() {
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (configManager.canRetry()) {
                    configManager.retry();
                }
            }
        });
        thread.start();
    }

    /**
     * Each configuration entry is an array holding the item name at index 0 and its
     * ConfigurationKey at index 1; every item starts IDLE.
     */
    private List<KickoffItem> loadItems() {
        return ArrayStream.from(configManager.getConfigurations()).map(new ItemFilter<KickoffItem, Object[]>() {
            @Override
            public KickoffItem apply(final Object[] fields) {
                return new KickoffItem((String) fields[0], (ConfigurationKey) fields[1], KickOffUiState.IDLE);
            }
        }).toList();
    }

}
