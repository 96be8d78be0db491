/*
 * Keeps the view-independent dependencies of EnrollmentController and builds a new controller for
 * each KickoffView passed to create. The two EnrollmentRequestBuilder parameters share a type and
 * are told apart only by the @Standard and @Sso qualifiers; the executor comes from
 * @BackgroundExecutor. create passes the standard builder before the SSO one, matching the
 * controller constructor. The validator instance is shared, and each new controller sets its
 * callback to its own view's next step, so the most recently created controller's view receives
 * callbacks.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import com.google.inject.Inject;

import java.util.concurrent.ExecutorService;

import net.quaritor.comm.executor.BackgroundExecutor;
import net.quaritor.mobicontrol.agent.EnrollmentManager;
import net.quaritor.mobicontrol.common.enrollment.request.EnrollmentRequestBuilder;
import net.quaritor.mobicontrol.common.enrollment.request.qualifier.Sso;
import net.quaritor.mobicontrol.common.enrollment.request.qualifier.Standard;
import net.quaritor.mobicontrol.ui.Messenger;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.strings.StringRetriever;
import net.quaritor.mobicontrol.util.MainScheduler;
import net.quaritor.mobicontrol.util.PreferencesFactory;

public class EnrollmentControllerFactory {
    private final EnrollmentModelFactory requestFactory;
    private final EnrollmentValidator enrollmentValidator;
    private final EnrollmentRequestBuilder enrollmentBuilder;
    private final EnrollmentRequestBuilder ssoEnrollmentBuilder;
    private final MainScheduler mainScheduler;
    private final ExecutorService executor;

    private final MessageBus eventBus;
    private final Messenger messenger;
    private final StringRetriever stringRetriever;
    private final EnrollmentManager enrollmentManager;
    private final PreferencesFactory settingsStore;

    @Inject
    public EnrollmentControllerFactory(EnrollmentModelFactory requestFactory,
                                       EnrollmentValidator enrollmentValidator,
                                       @Standard EnrollmentRequestBuilder enrollmentBuilder,
                                       @Sso EnrollmentRequestBuilder ssoEnrollmentBuilder,
                                       MainScheduler mainScheduler,
                                       @BackgroundExecutor ExecutorService executor,
                                       MessageBus eventBus,
                                       Messenger messenger,
                                       StringRetriever stringRetriever,
                                       EnrollmentManager enrollmentManager,
                                       PreferencesFactory settingsStore) {
        this.requestFactory = requestFactory;
        this.enrollmentValidator = enrollmentValidator;
        this.enrollmentBuilder = enrollmentBuilder;
        this.ssoEnrollmentBuilder = ssoEnrollmentBuilder;
        this.mainScheduler = mainScheduler;
        this.executor = executor;
        this.eventBus = eventBus;
        this.messenger = messenger;
        this.stringRetriever = stringRetriever;
        this.enrollmentManager = enrollmentManager;
        this.settingsStore = settingsStore;
    }

    /**
     * Swapping the two builder arguments would still compile, since both have the same type, but
     * it would send stored-config enrollments through the standard builder.
     */
    public EnrollmentController create(KickoffView view) {
        return new EnrollmentController(view, requestFactory, enrollmentValidator, enrollmentBuilder, ssoEnrollmentBuilder, mainScheduler, executor, eventBus, messenger, stringRetriever, enrollmentManager, settingsStore);
    }
}
