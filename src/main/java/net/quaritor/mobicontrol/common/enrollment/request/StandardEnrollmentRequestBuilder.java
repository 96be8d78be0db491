package net.quaritor.mobicontrol.common.enrollment.request;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import io.reactivex.Single;

import java.net.URL;

import net.quaritor.mobicontrol.common.kickoff.services.dse.DseUrls;
import net.quaritor.mobicontrol.newenrollment.connection.EnrollmentServerClient;
import net.quaritor.mobicontrol.newenrollment.flow.NewEnrollmentFlow;
import net.quaritor.mobicontrol.newenrollment.service.model.EnrollmentResult;

/**
 * The {@code @Standard} builder: tries a new-style enrollment with the enrollment id or address
 * the user entered. Where the address offers a new-enrollment service, the new enrollment flow
 * opens for it; otherwise it answers ENROLLMENT_SERVICE_NOT_FOUND, and the form falls back to the
 * legacy enrollment.
 */
public class StandardEnrollmentRequestBuilder implements EnrollmentRequestBuilder {
    private final EnrollmentServerClient client;
    private final NewEnrollmentFlow flow;

    @Inject
    public StandardEnrollmentRequestBuilder(final EnrollmentServerClient client, final NewEnrollmentFlow flow) {
        this.client = client;
        this.flow = flow;
    }

    @Override
    public Single<EnrollmentResult> enroll(String input) {
        return Single.fromCallable(() -> {
            final Optional<URL> server = DseUrls.parseUrl(input);
            final Optional<URL> service = server.isPresent()
                    ? client.findEnrollmentService(server.get()) : Optional.<URL>absent();
            if (!service.isPresent()) {
                return EnrollmentResult.ENROLLMENT_SERVICE_NOT_FOUND;
            }
            flow.start(service.get());
            return EnrollmentResult.SUCCESS;
        });
    }
}
