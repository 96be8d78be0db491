package net.quaritor.mobicontrol.agent.startup;

/**
 * Controller for application startup.
 */
public interface StartupController {
    /**
     * In BaseStartupController, onStartup runs only after the injector is available.
     */
    b.a.b.b_2 start();
    /**
     * In BaseStartupController, this only stops the splash listener, if one is set.
     */
    void stop();
}
