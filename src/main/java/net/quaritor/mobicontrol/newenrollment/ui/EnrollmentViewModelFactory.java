package net.quaritor.mobicontrol.newenrollment.ui;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.newenrollment.scope.EnrollmentScopeState;
import net.quaritor.mobicontrol.newenrollment.service.EnrollmentService;

/**
 * Creates the {@link EnrollmentViewModel} shared by the flow activity and its screens.
 */
public class EnrollmentViewModelFactory implements ViewModelProvider.Factory {
    private final EnrollmentService enrollmentService;
    private final EnrollmentScopeState scopeState;

    @Inject
    public EnrollmentViewModelFactory(final EnrollmentService enrollmentService, final EnrollmentScopeState scopeState) {
        this.enrollmentService = enrollmentService;
        this.scopeState = scopeState;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull final Class<T> modelClass) {
        if (modelClass.isAssignableFrom(EnrollmentViewModel.class)) {
            return (T) new EnrollmentViewModel(enrollmentService, scopeState);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
