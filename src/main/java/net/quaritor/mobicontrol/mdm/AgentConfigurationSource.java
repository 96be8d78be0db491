package net.quaritor.mobicontrol.mdm;

import com.google.common.base.Optional;

import java.util.EnumSet;
import java.util.Set;

import net.quaritor.mobicontrol.util.Preferences;
import net.quaritor.mobicontrol.util.PreferencesEditor;
import net.quaritor.mobicontrol.util.PreferencesFactory;

/**
 * The stored part of the agent configuration: the device models kept inactive and a remote-control
 * variant that overrides the detected one.
 */
public class AgentConfigurationSource {

    static final String PREFERENCES_NAME = "agent_configuration";
    static final String EXCLUDED_MODELS_KEY = "excluded_models";
    static final String RC_PLUS_VARIANT_KEY = "rc_plus_variant";
    private static final String SEPARATOR = ",";

    private final Preferences preferences;

    public AgentConfigurationSource(final PreferencesFactory preferencesFactory) {
        preferences = preferencesFactory.getPreferences(PREFERENCES_NAME);
    }

    public Optional<RcPlusVariant> getRcPlusVariant() {
        final String stored = preferences.getString(RC_PLUS_VARIANT_KEY, null);
        if (stored == null || stored.isEmpty()) {
            return Optional.absent();
        }
        try {
            return Optional.of(RcPlusVariant.valueOf(stored));
        } catch (final IllegalArgumentException e) {
            return Optional.absent();
        }
    }

    public Set<DeviceModel> getExcludedModels() {
        final Set<DeviceModel> excluded = EnumSet.noneOf(DeviceModel.class);
        final String stored = preferences.getString(EXCLUDED_MODELS_KEY, "");
        if (stored == null) {
            return excluded;
        }
        for (final String name : stored.split(SEPARATOR)) {
            for (final DeviceModel model : DeviceModel.values()) {
                if (model.name().equals(name)) {
                    excluded.add(model);
                }
            }
        }
        return excluded;
    }

    public void saveExcludedModels(final Set<DeviceModel> excluded) {
        final StringBuilder names = new StringBuilder();
        for (final DeviceModel model : excluded) {
            if (names.length() > 0) {
                names.append(SEPARATOR);
            }
            names.append(model.name());
        }
        preferences.apply(new PreferencesEditor(false).putString(EXCLUDED_MODELS_KEY, names.toString()));
    }
}
