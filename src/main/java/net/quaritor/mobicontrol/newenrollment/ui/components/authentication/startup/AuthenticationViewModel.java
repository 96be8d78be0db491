/*
 * Forwards authentication requests from the fragment to AuthenticationRepository and returns the
 * repository's stream without changing it.
 */
package net.quaritor.mobicontrol.newenrollment.ui.components.authentication.startup;

import io.reactivex.Flowable;

import java.net.URL;

import net.quaritor.mobicontrol.newenrollment.authentication.AuthenticationRepository;
import net.quaritor.mobicontrol.newenrollment.authentication.model.AuthenticationRequest;
import net.quaritor.mobicontrol.ui.core.AndroidRxViewModel;

/**
 * Logic for Auth. Talks to Repository.
 */
class AuthenticationViewModel extends AndroidRxViewModel {

    private final AuthenticationRepository repository;

    AuthenticationViewModel(AuthenticationRepository repository) {
        this.repository = repository;
    }

    /**
     * The fragment adds threading and mapping on top; nothing is transformed or cached here.
     */
    Flowable<URL> requestAuthentication(AuthenticationRequest authenticationRequest) {
        return repository.getAuthenticationUrl(authenticationRequest);
    }
}
