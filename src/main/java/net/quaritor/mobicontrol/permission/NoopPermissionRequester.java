/*
 * Implements PermissionRequester with fixed answers: no requestable or manifest permissions,
 * canRequest reporting every permission as not needing a request, and every request or silent
 * grant returning false without doing anything.
 */
package net.quaritor.mobicontrol.permission;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Permission requester that treats all permissions as already granted.
 */
public class NoopPermissionRequester implements PermissionRequester {

    @Override
    public List<String> getRequestablePermissions() {
        // A new empty list is returned on each call.
        return new ArrayList<>();
    }

    @Override
    public List<String> getManifestPermissions() throws PermissionCheckException {
        return new ArrayList<>();
    }

    @Override
    public boolean requestPermissions(final Activity activity, final Collection<String> permissions) {
        // Returns false without touching the activity; the overload below behaves the same way.
        return false;
    }


    @Override
    public boolean requestPermissions(final Activity activity, final List<String> permissions, final RequestCode requestCode) {
        return false;
    }

    @Override
    public boolean canRequest(final String permission) {
        // Per PermissionManager, true tells callers that the user need not be asked for this
        // permission.
        return true;
    }

    @Override
    public boolean silentGrant(final List<String> permissions) {
        return false;
    }

    @Override
    public void reset() {
        // No-op
    }
}
