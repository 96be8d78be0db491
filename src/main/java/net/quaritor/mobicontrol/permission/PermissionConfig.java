package net.quaritor.mobicontrol.permission;

import com.google.inject.Singleton;

import java.util.EnumSet;
import java.util.Set;

/**
 * Which special permissions the agent turns back on by itself when the user revokes them while
 * a watcher still needs them; all of them until told otherwise.
 */
@Singleton
public class PermissionConfig {
    private final Set<AppPermission> autoGranted = EnumSet.allOf(AppPermission.class);

    public synchronized boolean isAutoGrantEnabled(final AppPermission permission) {
        return autoGranted.contains(permission);
    }

    public synchronized void setAutoGrantEnabled(final AppPermission permission, final boolean enabled) {
        if (enabled) {
            autoGranted.add(permission);
        } else {
            autoGranted.remove(permission);
        }
    }
}
