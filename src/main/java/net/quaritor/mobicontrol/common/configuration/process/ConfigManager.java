package net.quaritor.mobicontrol.common.configuration.process;

import java.util.List;

/**
 * Runs the queued configuration steps of enrollment and reports them to a listener.
 */
public interface ConfigManager {
    void apply(ProcessListener listener);

    /**
     * @return true while steps are queued or running.
     */
    boolean isPending();

    void pause();

    void resume();

    void reset();

    void clear();

    boolean canRetry();

    void retry();

    /**
     * @return one row per step: its display name at index 0 and its
     * {@link net.quaritor.mobicontrol.common.configuration.ConfigurationKey} at index 1.
     */
    List<Object[]> getConfigurations();
}
