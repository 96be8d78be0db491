/*
 * Drives enrollment from scanned codes, typed server input and stored configuration, and reacts to
 * bus messages about connection state and certificate acceptance. Each path gets a
 * Single<EnrollmentResult> from the standard or SSO EnrollmentRequestBuilder and hands it to
 * subscribeEnrollment. That method runs the work on the io scheduler and delivers the result on
 * the main scheduler. There the result is turned into view updates and a value on the
 * enrollmentResult subject. On ENROLLMENT_SERVICE_NOT_FOUND a path-specific fallback runs instead,
 * which sends an EnrollmentModel through EnrollmentValidator and its callback. register and
 * unregister add and remove the bus listener, and unregister also saves the view's server URL as
 * the enrollment id.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

import java.util.concurrent.ExecutorService;

import javax.inject.Inject;

import net.quaritor.comm.communication.state.ConnectionState;
import net.quaritor.comm.connection.DeploymentServer;
import net.quaritor.mobicontrol.agent.EnrollmentManager;
import net.quaritor.mobicontrol.common.configuration.enrollment.params.EnrollmentParams;
import net.quaritor.mobicontrol.common.enrollment.request.EnrollmentRequestBuilder;
import net.quaritor.mobicontrol.util.EnrollmentIdUtils;
import net.quaritor.mobicontrol.ui.Messenger;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messagebus.MessageException;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.newenrollment.service.model.EnrollmentResult;
import net.quaritor.mobicontrol.rx.DefaultSingleObserver;
import net.quaritor.mobicontrol.strings.StringKey;
import net.quaritor.mobicontrol.strings.StringRetriever;
import net.quaritor.mobicontrol.util.HostNameUtils;
import net.quaritor.mobicontrol.util.MainScheduler;
import net.quaritor.mobicontrol.util.Preferences;
import net.quaritor.mobicontrol.util.PreferencesEditor;
import net.quaritor.mobicontrol.util.PreferencesFactory;
import net.quaritor.mobicontrol.util.StringUtils2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Coordinates agent enrollment in response to user input, UI interaction and
 * messages received from the message bus.
 * <p/>
 * Handles the following interactions:
 * <p/>
 * <ul>
 * <li>Manual host name entry</li>
 * <li>QRCode scan</li>
 * <li>Auto enroll of stored configuration</li>
 * <li>Certificate acceptance</li>
 * </ul>
 */
@AutoRegistered
public class EnrollmentController implements MessageReceiver {
    private static final Logger log = LoggerFactory.getLogger(EnrollmentController.class);

    /**
     * Actions this receiver subscribes to in register() and drops in unregister(); receive()
     * compares against the same two strings.
     */
    private static final String[] RECEIVED_ACTIONS = {"net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED",
            "net.quaritor.mobicontrol.AGENT_CERTIFICATE"};

    //Name of the preferences section holding the enrollment input.
    private static final String ENROLLMENT_INPUT_KEY = "enrollment_input";
    /**
     * Key inside the enrollment_input preferences section; storeEnrollmentId writes it and
     * getEnrollmentId reads it.
     */
    private static final String ENROLLMENT_ID_INPUT_KEY = "enrollment_id_input";

    private final Messenger messenger;
    private final StringRetriever stringRetriever;
    private final MessageBus eventBus;
    private final EnrollmentModelFactory requestFactory;
    private final EnrollmentValidator enrollmentValidator;
    private final EnrollmentRequestBuilder enrollmentBuilder;
    /**
     * Builder used only by tryStoredConfig; enrollmentBuilder serves scanned and typed input.
     */
    private final EnrollmentRequestBuilder ssoEnrollmentBuilder;
    /**
     * Scheduler that enrollment results are observed on, so every view call inside the observer
     * runs there.
     */
    private final MainScheduler mainScheduler;
    /**
     * Runs enrollInBackground off the caller's thread.
     */
    private final ExecutorService executor;

    private final EnrollmentManager enrollmentManager;
    private final Preferences settingsStore;
    /**
     * Holds at most one enrollment subscription, because subscribeEnrollment clears it before its
     * only add, disposing any attempt still in flight.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Emits true only on SUCCESS and false on every other result and on errors. It has no initial
     * value, so subscribers get nothing until the first attempt ends and afterwards get the latest
     * outcome.
     */
    private final BehaviorSubject<Boolean> enrollmentResult = BehaviorSubject.create();

    private final KickoffView view;

    /**
     * Set only by verifyEnrollmentState in debug mode and never cleared in this class.
     */
    private boolean enrollmentStarted;
    /**
     * Set through setAutoEnrollPending; register() consumes it once by resetting the UI and
     * clearing it.
     */
    private boolean autoEnrollPending;

    @Inject
    public EnrollmentController(KickoffView view,
                                EnrollmentModelFactory requestFactory,
                                EnrollmentValidator enrollmentValidator,
                                EnrollmentRequestBuilder enrollmentBuilder,
                                EnrollmentRequestBuilder ssoEnrollmentBuilder,
                                MainScheduler mainScheduler,
                                ExecutorService executor,
                                MessageBus eventBus,
                                Messenger messenger,
                                StringRetriever stringRetriever,
                                EnrollmentManager enrollmentManager,
                                PreferencesFactory preferencesFactory) {
        this.view = view;
        this.messenger = messenger;
        this.stringRetriever = stringRetriever;
        this.eventBus = eventBus;
        this.requestFactory = requestFactory;
        this.enrollmentValidator = enrollmentValidator;
        this.enrollmentBuilder = enrollmentBuilder;
        this.ssoEnrollmentBuilder = ssoEnrollmentBuilder;
        this.mainScheduler = mainScheduler;
        this.executor = executor;
        this.enrollmentManager = enrollmentManager;

        // Must run after view and enrollmentValidator are assigned, because it reads both.
        // settingsStore is not needed yet.
        configureEnrollment();

        // The section name constant selects which preferences store holds the saved enrollment id.
        settingsStore = preferencesFactory.getPreferences(ENROLLMENT_INPUT_KEY);
    }

    /**
     * Returned typed as Observable, so callers see only the subscribe side of the subject.
     */
    Observable<Boolean> observeEnrollmentResult() {
        return enrollmentResult;
    }

    /**
     * Validates if the scanned data contain valid code and then validates if it contains
     * valid host name and try to enroll.
     *
     * @param scannedData The scanned data.
     * @return {@code true} if a new enrollment has started.
     */
    boolean onScanned(final String scannedData) {
        log.debug("scanned data - |{}", scannedData);
        // Only this extracted part is checked as an enrollment id; the validity and URL checks
        // below use the full scanned data.
        String input = extractInput(scannedData);
        boolean shouldTryEnroll = false;
        // An enrollment id closes the view and shows the id as status text, and true is returned
        // without any enrollment call being made here.
        if (EnrollmentIdUtils.isEnrollmentId(input)) {
            shouldTryEnroll = true;
            view.closeView();
            view.setStatusText(input);
        }

        // Runs only when no enrollment id was found. Valid, non-URL data starts a standard
        // enrollment, and on service-not-found the fallback re-submits the same data through
        // enrollWithInput.
        if (EnrollmentValidator.isValidInput(scannedData) && !HostNameUtils.isUrl(scannedData) && !shouldTryEnroll) {
            startEnrollment(scannedData, () -> EnrollmentController.this.enrollWithInput(scannedData));
            shouldTryEnroll = true;
        }

        return shouldTryEnroll;
    }

    /**
     * Fallback for scanned data: only the first EnrollmentParams field is filled, and validation
     * is asked to start enrollment.
     */
    private void enrollWithInput(String input) {
        view.closeView();
        EnrollmentParams enrollmentParams = new EnrollmentParams(input, "", "", "", "");
        EnrollmentModel request = requestFactory.createEnrollmentModel(enrollmentParams);
        enrollmentValidator.validate(request, true);
    }

    boolean isEnrollmentStarted() {
        return enrollmentStarted;
    }

    /**
     * Standard path; the fallback is kept by subscribeEnrollment and runs only on
     * ENROLLMENT_SERVICE_NOT_FOUND.
     */
    private void startEnrollment(String input, EnrollmentFallback onEnrollmentFailed) {
        Single<EnrollmentResult> enrollmentAction = enrollmentBuilder.enroll(input);
        subscribeEnrollment(onEnrollmentFailed, enrollmentAction);
    }

    /**
     * Same as startEnrollment but uses the SSO builder; only tryStoredConfig calls it.
     */
    private void startSsoEnrollment(String input, EnrollmentFallback onEnrollmentFailed) {
        Single<EnrollmentResult> enrollmentAction = ssoEnrollmentBuilder.enroll(input);
        subscribeEnrollment(onEnrollmentFailed, enrollmentAction);
    }

    /**
     * Package-visible, so any Single<EnrollmentResult> can be run through the same threading and
     * result handling.
     */
    void subscribeEnrollment(EnrollmentFallback onEnrollmentFailed, Single<EnrollmentResult> enrollmentAction) {
        // Disposes the previous attempt first, so a late result from an older enrollment cannot
        // reach the view or the subject.
        disposables.clear();
        disposables.add(enrollmentAction
                .subscribeOn(Schedulers.io())
                .observeOn(mainScheduler.get())
                .subscribeWith(new DefaultSingleObserver<EnrollmentResult>() {
                    @Override
                    public void onSuccess(EnrollmentResult enrollmentResult) {
                        super.onSuccess(enrollmentResult);
                        handleResult(onEnrollmentFailed, enrollmentResult);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        log.error("Error occurred while processing New enrollment: {}", throwable.getMessage());
                        view.showError(StringKey.ENROLLMENT_FAILED);
                        resetEnrollmentState();
                    }

                    // Common end state for all failures except service-not-found: emit false,
                    // dismiss dialogs, then show the confirmation prompt.
                    private void resetEnrollmentState() {
                        EnrollmentController.this.enrollmentResult.onNext(false);
                        view.dismissDialogs();
                        view.showConfirmation();
                    }

                    private void handleResult(EnrollmentFallback onEnrollmentFailed, EnrollmentResult enrollmentResult) {
                        // Service-not-found is the only failure that continues, through the
                        // fallback. SUCCESS only emits true and leaves the view alone, and every
                        // other failure ends in resetEnrollmentState plus a message.
                        switch (enrollmentResult) {
                            case ENROLLMENT_SERVICE_NOT_FOUND:
                                // false is emitted before the fallback runs, so observers see this
                                // attempt's failure even if the fallback starts another one.
                                EnrollmentController.this.enrollmentResult.onNext(false);
                                onEnrollmentFailed.onFallback();
                                break;
                            case SUCCESS:
                                EnrollmentController.this.enrollmentResult.onNext(true);
                                break;
                            case SSL_CONNECTION_ERROR:
                                messenger.onSslConnectionError();
                                resetEnrollmentState();
                                break;
                            case ENROLLMENT_RULE_INVALID:
                                resetEnrollmentState();
                                view.showError(StringKey.ENROLLMENT_FAILED_DEVICE_CAN_NOT_BE_ENROLLED_WITH_RULE);
                                break;
                            default:
                                resetEnrollmentState();
                                view.showError(StringKey.ENROLLMENT_FAILED);
                                break;
                        }
                    }
                }));
    }

    /**
     * Starts SSO enrollment only when a configuration is stored and the setup is applied, with the
     * device class (or empty) as input. The local variable shadows the field of the same name, and
     * the field is left unchanged.
     */
    private boolean tryStoredConfig(EnrollmentFallback onEnrollmentFailed) {
        boolean enrollmentStarted = enrollmentManager.isEnrollmentConfigured() && enrollmentManager.isMcSetupApplied();
        if (enrollmentStarted){
            log.debug("Start with stored connection configuration");
            startSsoEnrollment(enrollmentManager.getDeviceClassOrEmpty(), onEnrollmentFailed);
        }

        return enrollmentStarted;
    }

    @Override
    public void receive(final Message2 message) throws MessageException {
        final String data = message.getStringData();

        // Messages with null or empty data are dropped for both actions before any state check.
        if (Strings.isNullOrEmpty(data)) {
            return;
        }

        if (message.isAction("net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED")) {

            // CONNECTING, CONNECTING_TO_ENROLLMENT_SERVER and ENROLLING show the completed view,
            // DISCONNECTED and CONNECTED dismiss dialogs, and any other value is ignored.
            if (isConnectingState(data)) {

                view.showCompleted();

            } else if (isDisconnectedState(data)) {

                view.dismissDialogs();
            }

        } else if (message.isAction("net.quaritor.mobicontrol.AGENT_CERTIFICATE")) {

            // Only the data "success", in any letter case, counts as accepted. The UI is reset
            // when the stored configuration cannot start an enrollment.
            if (isCertificateAccepted(data)) {
                log.debug("certificate accepted");

                // certificate was accepted, continue enrollment.
                if (!tryStoredEnrollment()) {
                    view.resetUi();
                }
            }
        }
    }

    private static boolean isCertificateAccepted(final String data) {
        return "success".equalsIgnoreCase(data);
    }

    /**
     * Compares case-insensitively against the enum constant names, so "enrolling" matches
     * ENROLLING.
     */
    private static boolean isConnectingState(final String data) {
        return data.equalsIgnoreCase(ConnectionState.CONNECTING.name())
                || data.equalsIgnoreCase(ConnectionState.CONNECTING_TO_ENROLLMENT_SERVER.name())
                || data.equalsIgnoreCase(ConnectionState.ENROLLING.name());
    }

    private static boolean isDisconnectedState(final String data) {
        return data.equalsIgnoreCase(ConnectionState.DISCONNECTED.name())
                || data.equalsIgnoreCase(ConnectionState.CONNECTED.name());
    }

    /**
     * Debug mode keeps the screen open, marks enrollment as started and offers a retry; otherwise
     * the activity is finished.
     */
    void verifyEnrollmentState() {
        if (view.isDebugMode()) {
            enrollmentStarted = true;
            view.showRetryPrompt();
        } else {
            view.finishActivity();
        }
    }

    /**
     * Reverse of register, and it also stores the view's current server URL text as the enrollment
     * id.
     */
    void unregister() {
        eventBus.unregisterListener(RECEIVED_ACTIONS, this);
        view.dismissDialogs();
        saveCurrentEnrollmentId();
    }

    /**
     * A pending auto-enroll is handled here only once, because the flag is cleared right after the
     * UI reset.
     */
    public void register() {
        log.debug("start.");
        eventBus.registerListener(RECEIVED_ACTIONS, this);
        view.dismissDialogs();
        if (autoEnrollPending) {
            log.info("Enrolling automatically.");
            view.resetUi();
            autoEnrollPending = false;
        }
        log.debug("end.");
    }

    public void saveCurrentEnrollmentId() {
        storeEnrollmentId(view.getServerUrl());
    }

    /**
     * Overwrites the value under ENROLLMENT_ID_INPUT_KEY; the next getEnrollmentId call returns
     * it.
     */
    public void storeEnrollmentId(String enrollmentId) {
        settingsStore.apply(new PreferencesEditor(true).putString(ENROLLMENT_ID_INPUT_KEY, enrollmentId));
    }

    /**
     * Absent when nothing was stored, because the lookup default is null.
     */
    public Optional<String> getEnrollmentId() {
        return Optional.fromNullable(settingsStore.getString(ENROLLMENT_ID_INPUT_KEY, null));
    }

    /**
     * The first marker is used and is kept in the result; for example, "host;!abc" gives ";!abc".
     */
    String extractInput(String scannedData) {
        // keep everything from the ";!" marker on, or the whole data if there is none
        int startPos = scannedData.contains(";!") ? scannedData.indexOf(";!") : 0;
        return scannedData.substring(startPos);
    }

    /**
     * Points the shared validator's callback at this view's next step; validateInput and
     * startStoredEnrollment later call that callback.
     */
    private void configureEnrollment() {
        enrollmentValidator.setCallback(view.getNextStep());
    }

    /**
     * Empty input fails silently; non-empty invalid input reports the wrong-input string through
     * the validator callback. Both cases return false.
     */
    private boolean validateInput(final String input) {
        log.debug("start.");

        if (StringUtils2.isEmpty(input)) {
            return false;
        }

        if (!EnrollmentValidator.isValidInput(input)) {
            enrollmentValidator.getCallback().onValidationError(
                    stringRetriever.getString(StringKey.ENROLLMENT_WRONG_INPUT));
            return false;
        }

        log.debug("end.");

        return true;
    }

    /**
     * Validation and enrollment start on the injected executor rather than on the caller's thread.
     */
    void enrollAsync() {
        executor.execute(this::enrollInBackground);
    }

    /**
     * On valid server input it shows the completed view and starts standard enrollment, and on
     * service-not-found it falls back to submitEnrollment with the same string.
     */
    private void enrollInBackground() {
        String input = view.getServerUrl();
        if (!validateInput(input)) {
            return;
        }

        view.showCompleted();
        startEnrollment(input, () -> enrollWithPin(input));
    }

    private void enrollWithPin(String input) {
        submitEnrollment(input);
    }

    /**
     * The input goes in as the first field, followed by the view's enrollment id and auth token.
     * Validation is asked to start enrollment unless the view reports it was cancelled.
     */
    private void submitEnrollment(String pin) {
        String siteName = view.getEnrollmentId();
        String deviceClass = view.getAuthToken();
        log.debug("pin={}, siteName={}, deviceClass={}", pin, siteName, deviceClass);
        EnrollmentParams enrollmentParams = new EnrollmentParams(pin, siteName, deviceClass, "", "");
        EnrollmentModel request = requestFactory.createEnrollmentModel(enrollmentParams);
        boolean enrollmentStartEnable = !view.isCancelled();
        enrollmentValidator.validate(request, enrollmentStartEnable);
    }

    /**
     * Its fallback does not send a new request; it passes the stored-config model directly to the
     * validator callback.
     */
    boolean tryStoredEnrollment() {
        return tryStoredConfig(EnrollmentController.this::startStoredEnrollment);
    }

    /**
     * Setup is handed the model first, and only then is validation reported complete.
     */
    private void startStoredEnrollment() {
        enrollmentValidator.getCallback().setupAndStartEnrollment(buildEnrollmentRequest());
        enrollmentValidator.getCallback().onValidationComplete();
    }

    /**
     * The host is empty when no agent config exists. The model is marked host-name valid, not an
     * enrollment id, and with the enrollment URL not valid.
     */
    private EnrollmentModel buildEnrollmentRequest() {
        Optional<DeploymentServer> agentConfig = enrollmentManager.getAgentConfig();
        String hostAndPort = agentConfig.isPresent() ? agentConfig.get().getHostAndPort() : "";
        return new EnrollmentModel.EnrollmentModelBuilder(hostAndPort)
                .setSiteName(enrollmentManager.getSiteNameOrEmpty())
                .setDeviceClass(enrollmentManager.getDeviceClassOrEmpty())
                .setDeviceName(enrollmentManager.getAgentNameOrDefault())
                .setHostNameValid(true)
                .setIsEnrollmentId(false)
                .setEnrollmentUrlValid(false)
                .build();
    }

    void setAutoEnrollPending(boolean autoEnrollPending) {
        this.autoEnrollPending = autoEnrollPending;
    }

    boolean isAutoEnrollPending() {
        return autoEnrollPending;
    }

    /**
     * Invoked by the result handler only on ENROLLMENT_SERVICE_NOT_FOUND, on the main scheduler.
     */
    interface EnrollmentFallback{
        void onFallback();
    }

}
