package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.util.PreferencesFactory;

/**
 * The packages whose uninstall the agent blocked.
 */
public class UninstallBlockedPreference extends BaseListedItemsPreference {

    @Inject
    public UninstallBlockedPreference(final PreferencesFactory preferencesFactory) {
        super(preferencesFactory, "uninstall_blocked");
    }
}
