/*
 * Wires UnknownSourcesFeature2 with the injected settings store, the unknown-sources restriction
 * manager and two false flags, and adds no behaviour of its own.
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.appcontrol.AfwUnknownSourcesRestrictionManager;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class UnknownSourcesFeature extends UnknownSourcesFeature2 {

    @Inject
    public UnknownSourcesFeature(SettingsStore settingsStore,
                                 AfwUnknownSourcesRestrictionManager unknownSourcesManager) {
        super(settingsStore,
                unknownSourcesManager,
                Boolean.FALSE,
                Boolean.FALSE);
    }

}
