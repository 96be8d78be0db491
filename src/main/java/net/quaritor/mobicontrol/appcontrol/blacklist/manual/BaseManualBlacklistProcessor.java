package net.quaritor.mobicontrol.appcontrol.blacklist.manual;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.quaritor.mobicontrol.appcontrol.BlackListProfile;
import net.quaritor.mobicontrol.log.Logger2;

/**
 * Applies soft-blacklist profiles: keeps the profiles in effect and the storage they come from.
 */
public abstract class BaseManualBlacklistProcessor {
    protected final Logger2 logger;
    protected final String className;
    protected final ManualBlacklistStorage settingsStorage;
    private final Context context;
    private final List<BlackListProfile> profiles = new ArrayList<>();

    protected BaseManualBlacklistProcessor(final Context context, final ManualBlacklistStorage settingsStorage, final Logger2 logger) {
        this.context = context;
        this.settingsStorage = settingsStorage;
        this.logger = logger;
        this.className = getClass().getSimpleName();
    }

    public abstract void apply();

    public abstract void wipe();

    public abstract void rollback();

    public abstract void applyProfile(BlackListProfile blackListProfile);

    public abstract void removeProfile(String profileName);

    public abstract String getRestrictionType();

    protected abstract List<BlackListProfile> getManagedProfileFromStorage();

    protected abstract void resetManagedProfilesInStorage();

    protected Context getContext() {
        return context;
    }

    /**
     * The profiles in effect.
     */
    protected List<BlackListProfile> getProfiles() {
        return profiles;
    }

    /**
     * The profiles in effect that are enabled.
     */
    protected List<BlackListProfile> getActiveProfiles() {
        final List<BlackListProfile> active = new ArrayList<>();
        for (final BlackListProfile profile : profiles) {
            if (profile.isEnabled()) {
                active.add(profile);
            }
        }
        return active;
    }

    /**
     * Takes the named profile out of effect and out of storage.
     */
    protected void removeProfileIfExists(final String profileName) {
        for (final Iterator<BlackListProfile> it = profiles.iterator(); it.hasNext(); ) {
            if (it.next().name().equals(profileName)) {
                it.remove();
            }
        }
        settingsStorage.removeByProfileName(profileName);
    }
}
