package net.quaritor.mobicontrol.permission;

import android.app.Activity;

import java.util.Collection;
import java.util.List;

/**
 * Interface defines class that can check and request permission.
 */
public interface PermissionRequester extends PermissionManager {

    boolean requestPermissions(Activity activity, Collection<String> permissions);

    /**
     * Returns false when nothing was requested, for example while another request is still in
     * progress.
     */
    boolean requestPermissions(Activity activity, List<String> permissions, RequestCode requestCode);
}
