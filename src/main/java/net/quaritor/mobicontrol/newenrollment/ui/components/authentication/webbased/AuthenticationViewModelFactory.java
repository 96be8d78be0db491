/*
 * Builds the authentication view model for a ViewModelProvider and hands it the repository the
 * injector supplied to this factory.
 */
package net.quaritor.mobicontrol.newenrollment.ui.components.authentication.webbased;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.newenrollment.authentication.AuthenticationRepository;

public class AuthenticationViewModelFactory implements ViewModelProvider.Factory {

    private final AuthenticationRepository repository;

    @Inject
    public AuthenticationViewModelFactory(AuthenticationRepository repository) {
        this.repository = repository;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom accepts AuthenticationViewModel itself or any supertype of it, such as
        // ViewModel; any other class throws instead of returning null.
        if (modelClass.isAssignableFrom(AuthenticationViewModel.class)) {
            return (T) new AuthenticationViewModel(repository);
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
