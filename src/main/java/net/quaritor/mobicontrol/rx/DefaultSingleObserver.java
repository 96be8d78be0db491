/*
 * Single observer that drops the success value and logs a failure at error level, so a Single runs
 * for its side effects while errors stay visible.
 */
package net.quaritor.mobicontrol.rx;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import io.reactivex.observers.DisposableSingleObserver;

/**
 * Single observer that only logs errors and ignores the result.
 */

public class DefaultSingleObserver<T> extends DisposableSingleObserver<T> {
    private static final Logger LOG = LoggerFactory.getLogger(DefaultSingleObserver.class);


    @Override
    public void onError(Throwable e)
    {
        LOG.error("DefaultSubscriber exception ", e);

    }

    @Override
    public void onSuccess(T time) {

    }

}
