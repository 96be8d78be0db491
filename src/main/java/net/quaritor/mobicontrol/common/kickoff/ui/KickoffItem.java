/*
 * Holds one configuration entry on the kickoff screen: its name, configuration key, UI state,
 * latest error and info message, and a timing record. The controller finds items by name and
 * mutates them from process callbacks, while the adapter reads them to draw rows. Only setTiming
 * is synchronized; the other setters are plain field writes.
 */
package net.quaritor.mobicontrol.common.kickoff.ui;

import net.quaritor.mobicontrol.common.configuration.process.ErrorKind;
import net.quaritor.mobicontrol.common.configuration.process.Timing;
import net.quaritor.mobicontrol.common.configuration.ConfigurationKey;

public class KickoffItem {
    private final String name;
    private final ConfigurationKey configKey;
    /**
     * Created once per item and updated in place; it is never replaced.
     */
    private final Timing timings;
    private KickOffUiState state;
    private ErrorKind errorType;
    private String errorMessage;
    private String infoMessage;

    public KickoffItem(final String name, final ConfigurationKey configKey, final KickOffUiState state) {
        this.name = name;
        this.configKey = configKey;
        this.state = state;
        this.timings = new Timing();
    }

    public KickOffUiState getState() {
        return state;
    }

    public void setState(final KickOffUiState state) {
        this.state = state;
    }

    /**
     * Stores both values together; they stay in place after a later state change.
     */
    public void setError(final ErrorKind errorType, final String errorMessage) {
        this.errorType = errorType;
        this.errorMessage = errorMessage;
    }

    public void setInfoMessage(final String infoMessage) {
        this.infoMessage = infoMessage;
    }

    public ErrorKind getErrorType() {
        return errorType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getInfoMessage() {
        return infoMessage;
    }

    public ConfigurationKey getConfigKey() {
        return configKey;
    }

    public String getName() {
        return name;
    }

    /**
     * True when the stored timing equals the given one, which lets the controller skip redundant
     * refreshes.
     */
    public boolean hasTiming(final Timing aTiming) {
        return timings.equals(aTiming);
    }

    public synchronized void setTiming(final Timing aTiming) {
        this.timings.update(aTiming);
    }

    public long getStartTime() {
        return this.timings.getStartTime();
    }

    public long getEndTime() {
        return this.timings.getEndTime();
    }

}
