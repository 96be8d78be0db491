package net.quaritor.mobicontrol.services.selfserve;

import net.quaritor.mobicontrol.services.profile.data.DeviceProfileSummary;

/**
 * Questions asked about a profile summary by the profile screens.
 */
public final class ProfileSummaryHelper {

    private ProfileSummaryHelper() {
    }

    /**
     * True when the summary lists at least one package.
     */
    public static boolean hasPackages(final DeviceProfileSummary summary) {
        return summary != null && summary.packages != null && summary.packages.devicePackage != null
                && !summary.packages.devicePackage.isEmpty();
    }
}
