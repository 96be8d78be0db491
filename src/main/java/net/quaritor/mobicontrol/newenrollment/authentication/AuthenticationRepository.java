package net.quaritor.mobicontrol.newenrollment.authentication;

import net.quaritor.mobicontrol.newenrollment.authentication.model.AuthenticationRequest;

import java.net.URI;
import java.net.URL;

import io.reactivex.Flowable;
import io.reactivex.Single;

/**
 * Sign-in for new enrollment: the page the user signs in on, then the token for the code the
 * browser brings back.
 */
public interface AuthenticationRepository {

    Flowable<URL> getAuthenticationUrl(AuthenticationRequest request);

    /**
     * @param redirectWithCode the whole redirect URI the browser opened, code included
     */
    Single<String> fetchToken(URI redirectWithCode);
}
