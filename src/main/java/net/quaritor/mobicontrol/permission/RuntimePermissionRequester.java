/*
 * Runtime permission requester kept as one singleton, so a single in-progress flag gates requests
 * from all callers. requestPermissions with a code sends the request through the activity and sets
 * the flag; further requests then return false until reset clears it. Requestable permissions are
 * the manifest permissions, loaded once and cached, minus RECORD_AUDIO and any that canRequest
 * reports as not needing a request. getDeniedPermissions pairs the platform's result arrays to
 * list the names that were denied.
 */
package net.quaritor.mobicontrol.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.common.collect.Sets;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import io.reactivex.Observable;
import io.reactivex.functions.Predicate;

/**
 * Implementation of permission requester to be used for runtime permissions (Marshmallow and above).
 */
@Singleton
public class RuntimePermissionRequester extends PermissionRequesterBase implements PermissionResultHandler {

    private static final Logger LOG = LoggerFactory.getLogger(RuntimePermissionRequester.class);

    /**
     * Never offered by getRequestablePermissions, even when it is not granted.
     */
    private static final Set<String> excludedPermissions = Sets.newHashSet(Manifest.permission.RECORD_AUDIO);

    private volatile boolean requestInProgress;

    private List<String> cachedPermissions = new ArrayList<>();


    @Inject
    RuntimePermissionRequester(final Context context) {
        super(context);
    }

    @Override
    public boolean requestPermissions(final Activity activity, final Collection<String> permissions) {
        // Returns true when any permission has no rationale to show and false for an empty
        // collection; nothing is requested here, and the call blocks until the check finishes.
        return Observable.fromIterable(permissions).any((Predicate<String>) permission -> isPermanentlyDenied(activity, permission)).blockingGet();
    }

    private static boolean isPermanentlyDenied(final Activity activity, final String permission) throws Exception {
        // The platform also returns false before the first request and when the permission is
        // already granted, so those cases count here too.
        return !activity.shouldShowRequestPermissionRationale(permission);
    }

    @Override
    public void reset() {
        if (requestInProgress) {
            requestInProgress = false;
        }
    }

    @Override
    public boolean silentGrant(final List<String> permissions) {
        LOG.debug("Silent grant not supported ATM");
        return false;
    }

    @Override
    public boolean requestPermissions(final Activity activity, final List<String> permissions, final RequestCode requestCode) {

        // A pending request or a null activity makes this return false without asking.
        if (requestInProgress || activity == null) {
            return false;
        }

        // request permissions
        activity.requestPermissions(permissions.toArray(new String[permissions.size()]), requestCode.getRequestCode());
        // Set after the call, so any later request is refused until reset.
        requestInProgress = true;

        return true;
    }


    @Override
    public List<String> getDeniedPermissions(final String[] permissions, final int[] grantResults) {
        final List<String> denied = new ArrayList<>();
        // Relies on both arrays having the same length and order; e.g. [CAMERA, SEND_SMS] with
        // [GRANTED, DENIED] yields [SEND_SMS].
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        return denied;
    }

    @Override
    public List<String> getRequestablePermissions() {
        // load permissions from mainfest of itself
        return Observable.fromIterable(loadPermissions()).filter((Predicate<String>) this::isRequestable).toList().blockingGet();
    }

    private boolean isRequestable(final String permission) throws Exception {
        // Keeps a permission only if it is not excluded and canRequest is false, meaning it still
        // has to be asked for.
        return !excludedPermissions.contains(permission) && !canRequest(permission);
    }

    private List<String> loadPermissions() {
        // An empty cache is reloaded on each call, so a failed load or an empty manifest list is
        // tried again next time.
        if (!cachedPermissions.isEmpty()) {
            return cachedPermissions;
        }

        try {
            cachedPermissions = getManifestPermissions();
        } catch (final PermissionCheckException e) {
            // On failure the cache stays empty and the requestable list comes out empty.
            LOG.error("failed to retrieve permissions", e);
        }

        return cachedPermissions;
    }
}
