package net.quaritor.mobicontrol.rx;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Single observer that only logs errors and ignores the result.
 */

public class DefaultSingleObserver<T> extends b.a.g.d_2<T> {
    private static final Logger LOG = LoggerFactory.getLogger(DefaultSingleObserver.class);


    /**
     * Errors are only logged; the received value is ignored.
     */
    @Override
    public void onError(Throwable e)
    {
        LOG.error("DefaultSubscriber exception ", e);

    }

    @Override
    public void a(T time) {

    }

}
