/*
 * Builds the set of packages that must never be blocked, and keeps the user-added part of that set
 * in preferences. getNeverBlockList merges the agent's own package, the common entries, the os and
 * vendor sets injected by name, and the stored user entries into a fresh immutable set.
 * addUserNeverBlockList and clearUserNeverBlockList change only the stored part, and the stored
 * part is also cleared when the agentWipe event arrives on the message bus.
 */
package net.quaritor.mobicontrol.appcontrol;

import com.google.common.collect.ImmutableSet;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.HashSet;
import java.util.Set;

import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.util.AppInfo;
import net.quaritor.mobicontrol.util.Preferences;
import net.quaritor.mobicontrol.util.PreferencesEditor;
import net.quaritor.mobicontrol.util.PreferencesFactory;
import net.quaritor.mobicontrol.log.LogLevel;
import net.quaritor.mobicontrol.log.Logger2;

@AutoRegistered
public class BaseNeverBlockListManager implements NeverBlockListManager {
    private static final String STORAGE_KEY = "NeverBlockList";

    // This is common code for all OEM vendors
    private static final ImmutableSet<String> COMMON_NEVER_BLOCK_LIST_ITEMS = ImmutableSet.of(
            "android"
    );

    private final Preferences prefsStorage;
    private final AppInfo applicationInfoAccessor;
    private final Set<String> osNeverBlockListItems;
    private final Set<String> vendorNeverBlockListItems;
    private final Logger2 logger;

    @Inject
    public BaseNeverBlockListManager(final AppInfo applicationInfoAccessor,
                                     final PreferencesFactory preferencesFactory,
                                     @Named("os never block list") final Set<String> osNeverBlockListItems,
                                     @Named("vendor never block list") final Set<String> vendorNeverBlockListItems,
                                     final Logger2 logger) {
        // The preferences are fetched once here, so every method works on the same store.
        this.prefsStorage = preferencesFactory.getPreferences(STORAGE_KEY);
        this.applicationInfoAccessor = applicationInfoAccessor;
        this.osNeverBlockListItems = osNeverBlockListItems;
        this.vendorNeverBlockListItems = vendorNeverBlockListItems;
        this.logger = logger;
    }

    @Override
    public synchronized ImmutableSet<String> getNeverBlockList() {
        final Set<String> result = new HashSet<>();
        result.add(applicationInfoAccessor.getPackageName());
        result.addAll(COMMON_NEVER_BLOCK_LIST_ITEMS);
        result.addAll(osNeverBlockListItems);
        result.addAll(vendorNeverBlockListItems);
        result.addAll(getUserNeverBlockList());

        logger.log("[BaseNeverBlockListManager][getNeverBlockList] add Never Block List");
        // The per-package lines are built only when DEBUG is loggable, which avoids string
        // building on other calls.
        if (logger.isLoggable(LogLevel.DEBUG)) {
            for (String pkg : result) {
                logger.log("[BaseNeverBlockListManager][getNeverBlockList] Never block: " + pkg);
            }
        }
        // An immutable copy is returned, so later changes to the stored user entries do not affect
        // sets already handed out. A package named by several sources appears once.
        return ImmutableSet.copyOf(result);
    }

    @Override
    public synchronized void addUserNeverBlockList(String packageName) {
        // Each user package is stored as a key whose value is true.
        prefsStorage.commit(new PreferencesEditor(false).putBoolean(packageName, true));
    }

    @Override
    @EventHandler(value = @EventName(value = "net.quaritor.mobicontrol.agentWipe"))
    public synchronized void clearUserNeverBlockList() {
        prefsStorage.commit(new PreferencesEditor(true));
    }

    private synchronized Set<String> getUserNeverBlockList() {
        return prefsStorage.getStringSet();
    }
}
