package net.quaritor.mobicontrol.outofcontact;

import java.io.File;
import java.util.Objects;

/**
 * One action of the out-of-contact policy: after the device has been out of contact for the maximum
 * time, its script runs, then again every period (both in minutes).
 */
public class OutOfContactEvent {

    private final long maxDisconnectTime;
    private final long period;
    private final String script;

    public OutOfContactEvent(final long maxDisconnectTime, final long period, final String script) {
        this.maxDisconnectTime = maxDisconnectTime;
        this.period = period;
        this.script = script;
    }

    public long getMaxDisconnectTime() {
        return maxDisconnectTime;
    }

    public long getPeriod() {
        return period;
    }

    public String getScript() {
        return script;
    }

    /** @return the file name of the script */
    public String getScriptName() {
        return script == null ? null : new File(script).getName();
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof OutOfContactEvent)) {
            return false;
        }
        final OutOfContactEvent event = (OutOfContactEvent) other;
        return maxDisconnectTime == event.maxDisconnectTime && period == event.period && Objects.equals(script, event.script);
    }

    @Override
    public int hashCode() {
        return Objects.hash(maxDisconnectTime, period, script);
    }

    @Override
    public String toString() {
        return "OutOfContactEvent{max=" + maxDisconnectTime + ", period=" + period + ", script=" + script + '}';
    }
}
