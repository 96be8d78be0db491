/*
 * Flowable subscriber that discards every item, ignores completion and logs errors; it extends
 * DisposableSubscriber, whose default start requests an unbounded amount, so the source emits
 * freely and the subscription can be disposed from outside.
 */
package net.quaritor.mobicontrol.rx;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Subscriber that only logs errors and ignores emitted items.
 */

public class DefaultObserver<T> extends DisposableSubscriber<T> {
    private static final Logger LOG = LoggerFactory.getLogger(DefaultObserver.class);

    @Override
    public void onError(Throwable e) {
        LOG.error("DefaultSubscriber exception ", e);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onNext(T time) {

    }
}
