package net.quaritor.mobicontrol.lockdown;

import android.net.Uri;

import com.google.inject.Inject;

import java.io.File;

import net.quaritor.mobicontrol.lockdown.profile.ProfileCache;

/**
 * The kiosk profile in use and the address of its template page.
 */
public class ProfileProvider implements ProfileSource {
    private final ProfileCache profileCache;

    @Inject
    public ProfileProvider(final ProfileCache profileCache) {
        this.profileCache = profileCache;
    }

    @Override
    public LockdownProfile getProfile() {
        return profileCache.get();
    }

    /**
     * @return the file address of the template page, or null when no profile is in use.
     */
    public String getHomeUrl() {
        final LockdownProfile profile = getProfile();
        return profile == null ? null : Uri.fromFile(new File(profile.getPath())).toString();
    }

    /**
     * @return the name of the profile in use, or null when none is.
     */
    public String getTemplateName() {
        final LockdownProfile profile = getProfile();
        return profile == null ? null : profile.getName();
    }
}
