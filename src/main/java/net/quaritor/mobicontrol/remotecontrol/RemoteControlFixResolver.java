package net.quaritor.mobicontrol.remotecontrol;

import com.google.common.base.Optional;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.util.ResourceUtils.ResolutionSetting;

/**
 * Reads remote control fix overrides from the settings storage.
 */
public class RemoteControlFixResolver {
    private static final String KEY_SEPARATOR = "_";
    private static final Logger LOG = LoggerFactory.getLogger(RemoteControlFixResolver.class);

    private final SettingsStore settings;

    /**
     * Inject constructor.
     *
     * @param settings access to the settings storage
     */
    @Inject
    public RemoteControlFixResolver(final SettingsStore settings) {
        this.settings = settings;
    }

    /**
     * Returns the override value for fix defined in the settings storage.
     *
     * @param manufacturer device vendor
     * @param model        device model
     * @return the rotation correction, or absent if fix is not defined.
     */
    public Optional<RotationCorrection> getOrientationFix(final String manufacturer, final String model) {
        // Without a settings store there is never an override.
        if (settings != null) {
            // The key name is manufacturer and model joined by "_", e.g. "Vendor" and "M1" give
            // "Vendor_M1". A null part appears as "null".
            final Key2 key = Key2.of("RcOrientationFix",
                    manufacturer + KEY_SEPARATOR + model);
            final SettingValue entry = settings.getEntry(key);
            if (!entry.isAbsent()) {
                // Any present entry yields a value: an empty or unknown code maps to NOT_REQUIRED,
                // not absent.
                return Optional.of(RotationCorrection.getFromCode(entry.getValue().or("")));
            }
        }

        return Optional.absent();
    }

    /**
     * Returns the override value for fixed resolution defined in the setting storage.
     *
     * @param manufacturer device manufacturer
     * @param model        device model
     * @return either value for fixed resolution or Absent is not defined in the storage
     */
    public Optional<ResolutionSetting> getResolutionFix(final String manufacturer, final String model) {
        if (settings != null) {
            final Key2 key = Key2.of("RcResolutionFix", manufacturer + KEY_SEPARATOR + model);
            // Only a present string value is parsed; anything else is absent.
            Optional<String> stringValue = settings.getEntry(key).getValue();
            if (stringValue.isPresent()) {
                return parseResolution(stringValue.get());
            }
        }

        return Optional.absent();
    }

    private Optional<ResolutionSetting> parseResolution(String value) {
        try {
            // Expected "WIDTHxHEIGHT" with lowercase x, e.g. "720x1280" gives 720 by 1280.
            // "720X1280" or "720x" split into one part and give absent.
            final String[] parts = value.split("x");
            if (parts.length != 2) {
                LOG.warn("Wrong custom RC resolution is set: {}", value);
                return Optional.absent();
            }

            return Optional.of(new ResolutionSetting(
                    Integer.valueOf(parts[0]),
                    Integer.valueOf(parts[1])));
        } catch (NumberFormatException ex) {
            LOG.error("failed to parse custom RC resolution: {}", value, ex);
            return Optional.absent();
        }
    }


}
