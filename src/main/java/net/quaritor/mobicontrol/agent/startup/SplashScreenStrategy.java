package net.quaritor.mobicontrol.agent.startup;

/**
 * A strategy for showing the splash screen.
 */
public interface SplashScreenStrategy {
    /**
     * In BaseSplashScreenStrategy, repeated calls after the first completed start do nothing.
     */
    void start();
    void stop();
}
