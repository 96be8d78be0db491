package net.quaritor.mobicontrol.enterprise;

/**
 * Starts and stops the device administration of the enterprise service and tells whether it is
 * active.
 */
public interface EnterpriseController {
    boolean isReady();

    void start();

    void stop();
}
