package net.quaritor.mobicontrol.common.kickoff.services;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.concurrent.ExecutorService;

import net.quaritor.comm.AckMessageParser;
import net.quaritor.comm.communication.state.ConnectionState;
import net.quaritor.comm.communication.state.NotificationKeys;
import net.quaritor.comm.communication.state.StateMachineView;
import net.quaritor.comm.executor.BackgroundExecutor;
import net.quaritor.mobicontrol.common.configuration.enrollment.params.EnrollmentParams;
import net.quaritor.mobicontrol.common.configuration.handler.ConfigurationTask;
import net.quaritor.mobicontrol.common.configuration.process.ErrorKind;
import net.quaritor.mobicontrol.common.enrollment.handler.primary.PrimaryDefault;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;
import net.quaritor.mobicontrol.strings.StringKey;
import net.quaritor.mobicontrol.strings.StringRetriever;
import net.quaritor.mobicontrol.util.UiRunner;

/**
 * The AGENT_ENROLLMENT step: enrolls with what the enrollment form gave (values
 * {@code [id, site, class, "", url-valid, device name]}) through the kickoff service, which takes an enrollment URL
 * to the DSE and a host straight to the deployment server. The step ends when the service announces the enrollment's
 * end or failure, or when the connection attempt fails; a server asking for credentials has the screen ask the user.
 * A retry goes through the enrollment handler.
 */
@Singleton
public class AgentEnrollmentTask implements ConfigurationTask, MessageReceiver {

    private static final String ENROLLMENT_END = "net.quaritor.mobicontrol.enrollment.END";
    private static final String ENROLLMENT_FAIL = "net.quaritor.mobicontrol.enrollment.FAIL";
    private static final String CONNECTION_STATE_CHANGED = "net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED";
    private static final String ERROR_MESSAGE_RECEIVED = "net.quaritor.mobicontrol.ERROR_MESSAGE_RECEIVED";
    private static final String[] OUTCOMES = {ENROLLMENT_END, ENROLLMENT_FAIL, CONNECTION_STATE_CHANGED, ERROR_MESSAGE_RECEIVED};

    private final KickoffServiceBase enrollmentService;
    private final EnrollmentHandler enrollmentHandler;
    private final EnrollmentModelFactory modelFactory;
    private final MessageBus messageBus;
    private final StringRetriever strings;
    private final UiRunner uiRunner;
    private final ExecutorService executor;
    private final StateMachineView connectionState;
    private final Logger2 logger;

    private Callback callback;
    private EnrollmentModel retryModel;

    @Inject
    public AgentEnrollmentTask(final KickoffServiceBase enrollmentService, @PrimaryDefault final EnrollmentHandler enrollmentHandler,
                               final EnrollmentModelFactory modelFactory, final MessageBus messageBus,
                               final StringRetriever strings, final UiRunner uiRunner,
                               @BackgroundExecutor final ExecutorService executor, final StateMachineView connectionState,
                               final Logger2 logger) {
        this.enrollmentService = enrollmentService;
        this.enrollmentHandler = enrollmentHandler;
        this.modelFactory = modelFactory;
        this.messageBus = messageBus;
        this.strings = strings;
        this.uiRunner = uiRunner;
        this.executor = executor;
        this.connectionState = connectionState;
        this.logger = logger;
    }

    @Override
    public void execute(final String[] values, final boolean retry, final Callback callback) {
        final EnrollmentModel model = modelFactory.createEnrollmentModelFromSettings(new EnrollmentParams(
                values[AgentEnrollmentConfiguration.INDEX_FIRST], values[AgentEnrollmentConfiguration.INDEX_SECOND],
                values[AgentEnrollmentConfiguration.INDEX_THIRD], values[AgentEnrollmentConfiguration.INDEX_SIXTH],
                values[AgentEnrollmentConfiguration.INDEX_FIFTH]));
        synchronized (this) {
            this.callback = callback;
        }
        // The kickoff screen resets the enrollment service each time it is created or resumed (setCallback), and it
        // starts the steps while being created: the connection is started once the screen's start has run on the UI
        // thread, so that reset cannot drop the servers it sets.
        uiRunner.post(() -> executor.execute(() -> enroll(model, retry)));
    }

    private void enroll(final EnrollmentModel model, final boolean retry) {
        messageBus.registerListener(OUTCOMES, this);
        if (retry) {
            // a connect that reaches the failed connection while it is still closing is dropped: the retry waits for
            // the connection to be down
            synchronized (this) {
                retryModel = model;
            }
            enrollmentService.disconnectSilently();
            retryOnceDisconnected();
            return;
        }
        try {
            enrollmentService.connectWithKey(model);
        } catch (final KickoffException2 e) {
            logger.error(e, "[AgentEnrollmentTask][execute] cannot enroll");
            end().onFailed(ErrorKind.TEMPORARY, e.getMessage());
        }
    }

    @Override
    public void receive(final Message2 message) {
        if (message.isDestination(CONNECTION_STATE_CHANGED)) {
            retryOnceDisconnected();
        }
        if (message.isDestination(ENROLLMENT_END)) {
            end().onComplete();
        } else if (message.isDestination(ENROLLMENT_FAIL)) {
            end().onFailed(ErrorKind.TEMPORARY,
                    AckMessageParser.fromMessageData(message.getExtraData()).getMessage(strings));
        } else if (message.isDestination(ERROR_MESSAGE_RECEIVED)) {
            if (SyncResultClassifier.requiresCredentials(AckMessageParser.fromMessageData(message.getExtraData()))) {
                current().requestCredentials();
            }
        } else if (message.matchesActionAndAnyOperation(CONNECTION_STATE_CHANGED, ConnectionState.disconnectingOrDisconnected())
                && isConnectingState(message.getExtraData().getInt(NotificationKeys.PREV_STATE_KEY))) {
            end().onFailed(ErrorKind.TEMPORARY, strings.getString(StringKey.ENROLLMENT_CONNECTION_FAILED));
        }
    }

    private void retryOnceDisconnected() {
        final EnrollmentModel model;
        synchronized (this) {
            if (retryModel == null || connectionState.getCurrentState() != ConnectionState.DISCONNECTED) {
                return;
            }
            model = retryModel;
            retryModel = null;
        }
        executor.execute(() -> enrollmentHandler.retryEnrollment(model));
    }

    private static boolean isConnectingState(final int state) {
        return state == ConnectionState.CONNECTING.ordinal() || state == ConnectionState.CONNECTING_TO_ENROLLMENT_SERVER.ordinal();
    }

    private synchronized Callback current() {
        return callback != null ? callback : NO_STEP;
    }

    /**
     * Stops listening and hands out the running step's callback, once; later outcomes go nowhere.
     */
    private synchronized Callback end() {
        messageBus.unregisterListener(OUTCOMES, this);
        final Callback current = callback;
        callback = null;
        return current != null ? current : NO_STEP;
    }

    private static final Callback NO_STEP = new Callback() {
        @Override
        public void onComplete() {
        }

        @Override
        public void onFailed(final ErrorKind errorKind, final String message) {
        }

        @Override
        public void requestCredentials() {
        }
    };
}
