/*
 * Maps a dot-separated LG plugin version string to an LG MDM model by testing it against ordered
 * version ranges, and returns absent when none applies.
 */
package net.quaritor.mobicontrol.mdm.detection;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.versioning.VersionMatcher;

import static net.quaritor.mobicontrol.mdm.DeviceModel.LG_MDM1;
import static net.quaritor.mobicontrol.mdm.DeviceModel.LG_MDM2;
import static net.quaritor.mobicontrol.mdm.DeviceModel.LG_MDM23;
import static net.quaritor.mobicontrol.mdm.DeviceModel.LG_MDM31;
import static net.quaritor.mobicontrol.mdm.DeviceModel.LG_MDM621;
import static net.quaritor.mobicontrol.versioning.VersionMatcher.of;
import static net.quaritor.mobicontrol.versioning.VersionMatcher.split;

class LgVersionParser  {

    Optional<DeviceModel> parseMdm(final String version) {
        // The separator is a regular expression, so the dot is escaped to split on literal dots.
        final VersionMatcher versionMatcher = split(version, "\\.");

        // Adjacent ranges share their boundaries (2, 2.3, 3.1, 6.2.1), so the order of these
        // checks decides which model a boundary version gets. A version such as 2.5 lies inside
        // 2.3 to 3.1 and yields LG_MDM23.
        if (versionMatcher.between(of(1), of(2))) {
            return Optional.of(LG_MDM1);
        } else if (versionMatcher.between(of(2), of(2, 3))) {
            return Optional.of(LG_MDM2);
        } else if (versionMatcher.between(of(2, 3), of(3, 1))) {
            return Optional.of(LG_MDM23);
        } else if (versionMatcher.between(of(3, 1), of(6, 2, 1))) {
            return Optional.of(LG_MDM31);
        } else if (versionMatcher.matchesPrefix(of(6, 2, 1))) {
            return Optional.of(LG_MDM621);
        }

        return Optional.absent();
    }

}
