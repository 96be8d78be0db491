package net.quaritor.mobicontrol.ui.core;

import androidx.fragment.app.Fragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

/**
 * Fragment base whose subscriptions live as long as its view.
 */
public abstract class BaseRxFragment extends Fragment {

    private final CompositeDisposable onViewDestroyDisposables = new CompositeDisposable();

    /**
     * The subscription is disposed when the fragment's view is destroyed.
     */
    protected void releaseOnViewDestroy(final Disposable disposable) {
        onViewDestroyDisposables.add(disposable);
    }

    /**
     * Runs the work on the I/O scheduler and hands its result to the main thread.
     */
    protected <T> Observable<T> runInBgObserveOnUi(final Callable<T> work) {
        return Observable.fromCallable(work)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void onDestroyView() {
        onViewDestroyDisposables.clear();
        super.onDestroyView();
    }
}
