package net.quaritor.mobicontrol.common.configuration.handler;

import net.quaritor.mobicontrol.common.configuration.process.ErrorKind;

/**
 * Does the work of one configuration step (one {@link net.quaritor.mobicontrol.common.configuration.ConfigurationKey})
 * for the {@link ConfigurationHandler}, and reports its end through the callback, possibly later and from another thread.
 */
public interface ConfigurationTask {

    /**
     * @param values the step's values
     * @param retry  true when a failed run of the step is tried again
     */
    void execute(String[] values, boolean retry, Callback callback);

    /**
     * How a step ends.
     */
    interface Callback {
        void onComplete();

        void onFailed(ErrorKind errorKind, String message);

        /** The step needs the user's login and password. */
        void requestCredentials();
    }
}
