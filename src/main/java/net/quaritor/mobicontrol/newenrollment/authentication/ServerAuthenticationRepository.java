package net.quaritor.mobicontrol.newenrollment.authentication;

import android.net.Uri;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.net.URI;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import net.quaritor.mobicontrol.newenrollment.authentication.exception.AuthenticationCancelledException;
import net.quaritor.mobicontrol.newenrollment.authentication.model.AuthenticationRequest;
import net.quaritor.mobicontrol.newenrollment.connection.EnrollmentServerClient;

import io.reactivex.Flowable;
import io.reactivex.Single;

/**
 * Sign-in of the new enrollment as an OAuth authorization code flow: the page the user signs in on
 * sends the browser back to the agent's own scheme with a code, which the token endpoint of the
 * running sign-in exchanges for the token.
 */
@Singleton
public class ServerAuthenticationRepository implements AuthenticationRepository {
    /**
     * Where the browser brings the code back: the scheme NewEnrollmentAuthenticationCodeReceiverActivity receives.
     */
    static final String REDIRECT_URI = "net.quaritor.mobicontrol://newenrollment/authentication";

    private final EnrollmentServerClient client;
    private final AtomicReference<AuthenticationRequest> running = new AtomicReference<>();

    @Inject
    public ServerAuthenticationRepository(final EnrollmentServerClient client) {
        this.client = client;
    }

    @Override
    public Flowable<URL> getAuthenticationUrl(final AuthenticationRequest request) {
        return Flowable.fromCallable(() -> {
            running.set(request);
            return new URL(Uri.parse(request.getAuthenticationUrl().toString()).buildUpon()
                    .appendQueryParameter("response_type", "code")
                    .appendQueryParameter("client_id", request.getClientId())
                    .appendQueryParameter("scope", request.getScope())
                    .appendQueryParameter("redirect_uri", REDIRECT_URI)
                    .build().toString());
        });
    }

    @Override
    public Single<String> fetchToken(final URI redirectWithCode) {
        return Single.fromCallable(() -> {
            final Uri redirect = Uri.parse(redirectWithCode.toString());
            // The sign-in page answers "error" in place of a code when the user did not sign in.
            if (redirect.getQueryParameter("error") != null) {
                throw new AuthenticationCancelledException(redirect.getQueryParameter("error"));
            }
            final AuthenticationRequest request = running.get();
            if (request == null) {
                throw new IllegalStateException("No sign-in is running");
            }
            return client.fetchToken(request.getTokenUrl(), redirect.getQueryParameter("code"),
                    request.getClientId(), REDIRECT_URI);
        });
    }
}
