package net.quaritor.mobicontrol.featurereport;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * An action that may fail with a {@link MobiControlException}.
 */
public interface ExecutableAction {
    /**
     * Failure is signalled by throwing MobiControlException, not by a return value.
     */
    void run() throws MobiControlException;
}
