package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.util.PreferencesFactory;

/**
 * The packages whose uninstall the agent blocked for good (kept blocked on unblock requests).
 */
public class UninstallBlockedPermanentPreference extends BaseListedItemsPreference {

    @Inject
    public UninstallBlockedPermanentPreference(final PreferencesFactory preferencesFactory) {
        super(preferencesFactory, "uninstall_blocked_permanent");
    }
}
