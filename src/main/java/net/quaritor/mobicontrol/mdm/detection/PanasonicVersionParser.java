package net.quaritor.mobicontrol.mdm.detection;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.versioning.VersionMatcher;

import static net.quaritor.mobicontrol.versioning.VersionMatcher.of;
import static net.quaritor.mobicontrol.versioning.VersionMatcher.split;

/**
 * Maps the Panasonic plugin's version to the plugin API it offers: 1.0 up to 1.18 the first, 1.18
 * and later the current one.
 */
class PanasonicVersionParser {

    Optional<DeviceModel> parseMdm(final String version) {
        final VersionMatcher versionMatcher = split(version, "\\.");

        if (versionMatcher.between(of(1), of(1, 18))) {
            return Optional.of(DeviceModel.SOTI_MDM10);
        } else if (versionMatcher.compareTo(of(1, 18)) >= 0) {
            return Optional.of(DeviceModel.SOTI_MDM118);
        }
        return Optional.absent();
    }
}
