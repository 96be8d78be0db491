/*
 * Creates SslErrorViewModel instances that all share the injected CertificateRepository.
 */
package net.quaritor.mobicontrol.newenrollment.ui.components.ssl;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.newenrollment.domain.CertificateRepository;

/**
 * Implementation is responsible to provide instances of {@link SslErrorViewModel}
 */
public class SslViewModelFactory implements ViewModelProvider.Factory {

    private final CertificateRepository repository;

    @Inject
    public SslViewModelFactory(CertificateRepository repository) {
        this.repository = repository;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // The check passes for SslErrorViewModel and for any of its supertypes, so
        // create(ViewModel.class) also returns an SslErrorViewModel. Any other class throws
        // IllegalArgumentException.
        if (modelClass.isAssignableFrom(SslErrorViewModel.class)) {
            //noinspection unchecked
            return (T) new SslErrorViewModel(repository);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
