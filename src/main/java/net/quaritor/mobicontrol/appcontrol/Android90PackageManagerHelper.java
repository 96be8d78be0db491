package net.quaritor.mobicontrol.appcontrol;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.inject.Inject;

/**
 * Reads the long version code that Android 9 introduced.
 */
public class Android90PackageManagerHelper extends PackageManagerHelper {

    @Inject
    public Android90PackageManagerHelper(final Context context) {
        super(context);
    }

    @Override
    protected long versionCodeOf(final PackageInfo info) {
        return info.getLongVersionCode();
    }
}
