package net.quaritor.mobicontrol.common.kickoff.services;

import net.quaritor.mobicontrol.common.configuration.enrollment.params.EnrollmentParams;
import net.quaritor.mobicontrol.log.Logger2;

/**
 * Starts enrollment through the kickoff service's connection (connectWithKey picks URL, host or
 * enrollment id). The four qualified handlers share it: nothing in the agent sets them apart.
 */
public class ServiceEnrollmentHandler implements EnrollmentHandler {
    private final KickoffServiceBase enrollmentService;
    private final EnrollmentModelFactory modelFactory;
    private final Logger2 logger;

    public ServiceEnrollmentHandler(final KickoffServiceBase enrollmentService,
                                    final EnrollmentModelFactory modelFactory,
                                    final Logger2 logger) {
        this.enrollmentService = enrollmentService;
        this.modelFactory = modelFactory;
        this.logger = logger;
    }

    /**
     * Raw input fills only the enrollment id, as a scanned code does.
     */
    @Override
    public void handleInput(final String enrollInput) {
        enrollWithRequest(modelFactory.createEnrollmentModel(new EnrollmentParams(enrollInput, "", "", "", "")));
    }

    @Override
    public void enrollWithRequest(final EnrollmentModel request) {
        logger.debug("[%s][enrollWithRequest] %s", getClass().getSimpleName(), request);
        try {
            enrollmentService.connectWithKey(request);
        } catch (final KickoffException2 e) {
            logger.error(e, "[%s][enrollWithRequest] cannot enroll", getClass().getSimpleName());
        }
    }

    @Override
    public void resumeEnrollment(final EnrollmentModel enrollmentModel) {
        enrollWithRequest(enrollmentModel);
    }

    /**
     * Drops the current connection silently before connecting again.
     */
    @Override
    public void retryEnrollment(final EnrollmentModel enrollmentModel) {
        enrollmentService.disconnectSilently();
        enrollWithRequest(enrollmentModel);
    }
}
