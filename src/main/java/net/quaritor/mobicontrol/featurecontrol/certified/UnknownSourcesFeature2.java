/*
 * Applies the "DisableInstallationFromUnknownSources" policy through
 * AfwUnknownSourcesRestrictionManager, treating BaseFeature's enabled state as the restriction
 * being applied. The injected constructor fixes the two BaseFeature flags at TRUE and FALSE, while
 * the package-private constructor accepts other values.
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.appcontrol.AfwUnknownSourcesRestrictionManager;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class UnknownSourcesFeature2 extends BaseFeature {
    private final AfwUnknownSourcesRestrictionManager unknownSourcesManager;

    @Inject
    public UnknownSourcesFeature2(final SettingsStore settingsStore, final AfwUnknownSourcesRestrictionManager unknownSourcesManager) {
        this(settingsStore, unknownSourcesManager, Boolean.TRUE, Boolean.FALSE);
    }

    /**
     * imposeDefaultValue and inverted go straight to BaseFeature, which defines their effect.
     */
    UnknownSourcesFeature2(final SettingsStore settingsStore, final AfwUnknownSourcesRestrictionManager unknownSourcesManager, final Boolean imposeDefaultValue, final Boolean inverted) {
        super(settingsStore, createKey("DisableInstallationFromUnknownSources"), imposeDefaultValue, inverted);
        this.unknownSourcesManager = unknownSourcesManager;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        return unknownSourcesManager.isRestrictionApplied();
    }

    @Override
    protected void setFeatureState( final boolean enable) throws FeatureException {
        // A true flag applies the restriction and a false flag clears it; neither call returns a
        // result to check.
        if (enable) {
            unknownSourcesManager.applyRestriction();
        } else {
            unknownSourcesManager.clearRestriction();
        }
    }
}
