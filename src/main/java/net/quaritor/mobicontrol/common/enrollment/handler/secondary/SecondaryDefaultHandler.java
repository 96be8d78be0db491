package net.quaritor.mobicontrol.common.enrollment.handler.secondary;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentModelFactory;
import net.quaritor.mobicontrol.common.kickoff.services.KickoffServiceBase;
import net.quaritor.mobicontrol.common.kickoff.services.ServiceEnrollmentHandler;
import net.quaritor.mobicontrol.log.Logger2;

public class SecondaryDefaultHandler extends ServiceEnrollmentHandler {
    @Inject
    public SecondaryDefaultHandler(final KickoffServiceBase enrollmentService, final EnrollmentModelFactory modelFactory,
            final Logger2 logger) {
        super(enrollmentService, modelFactory, logger);
    }
}
