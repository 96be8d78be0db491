/*
 * Completable observer that logs any error at error level through an SLF4J logger and does nothing
 * on completion, so a subscription leaves a trace only when it fails.
 */
package net.quaritor.mobicontrol.rx;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import io.reactivex.observers.DisposableCompletableObserver;

/**
 * Completable observer that only logs errors.
 */

public class DefaultCompletable extends DisposableCompletableObserver {
    private static final Logger LOG = LoggerFactory.getLogger(DefaultCompletable.class);

    @Override
    public void onError(Throwable e) {
        LOG.error("DefaultCompletable exception ", e);
    }

    @Override
    public void onComplete() {

    }
}
