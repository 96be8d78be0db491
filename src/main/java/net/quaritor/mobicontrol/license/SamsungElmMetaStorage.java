package net.quaritor.mobicontrol.license;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.util.Preconditions2;

/**
 * Stores the active and pending ELM types.
 */
public class SamsungElmMetaStorage {

    private static final String SECTION = "ElmMeta";

    private static final Key2 ACTIVE_KEY = Key2.of(SECTION, "Active");
    private static final Key2 PENDING_KEY = Key2.of(SECTION, "Pending");

    private final SettingsStore storage;

    @Inject
    public SamsungElmMetaStorage(final SettingsStore storage) {
        this.storage = storage;
    }

    /**
     * Sets the active ELM type.
     *
     * @param type the ELM type
     */
    public void setActive(final ElmLicenseType type) {
        // AUTO is rejected, so a stored value always names a concrete type that findByName can map
        // back.
        Preconditions2.checkArgument(type != ElmLicenseType.AUTO, "Auto type cannot be stored");
        // The type is stored by name and read back with findByName, so changing a type's name
        // orphans values already stored.
        storage.updateEntry(ACTIVE_KEY, SettingValue.ofString(type.getName()));
    }

    /**
     * Returns the active ELM type.
     *
     * @return the ELM type
     */
    public ElmLicenseType getActive() {
        final Optional<String> name = storage.getEntry(ACTIVE_KEY).getString();

        // When nothing has been stored, the type reads as SAFE. A fresh device therefore reports
        // SAFE as both active and pending.
        return name.isPresent()
                ? ElmLicenseType.findByName(name.get())
                : ElmLicenseType.SAFE;
    }

    /**
     * Sets the pending ELM type.
     *
     * @param type the ELM type
     */
    public void setPending(final ElmLicenseType type) {
        Preconditions2.checkArgument(type != ElmLicenseType.AUTO, "Auto type cannot be stored");
        storage.updateEntry(PENDING_KEY, SettingValue.ofString(type.getName()));
    }

    /**
     * Returns the pending ELM type.
     *
     * @return the ELM type
     */
    public ElmLicenseType getPending() {
        final Optional<String> name = storage.getEntry(PENDING_KEY).getString();

        return name.isPresent()
                ? ElmLicenseType.findByName(name.get())
                : ElmLicenseType.SAFE;
    }

    /**
     * Clears the stored pending ELM type.
     */
    public void clearPending() {
        // After clearing, getPending() returns SAFE rather than an empty value.
        storage.removeEntry(PENDING_KEY);
    }
}
