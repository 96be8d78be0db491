package net.quaritor.mobicontrol.common.configuration.handler;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import net.quaritor.comm.executor.BackgroundExecutor;
import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.common.configuration.ConfigurationKey;
import net.quaritor.mobicontrol.common.configuration.process.ConfigManager;
import net.quaritor.mobicontrol.common.configuration.process.ErrorKind;
import net.quaritor.mobicontrol.common.configuration.process.ProcessListener;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.mdm.AgentConfiguration;
import net.quaritor.mobicontrol.messagebus.MessageBus;

/**
 * Runs the configuration steps a subclass queues, one after the other on the background executor, each through the
 * {@link ConfigurationTask} bound for its key, and reports them to the kickoff screen's {@link ProcessListener}. Once
 * every step is done the applied keys go to {@link #applyConfiguration}. A failed step holds the run until it is
 * retried (a temporary failure) or the run is reset.
 */
public abstract class ConfigurationHandler implements ConfigManager {

    private final Map<ConfigurationKey, ConfigurationKey> listenerKeys;
    private final Map<ConfigurationKey, ConfigurationValue> defaultValues;
    private final ExecutorService executor;
    private final Logger2 logger;
    private final List<ConfigurationCommands> addedCommands = new ArrayList<>();
    private final Set<ConfigurationKey> appliedKeys = EnumSet.noneOf(ConfigurationKey.class);
    private final Object lock = new Object();

    private Map<ConfigurationKey, ConfigurationTask> tasks = Collections.emptyMap();
    private ProcessListener listener;
    private boolean running;
    private boolean paused;
    private int position;
    /** The step started last; its callback counts only while it is still the current one. */
    private StepRun currentRun;
    private Optional<ErrorKind> failure = Optional.absent();

    public ConfigurationHandler(final Map<ConfigurationKey, ConfigurationKey> listenerKeys,
                                final Map<ConfigurationKey, ConfigurationValue> defaultValues,
                                final AgentConfiguration agentConfiguration,
                                final DeviceAdministrationManager deviceAdministrationManager,
                                @BackgroundExecutor final ExecutorService executor,
                                final MessageBus messageBus,
                                final Logger2 logger) {
        this.listenerKeys = listenerKeys;
        this.defaultValues = defaultValues;
        this.executor = executor;
        this.logger = logger;
    }

    @Inject
    void setTasks(final Map<ConfigurationKey, ConfigurationTask> tasks) {
        this.tasks = tasks;
    }

    protected abstract Collection<ConfigurationCommands> getConfigurationEntries();

    /**
     * Called once every queued step is done, with the keys of the applied steps.
     */
    protected void applyConfiguration(final ConfigurationSnapshot snapshot) {
        logger.debug("[ConfigurationHandler][applyConfiguration] applied %s", appliedKeys);
    }

    /**
     * Queues further steps after the entries; they run in this run when it has not passed them yet.
     */
    protected void addCommands(final ConfigurationCommands... commands) {
        synchronized (lock) {
            Collections.addAll(addedCommands, commands);
        }
    }

    /**
     * Runs one step now, outside the queue; it is reported to the listener under its key.
     */
    protected void execute(final ConfigurationCommands command) {
        start(command, false);
    }

    @Override
    public void apply(final ProcessListener processListener) {
        synchronized (lock) {
            if (running) {
                return;
            }
            running = true;
            paused = false;
            listener = processListener;
            position = 0;
            appliedKeys.clear();
            failure = Optional.absent();
        }
        processListener.onProcessStart();
        executor.execute(this::runNext);
    }

    @Override
    public boolean isPending() {
        synchronized (lock) {
            return running || position < getSteps().size();
        }
    }

    @Override
    public void pause() {
        synchronized (lock) {
            paused = true;
        }
    }

    @Override
    public void resume() {
        synchronized (lock) {
            if (!paused) {
                return;
            }
            paused = false;
            if (running) {
                executor.execute(this::runNext);
            }
        }
    }

    @Override
    public void reset() {
        synchronized (lock) {
            running = false;
            paused = false;
            position = 0;
            currentRun = null;
            failure = Optional.absent();
            appliedKeys.clear();
        }
    }

    @Override
    public void clear() {
        synchronized (lock) {
            getConfigurationEntries().clear();
            addedCommands.clear();
        }
    }

    @Override
    public boolean canRetry() {
        synchronized (lock) {
            return running && failure.isPresent() && failure.get() == ErrorKind.TEMPORARY;
        }
    }

    @Override
    public void retry() {
        final ConfigurationCommands command;
        synchronized (lock) {
            if (!canRetry() || position >= getSteps().size()) {
                return;
            }
            failure = Optional.absent();
            command = getSteps().get(position);
        }
        start(command, true);
    }

    @Override
    public List<Object[]> getConfigurations() {
        final List<Object[]> rows = new ArrayList<>();
        synchronized (lock) {
            for (final ConfigurationCommands command : getSteps()) {
                final ConfigurationKey key = listenerKey(command.getKey());
                rows.add(new Object[]{key.name(), key});
            }
        }
        return rows;
    }

    private List<ConfigurationCommands> getSteps() {
        final List<ConfigurationCommands> steps = new ArrayList<>(getConfigurationEntries());
        steps.addAll(addedCommands);
        return steps;
    }

    private ConfigurationKey listenerKey(final ConfigurationKey key) {
        return listenerKeys.containsKey(key) ? listenerKeys.get(key) : key;
    }

    private void runNext() {
        final ConfigurationCommands next;
        synchronized (lock) {
            if (!running || failure.isPresent() || currentRun != null) {
                return;
            }
            if (paused) {
                listener.onProcessPaused();
                return;
            }
            final List<ConfigurationCommands> steps = getSteps();
            next = position < steps.size() ? steps.get(position) : null;
        }
        if (next != null) {
            start(next, false);
        } else {
            finish();
        }
    }

    private void finish() {
        final List<ConfigurationKey> applied;
        synchronized (lock) {
            applied = new ArrayList<>(appliedKeys);
        }
        applyConfiguration(new ConfigurationSnapshot(applied));
        final ProcessListener processListener;
        synchronized (lock) {
            if (position < getSteps().size()) {
                // the snapshot queued further steps
                executor.execute(this::runNext);
                return;
            }
            running = false;
            processListener = listener;
        }
        processListener.onProcessComplete(Optional.<ErrorKind>absent());
    }

    private void start(final ConfigurationCommands command, final boolean retry) {
        final ConfigurationKey key = command.getKey();
        final ConfigurationKey shownKey = listenerKey(key);
        final ProcessListener processListener;
        final StepRun run = new StepRun(command);
        synchronized (lock) {
            processListener = listener;
            if (isQueued(command)) {
                currentRun = run;
            }
        }
        processListener.onTaskStart(shownKey.name(), shownKey);
        final ConfigurationTask task = tasks.get(key);
        if (task == null) {
            logger.warn("[ConfigurationHandler][start] no task for %s", key);
            run.onFailed(ErrorKind.PERMANENT, key.name());
            return;
        }
        String[] values = command.getValues();
        if (values.length == 0 && defaultValues.containsKey(key)) {
            values = defaultValues.get(key).getValues();
        }
        logger.debug("[ConfigurationHandler][start] %s retry=%s", key, retry);
        task.execute(values, retry, run);
    }

    private boolean isQueued(final ConfigurationCommands command) {
        final List<ConfigurationCommands> steps = getSteps();
        return position < steps.size() && steps.get(position) == command;
    }

    /**
     * The callback of one start of one step.
     */
    private final class StepRun implements ConfigurationTask.Callback {
        private final ConfigurationCommands command;

        StepRun(final ConfigurationCommands command) {
            this.command = command;
        }

        @Override
        public void onComplete() {
            final ProcessListener processListener;
            final boolean queued;
            synchronized (lock) {
                queued = currentRun == this;
                if (queued) {
                    currentRun = null;
                    position++;
                }
                if (queued || isRunning()) {
                    appliedKeys.add(command.getKey());
                }
                processListener = listener;
            }
            final ConfigurationKey shownKey = listenerKey(command.getKey());
            processListener.onTaskComplete(shownKey.name(), shownKey);
            if (queued) {
                executor.execute(ConfigurationHandler.this::runNext);
            }
        }

        @Override
        public void onFailed(final ErrorKind errorKind, final String message) {
            final ProcessListener processListener;
            final boolean ended;
            synchronized (lock) {
                final boolean current = currentRun == this;
                if (current) {
                    currentRun = null;
                    failure = Optional.of(errorKind);
                }
                // a temporary failure waits for a retry, a permanent one ends the run
                ended = current && running && errorKind == ErrorKind.PERMANENT;
                if (ended) {
                    running = false;
                }
                processListener = listener;
            }
            final ConfigurationKey shownKey = listenerKey(command.getKey());
            processListener.onTaskFailed(shownKey.name(), shownKey, errorKind, message);
            if (ended) {
                processListener.onProcessComplete(Optional.of(errorKind));
            }
        }

        @Override
        public void requestCredentials() {
            final ProcessListener processListener;
            synchronized (lock) {
                processListener = listener;
            }
            processListener.getCallbacks().requestCredentials();
        }

        private boolean isRunning() {
            return running;
        }
    }
}
