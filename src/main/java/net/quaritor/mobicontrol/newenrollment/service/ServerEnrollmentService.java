package net.quaritor.mobicontrol.newenrollment.service;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.newenrollment.connection.EnrollmentServerClient;
import net.quaritor.mobicontrol.newenrollment.connection.errors.EnrollmentWrapperException;
import net.quaritor.mobicontrol.newenrollment.model.status.EnrollmentStatusEvent;
import net.quaritor.mobicontrol.newenrollment.service.model.EnrollmentTarget;
import net.quaritor.mobicontrol.newenrollment.service.source.model.EnrollmentRequest;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * The new-enrollment server reached through {@link EnrollmentServerClient}. The requests run on the
 * I/O scheduler, as the screens subscribe from the main thread; a failed attempt (no connection, an
 * error status, an unreadable answer) becomes an error status carrying the transport error.
 */
public class ServerEnrollmentService implements EnrollmentService {
    private final EnrollmentServerClient client;

    @Inject
    public ServerEnrollmentService(final EnrollmentServerClient client) {
        this.client = client;
    }

    @Override
    public Single<EnrollmentStatusEvent> enroll(final EnrollmentTarget target) {
        return Single.fromCallable(() -> client.enroll(target))
                .onErrorReturn(error -> EnrollmentStatusEvent.error(new EnrollmentWrapperException(error)))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Single<String> fetchContent(final EnrollmentRequest request) {
        return Single.fromCallable(() -> client.fetchContent(request.getUrl()))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Completable validate(final EnrollmentRequest request) {
        return Completable.fromAction(() -> client.validate(request.getUrl(), request.getCertHash()))
                .subscribeOn(Schedulers.io());
    }
}
