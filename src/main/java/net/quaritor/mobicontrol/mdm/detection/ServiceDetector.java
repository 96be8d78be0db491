package net.quaritor.mobicontrol.mdm.detection;

import android.content.Context;

/**
 * Detects the remote-control add-on: an installed service that injects input for the agent.
 */
public class ServiceDetector implements MdmDetector {

    static final String RC_ADDON_ACTION = "net.quaritor.mobicontrol.rc.ADDON_SERVICE";

    private final PackageLookup packageLookup;

    public ServiceDetector(final PackageLookup packageLookup, final Context context) {
        this.packageLookup = packageLookup;
    }

    @Override
    public boolean detect() {
        return packageLookup.hasService(RC_ADDON_ACTION);
    }
}
