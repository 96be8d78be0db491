package net.quaritor.mobicontrol.service;

import android.os.RemoteException;

import net.quaritor.mobicontrol.log.Logger2;

/**
 * Runs a {@link ServiceCall}; a failure of the call is logged.
 */
public class LoggedServiceTask<T> implements ServiceTask<T> {

    private final ServiceCall<T> serviceCall;
    private final Logger2 logger;

    public LoggedServiceTask(final ServiceCall<T> serviceCall, final Logger2 logger) {
        this.serviceCall = serviceCall;
        this.logger = logger;
    }

    @Override
    public void run(final T service) {
        try {
            serviceCall.call(service);
        } catch (final RemoteException | RuntimeException e) {
            logger.error(e, "[LoggedServiceTask][run] remote call failed");
        }
    }
}
