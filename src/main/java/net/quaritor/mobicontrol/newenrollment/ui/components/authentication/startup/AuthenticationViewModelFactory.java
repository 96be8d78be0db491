package net.quaritor.mobicontrol.newenrollment.ui.components.authentication.startup;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.newenrollment.authentication.AuthenticationRepository;

/**
 * Creates a {@link AuthenticationViewModel} with a {@link AuthenticationRepository}.
 */
public class AuthenticationViewModelFactory implements ViewModelProvider.Factory {

    private final AuthenticationRepository repository;

    /**
     * Creates a {@link AuthenticationViewModel} factory.
     *
     * @param repository the {@link AuthenticationRepository} to use
     */
    @Inject
    public AuthenticationViewModelFactory(final AuthenticationRepository repository) {
        this.repository = repository;
    }

    @Override
    public <T extends ViewModel> T create(final Class<T> modelClass) {
        // Only AuthenticationViewModel or one of its supertypes is accepted, so the unchecked cast
        // below cannot fail. Every model created shares the injected repository.
        if (!modelClass.isAssignableFrom(AuthenticationViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
        //noinspection unchecked
        return (T) new AuthenticationViewModel(repository);
    }
}
