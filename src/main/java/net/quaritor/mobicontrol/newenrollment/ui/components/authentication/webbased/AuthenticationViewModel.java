/*
 * Holds the authentication repository for the web sign-in screen and turns a returned redirect URI
 * into a single token request.
 */
package net.quaritor.mobicontrol.newenrollment.ui.components.authentication.webbased;

import androidx.annotation.NonNull;

import io.reactivex.Single;

import java.net.URI;

import net.quaritor.mobicontrol.newenrollment.authentication.AuthenticationRepository;
import net.quaritor.mobicontrol.ui.core.AndroidRxViewModel;

class AuthenticationViewModel extends AndroidRxViewModel {

    private final AuthenticationRepository repository;

    AuthenticationViewModel(@NonNull AuthenticationRepository repository) {
        this.repository = repository;
    }

    Single<String> requestToken(@NonNull URI code) {
        // Passes the URI straight on; threading is left to the caller, which subscribes on the
        // computation scheduler.
        return repository.fetchToken(code);
    }
}
