/*
 * Creates the failed-enrollment view model carrying the reason text given to this factory.
 */
package net.quaritor.mobicontrol.newenrollment.ui.components.enrollmentfailed;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class EnrollmentFailedViewModelFactory implements ViewModelProvider.Factory {

    private final String reason;

    EnrollmentFailedViewModelFactory(@NonNull String reason) {
        this.reason = reason;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Matches EnrollmentFailedViewModel or a supertype of it; any other requested class
        // throws, so this factory serves only that one view model.
        if (modelClass.isAssignableFrom(EnrollmentFailedViewModel.class)) {
            return (T) new EnrollmentFailedViewModel(reason);
        } else {

            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
