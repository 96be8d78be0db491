package net.quaritor.mobicontrol.mdm.detection;

import android.content.Context;

/**
 * LG devices: the LG plugin, whose version names the LG MDM level.
 */
public class OemPluginMdmDetector extends SotiLgProvider {

    public OemPluginMdmDetector(final Context context) {
        super(context);
    }
}
