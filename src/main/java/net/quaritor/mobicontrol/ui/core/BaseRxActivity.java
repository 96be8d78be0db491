package net.quaritor.mobicontrol.ui.core;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Activity base whose subscriptions live until the activity stops.
 */
public abstract class BaseRxActivity extends AppCompatActivity {

    private final CompositeDisposable onStopDisposables = new CompositeDisposable();

    /**
     * The subscription is disposed in the next {@link #onStop()}.
     */
    protected void releaseOnStop(final Disposable disposable) {
        onStopDisposables.add(disposable);
    }

    @Override
    protected void onStop() {
        onStopDisposables.clear();
        super.onStop();
    }
}
