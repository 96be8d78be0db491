package net.quaritor.mobicontrol.hardware;

/**
 * Provides information on Battery status.
 */
public interface BatteryInfo {
    /**
     * Reloads the values the other getters report; false means nothing could be read.
     */
    boolean refresh();

    /**
     * Get current battery level.
     */
    int getLevel();

    int getVoltage();

    int getStatus();

    /**
     * Get charging state.
     */
    boolean isCharging();

    /**
     * Get whether a power source is plugged in.
     */
    boolean isPlugged();

    int getTemperature();

    boolean isPresent();

    int getHealth();

    int getScale();

    String getTechnology();

    String getHealthText();

    String getPlugText();

    boolean isLow();
}
