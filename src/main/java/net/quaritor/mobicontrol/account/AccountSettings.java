package net.quaritor.mobicontrol.account;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingsStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The stored account-creation policy (0 = accounts may be added, any other value = they may not),
 * and the reset of the enterprise account, which needs account changes allowed while it runs.
 */
public class AccountSettings {
    private static final Logger LOGGER = LoggerFactory.getLogger(AccountSettings.class);

    public static final Key2 STORAGE_KEY = Key2.of("DeviceFeature", "DisableAccountCreation");

    private final SettingsStore settings;
    private final WorkAccountRestrictionManager restrictionManager;

    @Inject
    public AccountSettings(final SettingsStore settings, final WorkAccountRestrictionManager restrictionManager) {
        this.settings = settings;
        this.restrictionManager = restrictionManager;
    }

    /**
     * An account reset starts: a stored restriction is lifted so the new account can be added.
     */
    public void beginReset() {
        if (isAccountCreationDisabled()) {
            LOGGER.debug("Lifting the account restriction for the reset");
            restrictionManager.removeRestriction();
        }
    }

    /**
     * The reset ended: the stored restriction is put back.
     */
    public void endReset() {
        if (isAccountCreationDisabled()) {
            LOGGER.debug("Restoring the account restriction after the reset");
            restrictionManager.applyRestriction();
        }
    }

    private boolean isAccountCreationDisabled() {
        return settings.getEntry(STORAGE_KEY).asInteger().or(0) != 0;
    }
}
