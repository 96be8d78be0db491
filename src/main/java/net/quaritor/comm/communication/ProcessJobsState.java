package net.quaritor.comm.communication;

import com.google.common.base.Optional;

/**
 * Whether the agent is working through the jobs the server gave it; stored by its value.
 */
public enum ProcessJobsState {
    STARTED("started"),
    FINISHED("finished");

    private final String value;

    ProcessJobsState(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** @return the state stored as this value, absent for an unknown one */
    public static Optional<ProcessJobsState> of(final String value) {
        for (final ProcessJobsState state : values()) {
            if (state.value.equals(value)) {
                return Optional.of(state);
            }
        }
        return Optional.absent();
    }
}
