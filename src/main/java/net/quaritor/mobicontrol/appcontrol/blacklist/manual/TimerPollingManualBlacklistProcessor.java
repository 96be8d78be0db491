/*
 * Keeps an in-memory list of blacklist profiles in step with storage and pushes merged package
 * sets to the manager. Message-bus events drive apply (startup and feature apply), wipe (agent
 * wipe) and rollback, while applyProfile and removeProfile change one profile at a time. After
 * each change, the union of blocked and allowed components over the active profiles is sent to
 * applyBlacklistSettings, which starts polling or stops it depending on whether the blocked set is
 * empty. The two overridable storage methods let a subclass narrow which stored profiles this
 * processor manages.
 */
package net.quaritor.mobicontrol.appcontrol.blacklist.manual;

import android.content.Context;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.quaritor.mobicontrol.appcontrol.BlackListProfile;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;

@Singleton
@AutoRegistered
public class TimerPollingManualBlacklistProcessor extends BaseManualBlacklistProcessor {

    private static final String RESTRICTION_TYPE = "soft";

    private final ManualBlacklistManager manualBlacklistManager;

    @Inject
    public TimerPollingManualBlacklistProcessor(final Context context, final ManualBlacklistStorage settingsStorage,
                                                final ManualBlacklistManager blacklistManager, final Logger2 logger) {

        super(context, settingsStorage, logger);
        this.manualBlacklistManager = blacklistManager;
    }

    @EventHandler({
            @EventName("net.quaritor.mobicontrol.lifecycle.post_startup"),
            @EventName(value = "net.quaritor.mobicontrol.feature", action = "apply")
    })
    @Override
    public synchronized void apply() {
        logger.debug("[%s][apply] - begin", className);

        // Cleared first so that reloading from storage replaces the list instead of duplicating
        // profiles.
        getProfiles().clear();

        final List<BlackListProfile> profileFromStorage = getManagedProfileFromStorage();

        if (profileFromStorage.isEmpty()) {
            // The manager is not called on this path, so whatever enforcement was already running
            // is left as it is, even though the in-memory list is now empty.
            logger.warn("[%s][apply] >>> Empty list - nothing to apply!", className);
        } else {

            getProfiles().addAll(profileFromStorage);

            manualBlacklistManager.applyBlacklistSettings(getAllBlockedPackages(), getAllAllowedPackages());
        }

        logger.debug("[%s][apply] - end", className);
    }

    @EventHandler({@EventName("net.quaritor.mobicontrol.agentWipe")})
    @Override
    public synchronized void wipe() {
        logger.debug("[%s][wipe] - begin", className);

        // Empty sets make the manager disable the handler and kill polling before the profiles and
        // storage are cleared.
        manualBlacklistManager.applyBlacklistSettings(Collections.<String>emptySet(), Collections.<String>emptySet());

        getProfiles().clear();

        // Only wipe resets storage; rollback leaves it, so a later apply reloads the same stored
        // profiles.
        resetManagedProfilesInStorage();
        logger.debug("[%s][wipe] - end", className);
    }

    @EventHandler({@EventName(value = "net.quaritor.mobicontrol.feature", action = "rollback")})
    @Override
    public synchronized void rollback() {
        logger.debug("[%s][rollback] - begin", className);

        manualBlacklistManager.applyBlacklistSettings(Collections.<String>emptySet(), Collections.<String>emptySet());
        getProfiles().clear();

        logger.debug("[%s][rollback] - end", className);
    }

    @Override
    public synchronized void applyProfile(final BlackListProfile blackListProfile) {
        logger.info("[%s][applyProfile] - begin {%s}", className, blackListProfile.toString());

        // Removing by name first means that applying a profile whose name already exists replaces
        // it instead of adding a second copy.
        removeProfileIfExists(blackListProfile.name());

        getProfiles().add(blackListProfile);
        // Stored before enforcement is applied, so the profile survives a reload through apply
        // even if applying fails afterwards.
        settingsStorage.storeProfile(blackListProfile);
        manualBlacklistManager.applyBlacklistSettings(getAllBlockedPackages(), getAllAllowedPackages());

        logger.info("[%s][applyProfile] - end", className);
    }

    @Override
    public synchronized void removeProfile(final String profileName) {
        logger.info("[%s][removeProfile] - begin {%s}", className, profileName);

        removeProfileIfExists(profileName);
        // Recomputed from what remains; when no blocked components are left, this call stops
        // polling.
        manualBlacklistManager.applyBlacklistSettings(getAllBlockedPackages(), getAllAllowedPackages());

        logger.info("[%s][removeProfile] - end", className);
    }

    @Override
    protected List<BlackListProfile> getManagedProfileFromStorage() {
        // Passes no filter, unlike the force-polling subclass, which filters on the force-polling
        // flag.
        return settingsStorage.getProfiles(null);
    }

    @Override
    protected void resetManagedProfilesInStorage() {
        settingsStorage.resetProfiles(null);
    }

    /**
     * A HashSet merges the profiles, so a component allowed by two profiles is sent once.
     */
    private Collection<String> getAllAllowedPackages() {

        final Set<String> listOfAllowed = new HashSet<>();
        for (final BlackListProfile profile : getActiveProfiles()) {
            listOfAllowed.addAll(profile.getAllowedComponents());
        }

        return listOfAllowed;
    }

    /**
     * Same union as for allowed components; for example, blocked {a, b} and {b, c} give {a, b, c},
     * and no active profiles give an empty set, which stops polling.
     */
    protected Collection<String> getAllBlockedPackages() {
        final Collection<String> listOfBlocked = new HashSet<>();
        for (final BlackListProfile profile : getActiveProfiles()) {
            listOfBlocked.addAll(profile.getBlockedComponents());
        }

        return listOfBlocked;
    }

    @Override
    public String getRestrictionType() {
        return RESTRICTION_TYPE;
    }

}
