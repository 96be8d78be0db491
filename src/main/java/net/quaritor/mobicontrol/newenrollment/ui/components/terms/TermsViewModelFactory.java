/*
 * Creates both terms view models and hands each one the injected EnrollmentService.
 */
package net.quaritor.mobicontrol.newenrollment.ui.components.terms;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.newenrollment.service.EnrollmentService;

/**
 * Factory to provide instances of {@link ViewModel}.
 */
public class TermsViewModelFactory implements ViewModelProvider.Factory {
    private final EnrollmentService enrollmentService;

    @Inject
    public TermsViewModelFactory(EnrollmentService enrollmentService) {
        this.enrollmentService = enrollmentService;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // The checks run in order, and isAssignableFrom also matches supertypes, so a request for
        // ViewModel.class yields a TermsTextViewModel. The AcceptTermsViewModel branch is reached
        // only when the requested class is not a supertype of TermsTextViewModel; any unrelated
        // class throws.
        if (modelClass.isAssignableFrom(TermsTextViewModel.class)) {
            //noinspection unchecked
            return (T) new TermsTextViewModel(enrollmentService);
        }
        if (modelClass.isAssignableFrom(AcceptTermsViewModel.class)) {
            //noinspection unchecked
            return (T) new AcceptTermsViewModel(enrollmentService);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
