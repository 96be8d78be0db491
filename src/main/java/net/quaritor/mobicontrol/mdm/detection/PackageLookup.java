package net.quaritor.mobicontrol.mdm.detection;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Looks up installed components.
 */
public class PackageLookup {

    private final Context context;

    public PackageLookup(final Context context) {
        this.context = context;
    }

    /**
     * True when an installed service handles the action.
     */
    public boolean hasService(final String action) {
        final List<ResolveInfo> services = context.getPackageManager().queryIntentServices(new Intent(action), 0);
        return services != null && !services.isEmpty();
    }
}
