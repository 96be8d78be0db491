/*
 * Saves and loads a ProcessJobsState as its string value under one fixed settings key, falling
 * back to the FINISHED value when nothing has been stored.
 */
package net.quaritor.comm.communication;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class ProcessJobsStateStorage {

    private static final Key2 storageKey = Key2.of("Comm", "ProcessJobsState");
    private static final String defaultState = ProcessJobsState.FINISHED.getValue();
    private final SettingsStore settings;
    private final Logger2 logger;

    @Inject
    public ProcessJobsStateStorage(SettingsStore settings, Logger2 logger) {
        this.settings = settings;
        this.logger = logger;
    }

    protected void saveState(ProcessJobsState state) {
        // A null state is logged as an error and the stored value is left as it was.
        if(state == null) {
            logger.error("tried to set ProcessJobsState to null!");
        } else {
            settings.updateEntry(storageKey, SettingValue.fromString(state.getValue()));
        }
    }

    protected Optional<ProcessJobsState> loadState() {
        String stateName = settings.getEntry(storageKey).getString().or(defaultState);
        logger.debug("[ProcessJobsStateStorage][getLastSavedState] - got %s from storage", stateName);
        // Turning the name back into a state is left to ProcessJobsState.of; nothing here checks
        // its result.
        return ProcessJobsState.of(stateName);
    }
}
