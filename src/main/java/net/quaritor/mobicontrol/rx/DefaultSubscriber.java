/*
 * Observable observer that discards every item and completion and logs errors; unlike the Flowable
 * variant it holds no request count, since Observable sources are not backpressured.
 */
package net.quaritor.mobicontrol.rx;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import io.reactivex.observers.DisposableObserver;

/**
 * Observer that only logs errors and ignores emitted items.
 */

public class DefaultSubscriber<T> extends DisposableObserver<T> {
    private static final Logger LOG = LoggerFactory.getLogger(DefaultSubscriber.class);

    @Override
    public void onError(Throwable e) {
        LOG.error("DefaultSubscriber exception ", e);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onNext(T t) {

    }
}
