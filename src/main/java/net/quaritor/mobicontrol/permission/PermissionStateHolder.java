package net.quaritor.mobicontrol.permission;

import com.google.inject.Singleton;

import java.util.EnumSet;
import java.util.Set;

/**
 * The app permissions whose dependent parts are active now; one per injector.
 */
@Singleton
public class PermissionStateHolder {
    private final Set<AppPermission> active = EnumSet.noneOf(AppPermission.class);

    public synchronized void setActive(final AppPermission permission, final boolean isActive) {
        if (isActive) {
            active.add(permission);
        } else {
            active.remove(permission);
        }
    }

    public synchronized boolean isActive(final AppPermission permission) {
        return active.contains(permission);
    }
}
