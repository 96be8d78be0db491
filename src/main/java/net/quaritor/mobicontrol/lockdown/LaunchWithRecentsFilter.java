/*
 * Static registry of launch targets that the current lockdown profile marks as launchable with
 * recents. loadProfile rebuilds the set from the profile's URIs, and isRecentsLauncher checks a
 * component against it. Both are synchronized on the class, so a check never sees a partly loaded
 * set.
 */
package net.quaritor.mobicontrol.lockdown;

import android.content.ComponentName;

import net.quaritor.mobicontrol.lockdown.profile.KioskUri;

import java.util.HashSet;
import java.util.Set;

final class LaunchWithRecentsFilter {
    private static Set<String> recentsLaunchers = new HashSet<String>();

    private LaunchWithRecentsFilter() {
    }

    static synchronized boolean isRecentsLauncher(ComponentName component) {
        // Any of the 4 forms should work
        return recentsLaunchers.contains(component.getPackageName())
                || recentsLaunchers.contains(component.flattenToString())
                || recentsLaunchers.contains(component.flattenToShortString())
                || recentsLaunchers.contains(component.getClassName());

    }

    static synchronized void loadProfile(LockdownProfile profile) {
        // Clearing first drops targets from the previous profile. A profile with no matching URIs
        // leaves the set empty.
        recentsLaunchers.clear();

        for (KioskUri uri : profile.getUris()) {
            String sysAppName = uri.getType();
            // The two type strings are compared case-insensitively, and only those URIs' targets
            // are kept.
            if ("launchalwayswithrecents".equalsIgnoreCase(sysAppName) || "launchwithrecents".equalsIgnoreCase(sysAppName)) {
                recentsLaunchers.add(uri.getTarget());
            }
        }
    }
}
