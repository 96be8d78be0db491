package net.quaritor.mobicontrol.agent.startup;

import io.reactivex.disposables.Disposable;

/**
 * Controller for application startup.
 */
public interface StartupController {
    /**
     * In BaseStartupController, onStartup runs only after the injector is available.
     */
    Disposable start();
    /**
     * In BaseStartupController, this only stops the splash listener, if one is set.
     */
    void stop();
}
