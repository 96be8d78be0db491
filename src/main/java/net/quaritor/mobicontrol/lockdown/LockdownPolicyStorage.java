package net.quaritor.mobicontrol.lockdown;

import android.content.ComponentName;

import com.google.inject.Inject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.quaritor.mobicontrol.lockdown.profile.KioskUri;

/**
 * Lockdown preferences read from the kiosk profile in use: the packages its app links
 * (launch, launchalways and their "withrecents" forms) open.
 */
public class LockdownPolicyStorage implements LockdownPreferences {
    private final ProfileProvider profileProvider;

    @Inject
    public LockdownPolicyStorage(final ProfileProvider profileProvider) {
        this.profileProvider = profileProvider;
    }

    @Override
    public Set<String> getLockdownPackages() {
        final LockdownProfile profile = profileProvider.getProfile();
        if (profile == null) {
            return Collections.emptySet();
        }
        final Set<String> packages = new HashSet<>();
        for (final KioskUri uri : profile.getUris()) {
            if (uri.getType().toLowerCase(Locale.ENGLISH).startsWith("launch")) {
                packages.add(packageOf(uri.getTarget()));
            }
        }
        return packages;
    }

    /**
     * "pkg" or "pkg/activity" give "pkg".
     */
    private static String packageOf(final String target) {
        final ComponentName component = target.contains("/") ? ComponentName.unflattenFromString(target) : null;
        return component == null ? target : component.getPackageName();
    }
}
