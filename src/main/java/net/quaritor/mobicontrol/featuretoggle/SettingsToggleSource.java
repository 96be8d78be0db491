package net.quaritor.mobicontrol.featuretoggle;

import com.google.inject.Inject;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.quaritor.mobicontrol.settings.SettingsBundle;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.toggle.ToggleRouter;

/**
 * The feature toggles the server sets in the agent's settings: each key of the "FeatureToggles"
 * section is a toggle, on when its value is true. Once created it is the process-wide router's
 * source; the router reads it again on refresh.
 */
public class SettingsToggleSource implements Supplier<Set<String>> {

    static final String SECTION = "FeatureToggles";

    private final SettingsStore settingsStore;

    @Inject
    public SettingsToggleSource(final SettingsStore settingsStore) {
        this.settingsStore = settingsStore;
        new ToggleRouter(this);
    }

    @Override
    public Set<String> get() {
        final SettingsBundle section = settingsStore.getGroup(SECTION);
        final Set<String> enabled = new HashSet<>();
        for (final String toggle : section.getKeys()) {
            if (section.getEntry(toggle).getBoolean().or(Boolean.FALSE)) {
                enabled.add(toggle);
            }
        }
        return enabled;
    }
}
