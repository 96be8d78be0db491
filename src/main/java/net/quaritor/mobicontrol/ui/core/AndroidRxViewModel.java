package net.quaritor.mobicontrol.ui.core;

import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * ViewModel whose subscriptions are disposed when it is cleared.
 */
public abstract class AndroidRxViewModel extends ViewModel {

    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Keeps the subscription until the view model is cleared.
     */
    protected void safeCall(final Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    protected void onCleared() {
        disposables.dispose();
        super.onCleared();
    }
}
