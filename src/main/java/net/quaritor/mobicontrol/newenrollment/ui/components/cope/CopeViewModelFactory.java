package net.quaritor.mobicontrol.newenrollment.ui.components.cope;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.newenrollment.cope.EnrollmentRepository;

/**
 * Creates a {@link CopeViewModel} with a {@link EnrollmentRepository}.
 */
public class CopeViewModelFactory implements ViewModelProvider.Factory {

    private final EnrollmentRepository repository;

    /**
     * Creates a {@link CopeViewModel} factory.
     *
     * @param repository the {@link EnrollmentRepository} to use
     */
    @Inject
    CopeViewModelFactory(final EnrollmentRepository repository) {
        this.repository = repository;
    }

    /**
     * Only CopeViewModel or one of its supertypes is accepted. That check is what makes the
     * unchecked cast below hold. Every model created shares the injected repository.
     */
    @Override
    public <T extends ViewModel> T create(final Class<T> modelClass) {
        if (!modelClass.isAssignableFrom(CopeViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
        //noinspection unchecked
        return (T) new CopeViewModel(repository);
    }
}
