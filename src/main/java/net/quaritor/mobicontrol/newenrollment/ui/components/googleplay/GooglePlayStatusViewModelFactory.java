/*
 * Builds GooglePlayStatusViewModel instances for ViewModelProviders and passes each one the
 * EnrollmentManager it receives through injection.
 */
package net.quaritor.mobicontrol.newenrollment.ui.components.googleplay;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import javax.inject.Inject;

import net.quaritor.mobicontrol.newenrollment.googleplay.EnrollmentManager;

public class GooglePlayStatusViewModelFactory implements ViewModelProvider.Factory {

    private final EnrollmentManager enrollmentManager;

    @Inject
    GooglePlayStatusViewModelFactory(EnrollmentManager enrollmentManager) {
        this.enrollmentManager = enrollmentManager;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom also matches supertypes, so a request for ViewModel.class returns a
        // GooglePlayStatusViewModel too; any unrelated class reaches the IllegalArgumentException.
        if (modelClass.isAssignableFrom(GooglePlayStatusViewModel.class)) {
            //noinspection unchecked
            return (T) new GooglePlayStatusViewModel(enrollmentManager);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
