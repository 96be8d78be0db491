package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.container.Container;
import net.quaritor.mobicontrol.featurereport.BaseFeatureProcessor;
import net.quaritor.mobicontrol.payload.AgentException;

/**
 * Applies the stored whitelist of the default container (when its mode is WHITELIST) and removes it
 * on wipe and rollback; wipe also forgets the stored list.
 */
public class ApplicationWhitelistProcessor extends BaseFeatureProcessor {
    private final ApplicationControlSettingsStorage settingsStorage;
    private final ApplicationWhitelistManager whitelistManager;

    @Inject
    ApplicationWhitelistProcessor(final ApplicationControlSettingsStorage settingsStorage,
                                  final ApplicationWhitelistManager whitelistManager) {
        this.settingsStorage = settingsStorage;
        this.whitelistManager = whitelistManager;
    }

    @Override
    public void apply() throws AgentException {
        final ApplicationList list = settingsStorage.getContainerSettings(Container.getDefault());
        if (!list.isSameMode(ProgramControlMode.WHITELIST)) {
            return;
        }
        try {
            whitelistManager.applyWhitelist(list);
        } catch (final ApplicationWhitelistManagerException e) {
            throw new AgentException("Whitelist not changed", e);
        }
    }

    @Override
    public void wipe() throws AgentException {
        rollback();
        final ApplicationList list = settingsStorage.getContainerSettings(Container.getDefault());
        if (list.isSameMode(ProgramControlMode.WHITELIST)) {
            settingsStorage.cleanupSettings(list);
        }
    }

    @Override
    public void rollback() throws AgentException {
        try {
            whitelistManager.removeWhitelist();
        } catch (final ApplicationWhitelistManagerException e) {
            throw new AgentException("Whitelist not changed", e);
        }
    }
}
